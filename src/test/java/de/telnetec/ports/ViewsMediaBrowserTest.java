/*
 * Checks that the media browser's table paints its selected row in the table's own selection
 * background. It first adds one image to the dispatcher. Both colours are read on the driver's job
 * thread and compared afterwards on the test thread.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JTable;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** The media browser's table. */
public class ViewsMediaBrowserTest {

    @Test
    public void theSelectedRowShowsTheSelectionColour() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        // Slot 0 holds the rendered cell's background and slot 1 holds the table's selection
        // colour; the array lets the inner Runnable hand both back out.
        final Color[] shown = new Color[2];
        u.job(new Runnable() {
            public void run() {
                u.dispatcher.addMedia(new ImageData(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "pic"));
                MediaBrowser b = new MediaBrowser(u.dispatcher);
                b.show();
                JTable t = b.getTable();
                t.setRowSelectionInterval(0, 0);
                shown[0] = t.prepareRenderer(t.getCellRenderer(0, 0), 0, 0).getBackground();
                shown[1] = t.getSelectionBackground();
            }
        });
        assertEquals(shown[1], shown[0]);
    }
}
