/*
 * Path-based file helpers for size lookup, appending and overwriting byte ranges, bounded reads,
 * renaming, recursive delete, and detecting an image type from the first two bytes. Write methods
 * return int codes (0 success, -1 for a caught exception, -2 or -3 for rejected arguments) and
 * print the stack trace instead of throwing. The byte readers return null on failure. readBytes
 * and readFileRange validate their arguments in different ways and then share readRange for the
 * seek and read.
 */
package com.tencent.mm.algorithm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileUtil {
   /**
    * Returns 0 for a null path or a missing file, so an empty file and an absent one look the
    * same.
    */
   public static int getFileSize(String path) {
      int size = 0;
      if (path != null) {
         File file = new File(path);
         if (file.exists()) {
            size = (int)file.length();
         }
      }
      return size;
   }

   public static int appendToFileInDir(String dirname, String fileOnly, String suffix, byte[] buffer) {
      return appendToDirFile(dirname, fileOnly + suffix, buffer);
   }

   /**
    * The path is joined by plain concatenation, so dirname must end with a separator; the missing
    * directories and the file are created before appending.
    */
   public static int appendToDirFile(String dirname, String filename, byte[] buffer) {
      if (buffer == null) {
         return -2;
      } else {
         try {
            File e = new File(dirname);
            if (!e.exists()) {
               e.mkdirs();
            }
            File file = new File(dirname + filename);
            if (!file.exists()) {
               file.createNewFile();
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, true));
            try {
               out.write(buffer);
               out.flush();
            } finally {
               out.close();
            }
            return 0;
         } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
         }
      }
   }

   /**
    * Also rejects an empty buffer with -2. Parent directories are not created, so a missing
    * directory comes back as -1.
    */
   public static int appendBytes(String path, byte[] buffer) {
      if (buffer != null && buffer.length != 0) {
         try {
            FileOutputStream io = new FileOutputStream(path, true);
            try {
               io.write(buffer, 0, buffer.length);
            } finally {
               io.close();
            }
            return 0;
         } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
         }
      } else {
         return -2;
      }
   }

   public static int appendBytesRange(String path, byte[] buffer, int offset, int length) {
      // The whole range must lie inside buffer: a 10-byte buffer accepts offset 6 with length 4
      // but not with length 5.
      if (buffer != null && buffer.length != 0 && buffer.length >= offset + length) {
         try {
            FileOutputStream io = new FileOutputStream(path, true);
            try {
               io.write(buffer, offset, length);
            } finally {
               io.close();
            }
            return 0;
         } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
         }
      } else {
         return -2;
      }
   }

   /**
    * Does nothing when the source is missing, and the result of renameTo is not reported.
    */
   public static final void renameFile(String dirname, String fromfile, String tofile) {
      if (dirname != null && fromfile != null && tofile != null) {
         File from = new File(dirname + fromfile);
         File to = new File(dirname + tofile);
         if (from.exists()) {
            from.renameTo(to);
         }

      }
   }

   /**
    * Children are deleted first so that the final delete sees an empty directory. The result is
    * true whenever the file existed, even if a delete failed.
    */
   public static final boolean deleteRecursively(File file) {
      boolean b = false;
      if (file != null && file.exists()) {
         if (file.isFile()) {
            file.delete();
         } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for(int i = 0; files != null && i < files.length; ++ i) {
               deleteRecursively(files[i]);
            }
         }
         file.delete();
         b = true;
      }
      return b;
   }

   /**
    * Reads length bytes at offset, or returns null when the read fails.
    */
   private static byte[] readRange(String path, int offset, int length) {
      byte[] value1 = null;
      try {
         RandomAccessFile e = new RandomAccessFile(path, "r");
         try {
            value1 = new byte[length];
            e.seek((long)offset);
            // readFully throws when fewer than length bytes remain, and the catch turns that into
            // null.
            e.readFully(value1);
         } finally {
            e.close();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         value1 = null;
      }
      return value1;
   }

   public static byte[] readBytes(String path, int offset, int length) {
      if (path == null) {
         return null;
      } else {
         File file = new File(path);
         if (!file.exists()) {
            return null;
         } else {
            // A length of -1 means the whole file.
            if (length == -1) {
               length = (int)file.length();
            }

            // Unlike readFileRange, this refuses an out-of-range request: for a 10-byte file,
            // offset 8 with length 4 gives null.
            if (offset >= 0 && length > 0 && offset + length <= (int)file.length()) {
               return readRange(path, offset, length);
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Opens without append, so any existing content is replaced by the given range. -3 means offset
    * + length runs past the end of content.
    */
   public static int writeBytes(String path, byte[] content, int offset, int length) {
      if (content == null) {
         return -2;
      } else if (content.length < offset + length) {
         return -3;
      } else {
         try {
            FileOutputStream io = new FileOutputStream(path, false);
            try {
               io.write(content, offset, length);
            } finally {
               io.close();
            }
            return 0;
         } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
         }
      }
   }

   public static final String getImageExtension(String imagePath) {
      String Extension = null;
      if (imagePath == null || imagePath.equals("")) {
         return null;
      } else {
         byte[] filehdr = readBytes(imagePath, 0, 2);
         if (filehdr != null && filehdr.length >= 2) {
            // Adding 0x100 maps a negative signed byte into 0 to 255, so byte -1 compares equal to
            // 0xFF.
            int hdr0 = filehdr[0]; if (hdr0 < 0) hdr0 += 0x100;
            int hdr1 = filehdr[1]; if (hdr1 < 0) hdr1 += 0x100;
            if (hdr0 == 0x42 && hdr1 == 0x4D) {
               return ".bmp";
            } else if (hdr0 == 0xFF && hdr1 == 0xD8) {
               return ".jpg";
            } else if (hdr0 == 0x89 && hdr1 == 0x50) {
               return ".png";
            } else if (hdr0 == 0x47 && hdr1 == 0x49) {
               return ".gif";
            } else {
               // Any other two-byte header falls back to .jpg. Null comes back only for an empty
               // path or when two bytes cannot be read.
               return ".jpg";
            }
         }
      }
      return Extension;
   }

   public static byte[] readFileRange(String path, int offset, int length) {
      if (path == null) {
         return null;
      } else {
         File file = new File(path);
         if (!file.exists()) {
            return null;
         } else {
            if (length == -1) {
               length = (int)file.length();
            }

            // For a 10-byte file, offset 8 with length 4 reads 2 bytes and offset 10 reads an
            // empty array. A larger offset makes the clamped length negative, so readRange returns
            // null.
            if (offset < 0) {
               return null;
            } else if (length <= 0) {
               return null;
            } else {
               // clamp the read to the end of the file
               if (offset + length > (int)file.length()) {
                  length = (int)file.length() - offset;
               }

               return readRange(path, offset, length);
            }
         }
      }
   }

   public static final boolean exists2(String path) {
      return path == null ? false : (new File(path)).exists();
   }

   public static final boolean deleteFile(String path) {
      // A null or missing path counts as already deleted and returns true.
      return path == null ? true : ((!(new File(path)).exists()) ? true : (new File(path)).delete());
   }

   public static final String getFileExtension(String filename) {
      // filename must be non-null, because the File constructor throws on null.
      String name = new File(filename).getName();
      if (name != null && name.length() > 0) {
         filename = name;
      }
      int pos = filename.lastIndexOf('.');
      // A dot at position 0 or at the end gives an empty string: "a/b.tar.gz" gives "gz", while
      // ".profile" and "name." give "".
      return (pos > 0 && pos != filename.length() - 1) ? filename.substring(pos + 1) : "";
   }
}
