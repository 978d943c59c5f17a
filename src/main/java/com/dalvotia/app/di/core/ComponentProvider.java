/*
 * Generic supplier contract returning a component of type C through get.
 */
package com.dalvotia.app.di.core;

public interface ComponentProvider<C> {
    C get();
}
