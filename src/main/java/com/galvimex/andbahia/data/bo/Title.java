/*
 * Holds one title record as nine strings read from a JSON object by fixed keys, and lets it travel
 * between Android components as a Parcelable. Values enter through the JSON constructor or the
 * Parcel constructor and never change afterwards. The Parcel constructor reads the strings in
 * exactly the order writeToParcel writes them, because parcel strings are positional and carry no
 * key.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Title implements Parcelable {

    /**
     * Keys looked up in the incoming JSON object; each one feeds one public field below.
     */
    private static final String COLOCACAO = "colocacao";
    private static final String ANO = "ano";
    private static final String ELENCO = "elenco";
    private static final String IMAGEM = "imagem";
    private static final String TITULO = "titulo";
    private static final String TYPE = "type";
    private static final String CAMPEONATO = "campeonato";
    private static final String PUBDATE = "pubdate";
    private static final String DESCRICAO = "descricao";

    public final String placing;
    public final String year;
    public final String squad;
    public final String image;
    public final String title;
    public final String type;
    public final String championship;
    public final String pubdate;
    public final String description;

    /**
     * Each field is filled by one DataUtil.manageString lookup with a single key, so what a
     * missing key yields is decided by that helper.
     */
    public Title(JSONObject object) {
        placing = DataUtil.manageString(object, COLOCACAO);
        year = DataUtil.manageString(object, ANO);
        squad = DataUtil.manageString(object, ELENCO);
        image = DataUtil.manageString(object, IMAGEM);
        title = DataUtil.manageString(object, TITULO);
        type = DataUtil.manageString(object, TYPE);
        championship = DataUtil.manageString(object, CAMPEONATO);
        pubdate = DataUtil.manageString(object, PUBDATE);
        description = DataUtil.manageString(object, DESCRICAO);
    }

    /**
     * Reads the nine strings in the same order writeToParcel writes them; moving one line on
     * either side shifts every later value into the wrong field.
     */
    public Title(Parcel src) {
        placing = src.readString();
        year = src.readString();
        squad = src.readString();
        image = src.readString();
        title = src.readString();
        type = src.readString();
        championship = src.readString();
        pubdate = src.readString();
        description = src.readString();
    }

    /**
     * Used by the Android framework to rebuild Title objects from a Parcel and to allocate arrays
     * of them.
     */
    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel source) {
            return new Title(source);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(placing);
        dest.writeString(year);
        dest.writeString(squad);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(championship);
        dest.writeString(pubdate);
        dest.writeString(description);
    }
}
