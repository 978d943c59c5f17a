/*
 * Subclass of ProductGiftModel that adds no fields or behaviour of its own.
 */
package com.dalvotia.module.product.model;

public class GiftModel extends ProductGiftModel {
}
