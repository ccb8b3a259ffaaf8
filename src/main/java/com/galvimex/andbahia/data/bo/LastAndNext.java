/*
 * Wraps an ordered list of Match objects that starts empty; addMatch appends in call order and
 * getMatchList returns the same live list, not a copy.
 */
package com.galvimex.andbahia.data.bo;

import java.util.ArrayList;
import java.util.List;

public class LastAndNext {

    private final List<Match> matchList;

    public LastAndNext(){
        matchList = new ArrayList<Match>();
    }

    public final void addMatch(final Match match) {
        this.matchList.add(match);
    }

    public final List<Match> getMatchList() {
        return matchList;
    }

}
