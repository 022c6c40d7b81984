/*
 * Stand-in for the obfuscated name of protobuf's UnknownFieldSet, which it wraps.
 */
package com.google.b;

import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class fx {
  private static final fx EMPTY = new fx(UnknownFieldSet.getDefaultInstance());

  final UnknownFieldSet set;

  fx(UnknownFieldSet set) {
    this.set = set;
  }

  // getDefaultInstance
  public static fx e() {
    return EMPTY;
  }

  // newBuilder
  public static fy c() {
    return new fy();
  }

  // writeTo
  public void a(m output) throws n {
    try {
      set.writeTo(output.stream);
    } catch (IOException ex) {
      throw new n(ex);
    }
  }

  // getSerializedSize
  public int b() {
    return set.getSerializedSize();
  }

  // protobuf's text format, e.g. "7: 9\n"
  @Override
  public String toString() {
    return set.toString();
  }
}
