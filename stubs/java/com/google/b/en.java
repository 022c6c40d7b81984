/*
 * Stand-in for the obfuscated name of protobuf's MessageLite.Builder.
 */
package com.google.b;

import java.io.IOException;

public interface en {
  // mergeFrom(CodedInputStream, ExtensionRegistryLite)
  en c(k input, de registry) throws IOException;

  // build
  em l();

  // isInitialized
  boolean f_();
}
