package com.fenbevia.vpn.net;

import com.google.b.ci;
import com.google.b.de;
import com.google.b.dj;
import com.google.b.dl;
import com.google.b.dq;
import com.google.b.eb;
import com.google.b.ek;
import com.google.b.el;
import com.google.b.em;
import com.google.b.en;

/**
 * Builder for {@link HandshakeMessage}.
 */
public final class HandshakeBuilder extends dj implements android.support.v4.view.k {

    /**
     * These fields mirror HandshakeMessage and use the same presenceFlags bit layout.
     */
    private Object address;
    private Object label;
    private com.google.b.i data;
    private int presenceFlags;
    private int port;
    private com.google.b.i extra;
    private int timeout;
    private TcpFlag mode;
    private long timestamp;

    private HandshakeBuilder(dl dlVar) {
        super(dlVar);
        this.address = "";
        this.label = "";
        this.data = com.google.b.i.a;
        this.extra = com.google.b.i.a;
        this.mode = TcpFlag.SYN;
        HandshakeMessage.fieldBuildersEnabled();
    }

    HandshakeBuilder() {
        this.address = "";
        this.label = "";
        this.data = com.google.b.i.a;
        this.extra = com.google.b.i.a;
        this.mode = TcpFlag.SYN;
        HandshakeMessage.fieldBuildersEnabled();
    }

    HandshakeBuilder(dl dlVar, byte b) {
        this(dlVar);
    }

    static HandshakeBuilder create() {
        return new HandshakeBuilder();
    }

    private HandshakeBuilder mergeFromUncasted(ek ekVar) {
        if (ekVar instanceof HandshakeMessage) {
            return mergeFromHandshake((HandshakeMessage) ekVar);
        }
        super.a(ekVar);
        return this;
    }

    /**
     * On a parse error, the finally block merges the partial message attached to the exception
     * before the exception propagates. The builder therefore keeps fields that were read before
     * the failure.
     */
    private HandshakeBuilder mergeFromStreamImpl(com.google.b.k kVar, de deVar) {
        try {
            HandshakeMessage handshakeMessage = null;
            try {
                handshakeMessage = (HandshakeMessage) HandshakeMessage.PARSER.a(kVar, deVar);
            } catch (Exception e) {
                if (e instanceof eb) {
                    // keep whatever was parsed before the failure
                    handshakeMessage = (HandshakeMessage) ((eb) e).a();
                }
                // For exceptions other than eb, handshakeMessage stays null and nothing is merged.
                throw e;
            } finally {
                if (handshakeMessage != null) {
                    mergeFromHandshake(handshakeMessage);
                }
            }
            return this;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final HandshakeBuilder setTimestamp(long j) {
        this.presenceFlags |= 128;
        this.timestamp = j;
        s();
        return this;
    }

    public final HandshakeBuilder setData(com.google.b.i iVar) {
        // Null is rejected before any state changes, so a failed call leaves the builder as it
        // was.
        if (iVar == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 4;
        this.data = iVar;
        s();
        return this;
    }

    public final HandshakeBuilder setMode(TcpFlag tcpFlag) {
        if (tcpFlag == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 64;
        this.mode = tcpFlag;
        s();
        return this;
    }

    public final HandshakeBuilder mergeFromHandshake(HandshakeMessage handshakeMessage) {
        // Merging the default instance is a no-op. The check compares identity, not contents.
        if (handshakeMessage != HandshakeMessage.getDefaultInstance()) {
            if (handshakeMessage.hasAddress()) {
                this.presenceFlags |= 1;
                // address and label are copied as stored, String or bytes, without converting
                // them.
                this.address = handshakeMessage.address;
                s();
            }
            if (handshakeMessage.hasLabel()) {
                this.presenceFlags |= 2;
                this.label = handshakeMessage.label;
                s();
            }
            if (handshakeMessage.hasData()) {
                // Values from the other message are non-null, so these setters never throw here.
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
            // Unknown fields are merged as well as known ones.
            c(handshakeMessage.e_());
        }
        return this;
    }

    public final HandshakeBuilder setAddress(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 1;
        this.address = str;
        s();
        return this;
    }

    @Override
    public final com.google.b.b b() {
        return copy();
    }

    @Override
    public final com.google.b.d b(com.google.b.k kVar, de deVar) {
        return mergeFromStreamImpl(kVar, deVar);
    }

    public final HandshakeBuilder setTimeout(int i) {
        this.presenceFlags |= 32;
        this.timeout = i;
        s();
        return this;
    }

    public final HandshakeBuilder setExtra(com.google.b.i iVar) {
        if (iVar == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 16;
        this.extra = iVar;
        s();
        return this;
    }

    public final HandshakeBuilder setLabel(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        this.presenceFlags |= 2;
        this.label = str;
        s();
        return this;
    }

    @Override
    public final com.google.b.d c() {
        return copy();
    }

    @Override
    public final el c(ek ekVar) {
        return mergeFromUncasted(ekVar);
    }

    @Override
    public final en c(com.google.b.k kVar, de deVar) {
        return mergeFromStreamImpl(kVar, deVar);
    }

    @Override
    public final ci c_() {
        return ProtoDescriptors.itemDescriptor;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    protected final dq d() {
        return ProtoDescriptors.itemAccessor.a(HandshakeMessage.class, HandshakeBuilder.class);
    }

    @Override
    public final boolean f_() {
        // This is true only when all eight presence bits are set, matching HandshakeMessage.f_().
        return (this.presenceFlags & 1) == 1 && (this.presenceFlags & 2) == 2 && (this.presenceFlags & 4) == 4 && (this.presenceFlags & 8) == 8 && (this.presenceFlags & 16) == 16 && (this.presenceFlags & 32) == 32 && (this.presenceFlags & 64) == 64 && (this.presenceFlags & 128) == 128;
    }

    /**
     * Throws if any required field is unset. buildPartialMessage() skips this check.
     */
    public final HandshakeMessage build() {
        HandshakeMessage buildPartialMessage = buildPartialMessage();
        if (buildPartialMessage.f_()) {
            return buildPartialMessage;
        }
        throw b(buildPartialMessage);
    }

    @Override
    public final dj i() {
        return copy();
    }

    @Override
    public final ek j() {
        return buildPartialMessage();
    }

    @Override
    public final ek k() {
        return build();
    }

    @Override
    public final em l() {
        return build();
    }

    /**
     * Copies through a partial build, so fields that are unset stay unset in the copy.
     */
    private HandshakeBuilder copy() {
        return new HandshakeBuilder().mergeFromHandshake(buildPartialMessage());
    }

    /**
     * Values are copied whether or not they are set, so unset fields carry their defaults. Only
     * the set bits are carried into the message's presenceFlags.
     */
    private HandshakeMessage buildPartialMessage() {
        // i starts with the address bit and is cleared when address is unset.
        int i = 1;
        HandshakeMessage handshakeMessage = new HandshakeMessage(this, (byte) 0);
        if ((this.presenceFlags & 1) != 1) {
            i = 0;
        }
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
        o();
        return handshakeMessage;
    }

    public final HandshakeBuilder setPort(int i) {
        this.presenceFlags |= 8;
        this.port = i;
        s();
        return this;
    }

    @Override
    public final com.google.b.b a(ek ekVar) {
        return mergeFromUncasted(ekVar);
    }

    @Override
    public final com.google.b.b a(com.google.b.k kVar, de deVar) {
        return mergeFromStreamImpl(kVar, deVar);
    }

    @Override
    public final ek x() {
        return HandshakeMessage.getDefaultInstance();
    }

    /**
     * Throws the given throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
