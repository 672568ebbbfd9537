/*
 * Enters the following block only when the current loop vertex is not coloured red.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * Implements \ifLoopVertexUnvisited.
 */
class TCIfLoopVertexUnvisited extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCIfLoopVertexUnvisited(state, g);
        }
    };
    
    public TCIfLoopVertexUnvisited(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // When ensureLoopVertex fails, curLine is not moved here.
        if (state.ensureLoopVertex()) {
            // Red counts as visited, so any other colour falls through to the block and red jumps
            // past it.
            if (!state.loopVertex.getColor().equals(Color.red))
            state.curLine ++;
            else state.skipToEndif();
        }
    }

}
