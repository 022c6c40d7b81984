/*
 * Stand-in for the obfuscated name of protobuf's AbstractMessageLite.Builder.
 */
package com.google.b;

import java.io.IOException;

public abstract class d implements en {
  // clone
  public abstract d c();

  // mergeFrom(CodedInputStream, ExtensionRegistryLite)
  public abstract d b(k input, de registry) throws IOException;
}
