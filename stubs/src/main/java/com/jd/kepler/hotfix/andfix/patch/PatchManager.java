/*
 * Stand-in for AndFix's PatchManager (com.alipay.euler.andfix, repackaged by the nativelib part),
 * which is not served. It keeps the added patch files in the app's "apatch" directory; loading a
 * patch changes no methods, as no patching engine runs here.
 */
package com.jd.kepler.hotfix.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private final File dir;

    public PatchManager(Context context) {
        dir = new File(context.getFilesDir(), "apatch");
    }

    public void init(String appVersion) {
        dir.mkdirs();
    }

    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        File source = new File(path);
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(new File(dir, source.getName()));
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void removeAllPatch() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
