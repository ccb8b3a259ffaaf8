/*
 * Pairs a home-side and an away-side MatchStats in two fields that start as null and are read and
 * replaced only through their getters and setters.
 */
package com.galvimex.andbahia.data.bo;

public class Stats {

    private MatchStats homeMatchStas;
    private MatchStats awayMatchStats;

    public MatchStats getHomeMatchStas() {
        return homeMatchStas;
    }

    public void setHomeMatchStas(MatchStats homeMatchStas) {
        this.homeMatchStas = homeMatchStas;
    }

    public MatchStats getAwayMatchStats() {
        return awayMatchStats;
    }

    public void setAwayMatchStats(MatchStats awayMatchStats) {
        this.awayMatchStats = awayMatchStats;
    }

}
