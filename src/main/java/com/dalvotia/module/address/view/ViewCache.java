/*
 * Declares an empty class with no fields or methods.
 */
package com.dalvotia.module.address.view;

public class ViewCache {


}
