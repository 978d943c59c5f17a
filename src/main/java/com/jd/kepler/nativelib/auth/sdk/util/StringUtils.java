/*
 * String helpers for URLs and display text. Most methods catch their own exceptions, pass them to
 * logThrowable and return a fallback such as null, an empty map or an empty string; toHalfWidth
 * and decode do not catch. parseQuery is built on extractQuery, and logThrowable on
 * stackTraceToString.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils
{
    private static String extractQuery(String url)
    {
        try
        {
            url = url.trim();
            // Splitting on '?' keeps only the text between the first '?' and any second '?'. A
            // null url fails at trim, is logged, and ends in null.
            String[] urlParts = url.split("[?]");
            if (url.length() > 1 && urlParts.length > 1 && urlParts[1] != null)
            {
                return urlParts[1];
            }
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        return null;
    }

    public static Map<String, String> parseQuery(String url)
    {
        Map<String, String> params = new HashMap<String, String>();
        try
        {
            String query = extractQuery(url);
            if (query != null)
            {
                for (String param : query.split("[&]"))
                {
                    // A pair "a=" splits to just ["a"], so it is stored with an empty value, the
                    // same as a bare key.
                    String keyValue[] = param.split("[=]");
                    if (keyValue.length > 1)
                    {
                        params.put(keyValue[0], keyValue[1]);
                    }
                    else if (!"".equals(keyValue[0]))
                    {
                        params.put(keyValue[0], "");
                    }
                }
            }
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        return params;
    }

    /**
     * Returns "" both when json is not a JSON object and when it has no skuId.
     */
    public static String parseSkuId(String json)
    {
        String skuId = "";
        try
        {
            skuId = new JSONObject(json).optString("skuId", "");
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        return skuId;
    }

    public static String getHost2(String url)
    {
        String host = "";
        try
        {
            host = Uri.parse(url).getHost();
            // A relative or unparsable url has no host, so it gives "" rather than null.
            if (host == null)
                host = "";
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        return host;
    }

    /**
     * A null text is caught at the first replace and returned as null.
     */
    public static String normalizeBrackets(String text)
    {
        try
        {
            text = text.replaceAll("【", "[");
            text = text.replaceAll("】", "]");
            text = text.replaceAll("！", "!");
            Pattern pattern = Pattern.compile("[『』]");
            text = pattern.matcher(text).replaceAll("").trim();
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        return text;

    }

    public static String decode(String text)
    {
        return Uri.decode(text);
    }

    /**
     * 转半角的函数 <code>ToDBC</code>
     */
    public static String toHalfWidth(final String input)
    {
        // Fullwidth forms U+FF01 to U+FF5E sit 65248 (0xFEE0) above their ASCII counterparts, so
        // 'Ａ' (U+FF21) becomes 'A' (U+0041). A null input throws.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            // The ideographic space U+3000 is outside that block, so it is mapped to ' ' on its
            // own.
            if (c[i] == '\u3000')
            {
                c[i] = ' ';
            }
            else if (c[i] > '\uFF00' && c[i] < '\uFF5F')
            {
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);

        return returnString;
    }

    /**
     * URL编码（utf-8），空串或出错时返回空串
     */
    public static String encode(String s)
    {
        if (TextUtils.isEmpty(s))
        {
            return "";
        }
        try
        {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e)
        {
            logThrowable(e.fillInStackTrace());
        }
        ;
        return "";
    }

    /**
     * 上报异常堆栈
     * 
     * @param throwable
     *            Throwable
     */
    public static void logThrowable(final Throwable throwable)
    {
        try
        {

            // An exception while reporting is swallowed, so logging does not throw into the
            // caller's catch block.
            ErrorLogUploader.report(stackTraceToString(throwable));
        } catch (Exception e)
        {
        }

    }

    /**
     * Returns "" if printing fails, for example on a null throwable.
     */
    public static String stackTraceToString(Throwable throwable)
    {
        String result = "";
        try
        {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            result = writer.toString();
        } catch (Exception e)
        {

        }

        return result;
    }
}
