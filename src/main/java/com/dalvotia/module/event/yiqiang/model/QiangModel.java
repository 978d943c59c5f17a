package com.dalvotia.module.event.yiqiang.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * Today's flash sale. Keeps the reply's data; nothing reads its fields yet.
 */
public class QiangModel extends CommonBaseModel {
}
