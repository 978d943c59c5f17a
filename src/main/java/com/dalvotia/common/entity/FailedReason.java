package com.dalvotia.common.entity;

/** Why an image could not be had: its address, which neither the caches nor the network gave. */
public class FailedReason {

	private final String imageUrl;

	public FailedReason(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		return "image not loaded: " + imageUrl;
	}
}
