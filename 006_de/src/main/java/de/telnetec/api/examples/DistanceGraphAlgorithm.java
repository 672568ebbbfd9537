/*
 * Keeps each vertex's distance from the start vertex as a text attribute named dist, with
 * 9.99999999E8 as the "not reached" value. New vertices get this value, and resetDistances sets
 * every vertex to it and the start vertex to 0. The vertex label shows the value with two
 * decimals, or ∞ while it is unreached.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.API;

/**
 * utility class for graph algorithms that work with distances, useful as a
 * superclass for all algorithms that can label a vertex with its distance from
 * the start vertex.
 * 
 */
public abstract class DistanceGraphAlgorithm extends GraphAlgorithm {

    @Override
    public int modeSpecialVertices() {
	return 1;
    }

    /**
     * Stores the value as text: setDistance(v, 0) writes "0.0", and 9.99999999E08 becomes
     * "9.99999999E8", the same string as the default.
     */
    public static void setDistance(Vertex v, double d) {
        v.setAttribute("dist", d + ""); 
      }
      
      public static double updateVertexLabel(Vertex v) {
        return Double.parseDouble(v.getAttribute("dist")); 
      }
    
    @Override
    public final String defaultValue(String a) {
        // The label script tests against this exact string, so values written by setDistance must
        // format to it.
        if (a.equals("dist"))
            return "9.99999999E8";
        return super.defaultValue(a);
    }

    @Override
    @API
    protected String[] additionalVertexKeys() {
        return new String[] { "dist" };
    }

    @Override
    public final String buildLabelPart(CindyObject v, String a) {
        if (a.equals("dist")) {
            String vid = v.getScriptName();
            String vl = "attribute(" + vid + ",\"" + "dist" + "\")";
            // The script shows ∞ while the attribute still equals the default; otherwise it parses
            // the text and shows two decimals.
            return "(@{if(" + vl + "==\"" + defaultValue("dist") + "\",\"\u221e" // = infinity symbol
                    + "\",format(parse(" + vl + "),2))})";
        }
        return super.buildLabelPart(v, a);
    }
    
    @Override
    public final PGElement addVertex(PGElement v) {
      PGElement vtx = super.addVertex(v);
      vtx.setUserAttribute("dist", defaultValue("dist"));
      return vtx;
    }
    
    protected final void resetDistances() {
        for (Vertex v : g.vertices()) {
            setDistance(v, 9.99999999E08);
        }
        // With no start vertex set, every vertex stays at the unreached value.
        if (getStartVertex(g) != null)
            setDistance(getStartVertex(g), 0);
    }
}
