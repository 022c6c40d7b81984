/*
 * Stand-in for the obfuscated name of protobuf's AbstractParser: parseFrom and parseDelimitedFrom
 * on top of the message's own parsePartialFrom.
 */
package com.google.b;

import com.google.protobuf.CodedInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class e implements ev {
  // Throws eb, carrying the message read so far, if the bytes are broken or a required field is
  // missing.
  @Override
  public Object parseFrom(byte[] data) throws eb {
    di message = (di) a(new k(CodedInputStream.newInstance(data)), de.a);
    if (!message.f_()) {
      throw new eb(message.c_().a(message).getMessage()).a(message);
    }
    return message;
  }

  // Null at the end of the stream.
  @Override
  public Object parseDelimitedFrom(InputStream in) throws IOException {
    int first = in.read();
    if (first == -1) {
      return null;
    }
    byte[] data = new byte[CodedInputStream.readRawVarint32(first, in)];
    new DataInputStream(in).readFully(data);
    return parseFrom(data);
  }
}
