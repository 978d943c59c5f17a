package com.dalvotia.commonmodule.service.bean.user;

/** Request parameters; BeanToMap sends each getter under its field name. */
public class PointFlowBean extends BalanceFlowBean {
}
