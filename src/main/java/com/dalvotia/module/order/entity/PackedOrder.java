/*
 * Serializable holder that groups a list of order models under one package id, together with a
 * long order date. The constructor sets all three fields, and the setters can replace them later.
 */
package com.dalvotia.module.order.entity;

import com.dalvotia.module.order.model.OrderModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PackedOrder implements Serializable {

    private String packageOrderId;
    /**
     * The list reference is stored as passed in, so later edits to the caller's list show through
     * getOrders.
     */
    private ArrayList<OrderModel> orders;
    private long orderDate;

    public String getPackageOrderId() {
        return packageOrderId;
    }

    public void setPackageOrderId(String packageOrderId) {
        this.packageOrderId = packageOrderId;
    }

    public ArrayList<OrderModel> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderModel> orders) {
        this.orders = orders;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public PackedOrder(String packageOrderId, ArrayList<OrderModel> orders, long orderDate) {
        this.packageOrderId = packageOrderId;
        this.orders = orders;
        this.orderDate = orderDate;
    }
}
