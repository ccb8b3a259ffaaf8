package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.R;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.andpush.db.CacheHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Drops this device's alerts for one match.
 */
public class UnRegisterMatchAlertGSM extends AlertWorker {

    public UnRegisterMatchAlertGSM(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        return mContext.getString(R.string.gcm_unregister_url_nsapi);
    }

    @Override
    void addParams(Bundle bundle, List<NameValuePair> params) {
        params.add(new BasicNameValuePair("matches", bundle.getString(RequestManagerHelper.MATCH_ID)));
    }

    @Override
    void onAccepted(Bundle bundle) {
        CacheHelper.removeMatchAlert(mContext, bundle.getString(RequestManagerHelper.MATCH_ID));
    }
}
