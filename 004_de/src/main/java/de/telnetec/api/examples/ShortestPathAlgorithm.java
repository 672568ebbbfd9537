/*
 * Base for shortest-path visualisations that keep a per-vertex distance as the string attribute
 * dist. A large sentinel value stands for infinity. New vertices get that sentinel through
 * makeVertex, and initDistances sets every vertex to it except the start, which gets 0.
 * generateLabelAppendix builds a label expression that prints the infinity sign for the sentinel
 * and the distance rounded to two places otherwise.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;

/** Base class for graph algorithms that keep a distance per vertex */

public abstract class ShortestPathAlgorithm extends GraphAlgorithm {

    @Override
    public final int modeSpecialVertices() {
        return 1;
    }

    public static void setDistance(Vertex v, double d) {
        // Stored as text via string concatenation, so getDistance relies on Double.parseDouble
        // reading back what Double's string form wrote.
        v.setAttribute("dist", d +"");
    }

    public static double getDistance(Vertex v) {
        return Double.parseDouble(v.getAttribute("dist"));
    }

    @Override
    public final String getDefaultValueForAttribute(String key) {
        if (key.equals("dist")) {
            // 9.99999999E8 stands for an infinite distance. Double.toString(9.99999999E08) yields
            // exactly this text, which is what lets generateLabelAppendix's string comparison match.
            return "9.99999999E8";
        } else {
            return super.getDefaultValueForAttribute(key);
        }
    }

    @Override
    protected final String[] additionalVertexKeys() {
        return new String[]{"dist"};
    }

    @Override
    public final String generateLabelAppendix(CindyObject obj, String key) {
        if (key.equals("dist")) {
            CindyObject o = obj;
            // For a vertex named v1 this is attribute(v1,"dist").
            String expr = "attribute("
                + o.getName()
                + ",\""
                + "dist"
                + "\")";

            // Compares the raw attribute text with the default text, so the infinity sign appears
            // only when dist holds exactly that string.
            return   "(@{if("
                + expr
                + "=="
                + "\""
                + getDefaultValueForAttribute("dist")
                + "\",\""
                + "\u221e"
                + "\",format(parse("
                + expr
                + "),2))})";
        } else {
            return super.generateLabelAppendix(obj, key);
        }
    }

    @Override
    public final PGElement makeVertex(final PGElement addable) {
        final PGElement elem = super.makeVertex(addable);
        // Giving each new vertex the sentinel up front means getDistance never has to parse a
        // missing attribute.
        elem.setUserAttribute("dist", getDefaultValueForAttribute("dist"));
        return elem;
    }
    
    protected final void initDistances() {
        for (Iterator iter = g.vertices().iterator(); iter.hasNext();) {
            Vertex v = (Vertex) iter.next();
            // The loop must run before the start vertex is set, or it would overwrite the start's
            // 0.0 with the sentinel.
            setDistance(v, 9.99999999E08);
        }
        if (getStartVertex(g) != null) {
            setDistance(getStartVertex(g), 0.0);
        }
    }

}
