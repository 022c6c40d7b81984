/*
 * Stand-in for the obfuscated name of protobuf's UnknownFieldSet.Builder, which it wraps.
 */
package com.google.b;

import com.google.protobuf.UnknownFieldSet;

public final class fy {
  final UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();

  fy() {
  }

  // mergeVarintField
  public fy a(int number, int value) {
    builder.mergeVarintField(number, value);
    return this;
  }

  // build
  public fx b() {
    return new fx(builder.build());
  }
}
