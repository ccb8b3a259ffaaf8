// Stands in for DataDroid's DataFragment (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import com.foxykeep.datadroid.service.WorkerService;

/**
 * A fragment that loads data through the app's WorkerService. The answer comes back on the main
 * thread to onRequestFinishedSuccess / onRequestFinishedError with the worker type, as long as the
 * fragment is still added to its activity.
 */
public abstract class DataFragment extends Fragment {

    public void loadRequest(final int workerType, Bundle bundle, boolean forceLocaleLoading) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        WorkerService.request(context, workerType, bundle, forceLocaleLoading,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if (!isAdded()) {
                            return;
                        }
                        if (resultCode == WorkerService.RESULT_SUCCESS) {
                            onRequestFinishedSuccess(workerType, resultData);
                        } else {
                            onRequestFinishedError(workerType, resultData);
                        }
                    }
                });
    }

    public void invalidateRequest(int workerType) {
        WorkerService.invalidateRequest(workerType);
    }

    public abstract void onRequestFinishedSuccess(int workerType, Bundle bundle);

    public abstract void onRequestFinishedError(int workerType, Bundle bundle);
}
