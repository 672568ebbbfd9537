package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** The mouse wheel scrolls the rows of the text view. */
public class ViewsTextScrollTest {

    @Test
    public void theWheelScrollsTheRowsTheWayItTurns() throws Exception {
        ConstructDriver u = new ConstructDriver();
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.tool("modes.SingleAdd()");
        for (int i = 0; i < 3; i++)
            u.clickAt(euc, 60 + 30 * i, 60);
        u.menu("Windows", "Text View");
        final TextPort text = (TextPort) u.dispatcher.ports.elementAt(1);

        // a short list stays just below the header
        wheel(u, text, -1);
        assertEquals(text.head, text.yoff);

        u.tool("modes.SingleAdd()");
        for (int i = 3; i < 60; i++)
            u.clickAt(euc, 60 + 30 * (i % 10), 60 + 30 * (i / 10));
        u.sync();
        assertTrue(text.yoff < text.head);
        // the last rows are shown; turning the wheel up shows earlier ones
        int last = text.yoff;
        wheel(u, text, -1);
        assertTrue(text.yoff + " after " + last, text.yoff > last);
        wheel(u, text, 1);
        assertEquals(last, text.yoff);
    }

    @Test
    public void aPressAboveOrBelowTheSliderThumbPagesThatWay() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.reset();
        ViewPort euc = u.dispatcher.ports.elementAt(0);
        u.menu("Windows", "Text View");
        final TextPort text = (TextPort) u.dispatcher.ports.elementAt(u.dispatcher.ports.size() - 1);
        try {
            u.tool("modes.SingleAdd()");
            for (int i = 0; i < 60; i++)
                u.clickAt(euc, 60 + 30 * (i % 10), 60 + 30 * (i / 10));
            u.until("the text view shows its last rows", () -> text.yoff < text.head && text.slitop > text.head);
            // the thumb stands at the bottom; a press above it shows earlier rows
            int last = text.yoff;
            u.mouse(text, MouseEvent.MOUSE_PRESSED, text.getWidth() - 5, text.slitop - 3);
            u.mouse(text, MouseEvent.MOUSE_RELEASED, text.getWidth() - 5, text.slitop - 3);
            assertTrue(text.yoff + " after " + last, text.yoff > last);
            // and a press below it goes back to the last rows
            u.until("the thumb has moved up", () -> text.slibot < text.getHeight() - 5);
            u.mouse(text, MouseEvent.MOUSE_PRESSED, text.getWidth() - 5, text.slibot + 3);
            u.mouse(text, MouseEvent.MOUSE_RELEASED, text.getWidth() - 5, text.slibot + 3);
            assertEquals(last, text.yoff);
        } finally {
            // the text view is closed and the main window is the frontmost one again
            SwingUtilities.invokeAndWait(() -> {
                text.getFrame().dispatchEvent(new WindowEvent(text.getFrame(), WindowEvent.WINDOW_CLOSING));
                u.window.getFrame().dispatchEvent(new WindowEvent(u.window.getFrame(), WindowEvent.WINDOW_ACTIVATED));
            });
            u.sync();
            u.reset();
        }
    }

    private static void wheel(ConstructDriver u, final TextPort text, final int rotation) throws Exception {
        u.job(new Runnable() {
            public void run() {
                text.mouseWheelMoved(new MouseWheelEvent(text, MouseEvent.MOUSE_WHEEL,
                        System.currentTimeMillis(), 0, 20, 60, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
            }
        });
    }
}
