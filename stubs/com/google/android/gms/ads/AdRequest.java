// Plain stand-in for the Google Mobile Ads AdRequest (com.google.android.gms.ads): no ad service here.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The code every load ends with here: there is no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
