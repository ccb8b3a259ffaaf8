package com.galvimex.andbahia.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvimex.andbahia.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** What the media tests share: the app, the last intent started, an installed app. */
final class Media {

    private Media() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent last() {
        return AppHost.intents().get(AppHost.intents().size() - 1);
    }

    /** Lets the app run and draw frames until the condition holds (an image arrives from another thread, 5 s at most), then lets it fade in. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppHost.advance(20);
        }
        AppHost.advance(300);
    }

    /** A device app that takes shared text. */
    static void install(String packageName) throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(share, filter);
    }
}
