/*
 * Sets the turtle's stop flag; curLine is not advanced.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

/**
 * Stops the turtle.
 */
class TCStop extends TurtleCommand {

    public static final TCFactory FACTORY = new TCFactory() {
    public TurtleCommand create(TurtleState state, Graph g,
            String[] arguments) {
            return new TCStop(state, g);
        }
    };
    
    public TCStop(TurtleState state, Graph g) {
        super(state, g);
    }

    void execute() {
        state.stop = true;
    }

}
