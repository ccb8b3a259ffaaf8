/*
 * Maps numeric competition ids to display names in two forms: localized from string resources when
 * a Context is available, and fixed Portuguese literals otherwise. Any id not matched by the six
 * constants yields an empty string.
 */
package com.galvimex.andbahia.helpers;

import android.content.Context;

import com.galvimex.andbahia.R;

public final class Helper {

    public static final int COMP_LIBERTADORES = 420;
    public static final int CAMP_PAULISTA = 365;
    public static final int CAMP_COPA_BRASIL = 563;
    public static final int CAMP_SUL_AMERICA = 369;
    public static final int CAMP_BRASILEIRO = 363;
    public static final int CAMP_NORDESTE = 700;

    private Helper() {
    }

    /**
     * Checks the ids in turn; for example 363 returns the comp_brasileiro string, while an unknown
     * id such as 0 returns "" rather than null.
     */
    public static String loadCompName(Context context, long id) {
        return id == CAMP_PAULISTA
                ? context.getString(R.string.comp_paulista)
                : id == CAMP_COPA_BRASIL
                ? context.getString(R.string.comp_copa_brasil)
                : id == CAMP_SUL_AMERICA
                ? context.getString(R.string.comp_sul_americana)
                : id == CAMP_BRASILEIRO
                ? context.getString(R.string.comp_brasileiro)
                : id == CAMP_NORDESTE
                ? context.getString(R.string.comp_nordeste)
                : id == COMP_LIBERTADORES
                ? context.getString(R.string.comp_libertadores)
                : "";
    }

    /**
     * Same mapping without resources, so the text ignores the device language; 420 gives "Copa
     * Libertadores".
     */
    public static String loadCompName(long id) {
        return id == CAMP_PAULISTA
                ? "Paulistão"
                : id == CAMP_COPA_BRASIL
                ? "Copa do Brasil"
                : id == CAMP_SUL_AMERICA
                ? "Copa Sul Americana"
                : id == CAMP_BRASILEIRO
                ? "Brasileirão"
                : id == CAMP_NORDESTE
                ? "Copa do Nordeste"
                : id == COMP_LIBERTADORES
                ? "Copa Libertadores"
                : "";
    }

}
