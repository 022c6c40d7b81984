/*
 * Stand-in for the obfuscated name of protobuf's GeneratedMessage.BuilderParent. No builder here
 * has a parent, so it has no members.
 */
package com.google.b;

public interface dl {
}
