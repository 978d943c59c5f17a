package com.dalvotia.commonmodule.helper;

/**
 * 语音搜索帮助类
 */
public class VoiceSearchHelper {

}
