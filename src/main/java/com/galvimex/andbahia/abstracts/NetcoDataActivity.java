/*
 * Sends each data request to WorkerService, keyed by the ordinal of its worker type, and delivers
 * the answer on the main thread to the success or error hook unless the activity is already
 * destroyed. Auto refreshes chain off those answers: each finished request reposts the refresh for
 * its type after that type's delay. onPause cancels every pending refresh and onResume restarts
 * them. mRefreshes and mDelays always receive the same keys together, which lets the resume loop
 * pair them by index.
 */
package com.galvimex.andbahia.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.foxykeep.datadroid.activity.generic.DataInterface;
import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andbahia.data.DataService;

/**
 * Base activity to use Data loading: requests go to DataService and their results come back to
 * onRequestFinishedSuccess / onRequestFinishedError while the activity lives.
 */
public abstract class NetcoDataActivity extends AppCompatActivity
        implements DataInterface<DataService.WORKER_TYPE> {

    private final Handler mHandler = new Handler();
    /**
     * One refresh per worker type, rescheduled each time a request of that type finishes.
     */
    private final SparseArray<Runnable> mRefreshes = new SparseArray<>();
    private final SparseArray<Long> mDelays = new SparseArray<>();
    private boolean mIsPaused;

    /**
     * Loads at once, then again every delay (after the previous load finished) while the activity
     * is resumed, invalidating the cached result first.
     */
    protected void addAutoRefresh(final Bundle bundle, long delay, final DataService.WORKER_TYPE workerType) {
        // Keyed by ordinal, so a second call for the same type replaces both the runnable and its
        // delay.
        mRefreshes.put(workerType.ordinal(), new Runnable() {
            @Override
            public void run() {
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        });
        // Put under the same key as the runnable, so index i in mDelays always belongs to index i
        // in mRefreshes.
        mDelays.put(workerType.ordinal(), delay);
        loadRequest(workerType, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, because the loads started by addAutoRefresh are already in
        // flight and schedule the next round when they finish.
        if (mIsPaused) {
            for (int i = 0; i < mRefreshes.size(); i++) {
                // valueAt(i) of mDelays is the delay of valueAt(i) of mRefreshes, because both
                // arrays hold the same keys.
                mHandler.postDelayed(mRefreshes.valueAt(i), mDelays.valueAt(i));
            }
        }
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < mRefreshes.size(); i++) {
            mHandler.removeCallbacks(mRefreshes.valueAt(i));
        }
        // Set after cancelling, so an answer that arrives while paused does not schedule a new
        // refresh.
        mIsPaused = true;
    }

    private void onRequestFinished(int workerType) {
        final Runnable refresh = mRefreshes.get(workerType);
        if (!mIsPaused && refresh != null) {
            // Removing first keeps at most one pending refresh per type, even if a load of that
            // type was also started another way.
            mHandler.removeCallbacks(refresh);
            // Example: with a delay of 30000 ms, a load that finishes at t reloads at t + 30 s, so
            // the gap is measured from the answer, not from the request.
            mHandler.postDelayed(refresh, mDelays.get(workerType));
        }
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE type, Bundle b) {
        loadRequest(type, b, false);
    }

    @Override
    public void loadRequest(final DataService.WORKER_TYPE type, Bundle b, boolean forceLocaleLoading) {
        WorkerService.request(this, type.ordinal(), b, forceLocaleLoading,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // The receiver can outlive the activity, so this drops late answers,
                        // including the refresh reschedule that follows them.
                        if (isDestroyed()) {
                            return;
                        }
                        if (resultCode == WorkerService.RESULT_SUCCESS) {
                            onRequestFinishedSuccess(type, resultData);
                        } else {
                            onRequestFinishedError(type, resultData);
                        }
                        // Runs after the success hook and after the error hook, so a failed load
                        // still schedules its next refresh.
                        onRequestFinished(type.ordinal());
                    }
                });
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE type) {
        WorkerService.invalidateRequest(type.ordinal());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle bundle) {
    }
}
