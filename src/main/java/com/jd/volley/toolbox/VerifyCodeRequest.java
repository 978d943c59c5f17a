package com.jd.volley.toolbox;

/**
 * Marks a request for a verify-code image, whose answer must not change the queue's cookie.
 */
public interface VerifyCodeRequest {
}
