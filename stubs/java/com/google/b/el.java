/*
 * Stand-in for the obfuscated name of protobuf's Message.Builder.
 */
package com.google.b;

public interface el extends en {
  // mergeFrom(Message)
  el c(ek other);

  // build
  ek k();

  // buildPartial
  ek j();

  // getDefaultInstanceForType
  ek x();

  // getDescriptorForType
  ci c_();
}
