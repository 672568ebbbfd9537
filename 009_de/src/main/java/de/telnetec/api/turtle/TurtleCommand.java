/*
 * Base of all script commands; every command of one run shares the same state and graph.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

abstract class TurtleCommand {
  TurtleState state;

  Graph graph;

  public TurtleCommand(TurtleState state, Graph graph) {
    this.state = state;
    this.graph = graph;
  }

  abstract void execute();

}
