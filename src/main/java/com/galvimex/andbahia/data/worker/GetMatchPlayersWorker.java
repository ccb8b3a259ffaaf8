/*
 * Fetches the lineup feed for one match and splits it into eight parcelable lists, one per side
 * and position line. parseJson first collects the position names listed under "index", then looks
 * each one up in "flux", where every row holds the home player under "t1" and the away player
 * under "t2". The lists are instance fields filled during parsing and put into the bundle under
 * keys such as "home_attack" and "away_goalkeeper".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbahia.data.bo.LineupPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchPlayersWorker extends BaseJsonObjectWorker {


    private static final String URL = "http://www.feeds.example/gsmsoccerexp/list_teams_lineup/%s/en.ijson";

    private static final String GOALKEEPER = "Goalkeeper";
    private static final String DEFENDER = "Defender";
    private static final String MIDDLE = "Midfielder";
    private static final String FORWARD = "Forward";

    private static final String INDEX = "index";
    private static final String FLUX = "flux";
    private static final String T1 = "t1";
    private static final String T2 = "t2";
    /**
     * Position names from the response's "index" array, in response order; they drive the lookups
     * into "flux".
     */
    List<String> indexList = new ArrayList<>();

    ArrayList<LineupPlayer> mGoalkeeperHome = new ArrayList<>();
    ArrayList<LineupPlayer> mDefenceHome = new ArrayList<>();
    ArrayList<LineupPlayer> mMiddleHome = new ArrayList<>();
    ArrayList<LineupPlayer> mAttackHome = new ArrayList<>();

    ArrayList<LineupPlayer> mGoalkeeperAway = new ArrayList<>();
    ArrayList<LineupPlayer> mDefenceAway = new ArrayList<>();
    ArrayList<LineupPlayer> mMiddleAway = new ArrayList<>();
    ArrayList<LineupPlayer> mAttackAway = new ArrayList<>();

    public GetMatchPlayersWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // A missing "match_id" becomes "null" in the URL.
        String id = bundle.getString("match_id");
        return String.format(URL, id);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        JSONArray index = jsonData.optJSONArray(INDEX);
        JSONObject flux = jsonData.optJSONObject(FLUX);
        //read all index -> positions
        if (index != null) {
            for (int i = 0; i < index.length(); i ++) {
                try {
                    // An entry that cannot be read as a string is logged and skipped, and the
                    // remaining entries are still read.
                    indexList.add(index.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a "flux" object none of the eight keys is put; with one, all eight are put even
        // if some lists are empty.
        if (flux != null) {
            for (String indexStr : indexList) {
                // A name with no matching array in "flux" is skipped.
                JSONArray lineup = flux.optJSONArray(indexStr);
                if (lineup != null) {
                    for (int i = 0; i < lineup.length(); i ++) {
                        JSONObject object = lineup.optJSONObject(i);
                        // Only "Goalkeeper", "Defender", "Midfielder" and "Forward" match; any
                        // other index name adds no players. Each row adds one player to the home
                        // list and one to the away list of the same line, so both lists of a line
                        // grow by the row count.
                        switch (indexStr) {
                            case GOALKEEPER:
                                mGoalkeeperHome.add(new LineupPlayer(object.optJSONObject(T1)));
                                mGoalkeeperAway.add(new LineupPlayer(object.optJSONObject(T2)));
                                break;
                            case DEFENDER:
                                mDefenceHome.add(new LineupPlayer(object.optJSONObject(T1)));
                                mDefenceAway.add(new LineupPlayer(object.optJSONObject(T2)));
                                break;
                            case MIDDLE:
                                mMiddleHome.add(new LineupPlayer(object.optJSONObject(T1)));
                                mMiddleAway.add(new LineupPlayer(object.optJSONObject(T2)));
                                break;
                            case FORWARD:
                                mAttackHome.add(new LineupPlayer(object.optJSONObject(T1)));
                                mAttackAway.add(new LineupPlayer(object.optJSONObject(T2)));
                                break;
                        }
                    }
                }
            }
            bundle.putParcelableArrayList("away_attack", mAttackAway);
            bundle.putParcelableArrayList("away_middle", mMiddleAway);
            bundle.putParcelableArrayList("away_defence", mDefenceAway);
            bundle.putParcelableArrayList("away_goalkeeper", mGoalkeeperAway);

            bundle.putParcelableArrayList("home_attack", mAttackHome);
            bundle.putParcelableArrayList("home_middle", mMiddleHome);
            bundle.putParcelableArrayList("home_defence", mDefenceHome);
            bundle.putParcelableArrayList("home_goalkeeper", mGoalkeeperHome);
        }
        return bundle;
    }
}
