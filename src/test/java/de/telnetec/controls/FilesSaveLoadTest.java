/*
 * Writes constructions in several forms and opens them again through Application.load, the way
 * File > Open does. The forms are the program's own save, bare text, gzip, exported HTML pages,
 * Intergeo zips and Soda binaries. One construction is built once for the whole class and serves
 * as the expected result; describe turns each reopened kernel into a string for comparison.
 * Loading runs in the job executor through run, which closes and records the dialogs that pop up
 * meanwhile, so each test can assert which messages appeared. A new kernel is found by comparing
 * the registry's keys before and after a job.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telnetec.Application;
import de.telnetec.api.ScriptJob;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

/**
 * Files written the way the program writes them, opened again the way File > Open does (the
 * program runs under Xvfb in CI).
 */
public class FilesSaveLoadTest {

    /**
     * Shared by every test of the class and removed after the last one.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once in startAndBuild and shared by all tests; built holds the reference construction
     * that is saved, exported and compared against.
     */
    private static ConstructDriver u;
    private static ApplicationWindow window;
    private static Dispatcher built;

    @BeforeClass
    public static void startAndBuild() throws Exception {
        u = new ConstructDriver();
        window = u.window;
        built = u.dispatcher;
        // Eight elements, each named in its create call; allelements() makes the job's value the
        // list of names, which checks that all eight were made in this order.
        ScriptJob job = new ScriptJob("create([\"A\"],\"FreePoint\",[[1,2,1]]);"
                + "create([\"B\"],\"FreePoint\",[[4,1,1]]);"
                + "create([\"C\"],\"FreePoint\",[[2,-1,1]]);"
                + "create([\"a\"],\"Segment\",[A,B]);"
                + "create([\"M\"],\"Mid\",[A,C]);"
                + "create([\"c\"],\"CircleMP\",[M,B]);"
                + "create([\"b\"],\"Join\",[B,C]);"
                + "create([\"p\"],\"Parallel\",[b,M]);"
                + "allelements()", built, window.getPort(), "test");
        Tools.invokeAndWait(job);
        assertEquals("[A,B,C,a,M,c,b,p]", job.value);
    }

    @Test
    public void savedConstructionOpensAgainAsSavedAsTextAndGzipAndFromRecentFiles() throws Exception {
        // The reference description, taken before anything is written or moved.
        String expected = describe(built);
        final File saved = new File(tmp.getRoot(), "saved.cdy");
        List<String> dialogs = new ArrayList<String>();
        final int[] result = new int[1];
        // File > Save As, once the file is chosen; unlicensed, each save first warns of demo mode
        u.answer(ConstructDriver.demoWarning());
        run(new UncachedJob() {
            public void execute() {
                result[0] = FileOps.save(built, saved);
            }
        }, dialogs);
        u.awaitAnswers();
        assertEquals(FileOps.OK, result[0]);
        assertEquals("[Saved: The construction was saved in saved.cdy.]", dialogs.toString());
        // the text alone and gzipped, as older files are
        File plain = tmp.newFile("plain.cdy");
        // Written straight to the stream without the program's save; each stream is closed before
        // the file is opened, so the whole text is on disk.
        OutputStream out = new FileOutputStream(plain);
        FileOps.writeConstructionToStream(out, built.construction, built);
        out.close();
        File gz = tmp.newFile("packed.cdy");
        out = new GZIPOutputStream(new FileOutputStream(gz));
        FileOps.writeConstructionToStream(out, built.construction, built);
        out.close();

        // Each file must open without any dialog, describe the same as the original, and set the
        // kernel's filename to the bare file name.
        for (File f : new File[] {saved, plain, gz}) {
            dialogs.clear();
            Dispatcher d = open(f, dialogs);
            assertEquals(f.getName(), "[]", dialogs.toString());
            assertEquals(f.getName(), expected, describe(d));
            assertEquals(f.getName(), d.filename);
        }

        // File > Save of an opened file writes it again without asking for a name
        final Dispatcher reopened = open(saved, dialogs);
        // Moving B makes the construction differ from the file, so the reopen below proves the
        // save wrote it; the script's [5,5] shows as (5,-5) in describe, whose y points down.
        Tools.invokeAndWait(new ScriptJob("B.xy=[5,5]", reopened, reopened.ports.elementAt(0), "test"));
        dialogs.clear();
        u.answer(ConstructDriver.demoWarning());
        run(new UncachedJob() {
            public void execute() {
                // Dump runs on the reopened kernel's first port; only the saved message may
                // appear, so no file name is asked for.
                reopened.cffactory.action("actions.Dump()").doIt(reopened.ports.elementAt(0), false);
            }
        }, dialogs);
        u.awaitAnswers();
        assertEquals("[Saved: The construction was saved in saved.cdy.]", dialogs.toString());
        String moved = describe(reopened);
        assertTrue(moved, moved.contains("B:FreePoint(5,-5)"));
        assertEquals(moved, describe(open(saved, dialogs)));

        // File > Recent Files lists the opened file, and choosing it opens it again
        final JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Menu 0 of the bar is taken as the File menu, and every component of its Recent
                // Files submenu is cast to JMenuItem; plain.cdy is there because the loop above
                // opened it.
                JMenu file = window.getFrame().getJMenuBar().getMenu(0);
                for (int i = 0; i < file.getItemCount(); i++)
                    if (file.getItem(i) instanceof JMenu && file.getItem(i).getText().equals("Recent Files"))
                        for (Component c : ((JMenu) file.getItem(i)).getMenuComponents())
                            if (((JMenuItem) c).getText().equals("plain.cdy"))
                                item[0] = (JMenuItem) c;
            }
        });
        assertNotNull("plain.cdy is not in File > Recent Files", item[0]);
        // Keys before the click let newKernel spot the kernel the recent file opens; the open
        // happens later, so it is polled up to 100 × 100 ms.
        Set<String> before = new HashSet<String>(Dispatcher.registry.keySet());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                item[0].doClick();
            }
        });
        Dispatcher again = null;
        for (int i = 0; i < 100 && (again = newKernel(before)) == null; i++)
            Thread.sleep(100);
        assertNotNull("the recent file was not opened", again);
        // As in run, a trivial script is waited for before the new kernel is described.
        Tools.invokeAndWait(new ScriptJob("1", again, null, "test"));
        assertEquals(expected, describe(again));
    }

    @Test
    public void fileNamedOnTheCommandLineOpensWithoutItsExtension() throws Exception {
        File f = tmp.newFile("given.cdy");
        OutputStream out = new FileOutputStream(f);
        FileOps.writeConstructionToStream(out, built.construction, built);
        out.close();
        // Strips only a trailing .cdy; handleArguments must find given.cdy from the bare name, and
        // the kernel's filename shows the extension again.
        final String name = f.getAbsolutePath().replaceAll("\\.cdy$", "");
        final boolean[] loaded = new boolean[1];
        Dispatcher d = run(new UncachedJob() {
            public void execute() {
                loaded[0] = Application.handleArguments(new String[] {name});
            }
        }, new ArrayList<String>());
        assertTrue(loaded[0]);
        assertEquals("given.cdy", d.filename);
        assertEquals(describe(built), describe(d));
    }

    @Test
    public void intergeoFileOpensWithItsPointsAndLines() throws Exception {
        // made by hand in the form the reader (geometry.I2GtoCDYHandler) takes
        File f = tmp.newFile("hand.i2g");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
        // The zip holds the one entry construction/intergeo.xml. A is given homogeneously as
        // (2,4,2), that is (1,2); B and C are Euclidean; each element also has a constraint naming
        // how it is made.
        zos.putNextEntry(new ZipEntry("construction/intergeo.xml"));
        Writer w = new OutputStreamWriter(zos, "UTF-8");
        w.write("<?xml version=\"1.0\"?>\n<construction><elements>\n"
                + point("A", "<homogeneous_coordinates>" + d(2) + d(4) + d(2) + "</homogeneous_coordinates>")
                + point("B", "<euclidean_coordinates>" + d(4) + d(1) + "</euclidean_coordinates>")
                + point("C", "<euclidean_coordinates>" + d(2) + d(-1) + "</euclidean_coordinates>")
                + line("b", -1, 1, 3) + line("p", -1, 1, -1) + line("q", 1, 1, -3)
                + point("D", "<homogeneous_coordinates>" + d(3) + d(0) + d(1) + "</homogeneous_coordinates>")
                + "</elements><constraints>\n"
                + "<free_point><point out=\"true\">A</point></free_point>\n"
                + "<free_point><point out=\"true\">B</point></free_point>\n"
                + "<free_point><point out=\"true\">C</point></free_point>\n"
                + "<line_through_two_points><line out=\"true\">b</line><point>B</point><point>C</point></line_through_two_points>\n"
                + "<line_parallel_to_line_through_point><line out=\"true\">p</line><line>b</line><point>A</point>"
                + "</line_parallel_to_line_through_point>\n"
                + "<line_perpendicular_to_line_through_point><line out=\"true\">q</line><line>b</line><point>A</point>"
                + "</line_perpendicular_to_line_through_point>\n"
                + "<point_intersection_of_two_lines><point out=\"true\">D</point><line>q</line><line>b</line>"
                + "</point_intersection_of_two_lines>\n"
                + "</constraints></construction>\n");
        w.close();

        List<String> dialogs = new ArrayList<String>();
        Dispatcher d = open(f, dialogs);
        // Worked case: b's (-1,1,3) becomes (-1,-1,3) once y changes sign, and describe divides it
        // by √11 ≈ 3.3166, giving -0.301511 and 0.904534. D, where q meets b, solves x+y-3=0 and
        // -x+y+3=0: adding them gives y=0, so x=3.
        assertEquals("[]", dialogs.toString());
        // the view's y points down: y and the lines' second coordinate change sign
        assertEquals("A:FreePoint(1,-2)B:FreePoint(4,-1)C:FreePoint(2,1)b:Join(-0.301511,-0.301511,0.904534)"
                + "p:Parallel(0.57735,0.57735,0.57735)q:Orthogonal(-0.301511,0.301511,0.904534)D:Meet(3,0)",
                describe(d));
    }

    /**
     * Wraps one number in a double element; point and line build their entries around such
     * numbers.
     */
    private static String d(double x) {
        return "<double>" + x + "</double>";
    }

    private static String point(String id, String coordinates) {
        return "<point id=\"" + id + "\">" + coordinates + "</point>\n";
    }

    private static String line(String id, double a, double b, double c) {
        return "<line id=\"" + id + "\"><homogeneous_coordinates>" + d(a) + d(b) + d(c)
                + "</homogeneous_coordinates></line>\n";
    }

    @Test
    public void sodaFileOpensAsMassesOnSprings() throws Exception {
        File f = tmp.newFile("swing.cns");
        // Each row is a mass flag (1 makes a mass), then x and y; the third point is written as no
        // mass, which is why two masses are expected. (100,-200) opens as (1,-2), so positions
        // come in divided by 100.
        float[][] points = {{1, 100, -200}, {1, 300, -200}, {0, 200, -400}};
        int[][] springs = {{0, 1}, {1, 2}};
        writeSoda(f, points, springs);

        List<String> dialogs = new ArrayList<String>();
        Dispatcher d = open(f, dialogs);
        assertEquals("[]", dialogs.toString());
        assertEquals("A:FreePoint(1,-2)B:FreePoint(3,-2)C:FreePoint(2,-4)a:Segment b:Segment "
                + "D:FreePoint(-1000,0)E:FreePoint(1000,0)c:Join(0,1,0)", describe(d));
        assertEquals(2, d.simulation.masses.size());
    }

    @Test
    public void sodaFileLongerThanItsFirstReadOpensWhole() throws Exception {
        File f = tmp.newFile("row.cns");
        // 600 points at 17 bytes each make a file of more than 10 000 bytes; all 600 must open as
        // masses.
        float[][] points = new float[600][];
        for (int i = 0; i < points.length; i++)
            points[i] = new float[] {1, i, -200};
        writeSoda(f, points, new int[0][]);
        assertEquals(600, open(f, new ArrayList<String>()).simulation.masses.size());
    }

    @Test
    public void fileWithAnotherIdThanSodaOpensNoMasses() throws Exception {
        File f = tmp.newFile("other.cns");
        writeSoda(f, new float[][] {{1, 100, -200}}, new int[0][]);
        // Opened in rw mode at position 0, so only the first int changes and the rest stays as
        // written.
        RandomAccessFile r = new RandomAccessFile(f, "rw");
        r.writeInt(0); // not the Soda file id
        r.close();
        assertEquals(0, open(f, new ArrayList<String>()).simulation.masses.size());
    }

    /**
     * Writes big-endian with DataOutputStream: the id int, the header values, the point count with
     * each point's mass flag, position and two zero floats, then the spring count with each
     * spring's two point indexes and three floats. Spring indexes count points in the order
     * written.
     */
    private static void writeSoda(File f, float[][] points, int[][] springs) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        out.writeInt(1356468511);
        out.writeFloat(981f); // gravity
        out.writeFloat(0.1f); // friction
        out.writeFloat(1f); // spring strength
        out.writeInt(0);
        out.writeInt(0); // motor
        out.writeBoolean(false);
        out.writeFloat(0.1f);
        out.writeFloat(0f);
        out.writeFloat(1f);
        out.writeInt(points.length);
        for (float[] p : points) {
            out.writeBoolean(p[0] == 1); // a mass
            out.writeFloat(p[1]);
            out.writeFloat(p[2]);
            out.writeFloat(0);
            out.writeFloat(0);
        }
        out.writeInt(springs.length);
        for (int[] s : springs) {
            out.writeInt(s[0]);
            out.writeInt(s[1]);
            out.writeFloat(200);
            out.writeFloat(0);
            out.writeFloat(0);
        }
        out.close();
    }

    @Test
    public void pageFromTheHtmlExportOpensWithItsConstruction() throws Exception {
        File dir = tmp.newFolder("page");
        File cdy = new File(dir, "shown.cdy");
        OutputStream out = new FileOutputStream(cdy);
        FileOps.writeConstructionToStream(out, built.construction, built);
        out.close();
        Dispatcher exported = open(cdy, new ArrayList<String>());
        final File page = new File(dir, "shown.html");
        // The page is written and the kernel's frames are closed in the same job, so the later
        // open has to start a kernel of its own.
        final Dispatcher gone = exported;
        final int[] written = new int[1];
        List<String> exportDialogs = new ArrayList<String>();
        run(new UncachedJob() {
            public void execute() {
                written[0] = FileOps.writeHTML(gone, page, false);
                // a new session: the kernel that wrote the page is gone
                Application.getApplication().closeFrames(gone);
            }
        }, exportDialogs);
        assertEquals(FileOps.OK, written[0]);
        assertEquals("[Exported]", exportDialogs.toString());
        // The exported kernel must leave the registry first: the page reopens under the same
        // kernel ID, and newKernel would not count a key that was already present. Waits up to 100
        // × 100 ms.
        for (int i = 0; i < 100 && Dispatcher.registry.containsKey(exported.kernelID); i++)
            Thread.sleep(100);

        List<String> dialogs = new ArrayList<String>();
        Dispatcher d = open(page, dialogs);
        assertEquals("[]", dialogs.toString());
        // The page leads back to the same kernel ID and to the file shown.cdy.
        assertEquals(exported.kernelID, d.kernelID);
        assertEquals("shown.cdy", d.filename);
        assertEquals(describe(built), describe(d));
    }

    @Test
    public void fileThatIsNoConstructionGivesTheProgramsMessage() throws Exception {
        File f = tmp.newFile("picture.cdy");
        FileOutputStream out = new FileOutputStream(f);
        // These bytes form no construction; the program must answer with its message dialog and
        // leave the main window showing.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'});
        out.close();
        List<String> dialogs = new ArrayList<String>();
        open(f, dialogs);
        assertEquals("[Not a Construction: The file picture.cdy is not a construction that can be read.]",
                dialogs.toString());
        assertTrue(window.getFrame().isShowing());
    }

    // ---------------------------------------------------------------------------------------

    /** Opens the file as File > Open does once the file is chosen: Application.load in a job. */
    private static Dispatcher open(final File f, List<String> dialogs) throws Exception {
        return run(new UncachedJob() {
            public void execute() {
                Application.load(f);
            }
        }, dialogs);
    }

    /**
     * Runs the job in the job executor, closing the program's dialogs meanwhile (their titles, and
     * messages where they are option panes, go to dialogs), and returns the kernel it started, if any.
     */
    private static Dispatcher run(final UncachedJob job, List<String> dialogs) throws Exception {
        // Keys before the job, used at the end to pick out the kernel the job starts.
        Set<String> before = new HashSet<String>(Dispatcher.registry.keySet());
        final boolean[] done = new boolean[1];
        // The job is wrapped so that done is set in finally, even when the job throws.
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                try {
                    job.execute();
                } finally {
                    done[0] = true;
                }
            }
        });
        Set<Window> closed = new HashSet<Window>();
        // Polls every 50 ms up to 300 times, about 15 s. The closed set keeps each dialog from
        // being recorded twice while its dispose waits on the event thread.
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(50);
            for (final Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !Intl.getString("demoT").equals(((JDialog) w).getTitle())
                        && closed.add(w)) {
                    List<JOptionPane> pane = ConstructDriver.all(w, JOptionPane.class);
                    // Title plus the first option pane's message when there is one, such as
                    // "Saved: The construction was saved in saved.cdy."
                    dialogs.add(((JDialog) w).getTitle() + (pane.isEmpty() ? "" : ": " + pane.get(0).getMessage()));
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            w.dispose();
                        }
                    });
                }
        }
        // On timeout the failure carries the stack of the thread named JobExecutor, showing where
        // the job hangs.
        if (!done[0]) {
            StringBuilder where = new StringBuilder("the job did not end:");
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                if (t.getKey().getName().equals("JobExecutor"))
                    for (StackTraceElement e : t.getValue())
                        where.append("\n  at ").append(e);
            fail(where.toString());
        }
        // null when the job started no kernel, as with a save.
        Dispatcher d = newKernel(before);
        if (d != null) // let the kernel finish the jobs the load queued
            Tools.invokeAndWait(new ScriptJob("1", d, null, "test"));
        return d;
    }

    /**
     * Iterates over a copy of the keys and returns the first one not in before; null if none is
     * new.
     */
    private static Dispatcher newKernel(Set<String> before) {
        for (String id : new ArrayList<String>(Dispatcher.registry.keySet()))
            if (!before.contains(id))
                return Dispatcher.registry.get(id);
        return null;
    }

    /** Each element's name, its definition and, for points and lines, its position. */
    private static String describe(Dispatcher d) {
        // Joined in construction order with no separator; points and lines end with ")" and other
        // elements with a space.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d.construction.pgelements.size(); i++)
            sb.append(describe(d.construction.pgelements.elementAt(i)));
        return sb.toString();
    }

    private static String describe(PGElement e) {
        String s = e.label + ":" + e.algorithm.getClass().getSimpleName();
        // Dehomogenized as (xr/zr, yr/zr).
        if (e instanceof PGPoint) {
            Vec v = ((PGPoint) e).coord;
            return s + "(" + round(v.xr / v.zr) + "," + round(v.yr / v.zr) + ")";
        }
        // Lines other than segments are scaled to unit length and signed so the first nonzero of
        // z, y, x is positive, so a line and any multiple of it describe alike. For p, (-1,-1,-1)
        // has negative z, is divided by -√3 and reads 0.57735 three times.
        if (e instanceof PGLine && !(e instanceof PGSegment)) {
            Vec v = ((PGLine) e).coord;
            double n = Math.sqrt(v.xr * v.xr + v.yr * v.yr + v.zr * v.zr);
            double sign = v.zr != 0 ? Math.signum(v.zr) : v.yr != 0 ? Math.signum(v.yr) : Math.signum(v.xr);
            n *= sign;
            return s + "(" + round(v.xr / n) + "," + round(v.yr / n) + "," + round(v.zr / n) + ")";
        }
        return s + " ";
    }

    private static String round(double x) {
        // Six decimals, then trailing zeros and a bare dot are stripped: 2.000000 gives 2,
        // 0.500000 gives 0.5. Adding 0.0 turns -0.0 into 0.0, and a tiny negative that still
        // prints as -0 is written as 0.
        String s = String.format("%.6f", x + 0.0).replaceAll("\\.?0+$", "");
        return s.equals("-0") ? "0" : s;
    }
}
