/*
 * Ends the run by setting halted; pc is left unchanged, and the loop in TurtleGraphAlg checks
 * halted before fetching another command.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

class StopCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      return new StopCommand(state, graph);
    }
  };

  public StopCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    super.state.halted = true;
  }

}
