/*
 * Stand-in for the obfuscated name of protobuf's MessageLite: a message that writes itself out.
 */
package com.google.b;

import java.io.IOException;

public interface em {
  // writeTo
  void a(m output) throws IOException;

  // getSerializedSize
  int b();

  // getParserForType
  ev j();

  // toBuilder
  en w();

  // isInitialized: every required field is set
  boolean f_();
}
