package de.telnetec.api.turtle;

import de.telnetec.api.Edge;
import de.telnetec.api.Vertex;

import java.util.Stack;
import java.util.Vector;

/**
 * This class contains the state of a turtle execution. The TurtleState object
 * is used as environment object that is passed through all commands.
 */
class TurtleState {
  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.turtle.TurtleState");

  // vertices to return to with goback
  Stack vertexStack = new Stack();
  // fields for loop over outgoing vertices
  Vertex currentVertex;
  Edge currentEdge = null;
  Vertex nextVertex = null;
  // program counter for current script run
  int pc = 0;
  // if true, the script run stops
  boolean halted = false;

  /**
   * One entry per active doLoopOutEdges. Each loop has its start pc plus parallel Vectors of its
   * remaining edges and their other endpoints.
   */
  Stack loopStartStack = new Stack();
  Stack edgeStack = new Stack();
  Stack neighborStack = new Stack();

  private TurtleCommand[] commands;

  public TurtleState() {
  }

  /**
   * Must be called before skipPastEndIf, which scans this array.
   */
  public void setCommands(TurtleCommand[] commands) {
    this.commands = commands;
  }

  public int peekLoopStart() {
    return ((Integer) loopStartStack.peek()).intValue();
  }

  /**
   * Requires an active loop, or peek throws EmptyStackException.
   */
  public boolean hasNoPendingEdges() {
    return ((Vector) edgeStack.peek()).isEmpty();
  }

  /**
   * Halts instead of throwing, so callers just return and leave pc unchanged when no loop edge is
   * selected.
   */
  public boolean checkNextVertex() {
    if (nextVertex == null) {
      halted = true;
      log.error("keine aktuelle kante");
      return false;
    }
    return true;
  }

  public boolean checkCurrentEdge() {
    if (currentEdge == null) {
      halted = true;
      log.error("keine aktuelle kante");
      return false;
    }
    return true;
  }

  /**
   * The if block is not to be executed, so now skip past the next end block.
   */
  public void skipPastEndIf() {
    // skip until scanner is at the next EndIf
    while (!(commands[pc] instanceof EndIfCommand)) {
      // Nested ifs are not counted, so the first EndIf reached ends the skip. With none left,
      // indexing throws ArrayIndexOutOfBoundsException.
      pc++;
    }
    // Step over the EndIf itself.
    pc++;
  }

}
