package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;

/**
 * Beans: the reply of setbean and the jdBeanInfo of the virtual assets; order holds the new price and beans.
 */
public class BeanInfo implements Serializable {

    String errId;
    NewCurrentOrder.Order order;

    public String getErrId() {
        return errId;
    }

    public NewCurrentOrder.Order getOrder() {
        return order;
    }
}
