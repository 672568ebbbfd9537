/*
 * A fixed 96-by-64 Swing icon that scales an image to the frame's width if it is wider than tall,
 * otherwise to its height, centers it along the other axis, and draws it over a darker fill inside
 * a brighter border.
 */
package de.telnetec.ports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ThumbnailIcon implements Icon {

    private BufferedImage image;

    static final int ICON_WIDTH = 96;
    static final int ICON_HEIGHT = 64;

    public ThumbnailIcon(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {

        Graphics2D g2 = (Graphics2D) g;

        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();

        // position of the scaled image, centered inside the icon frame
        int imageX = x;
        int imageY = y;

        double w, h;

        if (originalWidth > originalHeight) {
            // Integer arithmetic: a 200-by-100 image gives h = 100 * 96 / 200 = 48, so imageY
            // moves down (64 - 48) / 2 = 8.
            h = originalHeight * ICON_WIDTH / originalWidth;
            w = ICON_WIDTH;
            imageY += (ICON_HEIGHT - h) / 2;
        } else {
            // Square images land here too: 100 by 100 gives w = 64 and imageX += (96 - 64) / 2 =
            // 16.
            w = originalWidth * ICON_HEIGHT / originalHeight;
            h = ICON_HEIGHT;
            imageX += (ICON_WIDTH - w) / 2;
        }

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g2.setColor(c.getBackground().darker());
        g2.fillRect(x, y, ICON_WIDTH, ICON_HEIGHT);

        // The image is inset by one pixel on each side, and the darker background color fills its
        // transparent pixels.
        g2.drawImage(image,
                imageX + 1,
                imageY + 1,
                (int) (w - 2),
                (int) (h - 2),
                c.getBackground().darker(), null);

        g2.setColor(c.getBackground().brighter());
        g2.drawRect(x, y, ICON_WIDTH, ICON_HEIGHT);

    }


    @Override
    public int getIconWidth() {
        return ICON_WIDTH;
    }


    @Override
    public int getIconHeight() {
        return ICON_HEIGHT;
    }
}
