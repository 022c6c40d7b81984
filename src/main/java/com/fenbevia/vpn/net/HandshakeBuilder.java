/*
 * Collects the eight fields of a HandshakeMessage and records which were set in the presenceFlags
 * bitmask: address 1, label 2, data 4, port 8, extra 16, timeout 32, mode 64 and timestamp 128.
 * Each setter and clearer changes one value and its bit, then calls onChanged. mergeFromHandshake
 * and the stream merge copy only the fields whose bit is set in the source. buildPartialMessage
 * passes every value, plus the matching bits, to a new HandshakeMessage. build then rejects that
 * message unless all eight bits are set.
 */
package com.fenbevia.vpn.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Builder for {@link HandshakeMessage}.
 */
public final class HandshakeBuilder extends GeneratedMessage.Builder<HandshakeBuilder> {

    /**
     * Holds a String from setAddress, or whatever object mergeFromHandshake copied from a message,
     * which is a ByteString after parsing; getAddress turns either into a String.
     */
    private Object address;
    /**
     * Same String-or-ByteString storage as address, read through getLabel.
     */
    private Object label;
    private ByteString data;
    /**
     * One bit per field in field-number order; a clear bit makes the field count as unset even
     * when its value is not the default.
     */
    private int presenceFlags;
    private int port;
    private ByteString extra;
    private int timeout;
    private TcpFlag mode;
    private long timestamp;

    /**
     * These defaults match HandshakeMessage.initFields, so an unset field reads the same from the
     * builder and from a built message.
     */
    HandshakeBuilder() {
        this.address = "";
        this.label = "";
        this.data = ByteString.EMPTY;
        this.extra = ByteString.EMPTY;
        this.mode = TcpFlag.SYN;
        HandshakeMessage.fieldBuildersEnabled();
    }

    static HandshakeBuilder create() {
        return new HandshakeBuilder();
    }

    /**
     * A HandshakeMessage goes through the field-by-field merge; any other Message is handed to the
     * protobuf base class.
     */
    private HandshakeBuilder mergeFromUncasted(Message other) {
        if (other instanceof HandshakeMessage) {
            return mergeFromHandshake((HandshakeMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    /**
     * Parses a complete message from the stream and then merges it, instead of writing fields into
     * the builder while reading.
     */
    private HandshakeBuilder mergeFromStreamImpl(CodedInputStream input, ExtensionRegistryLite registry) {
        try {
            HandshakeMessage handshakeMessage = null;
            try {
                handshakeMessage = HandshakeMessage.PARSER.parsePartialFrom(input, registry);
            } catch (Exception e) {
                if (e instanceof InvalidProtocolBufferException) {
                    // keep whatever was parsed before the failure
                    handshakeMessage = (HandshakeMessage) ((InvalidProtocolBufferException) e).getUnfinishedMessage();
                }
                // For exceptions other than InvalidProtocolBufferException, handshakeMessage stays
                // null and nothing is merged.
                throw e;
            } finally {
                // This runs even when parsing throws, so the fields read before an
                // InvalidProtocolBufferException stay merged while the exception still propagates.
                if (handshakeMessage != null) {
                    mergeFromHandshake(handshakeMessage);
                }
            }
            return this;
        } catch (Throwable th) {
            // The Throwable is rethrown unchanged and unwrapped, so an IOException raised while
            // parsing leaves this method even though mergeFrom declares no checked exception.
            throw rethrow(th);
        }
    }

    /**
     * Any value, 0 included, marks the field present; only clearTimestamp removes bit 128.
     */
    public final HandshakeBuilder setTimestamp(long value) {
        this.presenceFlags |= 128;
        this.timestamp = value;
        onChanged();
        return this;
    }

    /**
     * Object setters throw NullPointerException before touching the bit, so a rejected call leaves
     * the builder unchanged.
     */
    public final HandshakeBuilder setData(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 4;
        this.data = value;
        onChanged();
        return this;
    }

    public final HandshakeBuilder setMode(TcpFlag value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 64;
        this.mode = value;
        onChanged();
        return this;
    }

    public final HandshakeBuilder mergeFromHandshake(HandshakeMessage handshakeMessage) {
        // Identity test: merging the shared default instance, which has no bits set, is skipped
        // entirely.
        if (handshakeMessage != HandshakeMessage.getDefaultInstance()) {
            if (handshakeMessage.hasAddress()) {
                this.presenceFlags |= 1;
                // Copied directly instead of through setAddress, so a parsed ByteString is kept
                // without being decoded; bit 1 and onChanged match what the setter does.
                this.address = handshakeMessage.address;
                onChanged();
            }
            if (handshakeMessage.hasLabel()) {
                this.presenceFlags |= 2;
                this.label = handshakeMessage.label;
                onChanged();
            }
            if (handshakeMessage.hasData()) {
                // The remaining fields go through their setters, which set the same bit the source
                // had.
                setData(handshakeMessage.getData());
            }
            if (handshakeMessage.hasPort()) {
                setPort(handshakeMessage.getPort());
            }
            if (handshakeMessage.hasExtra()) {
                setExtra(handshakeMessage.getExtra());
            }
            if (handshakeMessage.hasTimeout()) {
                setTimeout(handshakeMessage.getTimeout());
            }
            if (handshakeMessage.hasMode()) {
                setMode(handshakeMessage.getMode());
            }
            if (handshakeMessage.hasTimestamp()) {
                setTimestamp(handshakeMessage.getTimestamp());
            }
            // Unknown fields from the source, such as an unrecognised mode number kept as field 7,
            // are merged after the known ones.
            mergeUnknownFields(handshakeMessage.getUnknownFields());
        }
        return this;
    }

    public final HandshakeBuilder setAddress(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 1;
        this.address = value;
        onChanged();
        return this;
    }

    public final HandshakeBuilder setTimeout(int value) {
        this.presenceFlags |= 32;
        this.timeout = value;
        onChanged();
        return this;
    }

    public final HandshakeBuilder setExtra(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 16;
        this.extra = value;
        onChanged();
        return this;
    }

    public final HandshakeBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 2;
        this.label = value;
        onChanged();
        return this;
    }

    @Override
    public final HandshakeBuilder mergeFrom(Message other) {
        return mergeFromUncasted(other);
    }

    @Override
    public final HandshakeBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) {
        return mergeFromStreamImpl(input, registry);
    }

    @Override
    public final Descriptors.Descriptor getDescriptorForType() {
        return ProtoDescriptors.itemDescriptor;
    }

    @Override
    public final HandshakeBuilder clone() {
        return copy();
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.itemAccessor.ensureFieldAccessorsInitialized(HandshakeMessage.class, HandshakeBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // This is true only when all eight presence bits are set, matching
        // HandshakeMessage.isInitialized().
        return (this.presenceFlags & 1) == 1 && (this.presenceFlags & 2) == 2 && (this.presenceFlags & 4) == 4 && (this.presenceFlags & 8) == 8 && (this.presenceFlags & 16) == 16 && (this.presenceFlags & 32) == 32 && (this.presenceFlags & 64) == 64 && (this.presenceFlags & 128) == 128;
    }

    /**
     * For example, with flags 0b01111111 (timestamp never set) the partial message reports
     * isInitialized false, and an UninitializedMessageException is thrown instead of the message
     * being returned.
     */
    public final HandshakeMessage build() {
        HandshakeMessage buildPartialMessage = buildPartialMessage();
        if (buildPartialMessage.isInitialized()) {
            return buildPartialMessage;
        }
        throw newUninitializedMessageException(buildPartialMessage);
    }

    @Override
    public final HandshakeMessage buildPartial() {
        // Returns whatever has been set so far, with no check on required fields.
        return buildPartialMessage();
    }

    /**
     * buildPartialMessage always creates a new object, so the default-instance test in
     * mergeFromHandshake never skips it, and the clone receives exactly the set fields and unknown
     * fields.
     */
    private HandshakeBuilder copy() {
        return new HandshakeBuilder().mergeFromHandshake(buildPartialMessage());
    }

    private HandshakeMessage buildPartialMessage() {
        // The message's bitmask copies this builder's bits one by one. For flags 0b110 it starts
        // at 1, is cleared to 0 because bit 1 is missing, and then gains 2 and 4, giving 6.
        int i = 1;
        // The message constructor takes its unknown fields from this builder.
        HandshakeMessage handshakeMessage = new HandshakeMessage(this, (byte) 0);
        if ((this.presenceFlags & 1) != 1) {
            i = 0;
        }
        // Values are copied whether or not their bit is set; the bitmask alone decides what counts
        // as present and what writeTo emits.
        handshakeMessage.address = this.address;
        if ((this.presenceFlags & 2) == 2) {
            i |= 2;
        }
        handshakeMessage.label = this.label;
        if ((this.presenceFlags & 4) == 4) {
            i |= 4;
        }
        handshakeMessage.data = this.data;
        if ((this.presenceFlags & 8) == 8) {
            i |= 8;
        }
        handshakeMessage.port = this.port;
        if ((this.presenceFlags & 16) == 16) {
            i |= 16;
        }
        handshakeMessage.extra = this.extra;
        if ((this.presenceFlags & 32) == 32) {
            i |= 32;
        }
        handshakeMessage.timeout = this.timeout;
        if ((this.presenceFlags & 64) == 64) {
            i |= 64;
        }
        handshakeMessage.mode = this.mode;
        if ((this.presenceFlags & 128) == 128) {
            i |= 128;
        }
        handshakeMessage.timestamp = this.timestamp;
        handshakeMessage.presenceFlags = i;
        // Tells the protobuf base class that this builder has produced a message. The builder
        // stays usable, and copied values are Strings, ByteStrings, enums or primitives, so later
        // setter calls do not alter the built message.
        onBuilt();
        return handshakeMessage;
    }

    public final HandshakeBuilder setPort(int value) {
        this.presenceFlags |= 8;
        this.port = value;
        onChanged();
        return this;
    }

    @Override
    public final HandshakeMessage getDefaultInstanceForType() {
        return HandshakeMessage.getDefaultInstance();
    }

    /*
     * Protobuf reads and clears every field through its has, get and clear methods, by
     * reflection.
     */
    public final boolean hasAddress() {
        return (this.presenceFlags & 1) == 1;
    }

    /**
     * A ByteString address is decoded as UTF-8 on every call, and the String is not stored back.
     */
    public final String getAddress() {
        return HandshakeMessage.toText(this.address);
    }

    public final HandshakeBuilder clearAddress() {
        // Clearing restores the constructor's default, so a cleared field cannot be told apart
        // from one that was never set.
        this.presenceFlags &= ~1;
        this.address = "";
        onChanged();
        return this;
    }

    public final boolean hasLabel() {
        return (this.presenceFlags & 2) == 2;
    }

    public final String getLabel() {
        return HandshakeMessage.toText(this.label);
    }

    public final HandshakeBuilder clearLabel() {
        this.presenceFlags &= ~2;
        this.label = "";
        onChanged();
        return this;
    }

    public final boolean hasData() {
        return (this.presenceFlags & 4) == 4;
    }

    public final ByteString getData() {
        return this.data;
    }

    public final HandshakeBuilder clearData() {
        this.presenceFlags &= ~4;
        this.data = ByteString.EMPTY;
        onChanged();
        return this;
    }

    public final boolean hasPort() {
        return (this.presenceFlags & 8) == 8;
    }

    public final int getPort() {
        return this.port;
    }

    public final HandshakeBuilder clearPort() {
        this.presenceFlags &= ~8;
        this.port = 0;
        onChanged();
        return this;
    }

    public final boolean hasExtra() {
        return (this.presenceFlags & 16) == 16;
    }

    public final ByteString getExtra() {
        return this.extra;
    }

    public final HandshakeBuilder clearExtra() {
        this.presenceFlags &= ~16;
        this.extra = ByteString.EMPTY;
        onChanged();
        return this;
    }

    public final boolean hasTimeout() {
        return (this.presenceFlags & 32) == 32;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final HandshakeBuilder clearTimeout() {
        this.presenceFlags &= ~32;
        this.timeout = 0;
        onChanged();
        return this;
    }

    public final boolean hasMode() {
        return (this.presenceFlags & 64) == 64;
    }

    public final TcpFlag getMode() {
        return this.mode;
    }

    public final HandshakeBuilder clearMode() {
        this.presenceFlags &= ~64;
        // SYN is also the default, so only hasMode tells an explicit SYN from an unset mode.
        this.mode = TcpFlag.SYN;
        onChanged();
        return this;
    }

    public final boolean hasTimestamp() {
        return (this.presenceFlags & 128) == 128;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final HandshakeBuilder clearTimestamp() {
        this.presenceFlags &= ~128;
        this.timestamp = 0;
        onChanged();
        return this;
    }

    /**
     * Throws the given throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as an unchecked type at the call site, so
        // no throws clause is needed.
        throw (T) thrown;
    }
}
