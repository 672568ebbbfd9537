/*
 * Starts the program once, builds two free points and a segment by script, gives A a printname
 * full of characters that need escaping, and saves the construction text into a static field that
 * several tests read. Other tests load text into a fresh kernel through load, write a kernel back
 * through write, and compare or inspect the result. The TestParser test runs a separate JVM on the
 * same class path and judges its error output. The tests cover number and string formatting, a
 * full round trip, exercise hint wait times, recovery from unknown labels and algorithms,
 * non-Latin labels, unparseable text, an example algorithm class and an object block.
 */
package de.telnetec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.api.BlockingJob;
import de.telnetec.api.ScriptJob;
import de.telnetec.api.examples.DFS;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

/**
 * CindyLexer and CindyParser on the construction text that FileOps writes, in the running program
 * (Xvfb in CI), and TestParser on it.
 */
public class FilesParserTest {

    /** What the string says: a quote, a backslash and a line break, all of which the file escapes or keeps. */
    private static final String TEXT = "say \"hi\\\nnext";

    /**
     * Written once in startAndWrite; tests derive altered copies from it and never change it.
     */
    private static String saved;

    @BeforeClass
    public static void startAndWrite() throws Exception {
        ConstructDriver u = new ConstructDriver();
        ApplicationWindow w = u.window;
        final Dispatcher d = w.getDispatcher();
        // The script's last call lists all elements, so job.value doubles as a check that exactly
        // A, B and a were made.
        ScriptJob job = new ScriptJob("create([\"A\"],\"FreePoint\",[[0.0000001,-2.5,1]]);"
                + "create([\"B\"],\"FreePoint\",[[3,1,1]]);"
                + "create([\"a\"],\"Segment\",[A,B]);"
                + "allelements()", d, w.getPort(), "test");
        Tools.invokeAndWait(job);
        assertEquals("[A,B,a]", job.value);
        // in demo mode (unlicensed) texts are not written: the name to print carries the string
        u.job(new Runnable() {
            public void run() {
                // Sets the printname inside a driver job, so it runs the way the driver runs its
                // other construction changes.
                d.construction.findElementByName("A").setAttribute("printname", TEXT);
            }
        });
        saved = write(d);
    }

    @Test
    public void constructionTextReadsBackToTheSameConstruction() throws Exception {
        // the parts of the text that the lexer must take apart exactly
        assertTrue(saved.startsWith("//Cindy-"));
        // 0.0000001 must come out in exponent form as 1.0E-7, with the complex part written as
        // +i*; the script's y of -2.5 appears here as 2.5.
        assertTrue(saved.contains("FreePoint([1.0E-7+i*0.0,2.5+i*"));
        // In the file the quote becomes \", the backslash becomes \\, and the line break stays a
        // raw line break inside the string.
        assertTrue(saved.contains("\"A\".setAttribute(\"printname\",\"say \\\"hi\\\\\nnext\");"));

        final Dispatcher[] loaded = new Dispatcher[1];
        Object result = load(loaded, saved);
        assertEquals(FileOps.OK, result);
        Dispatcher d = loaded[0];
        PGPoint a = (PGPoint) d.construction.findElementByName("A");
        // A delta of 0 requires the coordinates to read back bit for bit, which checks that the
        // exponent notation is lexed exactly.
        assertEquals(1.0E-7, a.coord.xr / a.coord.zr, 0);
        assertEquals(2.5, a.coord.yr / a.coord.zr, 0);
        // the new window takes the saved view size first, then lays itself out to another within
        // a moment: only the view's size is not compared
        String size = "setPort(Width|Height)\\(\\d+\\)";
        // Both texts drop their date line and every setPortWidth(…) or setPortHeight(…) statement,
        // for example setPortWidth(640), before the exact comparison.
        assertEquals(body(saved).replaceAll(size, ""), body(write(d)).replaceAll(size, ""));
    }

    @Test
    public void testParserAcceptsASavedConstructionAndReportsABrokenOne() throws Exception {
        Pattern report = Pattern.compile("(?m)^line \\d+:\\d+: ");
        String accepted = testParser(saved);
        assertFalse(accepted, report.matcher(accepted).find());

        // Puts an empty argument between the commas of the segment's definition.
        String broken = saved.replaceFirst("\\(\"a\"\\):=Segment\\(\"A\",\"B\"\\);", "(\"a\"):=Segment(\"A\",,\"B\");");
        // Ensures the replacement took place; otherwise the broken run would just parse the saved
        // text again.
        assertFalse(broken.equals(saved));
        assertTrue(report.matcher(testParser(broken)).find());
    }

    @Test
    public void theWaitTimesOfAnExerciseHintSurviveSaving() throws Exception {
        // A hand-written file with one point and an exercise whose only hint waits 2.0 seconds
        // before and 3.0 after.
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "exercise {\n input {\n  setElements((\"A\"));\n }\n"
                + "hint {\n  setName(\"\");\n  setPreText(\"Wait.\");\n  setWaitBefore(2.0);\n"
                + "  setElements((\"A\"));\n  setElementHintText(\"\");\n  setSuccessText(\"\");\n"
                + "  setWaitAfter(3.0);\n}\n}\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        Object result = load(loaded, cdy);
        assertEquals(FileOps.OK, result);
        String again = write(loaded[0]);
        // The two-space indent and the trailing line break are part of the check, not only the
        // numbers.
        assertTrue(again, again.contains("  setWaitBefore(2.0);\n"));
        assertTrue(again, again.contains("  setWaitAfter(3.0);\n"));
    }

    @Test
    public void anUnknownLabelOrAlgorithmDoesNotEndReadingTheFile() throws Exception {
        // Z is never defined and NoSuchAlgorithm names no algorithm; B comes after both.
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "\"Z\".setAttribute(\"printname\",\"z\");\n"
                + "(\"Y\"):=NoSuchAlgorithm(\"A\");\n"
                + "(\"B\"):=FreePoint([3.0,1.0,1.0]);\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        // The result is not asserted; the test only needs reading to go on past the two bad lines.
        load(loaded, cdy);
        PGPoint b = (PGPoint) loaded[0].construction.findElementByName("B");
        assertTrue("the point after the unknown label and algorithm was not read", b != null);
        assertEquals(3.0, b.coord.xr / b.coord.zr, 0);
    }

    @Test
    public void aConstructionStringKeepsItsNonLatinLabels() throws Exception {
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"\u03a9\"):=FreePoint([1.0,-2.0,1.0]);\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        Object result = load(loaded, cdy);
        assertEquals(FileOps.OK, result);
        assertTrue(loaded[0].construction.findElementByName("\u03a9") != null);
    }

    @Test
    public void aConstructionStringThatDoesNotParseIsNoSuccess() throws Exception {
        // a string that is never closed: the lexer cannot read on
        final String broken = saved + "(\"C\"):=FreePoint([1.0,1.0,1.0]);\n\"C";
        // The kernel from this load is not needed, so a throwaway array takes it.
        Object result = load(new Dispatcher[1], broken);
        assertEquals(FileOps.ERROR, result);
    }

    @Test
    public void theCentroidExampleAddsItsPointAmongTheThreeInputs() throws Exception {
        // The centroid of (1, -2), (5, 4) and (0, 7) is (6/3, 9/3) = (2, 3).
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "(\"B\"):=FreePoint([5.0,4.0,1.0]);\n"
                + "(\"C\"):=FreePoint([0.0,7.0,1.0]);\n"
                + "(\"M\"):=de.telnetec.api.examples.Midpoint3(\"A\",\"B\",\"C\");\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        load(loaded, cdy);
        PGPoint mid = null;
        // The new point's label is not known in advance, so any point other than A, B or C is
        // taken, and the last one found wins.
        for (Object o : loaded[0].construction.pgelements) {
            PGElement e = (PGElement) o;
            if (e instanceof PGPoint && !e.label.matches("[ABC]"))
                mid = (PGPoint) e;
        }
        assertTrue("the centroid was not added", mid != null);
        assertEquals(2.0, mid.coord.xr / mid.coord.zr, 1e-9);
        assertEquals(3.0, mid.coord.yr / mid.coord.zr, 1e-9);
    }

    @Test
    public void anObjectBlockLoadsAGraphAlgorithmAndNoOtherClass() throws Exception {
        final String cdy = "//Cindy-2.1 build 1411\n"
                + "(\"A\"):=FreePoint([1.0,-2.0,1.0]);\n"
                + "object de.telnetec.api.examples.DFS() {\n}\n";
        final Dispatcher[] loaded = new Dispatcher[1];
        assertEquals(FileOps.OK, load(loaded, cdy));
        assertTrue(loaded[0].getGraphAlgorithm() instanceof DFS);

        // a kernel made from the file would be registered beside the one it is loaded into
        int kernels = Dispatcher.registry.size();
        load(loaded, cdy.replace("de.telnetec.api.examples.DFS", "de.telnetec.ports.Dispatcher"));
        assertEquals(kernels + 1, Dispatcher.registry.size());
    }

    // ---------------------------------------------------------------------------------------

    /** Loads the text into a new kernel, left in loaded[0]; returns what FileOps.load returned. */
    private static Object load(final Dispatcher[] loaded, final String cdy) {
        // The one-element array carries the new kernel out of the anonymous class, because
        // captured locals must be effectively final.
        return Tools.invokeAndWait(new BlockingJob() {
            public void executeBlocking() {
                // Each call opens a new kernel and never closes it, which the registry count in
                // the object-block test relies on.
                loaded[0] = Application.getApplication().startNewKernel();
                returnValue = FileOps.load(loaded[0], cdy);
            }
        });
    }

    private static String write(final Dispatcher d) {
        final StringWriter out = new StringWriter();
        Tools.invokeAndWait(new BlockingJob() {
            public void executeBlocking() {
                FileOps.writeConstructionToWriter(out, d.construction, d);
            }
        });
        return out.toString();
    }

    /** The text without its date line. */
    private static String body(String construction) {
        // Removes only the first line starting with the date comment, up to and including its line
        // break.
        return construction.replaceFirst("//Created on: [^\n]*\n", "");
    }

    /** Runs TestParser with the text on its standard input and returns what it wrote to standard error. */
    private static String testParser(String input) throws Exception {
        // Uses the same Java installation that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Standard output is discarded, so the child cannot block on a full pipe that nobody
        // reads.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "de.telnetec.parser.TestParser").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        OutputStream in = p.getOutputStream();
        // The input is sent as UTF-8, and closing the stream gives the parser its end of input.
        in.write(input.getBytes("UTF-8"));
        in.close();
        // Standard error is read to the end before waitFor, so a long report cannot fill the pipe
        // and stall the child.
        String err = new String(p.getErrorStream().readAllBytes(), "UTF-8");
        // The exit code must be 0 even for broken input; failures show only in the returned text.
        assertEquals(err, 0, p.waitFor());
        return err;
    }
}
