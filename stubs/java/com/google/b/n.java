/*
 * Stand-in for the obfuscated name of protobuf's CodedOutputStream.OutOfSpaceException, whose
 * constructor protobuf keeps to itself, so it wraps one.
 */
package com.google.b;

import java.io.IOException;

public final class n extends IOException {
  n(IOException cause) {
    super(cause.getMessage(), cause);
  }
}
