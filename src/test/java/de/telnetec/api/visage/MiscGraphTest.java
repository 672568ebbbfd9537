package de.telnetec.api.visage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.actions.Action;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.kernel.ActionJob;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Draws graphs in the program's window with the graph tools (mouse events on the view), loads a
 * graph algorithm the way its toolbar does and steps it with the Step tool.
 */
public class MiscGraphTest {

    static Dispatcher d;
    static ViewPort port;

    /** vertex positions in the view, away from the overlays the algorithms show in the corners */
    static final int[][] P = { { 100, 150 }, { 260, 150 }, { 180, 300 }, { 40, 300 }, { 260, 300 } };

    @BeforeClass
    public static void start() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindow w = null;
        for (int i = 0; i < 300 && (w = frontmost()) == null; i++)
            Thread.sleep(100);
        assertNotNull("no window opened", w);
        port = w.getPort();
        d = port.dispatcher;
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }

    /** waits until the job thread has run everything queued so far; fails if it is blocked */
    static void jobs() throws Exception {
        final CountDownLatch l = new CountDownLatch(1);
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                l.countDown();
            }
        });
        assertTrue("the job thread is blocked", l.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void action(String f) throws Exception {
        Dispatcher.jobs.addJob(ActionJob.getJob((Action) d.cffactory.function(f), port, false, d));
        jobs();
    }

    static void mode(final String f) throws Exception {
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                d.mode.setValue(d.cffactory.mode(f, null));
            }
        });
        jobs();
    }

    static void mouse(int id, int x, int y) throws Exception {
        int mods = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        SwingUtilities.invokeAndWait(() -> port.dispatchEvent(
                new MouseEvent(port, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1)));
        jobs();
    }

    static void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y);
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    static void drag(int[] a, int[] b) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, a[0], a[1]);
        mouse(MouseEvent.MOUSE_PRESSED, a[0], a[1]);
        for (int i = 1; i <= 4; i++)
            mouse(MouseEvent.MOUSE_DRAGGED, a[0] + (b[0] - a[0]) * i / 4, a[1] + (b[1] - a[1]) * i / 4);
        mouse(MouseEvent.MOUSE_RELEASED, b[0], b[1]);
    }

    /** clicks the given tool on the middle of the edge between vertices a and b */
    static void onEdge(String tool, int a, int b) throws Exception {
        mode(tool);
        click((P[a][0] + P[b][0]) / 2, (P[a][1] + P[b][1]) / 2);
    }

    static GraphAlgorithm draw(String alg, String edgeTool, int[][] edges) throws Exception {
        action("actions.ClearAll()");
        action("actions.CreateGraphAlgorithm(" + alg + ")");
        GraphAlgorithm ga = d.getGraphAlgorithm();
        assertEquals(alg, ga.intlKey());
        mode("api.actions.CreateVertices()");
        for (int[] q : P)
            click(q[0], q[1]);
        mode(edgeTool);
        for (int[] e : edges)
            drag(P[e[0]], P[e[1]]);
        return ga;
    }

    static void mark(String tool, int v) throws Exception {
        mode(tool);
        click(P[v][0], P[v][1]);
    }

    /** clicks Step (quickly, as an impatient user) until the result is there */
    static <T> T stepUntil(T expected, Supplier<T> result) throws Exception {
        T r = null;
        for (int i = 0; i < 300 && !expected.equals(r = result.get()); i++) {
            action("api.actions.Step()");
            Thread.sleep(100);
        }
        return r;
    }

    /** the number of vertices a search has reached (no longer gray) */
    static Supplier<Integer> reached(GraphAlgorithm ga) {
        return () -> {
            int n = 0;
            for (Vertex v : ga.getGraph().vertices())
                n += v.getColor().equals(java.awt.Color.gray) ? 0 : 1;
            return n;
        };
    }

    @Test
    public void dijkstraStepsToTheShortestDistancesOnTheDrawnGraph() throws Exception {
        final GraphAlgorithm ga = draw("Dijkstra", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 0, 2 }, { 2, 1 }, { 2, 3 }, { 1, 4 } });
        onEdge("api.actions.IncreaseWeight(1)", 0, 1);
        onEdge("api.actions.IncreaseWeight(1)", 0, 1);
        mark("api.actions.MarkStartVertex()", 0);
        Supplier<String> dist = () -> {
            Map<String, String> m = new TreeMap<>();
            for (Vertex v : ga.getGraph().vertices())
                m.put(v.name(), v.getAttribute("dist"));
            return m.toString();
        };
        // A-B weighs 3, so B is reached over C.
        assertEquals("{A=0.0, B=2.0, C=1.0, D=2.0, E=3.0}", stepUntil("{A=0.0, B=2.0, C=1.0, D=2.0, E=3.0}", dist));
    }

    @Test
    public void depthFirstSearchDrawingArcsWhileStepIsClickedKeepsTheProgramResponsive() throws Exception {
        // DFS adds curved arcs through the job thread while it runs; Step clicked meanwhile must
        // not hold that thread (jobs() fails if it does).
        final GraphAlgorithm ga = draw("DFS", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 0, 2 }, { 2, 1 }, { 2, 3 }, { 1, 4 } });
        mark("api.actions.MarkStartVertex()", 0);
        assertEquals(Integer.valueOf(5), stepUntil(5, reached(ga)));
        // the rest of the search is not stepped through: Reset stops it
        action("api.actions.ResetGA()");
        Thread.sleep(1000);
    }

    @Test
    public void resetsCloseTogetherStillLetTheAlgorithmStep() throws Exception {
        // resets close together all wait for the restarted algorithm to pause; none may take the
        // wakeup that the algorithm thread needs
        final GraphAlgorithm ga = draw("DFS", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 1, 2 } });
        mark("api.actions.MarkStartVertex()", 0);
        for (int i = 0; i < 20; i++) {
            ga.finish();
            ga.finish();
            ga.finish();
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(3), stepUntil(3, reached(ga)));
    }

    @Test
    public void fordFulkersonFindsTheMaximumFlowOfTheDrawnNetwork() throws Exception {
        final GraphAlgorithm ga = draw("FordFulkerson", "api.actions.CreateDirectedEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 0, 2 }, { 2, 1 }, { 1, 4 }, { 2, 4 } });
        // capacities start at 3; A->B is lowered to 1, so the maximum flow is 1 + 3 = 4
        onEdge("api.actions.IncreaseCapacity(-1)", 0, 1);
        onEdge("api.actions.IncreaseCapacity(-1)", 0, 1);
        mark("api.actions.MarkStartVertex()", 0);
        mark("api.actions.MarkFinishVertex()", 4);
        Supplier<String> flow = () -> {
            int out = 0, in = 0;
            for (Edge e : ga.getGraph().edges()) {
                if (e.getVertex1().name().equals("A"))
                    out += e.getFlow();
                if (e.getVertex2().name().equals("E"))
                    in += e.getFlow();
            }
            return out + "->" + in;
        };
        assertEquals("4->4", stepUntil("4->4", flow));
    }
}
