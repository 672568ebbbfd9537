/*
 * Builds a turtle command from shared state, graph and parsed arguments; the command classes here
 * expose one as FACTORY.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.visage.Graph;

interface TCFactory {
    TurtleCommand create (TurtleState state, Graph g, String[] arguments);
}
