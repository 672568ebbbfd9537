/*
 * Guards a block on whether the loop's current neighbor is unvisited, with red meaning visited. A
 * red neighbor skips past the next endif, and a missing neighbor halts the run.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

import java.awt.Color;

class IfLoopVertexUnvisitedCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new IfLoopVertexUnvisitedCommand(state, graph);
    }
  };

  public IfLoopVertexUnvisitedCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    if (super.state.checkNextVertex()) {
      // visit builds its color from the defaults 255, 0, 0, which equals Color.red and is what
      // this test detects.
      if (super.state.nextVertex.getColor().equals(Color.red)) {
        // visited already, so skip the block
        super.state.skipPastEndIf();
      } else {
        // not visited yet, so continue as usual
        super.state.pc++;
      }
    }
  }

}
