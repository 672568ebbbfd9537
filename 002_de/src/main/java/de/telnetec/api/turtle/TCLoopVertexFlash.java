/*
 * Flashes the current loop edge blue for 250 ms; the vertex itself is not flashed.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * Implements \loopVertex\flash by flashing the current loop edge.
 */
class TCLoopVertexFlash extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCLoopVertexFlash(state, g);
        }
    };
    
    public TCLoopVertexFlash(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // When ensureLoopEdge fails, nothing happens and curLine stays put.
        if (state.ensureLoopEdge()) {
            state.loopEdge.flash(Color.blue, 250L);
            state.curLine ++;
        }
    }

}
