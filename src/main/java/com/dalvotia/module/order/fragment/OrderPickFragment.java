/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package com.dalvotia.module.order.fragment;

public class OrderPickFragment {
	
}
