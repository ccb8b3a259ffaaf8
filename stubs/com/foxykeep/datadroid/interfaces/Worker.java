// Stands in for DataDroid's Worker (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * One kind of data request: WorkerService calls start on a background thread and sends the
 * returned Bundle back to the requester (null means the request failed).
 */
public interface Worker {

    Bundle start(Bundle bundle);

    String getUrl(Bundle bundle);

    Bundle parseJson(String json, Bundle bundle);
}
