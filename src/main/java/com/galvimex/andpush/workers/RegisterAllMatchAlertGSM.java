package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Alert;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers this device, in one request, for the same alerts of several matches: goals (ACBUT),
 * match events (ACTEMP), lineups (ACCOM) and cards (ACCARD). The ids come as a String array under
 * the single-match key.
 */
public class RegisterAllMatchAlertGSM extends AlertWorker {

    public RegisterAllMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return mContext.getString(R.string.gcm_update_tags_nsapi);
    }

    @Override
    void addParams(Bundle bundle, List<NameValuePair> params) {
        params.add(new BasicNameValuePair("matches", TextUtils.join(",", bundle.getStringArray(RequestManagerHelper.MATCH_ID))));
        params.add(flag("goals", bundle, RequestManagerHelper.ACBUT));
        params.add(flag("events", bundle, RequestManagerHelper.ACTEMP));
        params.add(flag("lineups", bundle, RequestManagerHelper.ACCOM));
        params.add(flag("cards", bundle, RequestManagerHelper.ACCARD));
    }

    @Override
    void onAccepted(Bundle bundle) {
        Alert alert = new Alert(bundle.getBoolean(RequestManagerHelper.ACBUT), bundle.getBoolean(RequestManagerHelper.ACTEMP),
                bundle.getBoolean(RequestManagerHelper.ACCOM));
        for (String matchId : bundle.getStringArray(RequestManagerHelper.MATCH_ID)) {
            CacheHelper.saveMatchAlert(mContext, matchId, alert);
        }
    }
}
