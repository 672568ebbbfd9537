/*
 * One test first plays the teacher in a fresh driver: it marks A and B as the start, adds the line
 * a as the single step with its texts, and exports the .cdy file and its page. Then it plays the
 * student: a second kernel loads the exported file into a new EuclideanPort in its own frame, with
 * an ExerciseConsole listening to the exercise engine, as the page's parameters set it up. Kernel
 * work runs through d.job and Swing work through invokeAndWait, with arrays carrying results out
 * of the runnables. The checks cover the hint text, a wrong line that shows nothing, and the right
 * line that shows the solution and its message.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.button;
import static de.telnetec.modes.ConstructDriver.demoWarning;
import static de.telnetec.modes.ConstructDriver.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ExerciseConsole;

/**
 * Edit > Edit Exercise makes an exercise from the construction, File > Export Exercise writes it,
 * and the exported exercise, opened the way an exercise page opens it, tells a right from a wrong
 * construction and gives its hint.
 */
public class ExportExerciseTest {

    @Test
    public void exportedExerciseTellsRightFromWrongAndGivesAHint() throws Exception {
        File dir = Files.createTempDirectory("exercise").toFile();
        // A driver of its own, since this class has no shared setup.
        final ConstructDriver d = new ConstructDriver();
        // Gives A at (0,0), B at (4,2) and the line a through them, which the exercise uses.
        d.buildTriangleAndLine();

        // the teacher: A and B to start with, one step: the line through them
        d.menuLater("Edit", "Edit Exercise...");
        // Found by its title once it shows, since menuLater returns before the editor opens.
        Window editor = ConstructDriver.window("Exercise Editor", null);
        d.select(d.get("A"), d.get("B"));
        ConstructDriver.press(editor, "Set current selection as start");
        d.sync();
        d.select(d.get("a"));
        // Matches only the dialog with exactly three text areas, the step dialog that "+" opens.
        // It fills in the task, the hint and the success text in that order, on the event thread,
        // then presses OK.
        d.answer(new ConstructDriver.Answer() {
            public boolean fits(Dialog dialog) {
                return ConstructDriver.all(dialog, JTextArea.class).size() == 3;
            }

            public void to(final Dialog dialog) throws Exception {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        List<JTextArea> a = ConstructDriver.all(dialog, JTextArea.class);
                        a.get(0).setText("Draw the line through A and B.");
                        a.get(1).setText("Use the line tool.");
                        a.get(2).setText("Right!");
                    }
                });
                ConstructDriver.press(dialog, "OK");
            }
        });
        ConstructDriver.press(editor, "+");
        d.awaitAnswers();
        // One row means one exercise step, built from the selected line a.
        assertEquals(1, d.dispatcher.getExerciseEngine().getRowCount());

        File cdy = new File(dir, "ex.cdy");
        File html = new File(dir, "ex.html");
        // Answers are given in the order the dialogs appear: Save, the .cdy file, the demo
        // warning, its OK, the page file, and the last OK.
        d.answer(button("Save"), file(cdy), demoWarning(), button("OK"), file(html), button("OK"));
        d.menuLater("File", "Export Exercise...");
        d.awaitAnswers();
        String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
        assertTrue(page, page.contains("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">"));
        // The page names the construction file relative to itself, so it opens from the same
        // folder.
        assertTrue(page, page.contains("<param name=filename value=\"ex.cdy\">"));

        // the student: the exported exercise opened as its page opens it
        final Dispatcher[] kernel = new Dispatcher[1];
        // The kernel is fetched inside a job, and the array carries it out of the runnable.
        d.job(new Runnable() {
            public void run() {
                kernel[0] = Dispatcher.getKernel("exercise-student");
            }
        });
        final Dispatcher k = kernel[0];
        final EuclideanPort vp = new EuclideanPort();
        final ExerciseConsole console = new ExerciseConsole();
        final JFrame f = new JFrame("student");
        // Load, UI setup, init, registering the port, listeners and finally the console as
        // exercise listener, all in one job so they run in this order.
        d.job(new Runnable() {
            public void run() {
                assertEquals(FileOps.OK, FileOps.load(k, cdy));
                vp.setupUI(k);
                vp.init(k);
                k.registerPort(vp);
                vp.setupListeners(k);
                k.getExerciseEngine().addExerciseListener(console);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.getContentPane().add(vp);
                f.setSize(600, 400);
                f.setVisible(true);
            }
        });
        d.sync();
        // The exercise engine is started only after the frame shows and the driver has synced.
        d.job(new Runnable() {
            public void run() {
                k.getExerciseEngine().init(k, vp);
            }
        });
        d.sync();
        PGElement a = k.construction.findElementByName("a");
        assertTrue(k.construction.findElementByName("A").isInPorts);
        // The step's line a stays hidden until the student draws it.
        assertFalse("the solution shows before it is drawn", a.isInPorts);

        // a hint
        d.job(new Runnable() {
            public void run() {
                // The hint action comes from the student kernel's factory and must be given that
                // kernel before it runs on the student's view.
                Action hint = k.cffactory.action("actions.GiveHint()");
                hint.setDispatcher(k);
                hint.doIt(vp, false);
            }
        });
        d.sync();
        assertTrue(console.toString(), text(console).contains("Draw the line through A and B."));

        // wrong: a line from A to an empty place
        d.job(new Runnable() {
            public void run() {
                // The same two-point line tool the teacher used, set as the student kernel's
                // current mode.
                Mode line = k.cffactory.mode("modes.MultiAdd(algorithms.Join)", null);
                line.setDispatcher(k);
                k.mode.setValue(line);
            }
        });
        // From A at (0,0) to the empty place (1,−2), a line that is not the line through A and B.
        d.drag(vp, 0, 0, 1, -2);
        assertFalse(a.isInPorts);
        assertFalse(text(console).contains("Right!"));

        // right: the line through A and B
        d.drag(vp, 0, 0, 4, 2);
        assertTrue("the solution did not show", a.isInPorts);
        assertTrue(text(console).contains("Right!"));
        f.dispose();
    }

    /**
     * Reads the first text area of the console on the event thread; the array carries the text out
     * of the runnable.
     */
    private static String text(ExerciseConsole c) throws Exception {
        final String[] s = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                s[0] = ConstructDriver.all(c, JTextArea.class).get(0).getText();
            }
        });
        return s[0];
    }
}
