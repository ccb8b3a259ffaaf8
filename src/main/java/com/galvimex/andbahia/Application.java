package com.galvimex.andbahia;

import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.manager.BaseApplication;
import com.galvimex.andbahia.util.PrefUtils;

/**
 * The app's Application: prepares analytics and preferences, and remembers that the app went to the
 * background so Home can show the full screen advert on return.
 */
public class Application extends BaseApplication {

    private boolean mInBack;

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsHandler.with().load(this);
        PrefUtils.setContext(this);
    }

    public boolean isInBack() {
        return mInBack;
    }

    public void setInBack(boolean inBack) {
        mInBack = inBack;
    }

    @Override
    protected void onForeground() {
    }

    @Override
    protected void onBackground() {
        mInBack = true;
    }

    @Override
    protected void onDestroy() {
    }
}
