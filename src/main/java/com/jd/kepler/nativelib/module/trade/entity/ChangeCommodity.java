/*
 * Reuses VenderCartItem.Product.MainSku under its own name, adding no members.
 */
package com.jd.kepler.nativelib.module.trade.entity;

public class ChangeCommodity extends VenderCartItem.Product.MainSku {
}
