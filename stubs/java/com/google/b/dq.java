/*
 * Stand-in for the obfuscated name of protobuf's GeneratedMessage.FieldAccessorTable. Nothing here
 * reads fields by reflection, so it only carries the message's descriptor.
 */
package com.google.b;

public final class dq {
  final ci a;

  public dq(ci descriptor) {
    this.a = descriptor;
  }

  // ensureFieldAccessorsInitialized
  public dq a(Class<?> messageClass, Class<?> builderClass) {
    return this;
  }
}
