/*
 * Advances to the next line with no other effect.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

/**
 * \nop, does nothing except increasing the line number.
 */
class TCNop extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCNop(state, g);
        }
    };
    
    public TCNop(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        // Without this step the interpreter would keep executing the same line.
        state.curLine ++;
    }

}
