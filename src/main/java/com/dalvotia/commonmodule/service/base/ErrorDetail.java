package com.dalvotia.commonmodule.service.base;

import java.util.Map;

/**
 * Copy of the Volley NetworkResponse fields, kept only for failed requests that got an HTTP reply.
 */
public class ErrorDetail {
  /**
   * Raw data from this response.
   */
  public byte[] data;

  /**
   * HTTP response headers.
   */
  public Map<String, String> headers;

  /**
   * Whether the server returned HTTP_NOT_MODIFIED.
   */
  public boolean notModified;

  /** Network roundtrip time in milliseconds. */
  public long networkTimeMs;
  
  /**
   * HTTP status code of that reply.
   */
  public int statusCode;
}
