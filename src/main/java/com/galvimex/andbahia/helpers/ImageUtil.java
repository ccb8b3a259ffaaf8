/*
 * Image helpers: one writes a bitmap as a JPEG into the app cache and returns a content Uri for
 * it, the other mixes two colors channel by channel.
 */
package com.galvimex.andbahia.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.galvimex.andbahia.provider.CacheFileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /**
     * Returns null when any step throws. An existing file with the same name is overwritten
     * because the output stream truncates it.
     */
    public static Uri saveBitmapToDiskCache(final Context context, final Bitmap bitmap, final String name) {
        FileOutputStream fos = null;
        try {
            final File cacheDir = new File(context.getCacheDir(), "bahia");
            // A plain file occupying the directory path is deleted so mkdirs can create the
            // directory in its place.
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.delete();
                cacheDir.mkdirs();
            }
            final File cacheFile = new File(cacheDir, name + ".jpeg");
            cacheFile.createNewFile();

            fos = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return CacheFileProvider.createImageUri(name);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                fos.flush();
                fos.close();
            } catch (Exception e){
            }
        }
    }

    // ratio: [0,1], weight of color1
    public static int blendColors(int color1, int color2, float ratio) {
        final float ratioA = ratio;
        final float ratioB = 1f - ratioA;
        final float r = Color.red(color1) * ratioA + Color.red(color2) * ratioB;
        final float g = Color.green(color1) * ratioA + Color.green(color2) * ratioB;
        final float b = Color.blue(color1) * ratioA + Color.blue(color2) * ratioB;
        // Alpha is dropped and each channel is truncated. Blending pure red with pure blue at
        // ratio 0.25 gives red 63 (from 63.75) and blue 191 (from 191.25), fully opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
