/*
 * Returns the turtle to the vertex it last left through loopvertexgo; with no vertex left to
 * return to, the run halts.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;
import de.telnetec.api.Vertex;

class GoBackCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new GoBackCommand(state, graph);
    }
  };

  public GoBackCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    if (super.state.vertexStack.isEmpty()) {
      super.state.halted = true;
    } else {
      super.state.currentVertex = (Vertex) super.state.vertexStack.pop();
      super.state.currentEdge = null;
      super.state.nextVertex = null;
      // Restarting at 0 repeats the whole script at the earlier vertex, so its edge loop is
      // rebuilt rather than resumed.
      super.state.pc = 0;
    }
  }

}
