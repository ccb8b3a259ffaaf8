package com.galvimex.andbahia.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): opens the app as a person does, then
 * prints the visible texts of the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        Activity screen = AppHost.start();
        AppHost.advance(1000); // the image loader hands its pictures over after a short delay
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + AppHost.screenshot(screen, "start"));
    }
}
