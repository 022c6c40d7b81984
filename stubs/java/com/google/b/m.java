/*
 * Stand-in for the obfuscated name of protobuf's CodedOutputStream, which it wraps. It writes into
 * a byte array, so running out of room is the only failure.
 */
package com.google.b;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class m {
  final CodedOutputStream stream;

  m(byte[] buffer) {
    this.stream = CodedOutputStream.newInstance(buffer);
  }

  // computeBytesSize
  public static int c(int field, i value) {
    return CodedOutputStream.computeBytesSize(field, value.bytes);
  }

  // computeInt32Size
  public static int c(int field, int value) {
    return CodedOutputStream.computeInt32Size(field, value);
  }

  // computeInt64Size
  public static int d(int field, long value) {
    return CodedOutputStream.computeInt64Size(field, value);
  }

  // computeEnumSize
  public static int e(int field, int value) {
    return CodedOutputStream.computeEnumSize(field, value);
  }

  // writeBytes
  public void a(int field, i value) throws n {
    try {
      stream.writeBytes(field, value.bytes);
    } catch (IOException ex) {
      throw new n(ex);
    }
  }

  // writeInt32
  public void a(int field, int value) throws n {
    try {
      stream.writeInt32(field, value);
    } catch (IOException ex) {
      throw new n(ex);
    }
  }

  // writeEnum
  public void b(int field, int value) throws n {
    try {
      stream.writeEnum(field, value);
    } catch (IOException ex) {
      throw new n(ex);
    }
  }

  // writeInt64
  public void b(int field, long value) throws n {
    try {
      stream.writeInt64(field, value);
    } catch (IOException ex) {
      throw new n(ex);
    }
  }
}
