/*
 * Stand-in for the obfuscated name of protobuf's ExtensionRegistryLite. No extensions are
 * registered here, so the empty registry is its only instance.
 */
package com.google.b;

public final class de {
  static final de a = new de();

  private de() {
  }
}
