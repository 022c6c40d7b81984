/*
 * Stand-in for the obfuscated name of protobuf's InvalidProtocolBufferException, which it extends;
 * its unfinished message is one of this layer's.
 */
package com.google.b;

import com.google.protobuf.InvalidProtocolBufferException;

public class eb extends InvalidProtocolBufferException {
  private em unfinished;

  public eb(String description) {
    super(description);
  }

  // setUnfinishedMessage
  public eb a(em message) {
    unfinished = message;
    return this;
  }

  // getUnfinishedMessage
  public em a() {
    return unfinished;
  }
}
