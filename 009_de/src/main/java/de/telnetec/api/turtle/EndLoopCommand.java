/*
 * Closes an edge loop. When the current edge list is used up, it pops the loop's three stack
 * entries and clears the edge selection. Otherwise it jumps back to DoLoopOutEdgesCommand for the
 * next edge.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

class EndLoopCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new EndLoopCommand(state, graph);
    }
  };

  public EndLoopCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    if (super.state.hasNoPendingEdges()) {
      super.state.edgeStack.pop();
      super.state.neighborStack.pop();
      super.state.loopStartStack.pop();
      super.state.currentEdge = null;
      super.state.nextVertex = null;
      super.state.pc++;
    } else {
      super.state.pc = super.state.peekLoopStart();
    }
  }

}
