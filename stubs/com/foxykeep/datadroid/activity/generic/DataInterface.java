// Stands in for DataDroid's DataInterface (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;

/**
 * What a screen that loads data through WorkerService offers, with T naming its request types.
 */
public interface DataInterface<T> {

    void loadRequest(T type, Bundle bundle);

    /** forceLocaleLoading: load again even when a cached answer exists. */
    void loadRequest(T type, Bundle bundle, boolean forceLocaleLoading);

    void invalidateRequest(T type);

    void onRequestFinishedSuccess(T type, Bundle bundle);

    void onRequestFinishedError(T type, Bundle bundle);
}
