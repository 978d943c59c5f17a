package com.jd.kepler.nativelib.module.product.entity;

import java.util.ArrayList;

/**
 * Packs of a product (suit answer): suit.data.packResponseList.
 */
public class Pack {
	public Suit suit;

	public static class Suit {
		public Data data;
	}

	public static class Data {
		public ArrayList<PdPromotionPackEntry> packResponseList;
	}
}
