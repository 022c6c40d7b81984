/*
 * Stand-in for the obfuscated name of protobuf's Parser.
 */
package com.google.b;

import java.io.IOException;
import java.io.InputStream;

public interface ev {
  // parsePartialFrom(CodedInputStream, ExtensionRegistryLite)
  Object a(k input, de registry) throws eb;

  Object parseFrom(byte[] data) throws eb;

  Object parseDelimitedFrom(InputStream in) throws IOException;
}
