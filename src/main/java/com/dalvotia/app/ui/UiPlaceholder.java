package com.dalvotia.app.ui;

/**
 * ui packages place holder
 */
public class UiPlaceholder {

}
