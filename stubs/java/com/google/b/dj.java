/*
 * Stand-in for the obfuscated name of protobuf's GeneratedMessage.Builder.
 */
package com.google.b;

import com.google.protobuf.UnknownFieldSet;

public abstract class dj extends b {
  private fx unknownFields = fx.e();

  protected dj() {
  }

  // No builder here has a parent to tell of changes.
  protected dj(dl parent) {
  }

  // internalGetFieldAccessorTable
  protected abstract dq d();

  // clone
  public abstract dj i();

  // getUnknownFields
  public final fx e_() {
    return unknownFields;
  }

  // mergeUnknownFields
  public final dj c(fx other) {
    unknownFields =
        new fx(UnknownFieldSet.newBuilder(unknownFields.set).mergeFrom(other.set).build());
    s();
    return this;
  }

  // onChanged: nothing listens
  protected void s() {
  }

  // onBuilt
  protected void o() {
  }
}
