package com.jd.kepler.nativelib.module.product.entity;

/**
 * One area of a level (area answer): its id and name.
 */
public class KeplerAddressItemEntity {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
