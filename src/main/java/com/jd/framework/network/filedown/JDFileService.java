package com.jd.framework.network.filedown;

import android.content.Context;
import android.text.TextUtils;

import com.jd.framework.network.file.JDFileGuider;
import com.jd.framework.network.request.JDFileRequest;

import java.io.File;

/**
 * Chooses the file a download is saved to.
 */
public class JDFileService {

    /** Names the file after the URL's last segment when the guider gives none; an immutable guider is kept. */
    public static void resetSaveFileParam(JDFileRequest request, Context context, JDFileGuider guider,
                                          boolean immutable, int space) {
        if (immutable) {
            return;
        }
        if (TextUtils.isEmpty(guider.getFileName())) {
            String url = request.getUrl();
            int query = url.indexOf('?');
            String name = query >= 0 ? url.substring(0, query) : url;
            guider.setFileName(name.substring(name.lastIndexOf('/') + 1));
        }
        guider.setSpace(space == 1 ? 1 : 2);
    }

    /** The file to write, or null when the chosen space lacks room for the download. */
    public static File getFileSavePath(JDFileGuider guider, Context context) {
        File dir = guider.getSpace() == 1 || context.getExternalFilesDir(null) == null
                ? context.getFilesDir() : context.getExternalFilesDir(null);
        if (!TextUtils.isEmpty(guider.getChildDirName())) {
            dir = new File(dir, guider.getChildDirName());
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (guider.getAvailableSize() > 0 && dir.getUsableSpace() < guider.getAvailableSize()) {
            return null;
        }
        return new File(dir, TextUtils.isEmpty(guider.getFileName()) ? "download" : guider.getFileName());
    }
}
