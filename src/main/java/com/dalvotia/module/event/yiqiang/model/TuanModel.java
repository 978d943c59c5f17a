package com.dalvotia.module.event.yiqiang.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * A page of group buys. Keeps the reply's data; nothing reads its fields yet.
 */
public class TuanModel extends CommonBaseModel {
}
