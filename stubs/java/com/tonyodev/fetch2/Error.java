package com.tonyodev.fetch2;

/**
 * Replacement for the download manager's error: what the server or the connection answered.
 */
public class Error {
    private final String httpResponse;

    public Error(String httpResponse) {
        this.httpResponse = httpResponse;
    }

    public String getHttpResponse() {
        return httpResponse;
    }
}
