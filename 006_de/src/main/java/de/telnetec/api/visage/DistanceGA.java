/*
 * Graph algorithm base that keeps each vertex's distance as the text user attribute "dist", where
 * INF_DIST stands for unreached. New vertices get that default, initDistances resets every vertex
 * to INF_DIST and then the start vertex to 0, and the label shows ∞ or the value to two decimals.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;

@Application
@API public abstract class DistanceGA extends GraphAlgorithm {

	@API public static final double INF_DIST = 999999999;

	@Override
	@API public int modeSpecialVertices() {
		return 1;
	}

	@API public static void setDistance(Vertex v, double d) {
		// The distance is stored as text, so getDistance parses it back; reading a vertex with no
		// "dist" attribute makes parseDouble throw.
		v.setAttribute("dist", "" + d);
	}

	@API public static double getDistance(Vertex v) {
		return Double.parseDouble(v.getAttribute("dist"));
	}

	/**
	 * Specify default value for additional attributes that are presented in the inspector. */
	@Override
	public final String defaultValue(String attributeKey) {
		if (attributeKey.equals("dist")) return "" + INF_DIST;
		return super.defaultValue(attributeKey);
	}

	/**
	 * Add keys for additional vertex attributes to be presented in the inspector. */
	@Override
	@API protected String[] additionalVertexKeys() { 
		return new String[] {"dist"};
	}
	
	@Override
	public final String buildLabelPart(CindyObject vertex, String attribute) {
		if (attribute.equals("dist")) {
			String vName = vertex.getElementName();
			
			String att = "attribute(" + vName +",\"" + "dist" + "\")";

			// Builds a label script that compares the raw attribute text with the default text and
			// shows ∞ on a match, otherwise the parsed value to two places; only the exact default
			// string counts as infinite.
			return "(@{if("+att+"==\""+defaultValue("dist")+"\",\"\u221e\",format(parse("+att+"),2))})";
		}
		return super.buildLabelPart(vertex, attribute);
	}

	@Override
	public final PGElement addVertex(PGElement p) {
		PGElement withStyle = super.addVertex(p);

		withStyle.setUserAttribute("dist", defaultValue("dist"));
		return withStyle;
	}

	@API protected void initDistances() {
		for (Vertex v : graph.vertices()) {
			setDistance(v, INF_DIST);
		}
		// Runs after the loop so the start vertex ends at 0; with no start vertex every distance
		// stays INF_DIST.
		if (getStartVertex(graph) != null)
			setDistance(getStartVertex(graph), 0);
	}

	
}
