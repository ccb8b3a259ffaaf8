package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpush.data.AlertHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST to the push-alert API on behalf of this device (AlertHelper's UUID and the package
 * name). Once the API answers "OK", onAccepted keeps the change in the device's alert cache; any
 * other answer is an error.
 */
abstract class AlertWorker extends BaseWorker {

    AlertWorker(Context context) {
        super(context);
    }

    /** The request's own fields, added after device and package. */
    abstract void addParams(Bundle bundle, List<NameValuePair> params);

    abstract void onAccepted(Bundle bundle);

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    public List<NameValuePair> getParams(Bundle bundle) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device", AlertHelper.getUUID(mContext)));
        params.add(new BasicNameValuePair("package", mContext.getPackageName()));
        addParams(bundle, params);
        return params;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        try {
            if (!"OK".equals(new JSONObject(json).optString("status"))) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
        onAccepted(bundle);
        return bundle;
    }

    static BasicNameValuePair flag(String name, Bundle bundle, String key) {
        return new BasicNameValuePair(name, bundle.getBoolean(key) ? "1" : "0");
    }
}
