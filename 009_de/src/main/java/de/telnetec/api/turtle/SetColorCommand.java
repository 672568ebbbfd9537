/*
 * Colors the current vertex with an RGB color that is fixed when the script is parsed; the same
 * factory serves both setcolor and visit.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Graph;

import java.awt.Color;

class SetColorCommand extends TurtleCommand {
  private static final String[] defaultArgs = { "255", "0", "0" };

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(TurtleState state, Graph graph, String[] args) {
      // A bare command such as visit has no parentheses and therefore null arguments, which become
      // 255, 0, 0.
      if (args == null) {
        args = getDefaultArgs();
      }
      return new SetColorCommand(state, graph, args);
    }
  };

  private Color color;

  public SetColorCommand(TurtleState state, Graph graph, String[] args) {
    super(state, graph);
    // The first three arguments are parsed as integers and passed to the Color constructor, which
    // accepts only 0 to 255 for each component.
    color = new Color(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
  }

  void execute() {
    super.state.currentVertex.setColor(color);
    super.state.pc++;
  }

  static String[] getDefaultArgs() {
    return defaultArgs;
  }

}
