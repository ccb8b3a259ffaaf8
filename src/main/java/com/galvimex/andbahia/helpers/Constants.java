package com.galvimex.andbahia.helpers;

/**
 * UPDATE_PERIOD is in milliseconds: 2 × 60 × 1000 = 120000.
 */
public class Constants {

    // Default update interval
    public static final long UPDATE_PERIOD = 2 * 60 * 1000L; //every 2 mins.

    /**
     * Keys for values passed between screens in bundles.
     */
    public static class Bundle {
        // Key for Advert status
        public static final String ADVERT = "Advert";
        public static final String URL = "Url";
        public static final String PLAYER_LIST = "PlayerList";
    }
}
