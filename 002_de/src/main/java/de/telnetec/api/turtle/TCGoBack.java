/*
 * Returns the turtle to the vertex it last left, or stops it when there is none.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;

/**
 * Implements \goBack -- jump back to previous current vertex. If empty
 * stack, just stop.
 */
class TCGoBack extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCGoBack(state, g);
        }
    };
    
    public TCGoBack(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // With an empty history, curLine is left as it is and only stop is set.
        if (state.prevVertices.isEmpty()) state.stop = true;
        else {
            state.curVertex = (Vertex) state.prevVertices.pop();
            state.loopEdge = null;
            state.loopVertex = null;
            state.curLine = 0;
        }
    }

}
