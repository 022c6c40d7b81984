/*
 * Stand-in for the obfuscated name of protobuf's GeneratedMessage, with AbstractMessage's equals
 * and MessageLite's toByteArray and writeDelimitedTo.
 */
package com.google.b;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class di implements ek {
  protected di() {
  }

  // GeneratedMessage(Builder): the subclass takes what it needs from the builder itself.
  protected di(byte unused) {
  }

  // internalGetFieldAccessorTable
  protected abstract dq i();

  // newBuilderForType(BuilderParent)
  protected abstract el a(dl parent);

  @Override
  public ci c_() {
    return i().a;
  }

  // parseUnknownField: false on an end-group tag
  protected boolean a(k input, fy unknownFields, de registry, int tag) throws IOException {
    return unknownFields.builder.mergeFieldFrom(tag, input.stream);
  }

  // makeExtensionsImmutable: there are no extensions
  protected void H() {
  }

  public final byte[] toByteArray() {
    byte[] out = new byte[b()];
    try {
      a(new m(out));
    } catch (IOException ex) {
      throw new IllegalStateException(ex);
    }
    return out;
  }

  public final void writeDelimitedTo(OutputStream out) throws IOException {
    byte[] body = toByteArray();
    CodedOutputStream output = CodedOutputStream.newInstance(out);
    output.writeRawVarint32(body.length);
    output.writeRawBytes(body);
    output.flush();
  }

  // Fields are written in number order and unknown fields sorted, so equal bytes are equal fields.
  @Override
  public boolean equals(Object other) {
    return other == this || other != null && other.getClass() == getClass()
        && Arrays.equals(toByteArray(), ((di) other).toByteArray());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(toByteArray());
  }
}
