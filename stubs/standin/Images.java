/*
 * Stand-in server part (see StandInServer): the image host. Any path on www.media-host.example
 * answers a small placeholder PNG: one solid colour worked out from the path, so different
 * pictures look apart.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images implements StandInServer.Handler {

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!request.is("www.media-host.example")) {
            return null;
        }
        final int size = 160;
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        final float hue = (request.path.hashCode() & 0xffff) / 65536f;
        final int rgb = Color.HSBtoRGB(hue, 0.45f, 0.75f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StandInServer.Reply(200, "image/png", png.toByteArray());
    }
}
