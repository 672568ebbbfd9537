/*
 * Flashes the current vertex blue for 500 ms, then moves to the next line.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * Implements \curVertex\flash.
 */
class TCFlashCurVertex extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCFlashCurVertex(state, g);
        }
    };
    
    public TCFlashCurVertex(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        state.curVertex.flash(Color.blue, 500L);
        state.curLine ++;
    }

}
