/*
 * Extends Event1Model with one int background value behind a getter and setter.
 */
package com.dalvotia.module.event.model;

public class Event3Model extends Event1Model {

	private int background;

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

}
