/*
 * Closes a conditional block by just moving to the next line; a failing test skips here with
 * skipToEndif.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

/**
 * Implements \endIf.
 */
class TCEndIf extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCEndIf(state, g);
        }
    };
    
    public TCEndIf(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        state.curLine ++;
    }

}
