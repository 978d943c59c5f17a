package com.dalvotia.module.event.yiqiang.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * Tomorrow's flash sale. Keeps the reply's data; nothing reads its fields yet.
 */
public class QiangTomorrowModel extends CommonBaseModel {
}
