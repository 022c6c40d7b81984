/*
 * Stand-in for the obfuscated name of protobuf's Descriptors.Descriptor, which it wraps.
 */
package com.google.b;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

public final class ci {
  final Descriptors.Descriptor descriptor;

  public ci(Descriptors.Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  // Names the required fields that the message lacks, read back from its bytes by DynamicMessage.
  UninitializedMessageException a(di message) {
    try {
      return new UninitializedMessageException(DynamicMessage.newBuilder(descriptor)
          .mergeFrom(message.toByteArray()).buildPartial().findInitializationErrors());
    } catch (InvalidProtocolBufferException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
