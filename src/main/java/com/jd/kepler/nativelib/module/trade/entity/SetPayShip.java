/*
 * Holds public fields only: an Order with int shippingFee and totalPrice and a nested OrderPrice
 * carrying the same pair, plus nextUrl, errId and errMsg strings.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;

public class SetPayShip implements Serializable
{
    public Order order;
    public String nextUrl,errId,errMsg;
    
    
    public class Order implements Serializable{
        public OrderPrice orderprice;
        
        public int shippingFee, totalPrice;
    }

    public class OrderPrice implements Serializable{
        public int shippingFee, totalPrice;
    }
}
