/*
 * Stand-in for the obfuscated name of protobuf's ByteString, which it wraps.
 */
package com.google.b;

import com.google.protobuf.ByteString;

public final class i {
  // EMPTY
  public static final i a = new i(ByteString.EMPTY);

  final ByteString bytes;

  i(ByteString bytes) {
    this.bytes = bytes;
  }

  // copyFromUtf8
  public static i a(String text) {
    return new i(ByteString.copyFromUtf8(text));
  }
}
