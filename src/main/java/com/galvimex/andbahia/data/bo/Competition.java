/*
 * Describes one competition season: its id, season id, season name and a display name chosen from
 * a fixed table of ids. Instances come from values, from a JSON object, or from a Parcel written
 * by writeToParcel, whose order (id, seasonId, competitionName, seasonName) both sides must keep.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andbahia.helpers.Helper;

import org.json.JSONObject;

public class Competition implements Parcelable {

    public final static long ID_ALL = 0;
    public final static String CAMP_BRASILEIRO = "Brasileirão";
    public final static String CAMP_SUL_AMERICA = "Copa Sul-Americana";
    public final static String CAMP_COPA_BRASIL = "Copa do Brasil";
    public final static String CAMP_PAULISTA = "Paulistão";
    public final static String CAMP_NORDESTE = "Copa do Nordeste";
    public final static String CAMP_BAIANO = "Campeonato Baiano";

    private static final String CID = "competition_id";
    private static final String SID = "season_id";
    private static final String SEAS_NAME = "season_name";
    private static final String COMP_NAME = "competition_name";

    public final long id;
    public final String competitionName;
    public final String seasonName;
    public final long seasonId;


    /**
     * Sets seasonName to an empty string rather than null, so instances built here never parcel a
     * null season name.
     */
    public Competition(final long id, final String competitionName, final long seasonId){
        this.id = id;
        this.seasonId = seasonId;
        this.competitionName = competitionName;
        this.seasonName = "";
    }

    /**
     * id is assigned first because loadCompName reads it; moving that line below the loadCompName
     * call would make the lookup see the default 0 instead of the parsed id.
     */
    public Competition(JSONObject json){
        id = DataUtil.manageLong(json, CID);
        seasonId = DataUtil.manageLong(json, SID);
        competitionName = loadCompName();
        seasonName = DataUtil.manageString(json, SEAS_NAME);
    }

    public Competition(Parcel parcel) {
        this.id = parcel.readLong();
        this.seasonId = parcel.readLong();
        this.competitionName = parcel.readString();
        this.seasonName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(seasonId);
        parcel.writeString(competitionName);
        parcel.writeString(seasonName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel parcel) {
            return new Competition(parcel);
        }

        @Override
        public Competition[] newArray(int i) {
            return new Competition[i];
        }
    };

    /**
     * The name comes only from the id. The ids listed map to the constants above, and any other id
     * gives an empty string.
     */
    private String loadCompName (){
        // The checks compare exact long values and run top to bottom, so the first matching id
        // decides the name; two of the ids are literals here rather than Helper constants.
        if (id == Helper.CAMP_PAULISTA){
            return CAMP_PAULISTA;
        } else if (id == Helper.CAMP_COPA_BRASIL){
            return CAMP_COPA_BRASIL;
        } else if (id == Helper.CAMP_BRASILEIRO){
            return CAMP_BRASILEIRO;
        } else if (id == 420){
            return CAMP_SUL_AMERICA;
        } else if (id == Helper.CAMP_NORDESTE){
            return CAMP_NORDESTE;
        } else if (id == 20){
            return CAMP_BAIANO;
        }
        return "";
    }
}
