package com.dalvotia.hotpatch;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker once for the application, so that patches fetched by HotFixManager are loaded.
 * initialize() sets the defaults (off); setEnabled chooses; install acts once per process when enabled.
 */
public class PatchInstaller {
    private static ApplicationLike applicationLike;
    private static boolean enabled;

    public static void setApplicationLike(ApplicationLike like) {
        applicationLike = like;
    }

    public static void initialize() {
        enabled = false;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void install(ApplicationLike like) {
        if (!enabled || Tinker.isTinkerInstalled()) {
            return;
        }
        TinkerInstaller.install(like);
    }
}
