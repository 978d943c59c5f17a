package com.dalvotia.module.order.model;

import java.util.ArrayList;

/** An order's logistics flow: its steps, newest first, and whether a map can show. */
public class OrderFlowModel {

	private ArrayList<Item> items = new ArrayList<Item>();
	private boolean showMap;

	public ArrayList<Item> getItems() { return items; }
	public boolean isShowMap() { return showMap; }
	public void setShowMap(boolean showMap) { this.showMap = showMap; }

	public static class Item {
		private String content;
		private String time;

		public Item(String content, String time) {
			this.content = content;
			this.time = time;
		}

		public String getContent() { return content; }
		public String getTime() { return time; }
	}
}
