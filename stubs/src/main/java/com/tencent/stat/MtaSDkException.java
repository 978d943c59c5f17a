// Stand-in for Tencent MTA (see StatService): the exception its start may throw.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
