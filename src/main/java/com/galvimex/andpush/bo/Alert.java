package com.galvimex.andpush.bo;

/**
 * The alerts this device asked for a match or a team: goals (score), start and end of the periods,
 * and lineups.
 */
public class Alert {

    public final boolean isAlertScore;
    public final boolean isAlertPeriod;
    public final boolean isAlertLineup;

    public Alert(boolean isAlertScore, boolean isAlertPeriod, boolean isAlertLineup) {
        this.isAlertScore = isAlertScore;
        this.isAlertPeriod = isAlertPeriod;
        this.isAlertLineup = isAlertLineup;
    }
}
