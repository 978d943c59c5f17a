/*
 * Supplies the string key from which a request URL is resolved.
 */
package com.dalvotia.commonmodule.service.base;

public interface IRequestUrl {
	String getValue();
}
