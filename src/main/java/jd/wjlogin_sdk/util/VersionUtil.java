package jd.wjlogin_sdk.util;

/**
 * An OS version such as "8.1.0" as one short: major in the high byte, minor in the low byte.
 */
public class VersionUtil {
    public static short parseVersion(String version) {
        String[] parts = version.split("\\.");
        int major = Integer.parseInt(parts[0].replaceAll("\\D", "0"));
        int minor = parts.length > 1 ? Integer.parseInt(parts[1].replaceAll("\\D", "0")) : 0;
        return (short) (major << 8 | minor & 0xff);
    }
}
