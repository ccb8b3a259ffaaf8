package com.galvimex.andbahia.media;

import android.app.Application;

import com.galvimex.andbahia.host.AppHost;

import org.robolectric.RuntimeEnvironment;

/** What the media tests share: the app, and a wait for images. */
final class Media {

    private Media() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the app run and draw frames until the condition holds (an image arrives from another thread, 5 s at most), then lets it fade in. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppHost.advance(20);
        }
        AppHost.advance(300);
    }
}
