/*
 * Builds the protobuf descriptor for HandshakeMessage at runtime, once, when the class is loaded.
 * The descriptor declares a message with eight required fields numbered 1 to 8 and an enum TcpFlag
 * whose single value comes from the Java enum. Both live in one file descriptor under package
 * com.fenbevia.vpn.net. The message descriptor and a reflection accessor table are kept in static
 * fields, and TcpFlag.getValueDescriptor reads its enum back through the file of itemDescriptor.
 */
package com.fenbevia.vpn.net;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * Descriptor and field accessor table of {@link HandshakeMessage}, built from a
 * FileDescriptorProto that declares its eight required fields and {@link TcpFlag}.
 */
final class ProtoDescriptors {

    static final Descriptors.Descriptor itemDescriptor;
    static final GeneratedMessage.FieldAccessorTable itemAccessor;

    private ProtoDescriptors() {
    }

    private static FieldDescriptorProto.Builder field(String name, int number,
            FieldDescriptorProto.Type type) {
        // Every field is marked required, so a message builds only when all eight fields are set.
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_REQUIRED).setType(type);
    }

    static {
        DescriptorProto message = DescriptorProto.newBuilder()
                .setName("HandshakeMessage")
                .addField(field("address", 1, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("label", 2, FieldDescriptorProto.Type.TYPE_STRING))
                .addField(field("data", 3, FieldDescriptorProto.Type.TYPE_BYTES))
                .addField(field("port", 4, FieldDescriptorProto.Type.TYPE_INT32))
                .addField(field("extra", 5, FieldDescriptorProto.Type.TYPE_BYTES))
                .addField(field("timeout", 6, FieldDescriptorProto.Type.TYPE_INT32))
                .addField(field("mode", 7, FieldDescriptorProto.Type.TYPE_ENUM)
                        .setTypeName(".com.fenbevia.vpn.net.TcpFlag"))
                .addField(field("timestamp", 8, FieldDescriptorProto.Type.TYPE_INT64))
                .build();
        EnumDescriptorProto tcpFlag = EnumDescriptorProto.newBuilder()
                .setName("TcpFlag")
                .addValue(EnumValueDescriptorProto.newBuilder()
                        .setName(TcpFlag.SYN.name()).setNumber(TcpFlag.SYN.getNumber()))
                .build();
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("handshake.proto")
                .setPackage("com.fenbevia.vpn.net")
                .addMessageType(message)
                .addEnumType(tcpFlag)
                .build();
        try {
            // No dependency files are passed, since the file refers only to its own types.
            // HandshakeMessage is the only message type, so it is at index 0.
            itemDescriptor = Descriptors.FileDescriptor
                    .buildFrom(file, new Descriptors.FileDescriptor[0]).getMessageTypes().get(0);
        } catch (Descriptors.DescriptorValidationException e) {
            // If validation fails, class initialization fails too. Any later touch of this class,
            // including TcpFlag.getValueDescriptor, then throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        // The names must stay in field-number order, because the table pairs them with the
        // descriptor's fields by position; "Address" goes with field 1.
        itemAccessor = new GeneratedMessage.FieldAccessorTable(itemDescriptor, new String[] {
                "Address", "Label", "Data", "Port", "Extra", "Timeout", "Mode", "Timestamp"});
    }
}
