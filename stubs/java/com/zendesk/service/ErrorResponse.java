// Stand-in for the Zendesk SDK 1.x type com.zendesk.service.ErrorResponse (the SDK is served by no
// registry): why an SDK call failed.
package com.zendesk.service;

public class ErrorResponse {

    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
