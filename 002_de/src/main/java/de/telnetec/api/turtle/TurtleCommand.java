/*
 * Base for turtle commands. It holds the shared state and graph; in the subclasses here, execute
 * either moves state.curLine or sets state.stop.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

abstract class TurtleCommand {
    TurtleState state;
    Graph g;

    public TurtleCommand (TurtleState state, Graph g) {
        this.state =state;
        this.g = g;
    }

    abstract void execute();
}
