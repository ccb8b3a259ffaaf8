package com.galvimex.andbahia.abstracts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.activity.DataFragment;
import com.foxykeep.datadroid.activity.generic.DataInterface;
import com.galvimex.andbahia.data.DataService;

import java.util.HashMap;

/**
 * Base fragment to use Data loading.
 */
public abstract class NetcoDataFragment extends DataFragment
        implements DataInterface<DataService.WORKER_TYPE> {

    /**
     * Set in onPause and cleared in onResume. It decides whether refreshes are rescheduled.
     */
    protected boolean mIsPaused;
    /**
     * This is the application context, not the activity, so it can be kept beyond the activity's
     * lifetime.
     */
    protected Context mAppContext;

    protected Handler mHandler;
    private HashMap<Runnable, Long> mRunnables;
    private SparseArray<Runnable> mWorkerTypesRunnables;

    public NetcoDataFragment() {
        mIsPaused = false;
    }

    /**
     * Returns id of layout which will be inflated
     * @return layout id
     */
    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mRunnables = new HashMap<>();
        mWorkerTypesRunnables = new SparseArray<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Adds new runnable into queue will be executed when fragment will be active.
     *
     * @param runnable Runnable to execute
     * @param delay time interval delay between starts
     * @param workerType worker type informs which request executes
     */
    protected void addAutoRefresh(Runnable runnable, long delay, DataService.WORKER_TYPE workerType) {
        // Each runnable keeps its own delay. The same runnable added again only replaces its
        // delay.
        mRunnables.put(runnable, delay);
        // Only one runnable is kept per worker type. A later one for the same type replaces it in
        // this lookup.
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    /**
     * Adds new runnable which will load data with passed {@code workerType}.
     * @param delay time interval between starts
     * @param workerType worker type defines which request will be executes
     * @see {@link #addAutoRefresh(android.os.Bundle, long, com.galvimex.andbahia.data.DataService.WORKER_TYPE)}
     * @see {@link #loadRequest(com.galvimex.andbahia.data.DataService.WORKER_TYPE, android.os.Bundle)}
     */
    protected void addAutoRefresh(long delay, DataService.WORKER_TYPE workerType) {
        addAutoRefresh((Bundle) null, delay, workerType);
    }

    /**
     * Adds new runnable which will load data with {@code workerType} and {@code bundle}
     *
     * @param bundle Bundle needs to request
     * @param delay time interval between starts
     * @param workerType worker type defined request will be executed
     * @see {@link #loadRequest(Enum, android.os.Bundle)}
     */
    protected void addAutoRefresh(final Bundle bundle, long delay,
            final DataService.WORKER_TYPE workerType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each refresh invalidates the earlier request of this type before loading it
                // again.
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        };
        // The first load starts at once. The runnable is only registered, not posted. Its first
        // timed run is scheduled when this request finishes.
        loadRequest(workerType, bundle);
        addAutoRefresh(runnable, delay, workerType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-posts only after a real pause. On the first resume, scheduling comes from finished
        // requests instead.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnable : mRunnables.keySet()) {
                mHandler.postDelayed(runnable, mRunnables.get(runnable));
            }
        }
        mIsPaused = false;
    }

    private void onRequestFinished(Runnable runnable) {
        // While paused, a finished request does not reschedule; onResume posts all refreshes
        // again. Removing the runnable before posting keeps at most one pending run per runnable.
        if (!mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            if (mRunnables.containsKey(runnable)) {
                long delay = mRunnables.get(runnable);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending refreshes so none run while the fragment is not visible.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable runnable : mRunnables.keySet()) {
                mHandler.removeCallbacks(runnable);
            }
        }
        mIsPaused = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public final void onRequestFinishedError(int workerType, Bundle bundle) {
        // workerType is an enum ordinal, and an out-of-range value throws here. The subclass
        // callback runs before the refresh is rescheduled.
        DataService.WORKER_TYPE type = DataService.WORKER_TYPE.values()[workerType];
        onRequestFinishedError(type, bundle);
        // A failed request reschedules its refresh just like a successful one, so auto refresh
        // continues after errors.
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0) {
            if (mWorkerTypesRunnables.get(workerType) != null) {
                Runnable runnable = mWorkerTypesRunnables.get(workerType);
                onRequestFinished(runnable);
            }
        }
    }

    @Override
    public final void onRequestFinishedSuccess(int workerType, Bundle bundle) {
        DataService.WORKER_TYPE type = DataService.WORKER_TYPE.values()[workerType];
        onRequestFinishedSuccess(type, bundle);
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0) {
            if (mWorkerTypesRunnables.get(workerType) != null) {
                Runnable runnable = mWorkerTypesRunnables.get(workerType);
                onRequestFinished(runnable);
            }
        }
    }

    public View findViewById(int i) {
        // Returns null before the view is created or after it is destroyed.
        return getView() != null ? getView().findViewById(i) : null;
    }

    /**
     * Called when request with passed {@code workerType} was finished successful via {@code bundle}
     *
     * @param workerType worker type
     * @param bundle result
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {}

    /**
     * Called when request with passed {@code workerType} was finished with errors via {@code bundle}
     *
     * @param workerType worker type
     * @param bundle result
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle bundle) {}

    /**
     * Called when a request can't return any results
     */
    protected void displayNoResults() {}

    @Override
    public void loadRequest(DataService.WORKER_TYPE type, Bundle b) {
        loadRequest(type, b, false);
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE type, Bundle b, boolean forceLocaleLoading) {
        loadRequest(type.ordinal(), b, forceLocaleLoading);
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE type) {
        invalidateRequest(type.ordinal());
    }
}
