/*
 * Stand-in for the obfuscated name of protobuf's Message: a MessageLite with a descriptor and
 * unknown fields.
 */
package com.google.b;

public interface ek extends em {
  // newBuilderForType
  el v();

  // getDefaultInstanceForType
  ek x();

  // getUnknownFields
  fx e_();

  // getDescriptorForType
  ci c_();
}
