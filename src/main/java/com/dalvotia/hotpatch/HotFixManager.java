/*
 * Checks a remote endpoint for a code patch that matches this build, then downloads it, verifies
 * it and hands it to Tinker. checkUpdate sets a busy flag and runs a pool task that sends device
 * and build details as a URL-encoded JSON query, then passes the reply body to handleResponse.
 * handleResponse matches the reply against the fixed build name and id, records the patch metadata
 * in the shared preferences file and starts downloadPatch. downloadPatch streams the file through
 * Retrofit, writes it on a pool thread, compares its MD5 with the stored sign and installs it.
 * endProcess clears the busy flag: the check task calls it when it stops early or fails, and the
 * download callbacks call it once a started download ends.
 */
package com.dalvotia.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dalvotia.app.DalvotiaApplication;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.thread.ThreadPool;
import com.jd.kepler.nativelib.KeplerApi;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.tencent.mm.algorithm.Md5Util;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HotFixManager {

    private static final String TAG = "HotFix";

    private static final String PREFS_NAME = "jd_tinker";


    public static final String KEY_MD5 = "MD5_hotF";
    public static final String KEY_FIX_EMERGENCY = "fix_emergency";
    public static final String KEY_HOTFIX_VERSION = "hotFix_version_hotFix";
    public static final String KEY_CLIENT_VERSION = "clientVersion_hotFix";
    public static final String KEY_BUILD_CODE = "buildCode_hotFix";
    public static final String KEY_PATCH_PATH = ".hotfix.apatch";

    /**
     * Blocks overlapping checks; it is tested and set under the instance lock in checkUpdate and
     * cleared by endProcess, often from another thread.
     */
    private boolean processing = false;


    private static HotFixManager sInstance;

    /**
     * Returns the cached instance when set; otherwise creates one inside a class-level lock.
     */
    public static HotFixManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (HotFixManager.class) {
                sInstance = new HotFixManager();
                return sInstance;
            }
        }
    }

    /**
     * The context argument is not used; this gives the same value as getOsVersion.
     */
    public static String getReleaseVersion(final Context context) {
        if (Build.VERSION.RELEASE.length() > 0) {
            return Build.VERSION.RELEASE;
        } else {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        if (Build.VERSION.RELEASE.length() > 0) {
            return Build.VERSION.RELEASE;
        } else {
            return "";
        }
    }


    /**
     * Reads the isEmergency value stored by handleResponse; only 1 counts, and a missing key
     * defaults to 0.
     */
    public static boolean isEmergency() {
        int result = DalvotiaApplication.context().getSharedPreferences(PREFS_NAME, 0).getInt(KEY_FIX_EMERGENCY, 0);
        return result == 1;
    }

    /**
     * Fixed id sent as buildId in the check query and compared with the server's buildId in
     * handleResponse.
     */
    private int getBuildId() {
        return 61;
    }

    /**
     * Fixed name that the server's buildName must equal exactly for a patch to be accepted.
     */
    private String getPatchVersion() {
        return "v3.2.7";
    }


    private synchronized void endProcess() {
        LoggerHolder.getLogger().debug(TAG, "end process");
        this.processing = false;
    }

    /**
     * Returns at once while a check or download is running; the flag is tested and set in one
     * synchronized block, so two callers cannot both start a check.
     */
    public void checkUpdate(final String appKey) {
        synchronized (this) {
            if (true == processing) {
                LoggerHolder.getLogger().debug(TAG, "processing, just return");
                return;
            }
            LoggerHolder.getLogger().debug(TAG, "begin process");
            processing = true;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Fills the query by hand; buildId becomes "61", projectId is fixed at "4" and wid
                // at "0".
                String param = String
                        .format("{\"model\":\"%s\",\"brand\":\"%s\",\"client\":\"Android\",\"osves\":\"%s\",\"buildId\":\"%s\",\"projectId\":\"%s\",\"appkey\":\"%s\",\"wid\":\"%s\"}",
                                HotFixManager.getModel(), HotFixManager.getBrand(),
                                getOsVersion(), getBuildId() + "", 4 + "", appKey, 0 + "");
                if (TextUtils.isEmpty(param)) {
                    endProcess();
                    return;
                }
                String result = "";
                HttpURLConnection urlConn = null;

                try {
                    // The whole JSON travels as the single p parameter, so its quotes and braces
                    // are sent as percent escapes.
                    String url = "https://api.example/app/hotfix.action" + "?p="
                                 + URLEncoder.encode(param, "UTF-8").toString();
                    URL urlRequest = new URL(url);
                    urlConn = (HttpURLConnection) urlRequest.openConnection();
                    urlConn.setConnectTimeout(10000);
                    urlConn.setDoInput(true);
                    urlConn.setRequestMethod("GET");
                    urlConn.setUseCaches(false);
                    urlConn.connect();

                    int status = urlConn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, ends the check without
                    // reading the body.
                    if (status != 200) {
                        urlConn.disconnect();
                        endProcess();
                        return;
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConn.getInputStream(), "UTF-8"));
                    String inputLine = null;
                    StringBuffer sb = new StringBuffer();
                    // readLine drops the line breaks, so a multi-line body is joined into one
                    // string.
                    while (((inputLine = in.readLine()) != null)) {
                        sb.append(inputLine);
                    }
                    result = sb.toString();
                    in.close();
                    urlConn.disconnect();

                    // A true result means a download has started and its callbacks will clear the
                    // flag, so endProcess is skipped here.
                    if (!handleResponse(result)) {
                        endProcess();
                    }
                } catch (Throwable e) {
                    LoggerHolder.getLogger().error(e.toString());
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    endProcess();
                }
            }
        });
    }

    // Returns true only when a patch download has been started.
    private boolean handleResponse(String result) {
        SharedPreferences sharedPreferences = DalvotiaApplication.context().getSharedPreferences(PREFS_NAME, 0);

        JSONObject jo = null;
        try {
            // A body that is not a JSON object leaves jo null and ends in return false.
            jo = new JSONObject(result);
        } catch (JSONException e) {
            LoggerHolder.getLogger().error(TAG, e.getMessage());
        }

        if (jo != null) {
            JSONObjectProxy jop = new JSONObjectProxy(jo);
            String code = jop.optString("code");

            // Only code "0" counts as success; any other code returns false with nothing stored.
            if (jop != null && ("0".equals(code))) {
                JSONObjectProxy hotfix = jop.getJSONObjectOrNull("hotfix");
                if (hotfix != null) {
                    if (!"Android".equals(hotfix.optString("client"))) {
                        return false;
                    }
                    String buildName = hotfix.optString("buildName");
                    int buildId = hotfix.optInt("buildId");

                    int upgrade = hotfix.optInt("upgrade");
                    int version = hotfix.optInt("hotfixVersion");
                    String url = hotfix.optString("hotfixUrl");
                    String sign = hotfix.optString("hotfixSign");

                    String patchVersion = this.getPatchVersion();
                    // The patch applies only to this exact build: for example, buildName "v3.2.6"
                    // or buildId 60 returns false before any preference is written.
                    if (null == buildName
                        || !buildName.equals(patchVersion)
                        || buildId != this.getBuildId()) {
                        return false;
                    }

                    // Applied for every matching build before the upgrade check, so it takes
                    // effect even when upgrade is 0 or the patch is already current.
                    int useWebFlag = hotfix.optInt("useWebFlags", 0);
                    if (useWebFlag != 0) {
                        KeplerApi.useWeb(true);
                    } else {
                        KeplerApi.useWeb(false);
                    }

                    // An upgrade of 0 withdraws the patch: the stored file is deleted and the
                    // installed patch is cleaned through Tinker.
                    if (upgrade == 0) {
                        deleteOldPatch();
                        TinkerInstaller.cleanPatch(DalvotiaApplication.context());
                        return false;
                    }

                    // The default of -1 means a first run matches only a server version of -1.
                    int currentVersion = sharedPreferences.getInt(KEY_HOTFIX_VERSION, -1);
                    if (version == currentVersion) {
                        // The sign is stored under the patch file's path as key, so the path is
                        // read first and then the sign saved for it by the download step; equal
                        // signs mean the installed patch is current, so only the metadata is
                        // refreshed and nothing is downloaded.
                        String oldSign = sharedPreferences.getString(sharedPreferences.getString(KEY_PATCH_PATH, ""), "");
                        if (!TextUtils.isEmpty(oldSign) && oldSign.equals(sign)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt(KEY_BUILD_CODE, buildId);
                            editor.putInt(KEY_HOTFIX_VERSION, version);
                            editor.putString(KEY_CLIENT_VERSION, buildName);
                            editor.commit();
                            return false;
                        }
                    }

                    // Metadata is written before the download starts; the KEY_MD5 value set here
                    // is what the download step checks the file against.
                    int isEmergency = hotfix.optInt("isEmergency", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(KEY_MD5, sign);
                    editor.putInt(KEY_FIX_EMERGENCY, isEmergency);

                    editor.putInt(KEY_BUILD_CODE, buildId);
                    editor.putInt(KEY_HOTFIX_VERSION, version);
                    editor.putString(KEY_CLIENT_VERSION, buildName);

                    editor.commit();
                    // Removes the previous file and its sign entry before a new file is created.
                    deleteOldPatch();
                    // Names the file after the current time's Date.toString plus ".zip", inside
                    // the app's files directory.
                    File file = new File(DalvotiaApplication.context().getFilesDir(), new Date().toString() + ".zip");
                    if (file.exists()) {
                        file.delete();
                    }

                    boolean created = false;
                    try {
                        // If creation fails or throws, the method falls through to return false
                        // and the caller clears the busy flag.
                        created = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (created) {
                        downloadPatch(url, file);
                        return true;
                    }

                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Deletes the file at the stored path and the sign entry keyed by that path; KEY_PATCH_PATH
     * keeps the old path until a verified download replaces it.
     */
    private void deleteOldPatch() {
        final SharedPreferences sharedPreferences = DalvotiaApplication.context().getSharedPreferences(PREFS_NAME, 0);
        final String oldPath = sharedPreferences.getString(KEY_PATCH_PATH, "");
        if (!TextUtils.isEmpty(oldPath)) {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            sharedPreferences.edit().remove(oldPath).commit();
        }
    }

    public void downloadPatch(final String url, final File file) {

        // Retrofit needs a base URL, but fetchPatch passes the server's hotfixUrl through @Url,
        // and an absolute URL there replaces the base.
        HotFixApi download = new Retrofit.Builder().baseUrl("http://api.example").addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(HotFixApi.class);
        // enqueue runs the request asynchronously; Retrofit delivers callbacks on the Android main
        // thread, so the file write is moved onto the pool.
        download.fetchPatch(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // isSuccessful covers any 2xx status; other statuses clear the flag without
                // touching the file.
                if (response.isSuccessful()) {
                    LoggerHolder.getLogger().debug(TAG, "server contacted and has file");
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // With @Streaming, the body is read straight from the connection here
                            // rather than being buffered first.
                            boolean writtenToDisk = writeResponseToFile(response.body(), file);
                            Context context = DalvotiaApplication.context();
                            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
                            // Installed only when its digest is the hotfixSign that the check gave.
                            if (writtenToDisk && sharedPreferences.getString(KEY_MD5, "").equals(Md5Util.md5OfFile(file))) {
                                String path = file.getAbsolutePath();
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(KEY_PATCH_PATH, path);
                                // Saves the verified sign under the path as key; handleResponse
                                // reads it back to skip downloading the same version again.
                                editor.putString(path, sharedPreferences.getString(KEY_MD5, ""));
                                editor.commit();
                                TinkerInstaller.onReceiveUpgradePatch(DalvotiaApplication.context(), file.getAbsolutePath());
                            }
                            LoggerHolder.getLogger().debug(TAG, "file download was a success? " + writtenToDisk);
                            // Runs whether or not the write and digest check passed, so the next
                            // checkUpdate call can proceed.
                            endProcess();
                        }
                    });
                } else {
                    LoggerHolder.getLogger().debug(TAG, "server contact failed");
                    endProcess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoggerHolder.getLogger().error(TAG, "error");
                endProcess();
            }
        });

    }

    /**
     * Copies the body in 4 KB chunks and returns true once flushed; contentLength can be -1 when
     * unknown and is only logged. Because the finally block can return, a failure while closing
     * the streams returns false even after a complete write.
     */
    private boolean writeResponseToFile(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
                fileSizeDownloaded += read;

                LoggerHolder.getLogger().debug(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }


}
