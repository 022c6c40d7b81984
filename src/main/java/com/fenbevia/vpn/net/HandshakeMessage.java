/*
 * Holds a handshake record of eight required fields, numbered 1 to 8 on the wire, and marks which
 * were present in presenceFlags. Instances come from HandshakeBuilder.buildPartialMessage, from
 * the parsing constructor that HandshakeParser calls, or from the shared default instance, which
 * has no fields set. Address and label are held as a String or a ByteString and converted as
 * needed. writeTo emits the present fields in field-number order and then the unknown fields.
 * getSerializedSize and isInitialized cache their results in memo fields, where -1 means not yet
 * computed.
 */
package com.fenbevia.vpn.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Protocol buffer message whose eight fields are all required.
 */
public final class HandshakeMessage extends GeneratedMessage {

    /**
     * Created in the static block with presenceFlags 0, so every has method returns false on it.
     */
    private static final HandshakeMessage DEFAULT_INSTANCE;
    /**
     * HandshakeBuilder's stream merge parses through this parser, and getParserForType returns it.
     */
    public static Parser<HandshakeMessage> PARSER = new HandshakeParser();
    /**
     * Either a String or a ByteString; parsing stores the raw ByteString, and getAddressBytes may
     * later replace a String with its encoding.
     */
    Object address;
    ByteString data;
    /**
     * Bitmask of the fields that have been set.
     */
    int presenceFlags;
    Object label;
    ByteString extra;
    int port;
    int timeout;
    TcpFlag mode;
    long timestamp;
    private final UnknownFieldSet unknownFields;
    /**
     * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached getSerializedSize result, or -1 until first computed.
     */
    private int memoizedSize;

    private HandshakeMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Package-visible route to the private builder constructor; the byte argument is ignored.
     */
    HandshakeMessage(GeneratedMessage.Builder<?> builder, byte unused) {
        this(builder);
    }

    /**
     * Leaves the field values unset; the static block calls initFields on the one instance built
     * this way.
     */
    private HandshakeMessage() {
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Reads tag and value pairs until the stream ends, filling fields and presence bits. Repeated
     * tags overwrite earlier values.
     */
    private HandshakeMessage(CodedInputStream input, ExtensionRegistryLite registry) {
        boolean done = false;
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        // Defaults are written first so that fields missing from the input read the same as in a
        // built message.
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        try {
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the input, which ends the loop.
                        case 0:
                            done = true;
                            break;
                        // A tag is the field number shifted left by 3, ORed with the wire type, so
                        // 10 = 1<<3|2 is field 1, length-delimited, and 32 = 4<<3|0 is field 4,
                        // varint.
                        case 10:
                            this.presenceFlags |= 1;
                            // Kept as raw bytes without UTF-8 decoding; getAddress decodes on
                            // read.
                            this.address = input.readBytes();
                            break;
                        case 18:
                            this.presenceFlags |= 2;
                            this.label = input.readBytes();
                            break;
                        case 26:
                            this.presenceFlags |= 4;
                            this.data = input.readBytes();
                            break;
                        case 32:
                            this.presenceFlags |= 8;
                            this.port = input.readInt32();
                            break;
                        case 42:
                            this.presenceFlags |= 16;
                            this.extra = input.readBytes();
                            break;
                        case 48:
                            this.presenceFlags |= 32;
                            this.timeout = input.readInt32();
                            break;
                        case 56:
                            int number = input.readEnum();
                            TcpFlag forNumber = TcpFlag.forNumber(number);
                            // A number with no TcpFlag constant leaves bit 64 clear and mode at
                            // SYN. It is kept as varint field 7 among the unknown fields, so
                            // re-serialising preserves it.
                            if (forNumber != null) {
                                this.presenceFlags |= 64;
                                this.mode = forNumber;
                                break;
                            } else {
                                unknownFieldsBuilder.mergeVarintField(7, number);
                                break;
                            }
                        case 64:
                            this.presenceFlags |= 128;
                            this.timestamp = input.readInt64();
                            break;
                        default:
                            // parseUnknownField returns false on an end-group tag, which also
                            // stops the loop.
                            if (!parseUnknownField(input, unknownFieldsBuilder, registry, tag)) {
                                done = true;
                                break;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                if (e instanceof InvalidProtocolBufferException) {
                    // Attaching this partly filled message lets HandshakeBuilder's stream merge
                    // keep the fields read before the error.
                    throw ((InvalidProtocolBufferException) e).setUnfinishedMessage(this);
                }
                if (e instanceof IOException) {
                    // Other I/O failures are wrapped the same way, so callers see one exception
                    // type that carries the partial message.
                    throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                }
                throw e;
            } finally {
                // Assigned in finally so that the unfinished message attached to an exception
                // still has the unknown fields gathered so far.
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    HandshakeMessage(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
        this(input, registry);
    }

    public static HandshakeBuilder newBuilder() {
        return HandshakeBuilder.create();
    }

    static boolean fieldBuildersEnabled() {
        return false;
    }

    /**
     * Encodes a String address as UTF-8 once and stores the ByteString back in the field, so later
     * size and write calls reuse it.
     */
    private ByteString getAddressBytes() {
        Object obj = this.address;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.address = bytes;
        return bytes;
    }

    private ByteString getLabelBytes() {
        Object obj = this.label;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.label = bytes;
        return bytes;
    }

    /**
     * These values must match the builder constructor and its clear methods, so an absent field
     * reads the same everywhere.
     */
    private void initFields() {
        this.address = "";
        this.label = "";
        this.data = ByteString.EMPTY;
        this.port = 0;
        this.extra = ByteString.EMPTY;
        this.timeout = 0;
        this.mode = TcpFlag.SYN;
        this.timestamp = 0;
    }

    public static HandshakeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    protected final Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        // No message here holds this one as a field, so no builder has a parent to tell of changes.
        return newBuilderForType();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Computes and caches the size. As a side effect it turns String address and label values
        // into ByteStrings before the writes below use them.
        getSerializedSize();
        if ((this.presenceFlags & 1) == 1) {
            output.writeBytes(1, getAddressBytes());
        }
        if ((this.presenceFlags & 2) == 2) {
            output.writeBytes(2, getLabelBytes());
        }
        if ((this.presenceFlags & 4) == 4) {
            output.writeBytes(3, this.data);
        }
        if ((this.presenceFlags & 8) == 8) {
            output.writeInt32(4, this.port);
        }
        if ((this.presenceFlags & 16) == 16) {
            output.writeBytes(5, this.extra);
        }
        if ((this.presenceFlags & 32) == 32) {
            output.writeInt32(6, this.timeout);
        }
        if ((this.presenceFlags & 64) == 64) {
            // The enum is written as its number, the same varint that the parser maps back through
            // TcpFlag.forNumber.
            output.writeEnum(7, this.mode.getNumber());
        }
        if ((this.presenceFlags & 128) == 128) {
            output.writeInt64(8, this.timestamp);
        }
        // Unknown fields, including an unrecognised mode number, go after field 8.
        this.unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        // The cache is never reset, because no code shown changes a field value after
        // construction.
        if (this.memoizedSize != -1) {
            return this.memoizedSize;
        }
        if ((this.presenceFlags & 1) == 1) {
            size = CodedOutputStream.computeBytesSize(1, getAddressBytes());
        }
        if ((this.presenceFlags & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, getLabelBytes());
        }
        if ((this.presenceFlags & 4) == 4) {
            size += CodedOutputStream.computeBytesSize(3, this.data);
        }
        if ((this.presenceFlags & 8) == 8) {
            // Each int32 costs one tag byte plus its varint, so port 80 takes 2 bytes and port 300
            // takes 3; a negative value takes 11, since it is sign-extended to a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(4, this.port);
        }
        if ((this.presenceFlags & 16) == 16) {
            size += CodedOutputStream.computeBytesSize(5, this.extra);
        }
        if ((this.presenceFlags & 32) == 32) {
            size += CodedOutputStream.computeInt32Size(6, this.timeout);
        }
        if ((this.presenceFlags & 64) == 64) {
            size += CodedOutputStream.computeEnumSize(7, this.mode.getNumber());
        }
        if ((this.presenceFlags & 128) == 128) {
            size += CodedOutputStream.computeInt64Size(8, this.timestamp);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final boolean isInitialized() {
        // The fields are checked in number order, and the first missing one stores 0; only a
        // message with all eight bits stores 1.
        if (this.memoizedIsInitialized != -1) {
            return this.memoizedIsInitialized == 1;
        } else if (!hasAddress()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasLabel()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasData()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasPort()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasExtra()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasTimeout()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasMode()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (hasTimestamp()) {
            this.memoizedIsInitialized = 1;
            return true;
        } else {
            this.memoizedIsInitialized = 0;
            return false;
        }
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.itemAccessor.ensureFieldAccessorsInitialized(HandshakeMessage.class, HandshakeBuilder.class);
    }

    @Override
    public final Parser<HandshakeMessage> getParserForType() {
        return PARSER;
    }

    public final boolean hasAddress() {
        return (this.presenceFlags & 1) == 1;
    }

    /**
     * Protobuf reads every field through its get and has methods, here and in the builder, to
     * compare, print and report missing fields.
     */
    public final String getAddress() {
        return toText(this.address);
    }

    public final boolean hasLabel() {
        return (this.presenceFlags & 2) == 2;
    }

    public final String getLabel() {
        return toText(this.label);
    }

    /**
     * A ByteString is decoded as UTF-8 on each call, and the String is not cached back.
     */
    static String toText(Object stringOrBytes) {
        return stringOrBytes instanceof String ? (String) stringOrBytes
                : ((ByteString) stringOrBytes).toStringUtf8();
    }

    public final boolean hasData() {
        return (this.presenceFlags & 4) == 4;
    }

    public final ByteString getData() {
        return this.data;
    }

    public final boolean hasPort() {
        return (this.presenceFlags & 8) == 8;
    }

    public final int getPort() {
        return this.port;
    }

    public final boolean hasExtra() {
        return (this.presenceFlags & 16) == 16;
    }

    public final ByteString getExtra() {
        return this.extra;
    }

    public final boolean hasTimeout() {
        return (this.presenceFlags & 32) == 32;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final boolean hasMode() {
        return (this.presenceFlags & 64) == 64;
    }

    @Override
    public final HandshakeBuilder newBuilderForType() {
        return HandshakeBuilder.create();
    }

    @Override
    public final HandshakeBuilder toBuilder() {
        // Only fields whose bit is set are copied, so the builder's presence bits match this
        // message's.
        return HandshakeBuilder.create().mergeFromHandshake(this);
    }

    @Override
    public final HandshakeMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final TcpFlag getMode() {
        return this.mode;
    }

    public final boolean hasTimestamp() {
        return (this.presenceFlags & 128) == 128;
    }

    /**
     * Throws the given throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // initFields gives the default instance the same field values that an unset field has
        // elsewhere, while its presenceFlags stays 0.
        DEFAULT_INSTANCE = new HandshakeMessage();
        DEFAULT_INSTANCE.initFields();
    }
}
