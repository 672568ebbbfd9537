/*
 * Marks where an if block ends; running it only advances pc, and skipPastEndIf in the state scans
 * for this type as its jump target.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

class EndIfCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new EndIfCommand(state, graph);
    }
  };

  public EndIfCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    // no-op
    super.state.pc++;
  }

}
