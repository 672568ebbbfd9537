/*
 * Starts or continues a loop over the edges of the turtle's current vertex. On first entry it
 * copies the edges and their far vertices into two parallel vectors on the state's stacks, and
 * records its own pc as the loop start. EndLoopCommand jumps back here, and each pass takes the
 * next edge and neighbor.
 */
package de.telnetec.api.turtle;

import de.telnetec.api.Edge;
import de.telnetec.api.Graph;
import de.telnetec.api.ItemList;
import de.telnetec.api.Vertex;

import java.util.Iterator;
import java.util.Vector;

class DoLoopOutEdgesCommand extends TurtleCommand {

  public static final CommandFactory factory = new CommandFactory() {
    public TurtleCommand create(final TurtleState state, final Graph graph, final String[] args) {
      return new DoLoopOutEdgesCommand(state, graph);
    }
  };

  public DoLoopOutEdgesCommand(TurtleState state, Graph graph) {
    super(state, graph);
  }

  void execute() {
    // a new edge iteration?
    if (super.state.loopStartStack.isEmpty() || super.state.peekLoopStart() != super.state.pc) {
      super.state.loopStartStack.push(new Integer(super.state.pc));
      ItemList edges = graph.edgesOf(super.state.currentVertex);
      Vector edgeList = new Vector();
      Vector vertexList = new Vector();

      Iterator iterator = edges.iterator();
      while (iterator.hasNext()) {
        Edge edge = (Edge) iterator.next();
        edgeList.add(edge);
        vertexList.add(edge.getOther(super.state.currentVertex));
      }
      super.state.edgeStack.push(edgeList);
      super.state.neighborStack.push(vertexList);
    }

    // Removing index 0 takes edges in iteration order; EndLoopCommand leaves the loop once the
    // vector is empty.
    super.state.currentEdge = (Edge) ((Vector) super.state.edgeStack.peek()).remove(0);
    super.state.nextVertex = (Vertex) ((Vector) super.state.neighborStack.peek()).remove(0);
    super.state.pc++;

  }

}
