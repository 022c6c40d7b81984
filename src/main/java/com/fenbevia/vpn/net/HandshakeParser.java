/*
 * Parses through HandshakeMessage's stream constructor; AbstractParser's parseFrom methods then
 * reject a result that lacks any required field.
 */
package com.fenbevia.vpn.net;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

final class HandshakeParser extends AbstractParser<HandshakeMessage> {
    HandshakeParser() {
    }

    @Override
    public final HandshakeMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry) {
        return new HandshakeMessage(input, registry, (byte) 0);
    }
}
