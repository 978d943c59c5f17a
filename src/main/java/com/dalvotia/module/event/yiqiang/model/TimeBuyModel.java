package com.dalvotia.module.event.yiqiang.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * The early or late market. Keeps the reply's data; nothing reads its fields yet.
 */
public class TimeBuyModel extends CommonBaseModel {
}
