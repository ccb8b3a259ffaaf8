// Stands in for DataDroid's WorkerService (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.interfaces.Worker;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's data service. request() starts it with an intent naming the worker type (extra
 * EXTRA_WORKER_TYPE), the request Bundle and the requester's receiver (kept here, keyed by a request
 * id, since a receiver does not travel in an intent). Each intent is handled off the main thread by
 * handleIntent, whose sendSuccess / sendSuccessWithCache / sendFailure answer the receiver:
 * RESULT_SUCCESS with the worker's Bundle, or RESULT_ERROR.
 * sendSuccessWithCache keeps the last answer per request (worker type and request Bundle) and
 * answers a repeated request from it until invalidateRequest(workerType).
 */
public abstract class WorkerService extends Service {

    public static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    private static final String EXTRA_BUNDLE = "com.foxykeep.datadroid.extras.bundle";
    private static final String EXTRA_REQUEST_ID = "com.foxykeep.datadroid.extras.requestId";
    private static final String EXTRA_REQUEST_KEY = "com.foxykeep.datadroid.extras.requestKey";
    private static final String EXTRA_FORCE = "com.foxykeep.datadroid.extras.force";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    private static final AtomicInteger sNextRequestId = new AtomicInteger();
    private static final Map<Integer, ResultReceiver> sReceivers = new ConcurrentHashMap<>();
    private static final Map<String, Bundle> sCache = new ConcurrentHashMap<>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "WorkerService");
        thread.setDaemon(true);
        return thread;
    });
    private static ComponentName sService;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts a request of the given worker type. The receiver gets the answer on its handler.
     */
    public static void request(Context context, int workerType, Bundle bundle,
            boolean forceLocaleLoading, ResultReceiver receiver) {
        int id = sNextRequestId.incrementAndGet();
        sReceivers.put(id, receiver);
        Intent intent = new Intent().setComponent(service(context));
        intent.putExtra(EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(EXTRA_BUNDLE, bundle == null ? new Bundle() : new Bundle(bundle));
        intent.putExtra(EXTRA_REQUEST_ID, id);
        intent.putExtra(EXTRA_REQUEST_KEY, requestKey(workerType, bundle));
        intent.putExtra(EXTRA_FORCE, forceLocaleLoading);
        context.startService(intent);
    }

    /** Drops the cached answers of every request of this worker type. */
    public static void invalidateRequest(int workerType) {
        String prefix = workerType + "|";
        sCache.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /** The app's WorkerService, as its manifest declares it. */
    private static synchronized ComponentName service(Context context) {
        if (sService == null) {
            try {
                for (ServiceInfo info : context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SERVICES).services) {
                    if (WorkerService.class.isAssignableFrom(
                            Class.forName(info.name, false, context.getClassLoader()))) {
                        sService = new ComponentName(context.getPackageName(), info.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (sService == null) {
                throw new IllegalStateException("no WorkerService in the manifest");
            }
        }
        return sService;
    }

    private static String requestKey(int workerType, Bundle bundle) {
        StringBuilder key = new StringBuilder().append(workerType).append('|');
        if (bundle != null) {
            for (String name : new TreeSet<>(bundle.keySet())) {
                key.append(name).append('=')
                        .append(Arrays.deepToString(new Object[] {bundle.get(name)})).append(';');
            }
        }
        return key.toString();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null) {
            sExecutor.execute(() -> {
                try {
                    handleIntent(intent, true);
                } finally {
                    // An intent that got no answer (an exception) still gets one, as an error.
                    sendFailure(intent, null);
                    mMainHandler.post(() -> stopSelf(startId));
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the request on a worker thread; it must answer through one of the send methods.
     * saveToCache is always true here: whether an answer is kept is the subclass's choice
     * (sendSuccessWithCache or sendSuccess).
     */
    protected abstract void handleIntent(Intent intent, boolean saveToCache);

    /** Runs the worker and answers with its Bundle, or with an error when it gives null. */
    protected void sendSuccess(Intent intent, Worker worker) {
        Bundle result = worker.start(requestBundle(intent));
        if (result == null) {
            sendFailure(intent, null);
        } else {
            send(intent, RESULT_SUCCESS, result);
        }
    }

    /** As sendSuccess, answering from and keeping in the cache (see the class comment). */
    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        String key = intent.getStringExtra(EXTRA_REQUEST_KEY);
        Bundle result = intent.getBooleanExtra(EXTRA_FORCE, false) ? null : sCache.get(key);
        if (result == null) {
            result = worker.start(requestBundle(intent));
            if (result == null) {
                sendFailure(intent, null);
                return;
            }
            sCache.put(key, result);
        }
        send(intent, RESULT_SUCCESS, result);
    }

    protected void sendFailure(Intent intent, Bundle bundle) {
        send(intent, RESULT_ERROR, bundle);
    }

    private static Bundle requestBundle(Intent intent) {
        return new Bundle(intent.getBundleExtra(EXTRA_BUNDLE));
    }

    /** Answers the requester once; later calls for the same intent do nothing. */
    private static void send(Intent intent, int resultCode, Bundle bundle) {
        ResultReceiver receiver = sReceivers.remove(intent.getIntExtra(EXTRA_REQUEST_ID, -1));
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.send(resultCode, bundle == null ? null : new Bundle(bundle)));
        }
    }
}
