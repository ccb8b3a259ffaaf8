/*
 * A Picasso Transformation that cuts the centred square out of a bitmap and clips it to a circle.
 * It draws a white anti-aliased disc, then draws the image into a layer that is composited back
 * with SRC_ATOP, so only the pixels over the disc remain. It recycles the input bitmap and returns
 * the new one, and the fixed key() lets Picasso treat all instances as one transformation.
 */
package com.galvimex.andbahia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Circle transformation to use it with Picasso
 *
 * @see com.squareup.picasso.Picasso
 */
public class CircleTransformation implements Transformation {

    /**
     * SRC_ATOP keeps the layer's pixels only where the canvas is already opaque, that is inside
     * the disc.
     */
    private static final Paint XFER_PAINT;
    /**
     * Only the disc's coverage matters here; anti-aliasing softens its edge.
     */
    private static final Paint MASK_PAINT;

    static {
        XFER_PAINT = new Paint();
        XFER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        MASK_PAINT = new Paint();
        MASK_PAINT.setColor(Color.WHITE);
        MASK_PAINT.setStyle(Paint.Style.FILL);
        MASK_PAINT.setAntiAlias(true);
    }

    @Override
    public Bitmap transform(Bitmap original) {
        final int width = original.getWidth();
        final int height = original.getHeight();

        // The shorter side sets the output size, for example 200x120 gives 120x120.
        final int size = Math.min(width, height);

        final Bitmap dest = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(dest);

        final RectF rect = new RectF(0, 0, size, size);
        canvas.drawOval(rect, MASK_PAINT);

        // The source square is centred: for 200x120 it runs from left 40, top 0 to right 160,
        // bottom 120.
        final Rect src = new Rect((width - size) / 2, (height - size) / 2,
                                  (width - size) / 2 + size, (height - size) / 2 + size);
        final RectF dst = new RectF(0, 0, size, size);
        // The bitmap is drawn into this offscreen layer, and restore() composites the layer with
        // XFER_PAINT, which clips it to the disc.
        canvas.saveLayer(dst, XFER_PAINT, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(original, src, dst, null);
        canvas.restore();

        // Recycle the source bitmap
        original.recycle();

        return dest;
    }

    @Override
    public String key() {
        // The same key for every instance, because they all produce identical output.
        return CircleTransformation.class.getSimpleName();
    }
}
