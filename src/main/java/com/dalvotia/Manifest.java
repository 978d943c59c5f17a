/*
 * Holds one string constant naming a custom permission of this app.
 */
package com.dalvotia;

public final class Manifest {
  public static final class permission {
    public static final String self_broadcast="com.dalvotia.permission.self_broadcast";
  };
}
