package de.telnetec.modes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Drives the program as a user does: starts it through Cindy.main, picks modes from the Modes
 * menu, and presses, drags and releases the mouse on the Euclidean view at given world
 * coordinates.
 */
public class ConstructDriver {

    public final ApplicationWindow window;
    public final ViewPort port;
    public final Dispatcher dispatcher;

    public ConstructDriver() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindow w = null;
        for (int i = 0; i < 300 && (w = frontmost()) == null; i++)
            Thread.sleep(100);
        assertNotNull("no window opened", w);
        window = w;
        port = w.getPort();
        dispatcher = w.getDispatcher();
        for (int i = 0; i < 100 && !port.isShowing(); i++)
            Thread.sleep(100);
        sync();
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** Picks the entry at the end of this path of menu texts, e.g. "Modes", "Midpoint". */
    public void menu(final String... path) throws Exception {
        final JMenuItem[] found = new JMenuItem[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = window.getFrame().getJMenuBar();
                JMenu m = null;
                for (int i = 0; i < bar.getMenuCount(); i++)
                    if (bar.getMenu(i).getText().equals(path[0]))
                        m = bar.getMenu(i);
                for (int k = 1; m != null && k < path.length; k++) {
                    JMenuItem next = null;
                    for (int j = 0; j < m.getItemCount(); j++) {
                        JMenuItem it = m.getItem(j);
                        if (it != null && path[k].equals(it.getText()))
                            next = it;
                    }
                    if (k == path.length - 1)
                        found[0] = next;
                    m = next instanceof JMenu ? (JMenu) next : null;
                }
                if (found[0] != null)
                    found[0].doClick(0);
            }
        });
        if (found[0] == null)
            fail("no menu entry " + java.util.Arrays.toString(path));
        sync();
    }

    public void mode(String entry) throws Exception {
        menu("Modes", entry);
    }

    public Point pixel(double x, double y) {
        Point p = new Point();
        port.toPoint(new Vec(x, y, 1), p);
        return p;
    }

    private void send(final int id, final Point p, final int mods) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                int buttonMask = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
                if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)
                    buttonMask = 0;
                port.dispatchEvent(new MouseEvent((Component) port, id, System.currentTimeMillis(),
                        buttonMask | mods, p.x, p.y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false,
                        id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
        });
        sync();
    }

    public void move(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_MOVED, pixel(x, y), 0);
    }

    public void press(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_PRESSED, pixel(x, y), 0);
    }

    public void dragTo(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_DRAGGED, pixel(x, y), 0);
    }

    public void release(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_RELEASED, pixel(x, y), 0);
    }

    /** Moves there, presses and releases the button in one place. */
    public void click(double x, double y) throws Exception {
        clickPixel(pixel(x, y));
    }

    public void clickPixel(Point p) throws Exception {
        send(MouseEvent.MOUSE_MOVED, p, 0);
        send(MouseEvent.MOUSE_PRESSED, p, 0);
        send(MouseEvent.MOUSE_RELEASED, p, 0);
        send(MouseEvent.MOUSE_CLICKED, p, 0);
    }

    /** Where the view shows this element: the first pixel whose hit test finds it alone. */
    public Point whereIs(final PGElement e) throws Exception {
        final Point[] at = new Point[1];
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                de.telnetec.ports.Hotlist hl = new de.telnetec.ports.Hotlist(dispatcher);
                for (int y = 0; y < port.getHeight() && at[0] == null; y += 4)
                    for (int x = port.getWidth() - 1; x >= 0 && at[0] == null; x -= 4) {
                        port.findHot(hl, x, y);
                        if (hl.size() == 1 && hl.firstElement() == e)
                            at[0] = new Point(x, y);
                    }
            }
        });
        sync();
        assertNotNull(e + " is nowhere in the view", at[0]);
        return at[0];
    }

    public void click(PGElement e) throws Exception {
        clickPixel(whereIs(e));
    }

    /** Presses at the first place, drags in steps to the second and releases there. */
    public void drag(double x0, double y0, double x1, double y1) throws Exception {
        move(x0, y0);
        press(x0, y0);
        for (int i = 1; i <= 5; i++)
            dragTo(x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        release(x1, y1);
    }

    /** Waits until the Swing queue and the program's job queue have run what was sent. */
    public void sync() throws Exception {
        for (int k = 0; k < 2; k++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            final CountDownLatch done = new CountDownLatch(1);
            Dispatcher.jobs.addJob(new UncachedJob() {
                public void execute() {
                    done.countDown();
                }
            });
            if (!done.await(10, TimeUnit.SECONDS))
                fail("job queue stuck");
        }
    }

    public List<PGElement> elements() {
        return new ArrayList<PGElement>(dispatcher.construction.pgelements);
    }

    /** The newest element that this algorithm computes. */
    public PGElement made(String algorithm) {
        List<PGElement> l = elements();
        for (int i = l.size() - 1; i >= 0; i--)
            if (l.get(i).algorithm != null && l.get(i).algorithm.getClass().getSimpleName().equals(algorithm))
                return l.get(i);
        fail("nothing made by " + algorithm + " in " + l);
        return null;
    }

    /** Clicks an empty place in the Move mode, which clears the selection. */
    public void deselect() throws Exception {
        mode("Move");
        click(-7, 7);
    }

    /** Starts over with an empty construction, as loading a file does. */
    public void reset() throws Exception {
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                dispatcher.resetFromCindy();
            }
        });
        sync();
    }

    public PGElement get(String label) {
        for (PGElement e : elements())
            if (label.equals(e.label))
                return e;
        fail("no element " + label + " in " + elements());
        return null;
    }

    /** The x and y of a point element. */
    public static double[] at(PGElement e) {
        Vec v = ((de.telnetec.geometry.PGFlat) e).coord;
        return new double[] { v.xr / v.zr, v.yr / v.zr };
    }
}
