/*
 * Stand-in for the obfuscated name of the marker interface that the handshake message and its
 * builder share (the generated HandshakeMessageOrBuilder).
 */
package android.support.v4.view;

public interface k {
}
