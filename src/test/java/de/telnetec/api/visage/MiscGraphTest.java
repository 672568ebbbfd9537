package de.telnetec.api.visage;

import static org.junit.Assert.assertEquals;

import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Draws graphs in the program's window with the graph tools (mouse events on the view), loads a
 * graph algorithm the way its toolbar does and steps it with the Step tool.
 */
public class MiscGraphTest {

    static ConstructDriver u;
    static Dispatcher d;
    static ViewPort port;

    /** vertex positions in the view, away from the overlays the algorithms show in the corners */
    static final int[][] P = { { 100, 150 }, { 260, 150 }, { 180, 300 }, { 40, 300 }, { 260, 300 } };

    @BeforeClass
    public static void start() throws Exception {
        u = new ConstructDriver();
        port = u.port;
        d = u.dispatcher;
    }

    static void drag(int[] a, int[] b) throws Exception {
        u.dragAt(port, a[0], a[1], b[0], b[1]);
    }

    /** clicks the given tool on the middle of the edge between vertices a and b */
    static void onEdge(String tool, int a, int b) throws Exception {
        u.tool(tool);
        u.clickAt(port, (P[a][0] + P[b][0]) / 2, (P[a][1] + P[b][1]) / 2);
    }

    static GraphAlgorithm draw(String alg, String edgeTool, int[][] edges) throws Exception {
        u.action("actions.ClearAll()");
        u.action("actions.CreateGraphAlgorithm(" + alg + ")");
        GraphAlgorithm ga = d.getGraphAlgorithm();
        assertEquals(alg, ga.intlKey());
        u.tool("api.actions.CreateVertices()");
        for (int[] q : P)
            u.clickAt(port, q[0], q[1]);
        u.tool(edgeTool);
        for (int[] e : edges)
            drag(P[e[0]], P[e[1]]);
        return ga;
    }

    static void mark(String tool, int v) throws Exception {
        u.tool(tool);
        u.clickAt(port, P[v][0], P[v][1]);
    }

    /** clicks Step (quickly, as an impatient user) until the result is there */
    static <T> T stepUntil(T expected, Supplier<T> result) throws Exception {
        T r = null;
        for (int i = 0; i < 300 && !expected.equals(r = result.get()); i++) {
            u.action("api.actions.Step()");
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

    /** the flow out of the source A and into the sink E, as "out->in" */
    private static String flow(GraphAlgorithm ga) {
        int out = 0, in = 0;
        for (Edge e : ga.getGraph().edges()) {
            if (e.getVertex1().name().equals("A"))
                out += e.getFlow();
            if (e.getVertex2().name().equals("E"))
                in += e.getFlow();
        }
        return out + "->" + in;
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
    public void aSecondDijkstraRunShowsTheDistanceOfTheFormerStart() throws Exception {
        final GraphAlgorithm ga = draw("Dijkstra", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 } });
        mark("api.actions.MarkStartVertex()", 2);
        assertEquals("A(2)", stepUntil("A(2)", () -> u.get("A").getLabel()));
        mark("api.actions.MarkStartVertex()", 0);
        assertEquals("C(2)", stepUntil("C(2)", () -> u.get("C").getLabel()));
    }

    @Test
    public void anEulerTourFromAnOddVertexFollowsThePathToTheOtherOne() throws Exception {
        // A-B-C has odd degree at A and C, so the tour is the path from A to C
        final GraphAlgorithm ga = draw("EulerTour", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 1, 2 } });
        mark("api.actions.MarkStartVertex()", 0);
        Supplier<String> positions = () -> {
            java.util.List<String> p = new java.util.ArrayList<String>();
            for (Edge e : ga.getGraph().edges())
                p.add(e.getVertex1().name() + e.getVertex2().name() + "=" + e.getAttribute("position"));
            java.util.Collections.sort(p);
            return p.toString();
        };
        assertEquals("[AB=2, BC=1]", stepUntil("[AB=2, BC=1]", positions));
    }

    @Test
    public void theTurtleGoesBackFromAVertexWithNoOutEdges() throws Exception {
        // the default script goes from A to one of the sinks B and C, then must come back to A
        // for the other
        final GraphAlgorithm ga = draw("Turtle", "api.actions.CreateDirectedEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 0, 2 } });
        mark("api.actions.MarkStartVertex()", 0);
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
        assertEquals("4->4", stepUntil("4->4", () -> flow(ga)));
    }

    @Test
    public void fordFulkersonCancelsFlowThatBlocksABetterRouting() throws Exception {
        // the first path A->B->C->E fills B->C; the maximum 6 needs A->C->B->E, which takes that
        // flow back
        final GraphAlgorithm ga = draw("FordFulkerson", "api.actions.CreateDirectedEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 0, 2 }, { 1, 2 }, { 1, 4 }, { 2, 4 } });
        mark("api.actions.MarkStartVertex()", 0);
        mark("api.actions.MarkFinishVertex()", 4);
        // "running" until the algorithm has finished (state 4)
        assertEquals("6->6", stepUntil("6->6", () -> ga.state != 4 ? "running" : flow(ga)));
    }

    @Test
    public void fordFulkersonOnASingleVertexEndsWithNoFlow() throws Exception {
        u.action("actions.ClearAll()");
        u.action("actions.CreateGraphAlgorithm(FordFulkerson)");
        u.tool("api.actions.CreateVertices()");
        u.clickAt(port, P[0][0], P[0][1]);
        String done = "Maximaler Fluss gefunden: 0";
        assertEquals(done, stepUntil(done, () -> String.valueOf(d.message.getValue())));
    }

    @Test
    public void aBipartiteMatchingGetsPastAnAlternatingCycle() throws Exception {
        // A, B and F are red, C, D, E and G the sources. Once C-A and D-B are matched, the search
        // from E runs round the cycle A-C-B-D; G-F is matched after it
        int[][] at = { { 100, 150 }, { 260, 150 }, { 100, 300 }, { 260, 300 }, { 40, 300 }, { 340, 150 }, { 340, 300 } };
        u.action("actions.ClearAll()");
        u.action("actions.CreateGraphAlgorithm(BipartiteMatching)");
        final GraphAlgorithm ga = d.getGraphAlgorithm();
        u.tool("api.actions.CreateVertices()");
        for (int[] q : at)
            u.clickAt(port, q[0], q[1]);
        u.tool("api.actions.CreateEdges(algorithms.Segment)");
        for (int[] e : new int[][] { { 2, 0 }, { 3, 1 }, { 2, 1 }, { 3, 0 }, { 4, 0 }, { 6, 5 } })
            drag(at[e[0]], at[e[1]]);
        assertEquals(6, ga.getGraph().edges().size());
        Supplier<Integer> matched = () -> {
            int n = 0;
            for (Edge e : ga.getGraph().edges())
                n += "yes".equals(e.getAttribute("matching")) ? 1 : 0;
            return n;
        };
        assertEquals(Integer.valueOf(3), stepUntil(3, matched));
    }

    @Test
    public void aGraphThatIsNotBipartiteShowsOnlyTheEdgeClosingItsOddCycle() throws Exception {
        // B, C and E make a triangle; the search from A stops at the edge C-E, and the edge C-D
        // to the hanging vertex D is on no cycle
        final GraphAlgorithm ga = draw("BipartiteMatching", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 }, { 1, 4 }, { 1, 2 }, { 4, 2 }, { 2, 3 } });
        Supplier<String> red = () -> {
            if (ga.state != 4) // not finished yet
                return "running";
            java.util.List<String> r = new java.util.ArrayList<String>();
            for (Edge e : ga.getGraph().edges())
                if (e.getColor().equals(java.awt.Color.red))
                    r.add(e.getVertex1().name() + e.getVertex2().name());
            return r.toString();
        };
        assertEquals("[EC]", stepUntil("[EC]", red));
    }

    @Test
    public void anEdgeFromTheMidpointOfAnEdgeIsInTheGraphOnce() throws Exception {
        // the midpoint F of A-B becomes a free vertex that splits A-B; with the edge to C that
        // makes 3 edges
        final GraphAlgorithm ga = draw("DFS", "api.actions.CreateEdges(algorithms.Segment)",
                new int[][] { { 0, 1 } });
        u.tool("modes.MultiAdd(algorithms.Mid)");
        drag(P[0], P[1]);
        u.eval("createedge(\"e\", [F, C])");
        final String[] edges = new String[1];
        u.job(() -> edges[0] = ga.getGraph().edges().toString());
        assertEquals(edges[0], 3, edges[0].split(",").length);
    }

    @Test
    public void aDirectedEdgeFromTheMidpointOfAnEdgeJoinsTwoVertices() throws Exception {
        // as above with the directed edge tool: F becomes a vertex splitting A->B, then F->C
        final String tool = "api.actions.CreateDirectedEdges(algorithms.Segment)";
        final GraphAlgorithm ga = draw("FordFulkerson", tool, new int[][] { { 0, 1 } });
        u.tool("modes.MultiAdd(algorithms.Mid)");
        drag(P[0], P[1]);
        u.tool(tool);
        drag(new int[] { (P[0][0] + P[1][0]) / 2, (P[0][1] + P[1][1]) / 2 }, P[2]);
        final String[] edges = new String[1];
        u.job(() -> edges[0] = ga.getGraph().edges().toString());
        assertEquals(edges[0], 3, edges[0].split(",").length);
    }

    @Test
    public void createdirectededgeMakesADirectedEdge() throws Exception {
        final GraphAlgorithm ga = draw("DFS", "api.actions.CreateEdges(algorithms.Segment)", new int[0][]);
        u.eval("createdirectededge(\"e\", [A, B])");
        final boolean[] directed = new boolean[2];
        u.job(() -> {
            for (Edge e : ga.getGraph().edges())
                directed[e instanceof DirectedEdge ? 0 : 1] = true;
        });
        assertEquals("directed, undirected", "[true, false]", java.util.Arrays.toString(directed));
    }
}
