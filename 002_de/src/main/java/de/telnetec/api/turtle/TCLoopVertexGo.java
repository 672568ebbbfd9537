/*
 * Moves the turtle along the current loop edge to the loop vertex and restarts the program there.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

/**
 * Implements \loopVertex\go.
 */
class TCLoopVertexGo extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCLoopVertexGo(state, g);
        }
    };
    
    public TCLoopVertexGo(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        if (state.ensureLoopVertex()) {
            // The vertex being left is pushed so that \goBack can return to it.
            state.prevVertices.push(state.curVertex);
            state.curVertex = state.loopVertex;
            state.loopEdges.clear();
            state.loopVertices.clear();
            state.loopLines.clear();
            state.loopEdge = null;
            state.loopVertex = null;
            state.curLine = 0;
        }
    }

}
