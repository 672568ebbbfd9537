/*
 * Turns a list of vertices into a list of edges. Each edge is a two-element list of consecutive
 * vertices, and a closing edge runs from the last vertex back to the first. An undefined argument
 * gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class PolygonEdgesFormula
  extends FormulaOperator
{
  public PolygonEdgesFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    if (this.args[0].isUndefined()) {
      return BlankFormula.INSTANCE;
    }
    TupleList vertices;
    if ((vertices = this.args[0].evaluate().toList()).getType() == 14)
    {
      TupleList edges = asList();
      // An empty list gives an empty edge list; a single vertex gives one edge from that vertex to
      // itself.
      if (vertices.size() > 0)
      {
        // For vertices A, B, C this loop adds [A,B] and [B,C], and the closing step adds [C,A]; an
        // abort ends the loop early, but the closing edge is still added.
        for (int i = 0; (i < vertices.size() - 1) && (!isAborted()); i++)
        {
          Expression start = (Expression)vertices.get(i);
          Expression end = (Expression)vertices.get(i + 1);
          TupleList edge;
          (edge = new TupleList()).add(start);
          edge.add(end);
          edges.add(edge);
        }
        // closing edge from the last vertex back to the first
        Expression last = (Expression)vertices.get(vertices.size() - 1);
        Expression first = (Expression)vertices.get(0);
        TupleList closingEdge;
        (closingEdge = new TupleList()).add(last);
        closingEdge.add(first);
        edges.add(closingEdge);
      }
      return edges;
    }
    storeResult();
    return BlankFormula.INSTANCE;
  }
}
