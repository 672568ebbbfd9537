package de.telnetec.api.examples;

import de.telnetec.api.GraphAlgorithm;
import de.telnetec.api.Vertex;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;

public abstract class DistanceAlgorithm extends GraphAlgorithm {

public int getMarkMode() {
    return 1;
}

public static void setDistance(Vertex v, int distance) {
    v.setUserAttribute("dist", "" + distance);
}

public static int getDistance(Vertex v) {
    return Integer.parseInt(v.getUserAttribute("dist"));
}

public String getAttributeDefault(String name)


{
    if (name.equals("dist")) {
        // The sentinel for "no distance yet" is 0x3fffffff, which equals 1073741823. getFormula
        // compares against it.
        return "" + 0x3fffffff;
    }

    return super.getAttributeDefault(name);
}


/**
 * Builds a formula returning the distance label if one is set and the
 * infinity sign if the distance has not been set so far.
 */
protected String getFormula(PGElement pgE) {
    String vertexName = pgE.getDisplayName();
    String distAttr = "attribute(" + vertexName + ",\"" + "dist" + "\")";
    String infinity = "" + (char)8734;
    String distance =
        "if(" + distAttr + "==\"" + getAttributeDefault("dist") + "\",\"" +
        infinity + "\"," + distAttr + ")";
    // Yields, for example, "A (2)", or "A (∞)" while the distance is still the default.
    return vertexName + ".label" + "+\" (\"+" + distance + "+\")\"";
}


/**
 * All vertices have a "dist" attribute.
 */
public PGElement addVertex(PGElement pgE) {


    PGElement result = super.addVertex(pgE);
    // getDistance parses this attribute, so every vertex needs a value.
    result.setUserAttribute("dist", getAttributeDefault("dist"));

    return result;
}


/**
 * Sets the "dist" labels of all vertices to "infinity" and the distance
 * of the start node to zero if it exists.
 */
protected void dumpGraph() {
    Iterator allVertices = graph.vertexIterator();
    while (allVertices.hasNext()) {
        setDistance((Vertex) allVertices.next(), 0x3fffffff);
    }
    // Runs after the loop so the start vertex's 0 is not overwritten.
    if (findStartNode(graph) != null) {
        setDistance(findStartNode(graph), 0);
    }

}
}
