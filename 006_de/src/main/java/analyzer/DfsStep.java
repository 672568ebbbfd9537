package analyzer;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;

import java.util.Iterator;
import java.util.Vector;

final class DfsStep extends TurtleCommand {

	/**
	 * Factory for constructing instances of this command.
	 */
	public static final CommandFactory factory = new AnalyzerFactory();

	/**
	 * Constructs a new command that will be used to step one edge
	 * further along a Depth First Search in the given graph.
	 *
	 * @param ctx
	 *            the state of the walk.
	 * @param g
	 *            the graph supplying the inner state of the search algorithm.
	 */
	public DfsStep(WalkerState ctx, Graph g) {
		super(ctx, g);
	}

	/**
	 * A new frame is pushed when the mark stack is empty or its top mark differs from step. The
	 * frame holds the outgoing edges and their opposite vertices as two index-aligned lists.
	 */
	final void execute() {
		if (this.context.marks.isEmpty()
				|| this.context.topMark() != this.context.step) {
			this.context.marks.push(this.context.step);

			Vector out = this.graph.outgoing(this.context.current);
			Vector nEdges = new Vector();
			Vector nNodes = new Vector();

			Iterator itr = out.iterator();
			while (itr.hasNext()) {
				Edge e = (Edge) itr.next();
				nEdges.add(e);
				nNodes.add(e.otherVertex(this.context.current));
			}

			this.context.edgeStack.push(nEdges);
			this.context.vertexStack.push(nNodes);
		}

		// Both lists are popped at the front together to stay aligned. The top frame must still
		// hold an entry, because Vector.remove(0) on an empty list throws
		// ArrayIndexOutOfBoundsException.
		this.context.edge = (Edge) ((Vector) this.context.edgeStack.peek())
				.remove(0);
		this.context.next = (Vertex) ((Vector) this.context.vertexStack.peek())
				.remove(0);
		this.context.step++;
	}
}
