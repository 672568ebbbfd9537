/*
 * Flashes the edge picked by the enclosing doLoopOutEdges blue, passing a duration of 250, then
 * steps pc. With no current edge set, checkCurrentEdge halts the run instead.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

import java.awt.Color;

class LoopVertexFlashCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(final TurtleState state, final Graph graph, final String[] args) {
      return new LoopVertexFlashCommand(state, graph);
    }
  };

  public LoopVertexFlashCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    if (super.state.checkCurrentEdge()) {
      super.state.currentEdge.flash(Color.blue, 250L);
      super.state.pc++;
    }
  }

}
