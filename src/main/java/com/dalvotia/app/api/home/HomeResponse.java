/*
 * Wraps a home request result in a status flag, a payload carried as a string, and an error with a
 * status code and message.
 */
package com.dalvotia.app.api.home;

import lombok.Data;

@Data
public class HomeResponse {
    private boolean status;
    private String data;
    private HomeError error;

    public boolean canEqual(Object o) {
        return o instanceof HomeResponse;
    }

    @Data
    public static class HomeError {
        private int statusCode;
        private String message;

        public boolean canEqual(Object o) {
            return o instanceof HomeError;
        }
    }
}
