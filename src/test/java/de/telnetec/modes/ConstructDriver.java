package de.telnetec.modes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import appletviewer.AppletViewer;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.Cindy;
import de.telnetec.actions.Action;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ConsoleListener;
import de.telnetec.api.scripting.ErrorMessage;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.ControlFactory;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Drives the program as a user does: starts it through Cindy.main, picks modes from the Modes
 * menu, and presses, drags and releases the mouse on the Euclidean view at given world
 * coordinates (or on any view at pixels), runs actions and script, and answers the dialogs that
 * come up (file dialogs with a path, message dialogs with a button) in the order given. Its static
 * helpers find showing windows and their components, and play applet pages in the stand-in host.
 */
public class ConstructDriver {

    public final ApplicationWindow window;
    public final ViewPort port;
    public final Dispatcher dispatcher;
    /** everything the program wrote to its script console */
    public final StringBuffer console = new StringBuffer();
    private final LinkedBlockingQueue<Answer> answers = new LinkedBlockingQueue<Answer>();
    /** answers asked for and not given yet */
    private final AtomicInteger unanswered = new AtomicInteger();
    private volatile Throwable answerError;
    private Thread answerer;

    /** Answers one dialog. */
    public interface Answer {
        boolean fits(Dialog d);

        void to(Dialog d) throws Exception;
    }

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
        dispatcher.getAssignments().addConsoleListener(new ConsoleListener() {
            public void appendText(String t) { console.append(t).append('\n'); }
            public void appendError(String t) { console.append(t).append('\n'); }
            public void setText(String t) { }
        });
        sync();
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** Picks the entry at the end of this path of menu texts, e.g. "Modes", "Midpoint". */
    public void menu(final String... path) throws Exception {
        final JMenuItem item = item(path);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item.doClick(0);
            }
        });
        sync();
    }

    /** Picks a menu entry without waiting for it, for entries that open a dialog. */
    public void menuLater(String... path) throws Exception {
        final JMenuItem item = item(path);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick(0);
            }
        });
    }

    private JMenuItem item(final String... path) throws Exception {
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
            }
        });
        if (found[0] == null)
            fail("no menu entry " + java.util.Arrays.toString(path));
        return found[0];
    }

    /** Picks a mode from the Modes menu, or from the submenu of its group. */
    public void mode(String entry) throws Exception {
        JMenuBar bar = window.getFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals("Modes"))
                for (JMenu sub : all(bar.getMenu(i), JMenu.class))
                    if (sub != bar.getMenu(i) && find(sub, entry) != null) {
                        menu("Modes", sub.getText(), entry);
                        return;
                    }
        menu("Modes", entry);
    }

    /** Selects a tool by its function string, e.g. "modes.SingleAdd()", as its toolbar button does. */
    public void tool(final String function) throws Exception {
        job(new Runnable() {
            public void run() {
                dispatcher.mode.setValue(dispatcher.cffactory.mode(function, null));
            }
        });
    }

    /** Runs an action by its function string, e.g. "actions.Undo()", as its menu item does, and waits. */
    public void action(String function) throws Exception {
        fire(function, false);
        sync();
    }

    /** Runs an action as its menu item does (with shift held, if so), without waiting for it. */
    public void fire(String function, boolean shift) throws Exception {
        ((Action) dispatcher.cffactory.action(function)).actionPerformed(
                new ActionEvent(port, 0, function, shift ? InputEvent.SHIFT_MASK : 0));
    }

    public Point pixel(double x, double y) {
        return pixel(port, x, y);
    }

    public static Point pixel(ViewPort v, double x, double y) {
        Point p = new Point();
        v.toPoint(new Vec(x, y, 1), p);
        return p;
    }

    private void send(int id, Point p) throws Exception {
        mouse(port, id, p.x, p.y);
    }

    /** Sends one mouse event of the left button at this pixel of a component and waits for it. */
    public void mouse(final Component c, final int id, final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                int buttonMask = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
                if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)
                    buttonMask = 0;
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                        buttonMask, x, y, id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false,
                        id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
        });
        sync();
    }

    /** Moves to this pixel of a component, presses and releases the button there: a click. */
    public void clickAt(Component c, int x, int y) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x, y);
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
        mouse(c, MouseEvent.MOUSE_CLICKED, x, y);
    }

    /** Clicks the middle of a component. */
    public void click(Component c) throws Exception {
        clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    /** Presses at the first pixel of a component, drags in steps to the second and releases there. */
    public void dragAt(Component c, int x0, int y0, int x1, int y1) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x0, y0);
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
        for (int i = 1; i <= 4; i++)
            mouse(c, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    /** Presses at the first pixel of a component, drags through the others and releases at the last. */
    public void gesture(Component c, int... xy) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2)
            mouse(c, MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]);
        mouse(c, MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Selects these elements, as clicks with the Move tool do. */
    public void select(final PGElement... elements) throws Exception {
        job(new Runnable() {
            public void run() {
                dispatcher.construction.setSelection(elements);
            }
        });
    }

    /** Drags from one place to another of this view, given in its world coordinates. */
    public void drag(ViewPort v, double x0, double y0, double x1, double y1) throws Exception {
        Point a = pixel(v, x0, y0), b = pixel(v, x1, y1);
        dragAt(v, a.x, a.y, b.x, b.y);
    }

    public void move(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_MOVED, pixel(x, y));
    }

    public void press(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_PRESSED, pixel(x, y));
    }

    public void dragTo(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_DRAGGED, pixel(x, y));
    }

    public void release(double x, double y) throws Exception {
        send(MouseEvent.MOUSE_RELEASED, pixel(x, y));
    }

    /** Moves there, presses and releases the button in one place. */
    public void click(double x, double y) throws Exception {
        clickPixel(pixel(x, y));
    }

    public void clickPixel(Point p) throws Exception {
        send(MouseEvent.MOUSE_MOVED, p);
        send(MouseEvent.MOUSE_PRESSED, p);
        send(MouseEvent.MOUSE_RELEASED, p);
        send(MouseEvent.MOUSE_CLICKED, p);
    }

    /** Clicks the animation controller's button that this factory places in the lower left corner of the view. */
    public void press(ControlFactory f) throws Exception {
        clickPixel(new Point(f.getInitialPosition().x + 3, port.getHeight() - 8));
    }

    /** Where the point is once the job thread has run every timed job due within so many milliseconds. */
    public double[] after(int millis, PGElement p) throws Exception {
        timed(millis);
        return at(p);
    }

    /**
     * Waits until the job thread has run every timed job due within so many milliseconds from now,
     * such as each tick of a running animation (due every 20), then until what they queued has run.
     */
    public void timed(long millis) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Dispatcher.jobs.addTimedJob(new UncachedJob() {
            public void execute() {
                done.countDown();
            }
        }, millis);
        if (!done.await(millis + 10000, TimeUnit.MILLISECONDS))
            fail("timed jobs stuck");
        sync();
    }

    /** Waits (ten seconds at most) until this holds, tested in the job thread between its jobs. */
    public void until(String what, final BooleanSupplier test) throws Exception {
        final boolean[] holds = new boolean[1];
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            job(new Runnable() {
                public void run() {
                    holds[0] = test.getAsBoolean();
                }
            });
            if (holds[0])
                return;
        }
        fail("never: " + what);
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

    /** Runs r in the program's job thread and waits for it; what it throws is thrown here. */
    public void job(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!done.await(20, TimeUnit.SECONDS))
            fail("job did not run");
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] != null)
            throw (Exception) failure[0];
    }

    /** Compiles and evaluates CindyScript in the job thread, like the input line; returns the printed value. */
    public String eval(final String code) throws Exception {
        final String[] out = new String[1];
        job(new Runnable() {
            public void run() {
                CompiledCode cc = dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID).condenseAndAnalyse(code, "Test");
                out[0] = cc.isErrorMessage() ? "ERROR " + ((ErrorMessage) cc).getMessage() : cc.evaluate().nicePrint();
            }
        });
        return out[0];
    }

    /** Answers for the next dialogs, in order. */
    public void answer(Answer... a) {
        for (Answer x : a) {
            unanswered.incrementAndGet();
            answers.add(x);
        }
        if (answerer == null) {
            answerer = new Thread(new Runnable() {
                public void run() {
                    answerDialogs();
                }
            }, "dialog answers");
            answerer.setDaemon(true);
            answerer.start();
        }
    }

    /** A file dialog gets this file. */
    public static Answer file(final File f) {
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
    public static Answer button(final String text) {
        return new Answer() {
            public boolean fits(Dialog d) {
                return find(d, text) != null;
            }

            public void to(Dialog d) throws Exception {
                press(d, text);
            }
        };
    }

    /** The warning that each save shows in demo mode (running unlicensed) gets its OK. */
    public static Answer demoWarning() {
        return new Answer() {
            public boolean fits(Dialog d) {
                return Intl.getString("demoT").equals(d.getTitle()) && find(d, "OK") != null;
            }

            public void to(Dialog d) throws Exception {
                press(d, "OK");
            }
        };
    }

    /** Clicks the button with this text in the container, without waiting for what it does. */
    public static void press(final Container c, final String text) throws Exception {
        final AbstractButton b = find(c, text);
        assertNotNull("no button " + text + " in " + c, b);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick(0);
            }
        });
    }

    public static AbstractButton find(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    /** The components of this type under c and c itself, menu entries too, in the order they were added. */
    public static <T> List<T> all(Component c, Class<T> type) {
        List<T> l = new ArrayList<T>();
        if (type.isInstance(c))
            l.add(type.cast(c));
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component k : kids)
            l.addAll(all(k, type));
        return l;
    }

    /** Waits for the showing window whose title starts so and that holds a button with this text (null: any). */
    public static Window window(String title, String button) throws Exception {
        for (int i = 0; i < 150; i++, Thread.sleep(100))
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
                if (w.isShowing() && (title == null || t.startsWith(title)) && (button == null || find(w, button) != null))
                    return w;
            }
        throw new AssertionError("no window " + title + " with " + button);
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
                        System.err.println("unexpected dialog: " + ((Dialog) w).getTitle());
                        continue;
                    }
                    answers.poll();
                    done.add((Dialog) w);
                    a.to((Dialog) w);
                    unanswered.decrementAndGet();
                }
            } catch (Throwable e) {
                answerError = e;
            }
        }
    }

    /** Waits until every answer is given, then until the program has done what followed. */
    public void awaitAnswers() throws Exception {
        for (int i = 0; i < 300 && unanswered.get() > 0 && answerError == null; i++)
            Thread.sleep(100);
        if (answerError != null)
            throw new AssertionError(answerError);
        assertTrue("dialogs not answered: " + unanswered.get(), unanswered.get() == 0);
        sync();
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

    /** Adds a point at each of these x, y with the Add a Point mode. */
    public void points(double... xy) throws Exception {
        clicks("Add a Point", xy);
    }

    /** Picks the mode from the Modes menu and clicks at each of these x, y. */
    public void clicks(String mode, double... xy) throws Exception {
        mode(mode);
        for (int i = 0; i < xy.length; i += 2)
            click(xy[i], xy[i + 1]);
    }

    /** Writes the page and its construction page.cdy, plays the page in the stand-in applet host, waits for its applets. */
    public static List<CindyApplet> play(String html, String cdy) throws Exception {
        File dir = Files.createTempDirectory("page").toFile();
        Files.writeString(new File(dir, "page.cdy").toPath(), cdy);
        Files.writeString(new File(dir, "page.html").toPath(), html);
        AppletViewer.main(new String[] { new File(dir, "page.html").getPath() });
        List<CindyApplet> l = new ArrayList<CindyApplet>();
        for (Frame f : Frame.getFrames())
            l.addAll(all(f, CindyApplet.class));
        for (CindyApplet a : l)
            for (int i = 0; i < 200 && !a.isLoadingFinished(); i++)
                Thread.sleep(50);
        return l;
    }

    /** Configuration > Customize Top Toolbar..., where this toolbar is picked from its list. */
    public void topToolbar(final String name) throws Exception {
        menu("Configuration", "Customize Top Toolbar...");
        final JComboBox<?> types = all(window("Customize Toolbar", null), JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < types.getItemCount(); i++)
                    if (types.getItemAt(i).toString().equals(name))
                        types.setSelectedIndex(i);
            }
        });
        sync();
    }

    /** Four free points A(0,0), B(4,0), C(0,3), D(4,3) on an empty construction, none selected. */
    public void fourPoints() throws Exception {
        reset();
        points(0, 0, 4, 0, 0, 3, 4, 3);
        deselect();
    }

    /** Points A (0,0), B (4,2), C (2,-3) and the line through A and B. */
    public void buildTriangleAndLine() throws Exception {
        points(0, 0, 4, 2, 2, -3);
        mode("Line through Two Points");
        drag(0, 0, 4, 2);
        mode("Move");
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

    public static void assertAt(double x, double y, PGElement p) {
        assertArrayEquals(p.toString(), new double[] { x, y }, at(p), 1e-6);
    }

    /** The x and y of a point element. */
    public static double[] at(PGElement e) {
        Vec v = ((de.telnetec.geometry.PGFlat) e).coord;
        return new double[] { v.xr / v.zr, v.yr / v.zr };
    }
}
