package de.telnetec.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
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
 * Drives the program as a user does: starts it through Cindy.main, picks menu entries, works the
 * mouse on a view, and answers the dialogs that come up (file dialogs with a path, message
 * dialogs with a button) in the order given.
 */
class ExportDriver {

    /** Answers one dialog. */
    interface Answer {
        boolean fits(Dialog d);

        void to(Dialog d) throws Exception;
    }

    final ApplicationWindow window;
    final ViewPort port;
    final Dispatcher dispatcher;
    private final LinkedBlockingQueue<Answer> answers = new LinkedBlockingQueue<Answer>();
    private volatile Throwable answerError;

    ExportDriver() throws Exception {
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
        Thread t = new Thread(new Runnable() {
            public void run() {
                answerDialogs();
            }
        }, "dialog answers");
        t.setDaemon(true);
        t.start();
        sync();
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** Answers for the next dialogs, in order. */
    void answer(Answer... a) {
        for (Answer x : a)
            answers.add(x);
    }

    /** A file dialog gets this file. */
    static Answer file(final File f) {
        return new Answer() {
            public boolean fits(Dialog d) {
                return d instanceof FileDialog;
            }

            public void to(Dialog d) {
                FileDialog fd = (FileDialog) d;
                fd.setDirectory(f.getParent());
                fd.setFile(f.getName());
                fd.setVisible(false);
            }
        };
    }

    /** A dialog's button with this text is pressed. */
    static Answer button(final String text) {
        return new Answer() {
            public boolean fits(Dialog d) {
                return find(d, text) != null;
            }

            public void to(Dialog d) throws Exception {
                press(d, text);
            }
        };
    }

    /** The last image button in the container, in the order the components were added. */
    static de.telnetec.toolkit.awtimpl.ImageButton lastImageButton(Container c) {
        de.telnetec.toolkit.awtimpl.ImageButton last = null;
        for (Component k : c.getComponents()) {
            if (k instanceof de.telnetec.toolkit.awtimpl.ImageButton)
                last = (de.telnetec.toolkit.awtimpl.ImageButton) k;
            else if (k instanceof Container && lastImageButton((Container) k) != null)
                last = lastImageButton((Container) k);
        }
        return last;
    }

    static void release(final de.telnetec.toolkit.awtimpl.ImageButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        b.getWidth() / 2, b.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    static void press(final Container c, final String text) throws Exception {
        final AbstractButton b = find(c, text);
        assertNotNull("no button " + text + " in " + c, b);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick(0);
            }
        });
    }

    static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = find((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    private void answerDialogs() {
        java.util.Set<Dialog> done = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Dialog, Boolean>());
        while (true) {
            try {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof Dialog) || !w.isShowing() || done.contains(w))
                        continue;
                    Thread.sleep(300);
                    Answer a = answers.peek();
                    if (a == null || !a.fits((Dialog) w)) {
                        System.err.println("unexpected dialog: " + ((Dialog) w).getTitle() + " " + texts((Dialog) w));
                        continue;
                    }
                    answers.poll();
                    done.add((Dialog) w);
                    a.to((Dialog) w);
                }
            } catch (Throwable e) {
                answerError = e;
            }
        }
    }

    static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton)
                sb.append("[").append(((AbstractButton) k).getText()).append("]");
            else if (k instanceof javax.swing.JLabel)
                sb.append(((javax.swing.JLabel) k).getText()).append(" ");
            else if (k instanceof javax.swing.text.JTextComponent)
                sb.append(((javax.swing.text.JTextComponent) k).getText()).append(" ");
            if (k instanceof Container)
                sb.append(texts((Container) k));
        }
        return sb.toString();
    }

    /** Waits until every answer is given, then until the program has done what followed. */
    void awaitAnswers() throws Exception {
        for (int i = 0; i < 300 && !answers.isEmpty(); i++)
            Thread.sleep(100);
        if (answerError != null)
            throw new AssertionError(answerError);
        assertTrue("dialogs not answered: " + answers.size(), answers.isEmpty());
        Thread.sleep(500);
        sync();
    }

    /** Picks an entry of the menu bar, through submenus: menu("File", "Export", "PNG..."). */
    void menu(final String... path) throws Exception {
        final JMenuItem[] found = new JMenuItem[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = window.getFrame().getJMenuBar();
                MenuElement cur = bar;
                for (String name : path) {
                    MenuElement next = null;
                    for (MenuElement e : cur instanceof JMenu ? ((JMenu) cur).getPopupMenu().getSubElements()
                            : cur.getSubElements())
                        if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText()))
                            next = e;
                    if (next == null)
                        return;
                    cur = next;
                }
                found[0] = (JMenuItem) cur;
            }
        });
        if (found[0] == null)
            fail("no menu entry " + java.util.Arrays.toString(path));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                found[0].doClick(0);
            }
        });
    }

    Point pixel(ViewPort p, double x, double y) {
        Point pt = new Point();
        p.toPoint(new Vec(x, y, 1), pt);
        return pt;
    }

    private void send(final ViewPort p, final int id, final Point pt) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                int mask = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                        ? InputEvent.BUTTON1_DOWN_MASK : 0;
                ((Component) p).dispatchEvent(new MouseEvent((Component) p, id, System.currentTimeMillis(), mask,
                        pt.x, pt.y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false,
                        id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
        });
        sync();
    }

    /** Presses at the first place, drags in steps to the second and releases there. */
    void drag(ViewPort p, double x0, double y0, double x1, double y1) throws Exception {
        send(p, MouseEvent.MOUSE_MOVED, pixel(p, x0, y0));
        send(p, MouseEvent.MOUSE_PRESSED, pixel(p, x0, y0));
        for (int i = 1; i <= 5; i++)
            send(p, MouseEvent.MOUSE_DRAGGED, pixel(p, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5));
        send(p, MouseEvent.MOUSE_RELEASED, pixel(p, x1, y1));
    }

    /** Presses and releases the button at a pixel of the view. */
    void clickPixel(ViewPort p, Point pt) throws Exception {
        send(p, MouseEvent.MOUSE_MOVED, pt);
        send(p, MouseEvent.MOUSE_PRESSED, pt);
        send(p, MouseEvent.MOUSE_RELEASED, pt);
    }

    /** Presses and releases the button in one place. */
    void click(ViewPort p, double x, double y) throws Exception {
        send(p, MouseEvent.MOUSE_MOVED, pixel(p, x, y));
        send(p, MouseEvent.MOUSE_PRESSED, pixel(p, x, y));
        send(p, MouseEvent.MOUSE_RELEASED, pixel(p, x, y));
        send(p, MouseEvent.MOUSE_CLICKED, pixel(p, x, y));
    }

    void mode(String entry) throws Exception {
        menu("Modes", entry);
        sync();
    }

    /** Points A (0,0), B (4,2), C (2,-3) and the line through A and B. */
    void buildTriangleAndLine() throws Exception {
        mode("Add a Point");
        click(port, 0, 0);
        click(port, 4, 2);
        click(port, 2, -3);
        mode("Line through Two Points");
        drag(port, 0, 0, 4, 2);
        mode("Move");
    }

    /** Waits until the Swing queue and the program's job queue have run what was sent. */
    void sync() throws Exception {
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
            if (!done.await(20, TimeUnit.SECONDS))
                fail("job queue stuck");
        }
    }

    static PGElement element(Dispatcher d, String label) {
        for (PGElement e : new java.util.ArrayList<PGElement>(d.construction.pgelements))
            if (label.equals(e.getLabel()))
                return e;
        return null;
    }
}
