package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Alert;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers this device for one match's alerts: goals (ACBUT), match events (ACTEMP) and lineups
 * (ACCOM).
 */
public class RegisterMatchAlertGSM extends AlertWorker {

    public RegisterMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return mContext.getString(R.string.gcm_update_tags_nsapi);
    }

    @Override
    void addParams(Bundle bundle, List<NameValuePair> params) {
        params.add(new BasicNameValuePair("matches", bundle.getString(RequestManagerHelper.MATCH_ID)));
        params.add(flag("goals", bundle, RequestManagerHelper.ACBUT));
        params.add(flag("events", bundle, RequestManagerHelper.ACTEMP));
        params.add(flag("lineups", bundle, RequestManagerHelper.ACCOM));
    }

    @Override
    void onAccepted(Bundle bundle) {
        CacheHelper.saveMatchAlert(mContext, bundle.getString(RequestManagerHelper.MATCH_ID),
                new Alert(bundle.getBoolean(RequestManagerHelper.ACBUT), bundle.getBoolean(RequestManagerHelper.ACTEMP),
                        bundle.getBoolean(RequestManagerHelper.ACCOM)));
    }
}
