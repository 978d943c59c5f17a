package com.dalvotia.module.shoppingcart.model;

import com.dalvotia.module.product.model.ProductGiftModel;

/** A gift that comes with a cart line (on the confirm page); read like a product's gift. */
public class ShoppingCartGiftModel extends ProductGiftModel {
}
