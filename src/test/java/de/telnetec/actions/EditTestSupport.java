package de.telnetec.actions;

import static org.junit.Assert.assertNotNull;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.OS;

/** Starts the program through Cindy.main and drives its window as a user does (shared by the Edit* tests). */
public abstract class EditTestSupport {
    protected static ApplicationWindow window;
    protected static Dispatcher dispatcher;
    protected static ViewPort port;
    protected static File home;

    /** Starts the program once per test JVM, with its user settings in a scratch home. */
    protected static void start() throws Exception {
        if (window != null)
            return;
        home = Files.createTempDirectory("edit-home").toFile();
        System.setProperty("user.home", home.getPath());
        Cindy.main(new String[0]);
        for (int i = 0; i < 300 && (window = frontmost()) == null; i++)
            Thread.sleep(100);
        assertNotNull("no window opened", window);
        dispatcher = window.getDispatcher();
        port = window.getPort();
        sync();
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** Waits until the job queue and the AWT queue have run all that was queued before. */
    protected static void sync() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                done.countDown();
            }
        });
        if (!done.await(20, TimeUnit.SECONDS))
            throw new AssertionError("job queue stuck");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Selects a tool as its toolbar button does. */
    protected static void mode(String function) throws Exception {
        Mode m = (Mode) dispatcher.cffactory.function(function);
        sync();
        dispatcher.mode.setValue(m);
        sync();
    }

    /** Runs an edit action as its menu item does. */
    protected static void action(String function) throws Exception {
        fire(function);
        sync();
    }

    /** Runs an edit action without waiting for it, for actions that open a dialog. */
    protected static void fire(String function) throws Exception {
        ((Action) dispatcher.cffactory.action(function)).actionPerformed(
                new java.awt.event.ActionEvent(port, 0, function));
    }

    /** A press, drag and release with the left button at pixel positions of the view. */
    protected static void drag(int x1, int y1, int x2, int y2) throws Exception {
        if (x1 == x2 && y1 == y2)
            gesture(x1, y1);
        else
            gesture(x1, y1, x2, y2);
    }

    /** Presses at the first pixel position, drags through the others and releases at the last. */
    protected static void gesture(int... xy) throws Exception {
        GenericListener l = GenericListener.getListener(dispatcher);
        l.mousePressed(event(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]));
        sync();
        for (int i = 2; i < xy.length; i += 2) {
            l.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]));
            sync();
        }
        l.mouseReleased(event(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]));
        sync();
    }

    protected static void click(int x, int y) throws Exception {
        drag(x, y, x, y);
    }

    private static MouseEvent event(int id, int x, int y) {
        return new MouseEvent(port, id, System.currentTimeMillis(), OS.BUTTON1_MASK, x, y, 1, false);
    }

    /** Selects elements as a click with the move tool does, in the job thread. */
    protected static void select(final PGElement... elements) throws Exception {
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                dispatcher.construction.setSelection(elements);
            }
        });
        sync();
    }

    protected static int count() {
        return dispatcher.construction.pgelements.size();
    }

    protected static String labels(ArrayList<PGElement> elements) {
        ArrayList<String> l = new ArrayList<String>();
        for (PGElement e : elements)
            l.add(e.label);
        java.util.Collections.sort(l);
        return l.toString();
    }

    protected static PGElement element(String label) {
        return dispatcher.construction.findElementByName(label);
    }
}
