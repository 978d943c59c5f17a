/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.dalvotia.module.login.Paser;

public class SmsCodePaser {
}
