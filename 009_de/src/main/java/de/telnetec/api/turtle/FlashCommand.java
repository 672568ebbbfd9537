/*
 * Flashes the turtle's current vertex blue, passing a duration of 500, then steps pc to the next
 * command without changing colors or loop state.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

import java.awt.Color;

class FlashCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(final TurtleState state, final Graph graph, final String[] args) {
      return new FlashCommand(state, graph);
    }
  };

  public FlashCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    super.state.currentVertex.flash(Color.blue, 500L);
    super.state.pc++;
  }

}
