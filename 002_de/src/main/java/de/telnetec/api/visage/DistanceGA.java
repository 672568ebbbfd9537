/*
 * Keeps each vertex's distance as a string user attribute under "dist", with INF_DIST standing for
 * an unreached vertex. New vertices get that default in makeVertex, and initDistances resets every
 * vertex of g to it before giving the start vertex 0. The label appendix compares the attribute
 * with the default text to pick what is shown.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

/**
 * Superclass for {@link AnimatedAlgorithm}s that are based on {@link Graph}s and use the
 * distance property of vertices as their main attribute.
 */
public abstract class DistanceGA extends GraphAlgorithm {
	private static final String ATTR_DISTANCE = "dist";
	public static final double INF_DIST = 999999999;
	/**
	 * Double concatenation gives "9.99999999E8", the same text String.valueOf writes in
	 * setDistance, so an infinite distance matches the label test.
	 */
	private static final String INF_DIST_STR = INF_DIST + "";

	public static void setDistance(Vertex v1, double dist) {
		v1.setAttribute(ATTR_DISTANCE, String.valueOf(dist));
	}

	public static double getDistance(Vertex v1) {
		return Double.parseDouble(v1.getAttribute(ATTR_DISTANCE));
	}

	public String getDefaultValueForAttribute(String key) {
		if (key.equals(ATTR_DISTANCE))
			return INF_DIST_STR;
		return super.getDefaultValueForAttribute(key);
	}

	protected String[] additionalVertexKeys() {
		return new String[] {ATTR_DISTANCE};
	}
	
  public int modeSpecialVertices() {
  	return 1;
  }

	public String generateLabelAppendix(CindyObject pgElement, String key) {
		if (key.equals(ATTR_DISTANCE)) {
			String name = pgElement.getID();
			String dist = "attribute(" + name + ",\"dist\")";
			// Shows a fixed character when the distance still equals the default text, otherwise
			// the parsed value formatted to two decimals.
			return 
			  "(@{if(" + dist + "==\"" + getDefaultValueForAttribute(ATTR_DISTANCE) + "\",\"" + (char)8734 + "\"," +
			        "format(parse(" + dist + "),2))})";
		}
		
		return super.generateLabelAppendix(pgElement, key);
	}

	public PGElement makeVertex(PGElement pgElement) {
		PGElement ret = super.makeVertex(pgElement);
		ret.setUserAttribute("dist", getDefaultValueForAttribute(ATTR_DISTANCE));
		return ret;
	}
	

	/**
	 * init distance property of all vertices, the start vertex gets distance 0.
	 */
	protected void initDistances() {
		for (Vertex vertex : g.vertices()) {
			setDistance(vertex, INF_DIST);
		}
		if (getStartVertex(g) != null) {
			setDistance(getStartVertex(g), 0);
		}
	}
}
