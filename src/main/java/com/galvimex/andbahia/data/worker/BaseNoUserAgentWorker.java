/*
 * Runs one HTTP fetch and turns the response body into a result Bundle, leaving the URL and the
 * parsing to subclasses. start() calls the hooks in a fixed order: getUrl, getBaseUrl,
 * getRequestType, getParams, getHeaders, getEntity and acceptAllCertificates. It then sends the
 * request, stores the status code in the bundle, calls parseJson, adds the raw body and calls
 * addResultAfterParsing. The defaults send a plain GET with no headers, params or entity. Any
 * exception makes start return null.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;
import com.foxykeep.datadroid.interfaces.Worker;
import com.galvimex.andbahia.R;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class BaseNoUserAgentWorker implements Worker {

    public static final String TAG = "BaseWorker";

    /**
     * Bundle key under which start() stores the HTTP status before parseJson runs, so parsers can
     * read it.
     */
    public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    protected Context mContext;

    public BaseNoUserAgentWorker(Context context) {
        mContext = context;
    }

    /**
     * Used only as the URL handed to getHeaders; returning null or empty makes start fall back to
     * the request URL.
     */
    public String getBaseUrl(Bundle bundle) {
        return null;
    }

    public Bundle start(Bundle bundle) {

        // Logging is switched by a boolean resource, and every message is logged at error level.
        final boolean enableLogs = mContext.getResources().getBoolean(R.bool.datadroid_enable_logs);

        if (enableLogs) {
            Log.e(TAG, "start " + this.getClass().getSimpleName());
        }

        try {
            String urlToBeCalled = getUrl(bundle);

            if (enableLogs) {
                Log.e(TAG, "url " + urlToBeCalled);
            }
            String baseUrl = getBaseUrl(bundle);
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = urlToBeCalled;
            }
            CommunicationHelper.REQUEST_TYPE requestType = getRequestType();
            List<NameValuePair> params = getParams(bundle);
            // Headers are built after the params, so an override can use the params when it builds
            // them.
            List<Header> headers = getHeaders(baseUrl, bundle, params);
            HttpEntity entity = getEntity(bundle, params);
            boolean acceptAllCertificates = acceptAllCertificates(bundle);
            if (enableLogs && headers != null && headers.size() != 0) {
                for (Header header : headers) {
                    Log.e(TAG, "Header " + header.getName() + " : " + header.getValue());
                }

            }

            URLConnectionResponse response = request(urlToBeCalled,
                    requestType, headers, params, entity, acceptAllCertificates);
            // parseJson therefore always receives a non-null bundle that already holds
            // RESPONSE_CODE.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(RESPONSE_CODE, response.responseCode);

            Bundle result = parseJson(response.responseMessage, bundle);

            // A null from parseJson ends start with null, so "json" and addResultAfterParsing are
            // skipped.
            if (result == null) {
                return null;
            }
            // The raw body is kept under "json" next to the parsed values.
            result.putString("json", response.responseMessage);
            // Its return value is discarded, so an override must change result in place.
            addResultAfterParsing(result, response.responseMessage);
            return result;

        } catch (Exception e) {
            Log.e(TAG, "finishing " + e.getMessage());
            return null;
        } finally {
            if (enableLogs) {
                Log.e(TAG, "finishing " + this.getClass().getSimpleName());
            }
        }
    }

    protected Bundle addResultAfterParsing(Bundle result, String json) {
        return result;
    }

    /**
     * Passes the context, URL, method, headers, entity and certificate flag to
     * DataUtil.requestMoreWithOutUserAgent, with null in the two slots before the flag; override
     * to change how the call is sent.
     */
    protected URLConnectionResponse request(String urlToBeCalled,
                                            CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
                                            List<NameValuePair> params, HttpEntity entity,
                                            boolean acceptAllCertificates) throws CommunicationHelper.ApiException {
        return DataUtil.requestMoreWithOutUserAgent(mContext, urlToBeCalled,
                requestType, headers, entity, null, null, acceptAllCertificates);
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    /**
     * Receives the response body as text together with the bundle that holds RESPONSE_CODE.
     */
    @Override
    public abstract Bundle parseJson(String json, Bundle bundle);

    public List<Header> getHeaders(String url, Bundle bundle, List<NameValuePair> params) {
        return null;
    }

    public boolean acceptAllCertificates(Bundle bundle) {
        return false;
    }

    public List<NameValuePair> getParams(Bundle bundle) {
        return null;
    }

    public HttpEntity getEntity(Bundle bundle, List<NameValuePair> params) {
        return null;
    }
}
