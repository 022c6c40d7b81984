package com.fenbevia.vpn.net;

import com.google.b.de;

final class HandshakeParser extends com.google.b.e {
    HandshakeParser() {
    }

    @Override
    public final Object a(com.google.b.k kVar, de deVar) {
        // Each call parses into a new message. Parse errors come from the message constructor.
        return new HandshakeMessage(kVar, deVar, (byte) 0);
    }
}
