/*
 * Pairs a byte array with an int position. Constructors either allocate a fresh array (256 empty
 * bytes, or one byte holding the given value) or keep the caller's array, and copy() shares the
 * same array instead of duplicating it.
 */
package com.tencent.mm.algorithm;

class ByteChunk {
   public int index;
   public byte[] data;

   public ByteChunk() {
      this.index = 0;
      this.data = new byte[256];
   }

   public ByteChunk(byte value) {
      this.index = 0;
      this.data = new byte[1];
      this.data[0] = value;
   }

   public ByteChunk(int index, byte[] data) {
      this.index = index;
      this.data = data;
   }

   public ByteChunk(ByteChunk chunk) {
      this.index = chunk.index;
      this.data = chunk.data;
   }

   public ByteChunk(byte[] data) {
      this.index = 0;
      this.data = data;
   }

   public ByteChunk copy() {
      return new ByteChunk(this.index, this.data);
   }
}
