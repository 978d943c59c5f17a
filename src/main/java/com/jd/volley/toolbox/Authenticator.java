package com.jd.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An interface for retrieving and invalidating authentication tokens.
 */
public interface Authenticator {

    /**
     * Retrieves an authentication token.
     *
     * @return the authentication token
     * @throws AuthFailureError If authentication did not succeed
     */
    String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates an authentication token.
     *
     * @param token The token to be invalidated
     */
    void invalidateAuthToken(String token);
}
