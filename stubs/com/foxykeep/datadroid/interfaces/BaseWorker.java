// Stands in for DataDroid's BaseWorker (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A Worker that sends one HTTP request (getUrl, getRequestType, getParams, getHeaders) with the
 * app's User-Agent and hands the body to parseJson. A request that fails, an answer of 400 or
 * more, or a parse error gives null, which WorkerService reports as an error.
 */
public abstract class BaseWorker implements Worker {

    public static final String TAG = "BaseWorker";

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle bundle) {
        try {
            String url = getUrl(bundle);
            List<NameValuePair> params = getParams(bundle);
            URLConnectionResponse response = CommunicationHelper.request(url, getRequestType(),
                    getHeaders(url, bundle, params), params,
                    mContext.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")");
            if (response.responseCode >= 400) {
                Log.e(TAG, getClass().getSimpleName() + ": HTTP " + response.responseCode + " from " + url);
                return null;
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            return parseJson(response.responseMessage, bundle);
        } catch (Exception e) {
            Log.e(TAG, getClass().getSimpleName() + " failed", e);
            return null;
        }
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    public List<Header> getHeaders(String url, Bundle bundle, List<NameValuePair> params) {
        return null;
    }

    public List<NameValuePair> getParams(Bundle bundle) {
        return null;
    }
}
