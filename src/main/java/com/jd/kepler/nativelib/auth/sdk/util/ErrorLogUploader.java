/*
 * Sends error messages to a log endpoint from a background thread, packing them with device and
 * app details into one JSON form field. report wraps a single message and hands it to upload with
 * fromDb false. upload can instead read every row of the errormessage table and turn each row into
 * a JSON object of string values. For those database uploads, once a response arrives, it records
 * the time and clears the table. Failures inside the thread are swallowed, so callers never learn
 * whether a send worked.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.text.TextUtils;

import com.jd.kepler.nativelib.auth.login.request.HttpRequest;
import com.jd.kepler.nativelib.auth.login.request.Response;
import com.jd.kepler.nativelib.auth.login.request.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错误日志上传
 */
public class ErrorLogUploader
{
    /**
     * Empty or null messages are dropped. The date number from DateUtil becomes the entry's
     * insertime, and any exception thrown while starting the upload is only printed.
     */
    public static void report(String message)
    {
        try
        {
            if (!TextUtils.isEmpty(message))
            {
                upload(DateUtil.getToday(), message, false);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All work runs on a new thread so callers are not blocked by the database read or the network
     * request. time is saved to the time preference either when there is nothing to send or, for
     * database uploads, after a response.
     */
    private static void upload(final long time, final String message, final boolean fromDb)
    {

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                JSONObject jsonObject = new JSONObject();
                try
                {
                    JSONArray jsonArray = new JSONArray();

                    ArrayList<Map<String, Object>> list;
                    // fromDb picks the source: either all stored rows, keeping the message and
                    // insertime columns, or a single in-memory entry built from the arguments.
                    if (fromDb)
                    {
                        list = DataBaseManager.getInstance().query(
                                "select * from errormessage ", new String[] {},
                                new String[] { "message", "insertime" });
                    }
                    else
                    {
                        list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("message", message);
                        map.put("insertime", time);
                        list.add(map);
                    }

                    // With no entries nothing is sent; only the time preference is updated.
                    if (null == list || list.size() == 0)
                    {
                        SharedPrefs.getInstance().putLong(LoginUrls.getAppContext(),
                                "time", time);
                        return;
                    }
                    // Each entry becomes a JSON object keyed by its map keys. Null values are sent
                    // as empty strings, so a row whose insertime is null yields "insertime":"".
                    for (int i = 0; i < list.size(); i++)
                    {
                        JSONObject entryJson = new JSONObject();
                        Set<String> keySet = list.get(i).keySet();
                        if (keySet != null)
                        {
                            for (String key : keySet)
                            {
                                if (key != null)
                                {
                                    Object object = list.get(i).get(key);
                                    String value = "";
                                    if (object != null)
                                    {
                                        value = object.toString();
                                    }
                                    entryJson.put(key, value);
                                }
                            }

                        }
                        jsonArray.put(entryJson);
                    }

                    // An instance is needed for getImei and getMacAddress2, which are called on
                    // the object, while the other DeviceUtil helpers are called statically.
                    DeviceUtil deviceUtil = new DeviceUtil();
                    jsonObject.put("error", jsonArray);
                    jsonObject.put("token", SharedPrefs.getInstance().getString2(LoginUrls.getAppContext(), "token"));
                    jsonObject.put("devicemodel", StringUtils.encode(DeviceUtil.getBrand(LoginUrls.getAppContext())
                            + "_" + DeviceUtil.getModel(LoginUrls.getAppContext())));
                    jsonObject.put("os", StringUtils.encode("android"));
                    jsonObject.put("osversion", StringUtils.encode(DeviceUtil.getOsVersion(LoginUrls
                            .getAppContext())));
                    jsonObject.put("appversion", StringUtils.encode(DeviceUtil.getVersionName(LoginUrls
                            .getAppContext())
                            + "_" + DeviceUtil.getVersionCode(LoginUrls.getAppContext())));
                    jsonObject.put("version", StringUtils.encode("1.0.0"));
                    jsonObject.put("imei", StringUtils.encode(deviceUtil.getImei(LoginUrls.getAppContext())));
                    jsonObject.put("mac", StringUtils.encode(deviceUtil.getMacAddress2(LoginUrls.getAppContext())));
                    // The whole JSON follows log= in the request body, so the server receives it
                    // as a single form field.
                    String params = "log=" + jsonObject.toString();
                    HttpRequest request = new HttpRequest(AuthConstants.logSubmitUrl, "post", params.getBytes());
                    request.setListener(new ResponseCallback()
                    {
                        @Override
                        public void onResponse(Response response)
                        {
                            // Only database uploads clean up: after any response the stored rows
                            // are deleted and the database closed, with errors ignored.
                            // Single-message uploads do nothing on response.
                            if (fromDb)
                                try
                                {
                                    SharedPrefs.getInstance().putLong(LoginUrls.getAppContext(), "time", time);
                                    DataBaseManager.getInstance().delete("errormessage", "", new String[] {});
                                    DataBaseManager.getInstance().close();
                                }
                                catch (Exception e)
                                {
                                }
                        }
                    });
                }
                catch (Exception e)
                {
                }

            }
        }).start();
    }
}
