package de.telnetec;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;

/** Drives the program as a user does, for the Views* tests: start, menus, modes, mouse. */
public class ViewsUser {

    public final ApplicationWindow window;
    public final Dispatcher d;

    public ViewsUser() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindow w = null;
        for (int i = 0; i < 300 && (Application.getApplication() == null
                || (w = Application.getApplication().getFrontmostWindow()) == null); i++)
            Thread.sleep(100);
        window = w;
        d = w.getDispatcher();
    }

    /** Runs r on the program's job thread and waits for it. */
    public void job(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!done.await(20, TimeUnit.SECONDS))
            throw new AssertionError("job did not run");
        if (failure[0] != null)
            throw failure[0];
    }

    /** Waits until the jobs queued so far have run. */
    public void settle() throws Exception {
        job(new Runnable() { public void run() { } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    public void mode(final String mode) throws Exception {
        job(new Runnable() {
            public void run() {
                d.mode.setValue(d.cffactory.mode(mode, null));
            }
        });
    }

    /** Clicks the menu item reached by the labels, e.g. "Windows", "Text View". */
    public void menu(final String... path) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = window.getFrame().getJMenuBar();
                JMenuItem item = null;
                for (int i = 0; i < bar.getMenuCount(); i++)
                    if (bar.getMenu(i).getText().equals(path[0]))
                        item = bar.getMenu(i);
                for (int k = 1; k < path.length && item != null; k++) {
                    JMenu menu = (JMenu) item;
                    item = null;
                    for (int i = 0; i < menu.getItemCount(); i++)
                        if (menu.getItem(i) != null && menu.getItem(i).getText().equals(path[k]))
                            item = menu.getItem(i);
                }
                if (item == null)
                    throw new AssertionError("no menu item " + String.join(" > ", path));
                item.doClick(0);
            }
        });
        settle();
    }

    public void click(Component c, int x, int y) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y);
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
        settle();
    }

    public void drag(Component c, int x, int y, int x2, int y2) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y);
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
        for (int i = 1; i <= 4; i++)
            mouse(c, MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
        mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2);
        settle();
    }

    public static void mouse(final Component c, final int id, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
        Thread.sleep(30);
    }
}
