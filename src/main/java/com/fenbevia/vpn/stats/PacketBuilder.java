/*
 * Assembles a binary packet in big-endian order through chained put calls that write into a
 * growable byte array. Each put first calls ensureCapacity, which reallocates and copies the bytes
 * written so far when space runs short. toByteArray returns a copy of the bytes up to the current
 * position, and the builder can keep accepting data afterwards.
 */
package com.fenbevia.vpn.stats;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PacketBuilder {
  private byte[] buffer = new byte[32];
  private ByteBuffer byteBuffer = ByteBuffer.wrap(this.buffer);

  /**
   * Growth example: with 32 bytes and position 30, a 4-byte write has 2 remaining. It allocates
   * (32 + 4) << 1 = 72 bytes, copies the 30 bytes and resumes writing at position 30.
   */
  private void ensureCapacity(int length) {
    ByteBuffer buffer = this.byteBuffer;
    if (buffer.remaining() < length) {
      byte[] old = this.buffer;
      int capacity = (old.length + length) << 1;
      byte[] newBytes = new byte[capacity];
      System.arraycopy(old, 0, newBytes, 0, buffer.position());
      this.buffer = newBytes;
      ByteBuffer newBuffer = ByteBuffer.wrap(newBytes);
      ((Buffer) newBuffer).position(buffer.position());
      this.byteBuffer = newBuffer;
    }
  }

  public final PacketBuilder putByte(byte b) {
    ensureCapacity(1);
    this.byteBuffer.put(b);
    return this;
  }

  public final PacketBuilder putBytes(byte[] bytes) {
    ensureCapacity(bytes.length);
    this.byteBuffer.put(bytes);
    return this;
  }

  /**
   * The one-byte prefix fits lengths 0 to 255. For example, a 3-byte array writes 0x03 followed by
   * its 3 bytes.
   */
  public final PacketBuilder putByteLengthBytes(byte[] bytes) {
    ensureCapacity(bytes.length + 1);
    this.byteBuffer.put((byte) bytes.length);
    this.byteBuffer.put(bytes);
    return this;
  }

  public final PacketBuilder putShort(short s) {
    ensureCapacity(2);
    this.byteBuffer.putShort(s);
    return this;
  }

  /**
   * The length goes in a 2-byte big-endian prefix before the data.
   */
  public final PacketBuilder putShortLengthBytes(byte[] bytes) {
    ensureCapacity(bytes.length + 2);
    this.byteBuffer.putShort((short)bytes.length);
    this.byteBuffer.put(bytes);
    return this;
  }

  public final PacketBuilder putInt(int i) {
    ensureCapacity(4);
    this.byteBuffer.putInt(i);
    return this;
  }

  /**
   * Copies only up to position, so unused spare capacity is left out.
   */
  public final byte[] toByteArray() {
    ByteBuffer buffer = this.byteBuffer;
    int length = buffer.position();
    byte[] b = new byte[length];
    System.arraycopy(this.buffer, 0, b, 0, length);
    return b;
  }

  /** Writes the low 24 bits of the value, big-endian. */
  public final PacketBuilder putMedium(int i) {
    // For example, 0x123456 writes 0x12, then putShort writes 0x34 0x56. Any bits above 24 are
    // dropped by the casts.
    ensureCapacity(3);
    this.byteBuffer.put((byte)(i >> 16));
    this.byteBuffer.putShort((short)i);
    return this;
  }
}
