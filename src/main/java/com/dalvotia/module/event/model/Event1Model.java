package com.dalvotia.module.event.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * An event page. Keeps the reply's data; nothing reads its fields yet.
 */
public class Event1Model extends CommonBaseModel {
}
