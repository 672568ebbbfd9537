/*
 * Drives one shared ConstructDriver through CindyScript in several ways and checks the answers.
 * Most cases pass a script to eval and compare the string it returns, with "___" expected where a
 * script gives no value. Other cases run code on the program's side through job, type into the
 * input field with synthetic Enter key events, or load scripts into the dispatcher's assignments,
 * and then search the console text. Because app is created once for the class, definitions such as
 * h, P and Q and all console output stay from case to case. For that reason, console checks use
 * contains or look only at text after a recorded length.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;

/** CindyScript typed into the running program: input line, shell, per-event scripts, Python. */
public class ScriptEvalTest {

    /**
     * The single program instance for every case in the class. Scripts, elements and console
     * output from earlier cases remain in it.
     */
    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    @Test
    public void inputLineEvaluatesWhatIsTypedAndReportsErrors() throws Exception {
        // The command-line action runs through app.job like other program work. The input field is
        // fetched only after the action has run.
        app.job(new Runnable() {
            public void run() {
                app.dispatcher.cffactory.action("actions.CommandLine()").doIt(app.window.getPort(), false);
            }
        });
        final JTextField field = app.window.getPort().getPortFrame().getInputfield();
        // The expected 15 is sum([1,2,3]) = 6, times 2 is 12, plus length("abc") = 3.
        enter(field, "x = [1,2,3]; sum(x) * 2 + length(\"abc\")");
        // The parenthesis is never closed, so the console should name this text in an
        // open-without-close error.
        enter(field, "(1+2");
        String c = app.console.toString();
        // contains is used because the console also holds output from other cases.
        assertTrue(c, c.contains("15"));
        assertTrue(c, c.contains("ERROR: open without close in (1+2"));
    }

    /**
     * Sets the text and sends Enter on the Swing event thread, waiting there with invokeAndWait.
     * app.sync runs before returning, so callers read the console only afterwards.
     */
    private static void enter(final JTextField field, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
                // Only a key release of VK_ENTER with char '\n' is sent, with no key press before
                // it.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        app.sync();
    }

    @Test
    public void numbersListsAndStrings() throws Exception {
        // Multiplication binds first: 2*3 = 6, then 1 + 6 = 7.
        assertEquals("7", app.eval("1+2*3"));
        assertEquals("0 + i*2", app.eval("sqrt(-4)"));
        // select keeps the odd numbers 1, 3, 5 of 1..6, and apply squares each one, where # stands
        // for the element.
        assertEquals("[1,9,25]", app.eval("apply(select(1..6, isodd(#)), #^2)"));
        // set drops the duplicates, leaving 3, 1, 2, and sort orders them.
        assertEquals("[1,2,3]", app.eval("sort(set([3,1,2,3,1]))"));
        // List times list is the dot product: 1*4 + 2*5 + 3*6 = 32.
        assertEquals("32", app.eval("[1,2,3]*[4,5,6]"));
        assertEquals("aXcaXc", app.eval("replace(\"abcabc\",\"b\",\"X\")"));
        // The characters are counted from 0, so positions 1 up to 3 of "hello" give "el".
        assertEquals("el", app.eval("substring(\"hello\",1,3)"));
        assertEquals("16", app.eval("f(x):=x^2; f(4)"));
    }

    @Test
    public void matrixFunctions() throws Exception {
        // Expanding along the first row: 1*(50-48) - 2*(40-42) + 3*(32-35) = 2 + 4 - 9 = -3.
        assertEquals("-3", app.eval("det([[1,2,3],[4,5,6],[7,8,10]])"));
        assertEquals("[[-24,18,5],[20,-15,-4],[-5,4,1]]", app.eval("inverse([[1,2,3],[0,1,4],[5,6,0]])"));
        // x + 2y = 5 and 3x + 4y = 6 give x = -4 and y = 4.5.
        assertEquals("[-4,4.5]", app.eval("linearsolve([[1,2],[3,4]],[5,6])"));
        // The values are (5 ± √33)/2, shown to four decimals, smallest first.
        assertEquals("[-0.3723,5.3723]", app.eval("eigenvalues([[1,2],[3,4]])"));
        assertEquals("[0 + i*1,0 - i*1]", app.eval("eigenvalues([[0,-1],[1,0]])"));
        // 1*3 - i*2 gives 3 - 2i.
        assertEquals("3 - i*2", app.eval("det([[1,i],[2,3]])"));
        // roots takes the coefficients lowest power first: -6 + 11x - 6x^2 + x^3
        assertEquals("[1,2,3]", app.eval("sort(roots([-6,11,-6,1]))"));
    }

    @Test
    public void smallCasesOfMatricesAssertionsAndJobs() throws Exception {
        assertEquals("[[1]]", app.eval("adj([[5]])"));
        // Only console text written after this length is checked below.
        int before = app.console.length();
        // The condition holds, so no message appears and assert gives no value.
        assertEquals("___", app.eval("assert(1 < 2, \"never shown\")"));
        assertEquals("", app.console.substring(before));
        // a job over an empty range is never queued, and stopping it is no fault
        assertEquals("true", app.eval("j = job(0, x = #); stop(j)"));
    }

    @Test
    public void bracketGroupsAreParsedOrReported() throws Exception {
        // k(2) is 3, and the modifier bracket after the call leaves that value unchanged.
        assertEquals("3", app.eval("k(x) := x + 1; k(2)[size->3]"));
        // Unparsable input comes back as this error text in the result, not as an exception.
        assertEquals("ERROR ERROR: not parsable", app.eval("($).x"));
        assertEquals("ERROR ERROR: not parsable", app.eval("|1,$|"));
    }

    @Test
    public void theRecursionLimitHoldsOnEveryRun() throws Exception {
        // h calls itself n times before returning 7, so n sets the recursion depth.
        app.eval("h(n) := if(n > 0, h(n - 1), 7)");
        assertEquals("7", app.eval("h(100)"));
        // Depth 300 exceeds the limit and gives no value. The same call is repeated to check that
        // hitting the limit once does not change the next run.
        assertEquals("___", app.eval("h(300)"));
        assertEquals("___", app.eval("h(300)"));
    }

    @Test
    public void aCallWhoseArgumentCallsItAgainKeepsItsOwnArguments() throws Exception {
        // The inner call ack(m, n - 1) is an argument of the outer call. ack(2, 3) = 2*3 + 3 = 9
        // only if the outer call's m and n survive that evaluation.
        app.eval("ack(m, n) := if(m == 0, n + 1, if(n == 0, ack(m - 1, 1), ack(m - 1, ack(m, n - 1))))");
        assertEquals("9", app.eval("ack(2, 3)"));
    }

    @Test
    public void candisplayTakesASymbolNameAfterOneBackslash() throws Exception {
        // "\\alpha" in Java source is one backslash in the script, so both calls name the same
        // symbol.
        assertEquals(app.eval("candisplay(\"\u03b1\")"), app.eval("candisplay(\"\\alpha\")"));
    }

    @Test
    public void scriptsReadAndMovePointsAndSwitchModesAndRunActions() throws Exception {
        assertEquals("[1,2]", app.eval("createpoint(\"P\",[1,2]); P.xy"));
        assertEquals("[5,6]", app.eval("P.xy = [5,6]; P.xy"));
        // The distance from P at (5,6) to Q at (2,2) is √(3² + 4²) = 5.
        assertEquals("5", app.eval("createpoint(\"Q\",[2,2]); dist(P,Q)"));
        // changemode answers with text that starts with the mode's full class name.
        assertTrue(app.eval("changemode(\"modes.SingleAdd()\")").startsWith("de.telnetec.modes.SingleAdd"));
        assertTrue(app.eval("changemode(\"modes.Move()\")").startsWith("de.telnetec.modes.Move"));
        assertEquals("true", app.eval("doaction(\"actions.SelectAll()\"); P.selected & Q.selected"));
        assertEquals("false", app.eval("doaction(\"actions.SelectNone()\"); P.selected"));
    }

    @Test
    public void drawScriptDrawsOnEveryRedrawAndScriptErrorsAreReported() throws Exception {
        app.job(new Runnable() {
            public void run() {
                Assignments a = app.dispatcher.getAssignments();
                a.loadScript("draws = draws + 1;\nlinesize(9); draw([-20,0],[20,0], color->[1,0,0])", "red line", Assignments.KEY_DRAW,
                        CindyScriptCompiler.COMPILER_ID);
                a.loadScript("x = 1;\ny = (2", "broken", Assignments.KEY_MOVE, CindyScriptCompiler.COMPILER_ID);
                a.loadScript("draws = 0", "start", Assignments.KEY_INIT, CindyScriptCompiler.COMPILER_ID);
                a.startParsingJob();
            }
        });
        app.sync();
        assertTrue(app.console.toString(), app.console.toString().contains("ERROR: open without close in broken, line 2"));

        // The draw count before the forced redraw.
        int before = Integer.parseInt(app.eval("draws"));
        // a change (here: the shell's) marks the view, and its next redraw runs the draw script
        app.dispatcher.scheduleSideEffects = true;
        app.dispatcher.repaint();
        // Polls up to 50 times at 50 ms, about 2.5 s, until the draw script has run again.
        for (int i = 0; i < 50 && Integer.parseInt(app.eval("draws")) == before; i++)
            Thread.sleep(50);
        assertTrue(Integer.parseInt(app.eval("draws")) > before);
        // A one-element array lets the Runnable hand the image back.
        final BufferedImage[] img = new BufferedImage[1];
        app.job(new Runnable() {
            public void run() {
                img[0] = app.window.getPort().getExportImage();
            }
        });
        int red = 0;
        for (int y = 0; y < img[0].getHeight(); y++)
            for (int x = 0; x < img[0].getWidth(); x++) {
                int p = img[0].getRGB(x, y);
                // getRGB packs the colour as ARGB. A pixel counts as red when red is above 200 and
                // green and blue are below 60.
                if ((p >> 16 & 255) > 200 && (p >> 8 & 255) < 60 && (p & 255) < 60)
                    red++;
            }
        // A 9-wide red line across the view should give more red pixels than three times the image
        // width.
        assertTrue("red pixels: " + red, red > img[0].getWidth() * 3);

        // sin of a list should leave a type warning in the console.
        app.eval("sin([1,2])");
        assertTrue(app.console.toString(), app.console.toString().contains("WARNING: Potential type mismatch in \"sin\""));
    }

    @Test
    public void pythonScriptRunsThroughJython() throws Exception {
        // R is created first so the Python script can look it up by name.
        app.eval("createpoint(\"R\",[3,4])");
        app.job(new Runnable() {
            public void run() {
                // The Jython compiler compiles the source under the name "py", and evaluate runs
                // it. The console should then show 6*7 = 42 and the label R.
                app.dispatcher.getScriptCompiler(JythonCompiler.ID)
                        .condenseAndAnalyse("r = element('R')\nprint('py %d %s' % (6 * 7, r.getLabel()))", "py").evaluate();
            }
        });
        assertTrue(app.console.toString(), app.console.toString().contains("py 42 R"));
    }

    @Test
    public void anInterruptEndsAPythonScriptThatSleeps() throws Exception {
        // Counted down once evaluate returns, whether the loop ran out or was interrupted.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // The job goes straight onto Dispatcher.jobs so this thread stays free to interrupt it.
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                app.dispatcher.getScriptCompiler(JythonCompiler.ID)
                        .condenseAndAnalyse("for i in range(40):\n  sleep(0.05)\nprint('loop ran out')", "py").evaluate();
                done.countDown();
            }
        });
        // After 0.5 s the loop is about ten sleeps in.
        Thread.sleep(500);
        Dispatcher.jobs.interrupt();
        // Allows up to 20 s for the script to end after the interrupt.
        assertTrue("script did not end", done.await(20, java.util.concurrent.TimeUnit.SECONDS));
        // The print after the loop must be missing, showing the script ended early.
        assertTrue(app.console.toString(), !app.console.toString().contains("loop ran out"));
    }
}
