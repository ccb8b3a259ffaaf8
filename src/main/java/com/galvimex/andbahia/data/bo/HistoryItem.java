/*
 * Builds a history chapter either from a JSON object, reading three string fields by key, or from
 * a Parcel, so it can travel between screens in Intents and Bundles.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One chapter of the club's history from the team site: title, picture and text. The chapter
 * titled "Artilheiros" shows the all-time scorers instead of its text.
 */
public class HistoryItem implements Parcelable {

    private static final String TITULO = "titulo";
    private static final String IMAGEM = "imagem";
    private static final String DESCRICAO = "descricao";

    public final String title;
    public final String image;
    public final String description;

    public HistoryItem(JSONObject object) {
        // Each field comes from DataUtil.manageString under its matching key constant.
        title = DataUtil.manageString(object, TITULO);
        image = DataUtil.manageString(object, IMAGEM);
        description = DataUtil.manageString(object, DESCRICAO);
    }

    public HistoryItem(Parcel in) {
        // Reads in the same order that writeToParcel writes: title, image, description. Changing
        // one order without the other swaps the fields.
        title = in.readString();
        image = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
    }

    /**
     * Parcelable requires this; Android uses it to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
}
