package com.jd.kepler.nativelib.common.utils;
public class PasswordEncryptor { public static String encrypt(String s) { return s; } }
