/*
 * Stand-in for the obfuscated name of protobuf's CodedInputStream, which it wraps. Its errors are
 * protobuf's; the message being parsed turns them into eb.
 */
package com.google.b;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class k {
  final CodedInputStream stream;

  k(CodedInputStream stream) {
    this.stream = stream;
  }

  // readTag: 0 at the end of the input
  public int a() throws IOException {
    return stream.readTag();
  }

  // readBytes
  public i l() throws IOException {
    return new i(stream.readBytes());
  }

  // readInt32
  public int f() throws IOException {
    return stream.readInt32();
  }

  // readEnum
  public int n() throws IOException {
    return stream.readEnum();
  }

  // readInt64
  public long e() throws IOException {
    return stream.readInt64();
  }
}
