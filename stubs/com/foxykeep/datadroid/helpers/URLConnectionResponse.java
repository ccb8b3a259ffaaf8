// Stands in for DataDroid's URLConnectionResponse (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.helpers;

/**
 * Status code and body of one HTTP exchange.
 */
public class URLConnectionResponse {

    public final int responseCode;
    /** The response body (the error body for a status of 400 or more). */
    public final String responseMessage;

    public URLConnectionResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }
}
