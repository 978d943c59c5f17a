/*
 * Loads and applies hot-fix patches through a PatchManager, gated by values HotFixUpdater writes
 * to the .mlab_hotfix_config preferences. init must run first, since it stores the application and
 * creates the manager that applyPatch and addPatchFile use. applyPatch checks the use_support flag
 * and the recorded build code, then looks up the downloaded patch path, verifies its stored MD5
 * and adds the file. Any mismatch removes patches or skips applying.
 */
package com.jd.kepler.nativelib.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.kepler.hotfix.andfix.patch.PatchManager;
import com.tencent.mm.algorithm.Md5Util;
import com.jd.kepler.nativelib.helper.DebugLog;

import java.io.File;
import java.io.IOException;

public class HotFixPatcher {

	static HotFixPatcher instance;
    private int buildCode = 0;
    private Application application;
    
    private PatchManager patchManager;
    public static final String HOTPATCH_PATH = "com.weltetia.app.kepler.hotpatch";
    private String patchPath;
    private HotFixPatcher() {
    }
	    
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HotFixPatcher getInstance() {
        if (instance != null)
            return instance;
        synchronized (HotFixPatcher.class) {
            instance = new HotFixPatcher();
        }
        return instance;
    }

    /**
     * buildCode is set to 2 here and must equal the stored buildCode_hotFix for applyPatch to add
     * a patch. Both branches remove all patches and then reload; the disallowed branch only adds
     * an error log.
     */
    public void init(Application application, String packageName) {
        this.application = application;
        patchManager = new PatchManager(application);
        buildCode = 2;
        patchManager.init("2.0");
        if (isHotFixAllowed(this.application)) {
        	patchManager.removeAllPatch();
        	patchManager.loadPatch();
        } else {
        	patchManager.removeAllPatch();
        	patchManager.loadPatch();
            DebugLog.logError("HotFixManager", "server disallow hotfix");
        }
    }

    public void applyPatch() {
        if (isHotFixAllowed(application)) {
            SharedPreferences sp = application.getSharedPreferences(".mlab_hotfix_config", Context.MODE_PRIVATE);
            int localBuildCode = sp.getInt("buildCode_hotFix", 0);

            // A build code missing from preferences reads as 0, which differs from 2 and so clears
            // every patch instead of applying one.
            if (localBuildCode != buildCode) {
            	patchManager.removeAllPatch();
            } else {
                patchPath = findPatchPath();
                if (TextUtils.isEmpty(patchPath) || !new File(patchPath).exists()) {
                    DebugLog.logDebug("HotFixManager", "no patch or patch error");
                    return;
                }
                addPatchFile(patchPath);
            }
        } else {
        	patchManager.removeAllPatch();
            DebugLog.logError("HotFixManager", "server disallow hotfix");
        }
    }

    /**
     * Returns false and logs the message when the manager throws IOException while adding the
     * file.
     */
    private synchronized boolean addPatchFile(String fileName) {
        boolean success = true;
        try {
        	patchManager.addPatch( fileName);
        } catch (IOException e) {
            DebugLog.logError("HotFixManager", "add patch failed: " + e.getMessage());
            success = false;
        }
        return success;
    }

    // 读取已下载补丁的路径，校验值不符时返回 null
    private String findPatchPath() {
        SharedPreferences sp = application.getSharedPreferences(".mlab_hotfix_config",
                Context.MODE_PRIVATE);
        String patchPath = sp.getString(HOTPATCH_PATH, "");
        if (TextUtils.isEmpty(patchPath) || !new File(patchPath).exists()) {
            return null;
        }
        // The expected checksum is stored under a key equal to the patch path itself, as written
        // by HotFixUpdater.downloadPatch. The comparison ignores letter case, and an empty value
        // on either side rejects the patch.
        String originMD5 = sp.getString(patchPath, "");
        String md5 = Md5Util.md5OfPath(patchPath);
        DebugLog.logDebug("HotFixManager", "md5:" + md5 + " path:" + patchPath);
        if (TextUtils.isEmpty(originMD5) || TextUtils.isEmpty(md5) || !originMD5.equalsIgnoreCase(md5)
                || !isPatchValid(application, patchPath)) {
            return null;
        }
        return patchPath;
    }

    private boolean isPatchValid(Application application, String patchPath) {
        return true;
    }

    /**
     * use_support defaults to false, so hot-fixing stays off until a server response has enabled
     * it.
     */
    public static boolean isHotFixAllowed(Application application) {
        return application.getSharedPreferences(".mlab_hotfix_config", Context.MODE_PRIVATE).getBoolean("use_support", false);
    }

}
