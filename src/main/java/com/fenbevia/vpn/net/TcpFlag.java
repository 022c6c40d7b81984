package com.fenbevia.vpn.net;

/**
 * Protocol buffer enum held by field 7 (mode) of {@link HandshakeMessage}.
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
