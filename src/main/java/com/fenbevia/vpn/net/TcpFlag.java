package com.fenbevia.vpn.net;

import com.google.protobuf.Descriptors;

/**
 * Protocol buffer enum held by field 7 (mode) of {@link HandshakeMessage}. Protobuf reads it
 * through getValueDescriptor and valueOf.
 */
public enum TcpFlag {
    SYN(2);

    private final int value;

    TcpFlag(int value) {
        this.value = value;
    }

    public final int getNumber() {
        return this.value;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        return ProtoDescriptors.itemDescriptor.getFile().getEnumTypes().get(0)
                .findValueByNumber(this.value);
    }

    public static TcpFlag valueOf(Descriptors.EnumValueDescriptor descriptor) {
        return forNumber(descriptor.getNumber());
    }

    /**
     * Returns null for a number that no constant has.
     */
    public static TcpFlag forNumber(int number) {
        switch (number) {
            case 2:
                return SYN;
            default:
                return null;
        }
    }
}
