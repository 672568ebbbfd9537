/*
 * Builds one script command from the shared run state, the graph and the parsed arguments.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

interface CommandFactory {
  TurtleCommand create(TurtleState state, Graph graph, String[] args);
}
