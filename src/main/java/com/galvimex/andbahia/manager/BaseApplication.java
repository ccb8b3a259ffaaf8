/*
 * Tracks whether the app as a whole is in the foreground and calls subclass hooks when that
 * changes. It registers itself for every activity's lifecycle callbacks and keeps only the latest
 * event from any activity. onActivityStarted() uses that event to detect entry, and onTrimMemory()
 * uses it to detect leaving.
 */
package com.galvimex.andbahia.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

  private static final int FOREGROUND = 1337;
  private static final int BACKGROUND = 1339;

  /**
   * Shared by all activities and starts as BACKGROUND, so the first start counts as entering the
   * foreground; the two constants are only compared for equality.
   */
  private int           state = BACKGROUND;
  private ActivityState activityState = ActivityState.NONE;

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(this);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    setActivityState(ActivityState.CREATE);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // At launch the last event is CREATE and the state BACKGROUND, so onForeground() fires.
    // Between activities the state is still FOREGROUND, so nothing fires. After a trim has set
    // BACKGROUND, a restart that follows STOP fires it again.
    if ((getActivityState() == ActivityState.CREATE ||
        getActivityState() == ActivityState.STOP)
        && getState() == BACKGROUND) {
      setState(FOREGROUND);
      onForeground();
    }
    setActivityState(ActivityState.START);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    setActivityState(ActivityState.RESUME);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    setActivityState(ActivityState.PAUSE);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    setActivityState(ActivityState.STOP);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    setActivityState(ActivityState.DESTROY);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);

    // A UI-hidden trim after a stop triggers onBackground(), and after a destroy it triggers
    // onDestroy(). Each fires at most once per foreground period because the state flips to
    // BACKGROUND.
    if ((level >= TRIM_MEMORY_UI_HIDDEN) && getActivityState() == ActivityState.STOP) {
      if (getState() == FOREGROUND) {
        setState(BACKGROUND);
        onBackground();
      }
    } else if ((level >= TRIM_MEMORY_UI_HIDDEN) && getActivityState() == ActivityState.DESTROY) {
      if (getState() == FOREGROUND) {
        setState(BACKGROUND);
        onDestroy();
      }
    }

  }

  protected abstract void onForeground();

  protected abstract void onBackground();

  protected abstract void onDestroy();

  private int getState() {
    return state;
  }

  private void setState(int state) {
    this.state = state;
  }

  private ActivityState getActivityState() {
    return activityState;
  }

  private void setActivityState(ActivityState activityState) {
    this.activityState = activityState;
  }
}
