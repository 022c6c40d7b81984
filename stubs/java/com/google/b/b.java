/*
 * Stand-in for the obfuscated name of protobuf's AbstractMessage.Builder.
 */
package com.google.b;

import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public abstract class b extends d implements el {
  // clone
  public abstract b b();

  // mergeFrom(CodedInputStream, ExtensionRegistryLite)
  public abstract b a(k input, de registry) throws IOException;

  // mergeFrom(Message): a generated builder merges its own type itself, so what reaches here is of
  // another type, which protobuf refuses.
  public b a(ek other) {
    throw new IllegalArgumentException(
        "mergeFrom(Message) can only merge messages of the same type.");
  }

  // newUninitializedMessageException
  protected UninitializedMessageException b(di message) {
    return c_().a(message);
  }
}
