package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.util.Enumeration;

/**
 * a graph algorithm that keeps a "dist" attribute on every vertex
 */
public abstract class DistanceTool extends GraphAlgorithm {

  /**
   * serves as the initial value attribute for a vertex
   */
  public static final double INF_DIST = 999999999;

  /**
   * set the distance attribute of a vertex
   * @see updateVertexLabel
   */
  public static void setDistance (Vertex l, double d) {
    // Stored as text; 0.0 is stored as "0.0" and parsed back by updateVertexLabel.
    l.setAttribute ("dist", String.valueOf (d));
  }

  /**
   * return the distance attribute of a vertex
   * @see setDistance
   */
  public static double updateVertexLabel (Vertex l) {
    // Throws if the attribute is null or not a number.
    return Double.parseDouble (l.getAttribute ("dist"));
  }

  public final int modeSpecialVertices () {
    return 1;
  }

  public final String getDefaultValueForAttribute (String name) {
    // The default text is "9.99999999E8"; generateLabelAppendix compares against this exact string.
    if (name.equals ("dist"))
      return String.valueOf (INF_DIST);
    else
      return super.getDefaultValueForAttribute (name);
  }

  protected final String[] additionalVertexKeys () {
    return new String[] {
      "dist"
    };
  }

  public final String generateLabelAppendix (CindyObject dummyObject, String name) {
    if (name.equals ("dist")) {
      String cindyName = dummyObject.getName ();
      String defaultVal = getDefaultValueForAttribute ("dist");
      String paramDef = "attribute(" + cindyName + ",\"dist" + "\")";
      // The label shows ∞ while the attribute still equals the default text, and the value with
      // two decimals otherwise.
      return "(@{if(" + paramDef + "==\"" + defaultVal + "\",\"\u221e" + "\",format(parse(" + paramDef + "),2))})";
    }
    else
      return super.generateLabelAppendix (dummyObject, name);
  }

  public final PGElement makeVertex (PGElement elementA) {
    PGElement temp = super.makeVertex (elementA);
    // Every new vertex starts at the infinite default.
    temp.setUserAttribute ("dist", getDefaultValueForAttribute ("dist"));
    return temp;
  }

  /**
   * reset the distances of all vertices; the start vertex gets 0
   */
  protected final void resetDistances () {
    Enumeration e = g.vertices ().elements ();
    while (e.hasMoreElements ()) {
      DistanceTool.setDistance ((Vertex)e.nextElement (), DistanceTool.INF_DIST);
    }
    if (getStartVertex (g)!=null) {
      // Without a start vertex, every vertex stays at INF_DIST.
      DistanceTool.setDistance (getStartVertex (g), 0.0d);
    }
  }
}
