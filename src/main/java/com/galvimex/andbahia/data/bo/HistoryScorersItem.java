/*
 * Builds a scorer either from a JSON object, reading three string fields by key, or from a Parcel,
 * so lists of scorers can be passed in Bundles.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One of the club's all-time scorers from the team site: name, goals and picture.
 */
public class HistoryScorersItem implements Parcelable {

    private static final String NOME = "nome";
    private static final String GOLS = "gols";
    private static final String IMAGEM = "imagem";

    public final String name;
    /**
     * Kept as text exactly as DataUtil.manageString returns it; nothing here parses it as a
     * number.
     */
    public final String goals;
    public final String image;

    public HistoryScorersItem(JSONObject object) {
        name = DataUtil.manageString(object, NOME);
        goals = DataUtil.manageString(object, GOLS);
        image = DataUtil.manageString(object, IMAGEM);
    }

    public HistoryScorersItem(Parcel in) {
        // Must mirror the order writeToParcel uses, which is name, goals, image, or the fields
        // come back swapped.
        name = in.readString();
        goals = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(goals);
        dest.writeString(image);
    }

    /**
     * Parcelable requires this creator to rebuild scorers and arrays of scorers from a Parcel.
     */
    public static final Creator<HistoryScorersItem> CREATOR = new Creator<HistoryScorersItem>() {
        @Override
        public HistoryScorersItem createFromParcel(Parcel in) {
            return new HistoryScorersItem(in);
        }

        @Override
        public HistoryScorersItem[] newArray(int size) {
            return new HistoryScorersItem[size];
        }
    };
}
