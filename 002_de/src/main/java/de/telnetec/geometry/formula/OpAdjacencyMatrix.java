/*
 * Builds a square matrix, as a list of row lists, from the graph of the dispatcher's current graph
 * algorithm, or returns Nada when there is none. Entry (i, j) is positive for an edge from vertex
 * i to vertex j, negative for an edge from j to i, and 0 otherwise.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAdjacencyMatrix extends Term{

    public OpAdjacencyMatrix(CindyScriptCompiler csc){ super(csc); }

	@Override
	public FormulaValue evaluate() {
		GraphAlgorithm ga = csc.getDispatcher().getGraphAlgorithm();
		if (ga != null) {
            CEnum ret = new CEnum();
			Graph graph = ga.getGraph();
			int nv = graph.numVertices();
			for (int i = 0; i < nv; i++) {
				Vertex v = graph.vertex(i);
				CEnum inner = new CEnum();
				for (int j = 0; j < nv; j++) {
					Vertex u = graph.vertex(j);
					// A forward edge wins when both directions exist. A single edge from 0 to 1
					// with weight 2.5 gives rows [0, 2.5] and [-2.5, 0], or [0, 1] and [-1, 0]
					// without weights.
					if (graph.edgeExists(v, u)) {
						if (ga.featureEdgeWeights()) {
							inner.add(new Complex(graph.findEdge(v, u).getWeight()));
						} else {
							inner.add(new Complex(1));
						}
					} else {
						if (graph.edgeExists(u, v)) {
							if (ga.featureEdgeWeights()) {
								inner.add(new Complex(-graph.findEdge(u, v).getWeight()));
							} else {
								inner.add(new Complex(-1));
							}
						} else {
							inner.add(new Complex(0));
						}
					}
				}
				ret.add(inner);
			}
			return ret;

		}
		return Nada.INSTANCE;
	}

}
