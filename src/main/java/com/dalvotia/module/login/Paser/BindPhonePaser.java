/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvotia.module.login.Paser;

public class BindPhonePaser {
}
