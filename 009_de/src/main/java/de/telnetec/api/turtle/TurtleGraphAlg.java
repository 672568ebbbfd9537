/*
 * Plugs the turtle interpreter into the graph algorithm framework. initialize opens the script
 * window. runTurtle parses the script into a fresh state, picks a start vertex, and runs commands
 * until one sets halted, highlighting and repainting before each step.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;

public class TurtleGraphAlg extends GraphAlgorithm {
  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.turtle.TurtleGraphAlg");

  private TurtleFrame turtleFrame;

  public void initialize(Dispatcher disp) {
    super.initialize(disp);
    turtleFrame = new TurtleFrame();
    turtleFrame.show();
  }

  public boolean hasEdges() {
    return true;
  }

  public boolean hasDirectedEdges() {
    return true;
  }

  public int getMarkMode() {
    return 1;
  }

  public Color getDefaultColor() {
    return Color.gray;
  }

  public Color getEdgeColor() {
    return Color.gray;
  }

  public Color getStartColor() {
    return Color.white;
  }

  public String getName() {
    return "Turtle";
  }

  protected void runTurtle() {
    TurtleState state = new TurtleState();
    TurtleCommand[] commands = turtleFrame.parseScript(state, graph);
    if (commands == null) {
      // error has been visualized at current line
      return;
    }

    // With no marked start, a random vertex is made the start, and the lookup is repeated to read
    // it.
    if (findStartNode(graph) == null) {
      setStart(graph.randomVertex());
    }
    state.currentVertex = findStartNode(graph);

    // Commands move pc themselves; the loop only fetches commands[pc], so a command that neither
    // moves pc nor halts runs again.
    while (!state.halted) {
      TurtleCommand command = commands[state.pc];
      turtleFrame.highlightExecutingLine(state.pc);
      log.debug("executing now: " + state.pc + ": " + command);

      repaintIfEnabled();

      command.execute();
    }
  }

  protected void onRefresh() {
    updateColors(graph);
  }

  public boolean allowsParallelEdges() {
    return true;
  }

}
