/*
 * Ends one pass of a \doLoop block, either repeating it or closing it.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

/**
 * Implements \endLoop.
 */
class TCEndLoop extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCEndLoop(state, g);
        }
    };
    
    public TCEndLoop(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // Once the snapshot is used up, the loop frame is popped and the cursor cleared. Otherwise
        // execution jumps back to the \doLoop line, which takes the next pair.
        if (state.loopEdgesEmpty()) {
            state.loopEdges.pop();
            state.loopVertices.pop();
            state.loopLines.pop();
            state.loopEdge = null;
            state.loopVertex = null;
            state.curLine ++;
        }
        else state.curLine = state.peekLoopLine();
    }

}
