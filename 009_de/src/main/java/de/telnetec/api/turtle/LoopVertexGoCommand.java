/*
 * Moves the turtle along the loop's current edge to the neighbor and restarts the script there.
 * The old vertex is pushed so goback can return to it. All loop stacks are cleared, so the old
 * vertex's unfinished edge loop is dropped rather than saved.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

class LoopVertexGoCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new LoopVertexGoCommand(state, graph);
    }
  };

  public LoopVertexGoCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    if (super.state.checkNextVertex()) {
      super.state.vertexStack.push(super.state.currentVertex);
      super.state.currentVertex = super.state.nextVertex;
      super.state.edgeStack.clear();
      super.state.neighborStack.clear();
      super.state.loopStartStack.clear();
      super.state.currentEdge = null;
      super.state.nextVertex = null;
      super.state.pc = 0;
    }
  }

}
