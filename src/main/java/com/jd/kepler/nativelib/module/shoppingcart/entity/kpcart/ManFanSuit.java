/*
 * Adds nothing to AbstractManSuit except a serialization version number.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

public class ManFanSuit  extends AbstractManSuit implements Serializable {
	private static final long serialVersionUID = 9203991573975660408L;
}
