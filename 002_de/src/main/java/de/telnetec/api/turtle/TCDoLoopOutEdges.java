/*
 * Starts or continues a loop over the current vertex's outgoing edges, taking one edge and its far
 * vertex per pass.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;

import java.util.Vector;

/**
 * Implements \doLoop\outEdges.
 */
class TCDoLoopOutEdges extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCDoLoopOutEdges(state, g);
        }
    };
    
    public TCDoLoopOutEdges(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // A new frame is pushed only on first arrival. Coming back from \endLoop, curLine equals
        // the top loop line, so the existing snapshot is reused.
        if (state.loopLines.isEmpty()
        || state.peekLoopLine() != state.curLine) {
            state.loopLines.push(new Integer(state.curLine));
            Vector<Edge> es = g.outgoing(state.curVertex);
            Vector<Edge> edges = new Vector<Edge>();
            Vector<Vertex> vertices = new Vector<Vertex>();
            // The edges and far vertices are copied into fresh vectors so that removing them per
            // pass leaves the graph's own list untouched.
            for (Edge e : es) {
                edges.add(e);
                vertices.add(e.otherVertex(state.curVertex));
            }
            state.loopEdges.push(edges);
            state.loopVertices.push(vertices);
        }
        // Each pass removes the first remaining pair. With no out-edges the body is skipped: the
        // matching \endLoop finds the snapshot used up and drops the loop frame.
        if (state.loopEdgesEmpty()) {
            state.skipToEndLoop();
            return;
        }
        // remove(0) takes the next edge and vertex in order from the shared snapshot.
        state.loopEdge   = (Edge) ((Vector) state.loopEdges.peek()).remove(0);
        state.loopVertex = (Vertex) ((Vector) state.loopVertices.peek()).remove(0);
        state.curLine ++;
    }

}
