/*
 * Builds an n-by-n list of rows from the graph of the application's current graph algorithm, with
 * one row and one column per vertex index. Cell (i, j) is positive for an edge from vertex i to
 * vertex j, negative for an edge from j to i, and zero otherwise. It uses the edge weight when the
 * algorithm is weighted and 1 otherwise. Without a graph algorithm the result is blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Returns the incidence matrix of the graph of the current graph algorithm.
 */
public class IncidenceMatrix extends FormulaOperator {
    
    public IncidenceMatrix(ConstructionContext ar) {
        super(ar);
    }
    
    @Override
    public final Expression evaluate() {
        GraphAlgorithm ga = context.getApplication().getGraphAlgorithm();
        if (ga!=null) {
            ListValue lv = new ListValue();
            Graph g = ga.getGraph();
            int noVert = g.getVertexCount();
            for (int i=0; i<noVert; i++) {
                Vertex vi = g.getVertex(i);
                ListValue row=new ListValue();
                for (int j=0; j<noVert; j++) {
                    Vertex vj = g.getVertex(j);
                    // The i-to-j edge is tested first, so when both directions exist the cell gets
                    // the positive value. For example, a lone weighted edge from a to b of weight
                    // 2.5 puts 2.5 in row a, column b and -2.5 in row b, column a.
                    if (g.hasEdge(vi, vj)) {
                        if (ga.isWeighted()) {
                            double w = g.getEdge(vi, vj).getWeight();
                            row.add(new Complex(w));
                        }
                        else {
                            row.add(new Complex(1));
                        }
                    } else if (g.hasEdge(vj,vi)) {
                        if (ga.isWeighted()) {
                            double w = g.getEdge(vj, vi).getWeight();
                            row.add(new Complex(-w));
                        }
                        else {
                            row.add(new Complex(-1));
                        }
                    } else {
                        row.add(new Complex(0));
                    }
                }
                lv.add(row);
            }
            return lv;
        }
        return BlankFormula.INSTANCE;
    }    
}
