/*
 * Sends screen views to Firebase Analytics and Crashlytics Answers through one shared instance.
 * with() returns the lazily created singleton. load() must run once with a Context before
 * logScreenView(), because the Firebase handle is null until then. Screen holds the names passed
 * in.
 */
package com.galvimex.andbahia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHandler {

  /**
   * Null until load() runs, so a logScreenView() call before that fails on this field.
   */
  private FirebaseAnalytics analytic;
  private Answers           answer;

  private AnalyticsHandler() {
    answer = Answers.getInstance();
  }

  public void load(Context context) {
    analytic = FirebaseAnalytics.getInstance(context);
  }

  /**
   * The JVM initialises LazyLoader on the first call here, so the instance and its Answers handle
   * are built once, on demand.
   */
  public static AnalyticsHandler with() {
    return LazyLoader.INSTANCE;
  }

  private void setScreenView(Activity activity, String screen) {
    analytic.setCurrentScreen(activity, screen, null);
  }

  /**
   * Marks the screen as current for the activity, then logs a Firebase event named after the
   * screen with no parameters, and an Answers custom event with the same name.
   */
  public void logScreenView(Activity activity, String screen) {
    setScreenView(activity, screen);
    analytic.logEvent(screen, new Bundle());
    answer.logCustom(new CustomEvent(screen));
  }

  private static final class LazyLoader {
    private static final AnalyticsHandler INSTANCE = new AnalyticsHandler();
  }

  public static class Screen {
    public static final String HOME = "Home";
    public static final String HISTORY = "História";
    public static final String CAST = "Elenco";
    public static final String CLASSIFICATION_COMPETITION = "Classificação / ";
    public static final String TITLES = "Títulos";
    public static final String ABOUT = "Créditos";
    public static final String FAN = "Seja Fiel Torcedor";
    public static final String CLASSIFICATION = "Classificação";
    public static final String CALENDAR = "Calendário";
    public static final String VIDEO = "Vídeos";
    public static final String VIDEO_DETAIL = "Vídeos / Interna";

    public static final String SOCIAL_FACEBOOK = "Redes Sociais / Facebook";
    public static final String SOCIAL_TWITTER = "Redes Sociais / Twitter";

    public static final String HOME_NOTICE = "Home / Notícia";
    public static final String NOTICE_DETAIL = "Notícia / Interna";
    public static final String HOME_NEXT_GAME = "Home / Próximo Jogo";
    public static final String HOME_LAST_GAME = "Home / Último Jogo";

    public static final String HOME_LIVE = "Home / Jogo AO VIVO";
  }
}
