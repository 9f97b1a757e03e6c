// A plain stand-in for the InMobi SDK (an ad service, not rebuilt): only what the adapter calls.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
