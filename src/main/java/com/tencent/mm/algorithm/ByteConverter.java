/*
 * Static helpers that pack int and long values into byte arrays and read them back. Little-endian
 * is handled directly; big-endian is handled either by reversing the little-endian bytes or by
 * reading the indices in the opposite order. Each reader reads exactly 4 or 8 bytes, starting at
 * index 0 or at a given offset.
 */
package com.tencent.mm.algorithm;

public final class ByteConverter {
   private ByteConverter() {
   }

   public static int readIntLE(byte[] bytes) {
      return readIntLEAt(bytes, 0);
   }

   public static int readIntLEAt(byte[] bytes, int offset) {
      // Each byte is masked with 255 so sign extension cannot leak into higher bits; for the
      // lowest byte the shift binds before the mask. Example: {0x01,0x02,0x03,0x04} yields
      // 0x04030201.
      return bytes[offset + 0] << 0 & 255 | (bytes[offset + 3] & 255) << 24 | (bytes[offset + 2] & 255) << 16 | (bytes[offset + 1] & 255) << 8;
   }

   public static byte[] intToBytesLE(int value) {
      byte[] result = new byte[4];

      for(int idx = 0; idx < result.length; ++idx) {
         // Byte idx holds bits idx*8 and up, so 0x01020304 becomes {0x04,0x03,0x02,0x01}.
         result[idx] = (byte)(value >> idx * 8 & 255);
      }

      return result;
   }

   public static byte[] longToBytesLE(long value) {
      byte[] result = new byte[8];

      for(int idx = 0; idx < result.length; ++idx) {
         result[idx] = (byte)((int)(value >> idx * 8));
      }

      return result;
   }

   public static long readLongLEAt(byte[] bytes, int offset) {
      return (long)bytes[offset + 0] << 0 & 255L | (bytes[offset + 7] & 255L) << 56 |
              (bytes[offset + 6] & 255L) << 48 | (bytes[offset + 5] & 255L) << 40 |
              (bytes[offset + 4] & 255L) << 32 | (bytes[offset + 3] & 255L) << 24 |
              (bytes[offset + 2] & 255L) << 16 | (bytes[offset + 1] & 255L) << 8;
   }

   public static long readLongLE(byte[] bytes) {
      return readLongLEAt(bytes, 0);
   }

   public static byte[] intToBytesBE(int value) {
      return reverseBytes(intToBytesLE(value));
   }

   public static byte[] longToBytesBE(long value) {
      return reverseBytes(longToBytesLE(value));
   }

   public static int readIntBE(byte[] bytes) {
      return readIntBEAt(bytes, 0);
   }

   public static int readIntBEAt(byte[] bytes, int offset) {
      // Uses the same masking as the little-endian reader with the indices reversed, so
      // {0x01,0x02,0x03,0x04} yields 0x01020304.
      return bytes[offset + 3] << 0 & 255 | (bytes[offset + 0] & 255) << 24 | (bytes[offset + 1] & 255) << 16 | (bytes[offset + 2] & 255) << 8;
   }

   public static long readLongBE(byte[] bytes) {
      return readLongBEAt(bytes, 0);
   }

   public static long readLongBEAt(byte[] bytes, int offset) {
      return (bytes[offset + 7] & 255L) << 0 | (bytes[offset + 0] & 255L) << 56 | (bytes[offset + 1] & 255L) << 48 | (bytes[offset + 2] & 255L) << 40 |
              (bytes[offset + 3] & 255L) << 32 | (bytes[offset + 4] & 255L) << 24 | (bytes[offset + 5] & 255L) << 16 |
              (bytes[offset + 6] & 255L) << 8;
   }

   /**
    * Returns a new array and leaves the input unchanged.
    */
   private static byte[] reverseBytes(byte[] bytes) {
      int len = bytes.length;
      byte[] result = new byte[len];

      for(int idx = 0; idx < len; ++idx) {
         result[idx] = bytes[len - 1 - idx];
      }

      return result;
   }
}
