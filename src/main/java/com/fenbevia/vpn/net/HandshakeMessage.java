package com.fenbevia.vpn.net;

import com.google.b.de;
import com.google.b.di;
import com.google.b.dj;
import com.google.b.dl;
import com.google.b.dq;
import com.google.b.eb;
import com.google.b.ek;
import com.google.b.el;
import com.google.b.en;
import com.google.b.ev;
import com.google.b.fx;
import com.google.b.fy;
import com.google.b.m;
import com.google.b.n;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Protocol buffer message whose eight fields are all required.
 */
public final class HandshakeMessage extends di implements android.support.v4.view.k {

    private static final HandshakeMessage DEFAULT_INSTANCE;
    public static ev PARSER = new HandshakeParser();
    /**
     * presenceFlags bits follow field-number order: 1 address, 2 label, 4 data, 8 port, 16 extra,
     * 32 timeout, 64 mode, 128 timestamp. A value of 255 means all eight are set.
     */
    Object address;
    com.google.b.i data;
    /**
     * Bitmask of the fields that have been set.
     */
    int presenceFlags;
    Object label;
    com.google.b.i extra;
    int port;
    int timeout;
    TcpFlag mode;
    long timestamp;
    private final fx unknownFields;
    private byte memoizedIsInitialized;
    private int memoizedSize;

    /**
     * Takes the unknown fields collected by the builder. Field values and presence bits are filled
     * in afterwards by the builder.
     */
    private HandshakeMessage(dj b) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = b.e_();
    }

    HandshakeMessage(dj b, byte b1) {
        this(b);
    }

    /**
     * Only used for DEFAULT_INSTANCE, which has no unknown fields and no presence bits set.
     */
    private HandshakeMessage() {
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        this.unknownFields = fx.e();
    }

    /**
     * Reads tags until tag 0 (end of input) or an unknown tag that ends parsing. A tag is field
     * number shifted left by 3, OR wire type. For example, 10 = field 1 with type 2
     * (length-delimited), 32 = field 4 with type 0 (varint), and 64 = field 8 with type 0.
     */
    private HandshakeMessage(com.google.b.k kVar, de deVar) {
        boolean z = false;
        this.memoizedIsInitialized = -1;
        this.memoizedSize = -1;
        initFields();
        fy c = fx.c();
        try {
            try {
                while (!z) {
                    int a = kVar.a();
                    switch (a) {
                        case 0:
                            z = true;
                            break;
                        case 10:
                            this.presenceFlags |= 1;
                            this.address = kVar.l();
                            break;
                        case 18:
                            this.presenceFlags |= 2;
                            this.label = kVar.l();
                            break;
                        case 26:
                            this.presenceFlags |= 4;
                            this.data = kVar.l();
                            break;
                        case 32:
                            this.presenceFlags |= 8;
                            this.port = kVar.f();
                            break;
                        case 42:
                            this.presenceFlags |= 16;
                            this.extra = kVar.l();
                            break;
                        case 48:
                            this.presenceFlags |= 32;
                            this.timeout = kVar.f();
                            break;
                        case 56:
                            // A number that TcpFlag does not know is kept as unknown field 7
                            // instead of being dropped. In that case mode keeps its SYN default
                            // and its presence bit stays clear.
                            int n = kVar.n();
                            TcpFlag forNumber = TcpFlag.forNumber(n);
                            if (forNumber != null) {
                                this.presenceFlags |= 64;
                                this.mode = forNumber;
                                break;
                            } else {
                                c.a(7, n);
                                break;
                            }
                        case 64:
                            this.presenceFlags |= 128;
                            this.timestamp = kVar.e();
                            break;
                        default:
                            // Any other tag goes into the unknown-field set. A false return stops
                            // the loop.
                            if (!a(kVar, c, deVar, a)) {
                                z = true;
                                break;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // Parse errors carry this partly filled message, so callers can keep what was
                // read. Other IOExceptions are wrapped the same way.
                if (e instanceof eb) {
                    throw ((eb) e).a(this);
                }
                if (e instanceof IOException) {
                    throw new eb(e.getMessage()).a(this);
                }
                throw e;
            } finally {
                // This runs on failure too, so the partial message attached to the exception still
                // has the unknown fields read so far.
                this.unknownFields = c.b();
                H();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    HandshakeMessage(com.google.b.k kVar, de deVar, byte b) {
        this(kVar, deVar);
    }

    public static HandshakeBuilder newBuilder() {
        return HandshakeBuilder.create();
    }

    static boolean fieldBuildersEnabled() {
        return false;
    }

    /**
     * address holds either a String or its byte form. The first call converts the String and
     * caches the bytes, so later size and write calls reuse them.
     */
    private com.google.b.i getAddressBytes() {
        Object obj = this.address;
        if (!(obj instanceof String)) {
            return (com.google.b.i) obj;
        }
        com.google.b.i a = com.google.b.i.a((String) obj);
        this.address = a;
        return a;
    }

    private com.google.b.i getLabelBytes() {
        Object obj = this.label;
        if (!(obj instanceof String)) {
            return (com.google.b.i) obj;
        }
        com.google.b.i a = com.google.b.i.a((String) obj);
        this.label = a;
        return a;
    }

    /**
     * Defaults apply to fields whose presence bit is clear. mode defaults to SYN, not null.
     */
    private void initFields() {
        this.address = "";
        this.label = "";
        this.data = com.google.b.i.a;
        this.port = 0;
        this.extra = com.google.b.i.a;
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
    protected final el a(dl dlVar) {
        return new HandshakeBuilder(dlVar, (byte) 0);
    }

    @Override
    public final void a(m mVar) throws n, UnsupportedEncodingException {
        // Computing the size first also turns address and label into cached byte form before
        // writing.
        b();
        // Only fields whose bit is set are written, in field-number order, followed by the unknown
        // fields.
        if ((this.presenceFlags & 1) == 1) {
            mVar.a(1, getAddressBytes());
        }
        if ((this.presenceFlags & 2) == 2) {
            mVar.a(2, getLabelBytes());
        }
        if ((this.presenceFlags & 4) == 4) {
            mVar.a(3, this.data);
        }
        if ((this.presenceFlags & 8) == 8) {
            mVar.a(4, this.port);
        }
        if ((this.presenceFlags & 16) == 16) {
            mVar.a(5, this.extra);
        }
        if ((this.presenceFlags & 32) == 32) {
            mVar.a(6, this.timeout);
        }
        if ((this.presenceFlags & 64) == 64) {
            mVar.b(7, this.mode.getNumber());
        }
        if ((this.presenceFlags & 128) == 128) {
            mVar.b(8, this.timestamp);
        }
        this.unknownFields.a(mVar);
    }

    @Override
    public final int b() {
        int i = 0;
        // -1 means not yet computed. The cached size is only valid because the message is not
        // changed after construction.
        int i2 = this.memoizedSize;
        if (i2 != -1) {
            return i2;
        }
        if ((this.presenceFlags & 1) == 1) {
            i = m.c(1, getAddressBytes()) + 0;
        }
        if ((this.presenceFlags & 2) == 2) {
            i += m.c(2, getLabelBytes());
        }
        if ((this.presenceFlags & 4) == 4) {
            i += m.c(3, this.data);
        }
        if ((this.presenceFlags & 8) == 8) {
            i += m.c(4, this.port);
        }
        if ((this.presenceFlags & 16) == 16) {
            i += m.c(5, this.extra);
        }
        if ((this.presenceFlags & 32) == 32) {
            i += m.c(6, this.timeout);
        }
        if ((this.presenceFlags & 64) == 64) {
            i += m.e(7, this.mode.getNumber());
        }
        if ((this.presenceFlags & 128) == 128) {
            i += m.d(8, this.timestamp);
        }
        i2 = this.unknownFields.b() + i;
        this.memoizedSize = i2;
        return i2;
    }

    @Override
    public final fx e_() {
        return this.unknownFields;
    }

    @Override
    public final boolean f_() {
        // -1 means unchecked, 0 false, 1 true. The result is true only when all eight presence
        // bits are set.
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b != (byte) 1 ? false : true;
        } else if (!hasAddress()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasLabel()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasData()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasPort()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasExtra()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasTimeout()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasMode()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (hasTimestamp()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    protected final dq i() {
        return ProtoDescriptors.itemAccessor.a(HandshakeMessage.class, HandshakeBuilder.class);
    }

    @Override
    public final ev j() {
        return PARSER;
    }

    public final boolean hasAddress() {
        return (this.presenceFlags & 1) == 1;
    }

    public final boolean hasLabel() {
        return (this.presenceFlags & 2) == 2;
    }

    public final boolean hasData() {
        return (this.presenceFlags & 4) == 4;
    }

    public final com.google.b.i getData() {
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

    public final com.google.b.i getExtra() {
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
    public final el v() {
        return HandshakeBuilder.create();
    }

    @Override
    public final en w() {
        return HandshakeBuilder.create().mergeFromHandshake(this);
    }

    @Override
    public final ek x() {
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
        // The cast is erased, so a checked exception escapes without being declared. The return
        // type lets callers write "throw rethrow(th)".
        throw (T) thrown;
    }

    static {
        // The default instance has every field at its default and no presence bits set.
        DEFAULT_INSTANCE = new HandshakeMessage();
        DEFAULT_INSTANCE.initFields();
    }
}
