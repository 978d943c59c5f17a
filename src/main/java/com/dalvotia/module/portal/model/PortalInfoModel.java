package com.dalvotia.module.portal.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

/**
 * The splash-message config. Keeps the reply's data; nothing reads its fields yet.
 */
public class PortalInfoModel extends CommonBaseModel {
}
