/*
 * Empty base type for discovery API entities; it declares no fields or methods.
 */
package com.dalvotia.app.api.discovery;

public class JddBaseEntity {
}
