package com.dalvotia.module.event.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * The hot list. Keeps the reply's data; nothing reads its fields yet.
 */
public class HotlistModel extends CommonBaseModel {
}
