package com.dalvotia.hotpatch;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker once for the application, so that patches fetched by HotFixManager are loaded.
 */
public class PatchInstaller {
    private static ApplicationLike applicationLike;
    private static boolean enabled;
    private static boolean installed;

    public static void setApplicationLike(ApplicationLike like) {
        applicationLike = like;
    }

    public static void initialize() {
        installed = false;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void install(ApplicationLike like) {
        if (!enabled || installed) {
            return;
        }
        TinkerInstaller.install(like);
        installed = true;
    }
}
