/*
 * Computes MD5 digests as lowercase hex, or as raw bytes, over files, file ranges, streams and
 * byte arrays. File and path variants check their arguments, open a FileInputStream, pass it to
 * md5OfStream or md5OfStreamRange with a 100 KiB buffer, and close it. Failures such as a missing
 * file or a bad argument return null instead of throwing.
 */
package com.tencent.mm.algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Util
{
  private Md5Util() {
  }

  /**
   * 100*1024 is only the read buffer size: md5OfStream reads to the end of the stream, so the
   * whole file is hashed.
   */
  public static String md5OfFile(File file) {
    int sampleSize = 100*1024;
    return md5OfFilePrefix(file, sampleSize);
  }
  
  public static String md5OfFilePrefix(File file, int sampleSize) {
    if(file != null && sampleSize > 0) {
      if(file.exists()) {
        FileInputStream stream = null;
        try {
          String md5;
          try {
            stream = new FileInputStream(file);
            // Because of this clamp, an empty file gives a buffer size of 0, which md5OfStream
            // rejects with null.
            if(sampleSize > file.length()) {
              sampleSize = (int) file.length();
            }

            md5 = md5OfStream(stream, sampleSize);
          } finally {
            if(stream != null) {
              try {
                stream.close();
              } catch (IOException ignored) {
              }
            }

          }

          return md5;
        }
        catch (Exception e) {
          return null;
        }
      } else
        return null;
    } else
      return null;
  }

  public static String md5OfFileRange(File file, int offset, int length) {
    if(file != null && file.exists()) {
      if(offset >= 0) {
        if(length > 0) {
          FileInputStream stream = null;

          try {
            String md5;
            try {
              stream = new FileInputStream(file);
              // Offset and length are validated above; the 100 KiB figure is the buffer size, not
              // a limit on the range.
              md5 = md5OfStreamRange(stream, 100*1024, offset, length);
            } finally {
              if(stream != null) {
                try {
                  stream.close();
                } catch (IOException ignored) {
                }
              }

            }

            return md5;
          } catch (Exception e) {
            return null;
          }
        } else
          return null;
      } else
        return null;
    } else
      return null;
  }

  /**
   * The stream is not closed here; callers close it.
   */
  public static final String md5OfStream(InputStream stream, int bufferSize) {
    if(stream != null) {
      if(bufferSize > 0) {
        try {
          MessageDigest digest = MessageDigest.getInstance("MD5");
          StringBuilder hex = new StringBuilder(32);
          byte[] buffer = new byte[bufferSize];

          int value;
          while((value = stream.read(buffer)) != -1) {
            digest.update(buffer, 0, value);
          }

          byte[] bytes = digest.digest();
          int len = bytes.length;
          int idx = 0;

          while(idx < len) {
            byte b = bytes[idx];
            // Adding 256 forces three hex digits, so substring(1) keeps two digits with any
            // leading zero: byte 0x0A becomes 266, then "10a", then "0a".
            hex.append(Integer.toString((b & 255) + 256, 16).substring(1));
            ++idx;
          }

          return hex.toString();
        }
        catch (Exception e) {
          return null;
        }
      } else
        return null;
    } else
      return null;
  }

  public static final String md5OfStreamRange(InputStream stream, int bufferSize, int offset, int length) {
    if(stream != null) {
      if(bufferSize > 0) {
        if(offset >= 0) {
          if(length > 0) {
            try {
              long value = (long) offset;
              // skip may move fewer bytes than requested, for example near the end of the stream,
              // and any shortfall returns null.
              long skipped = stream.skip(value);
              if (skipped < (long) offset) {
                return null;
              }
            }
            catch (Exception e) {
              return null;
            }

            try {
              MessageDigest digest = MessageDigest.getInstance("MD5");
              StringBuilder hex = new StringBuilder(32);
              byte[] buffer = new byte[bufferSize];
              int total = 0;

              while(true) {
                int read = stream.read(buffer);
                if(read == -1) {
                  break;
                }

                // The limit is checked only after a read, so once length bytes are hashed, one
                // more buffer may be read and discarded.
                if(total >= length) {
                  break;
                }

                // With length 150 and a 100-byte buffer, this hashes 100 bytes and then 50 bytes
                // of the second read. A range past the end of the stream hashes whatever bytes
                // were available.
                if(total + read <= length) {
                  digest.update(buffer, 0, read);
                  total += read;
                } else {
                  // only hash up to the requested length
                  digest.update(buffer, 0, length - total);
                  total = length;
                }
              }

              byte[] bytes = digest.digest();
              int len = bytes.length;
              int idx = 0;

              while(idx < len) {
                byte b = bytes[idx];
                hex.append(Integer.toString((b & 255) + 256, 16).substring(1));
                ++idx;
              }

              return hex.toString();
            } catch (Exception e) {
              return null;
            }
          } else
            return null;
        } else
          return null;
      } else
        return null;
    } else
      return null;
  }

  /**
   * Delegates to md5OfFile, so a null or missing path gives null.
   */
  public static String md5OfPath(String path) {
    if(path != null) {
      File file = new File(path);
      if(file.exists()) {
        return  md5OfFile(file);
      } else
        return null;
    } else
      return null;
  }

  public static String md5OfPathRange(String path, int offset, int length) {
    if(path != null) {
      File file = new File(path);
      if(file.exists()) {
        return  md5OfFileRange(file, offset, length);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public static final String md5Hex(byte[] data) {
    char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(data);
      byte[] bytes = digest.digest();
      int len = bytes.length;
      char[] chars = new char[len * 2];
      int pos = 0;
      int idx = 0;

      while(idx < len) {
        byte b = bytes[idx];
        int next = pos + 1;
        // b >>> 4 on the sign-extended int still leaves the high nibble in the low four bits after
        // & 15. Each byte fills two chars, so pos advances by two.
        chars[pos] = hexDigits[b >>> 4 & 15];
        pos = next + 1;
        chars[next] = hexDigits[b & 15];
        ++idx;
      }

      return new String(chars);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the raw 16-byte digest, or null if hashing fails.
   */
  public static final byte[] md5Bytes(byte[] data) {
    byte[] result;

    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(data);
      result = digest.digest();
    } catch (Exception e) {
      return null;
    }

    return result;
  }
}
