/*
 * Does no computation. initAlgorithm only applies the green vertex and blue edge colours,
 * runAlgorithm is empty, no start vertex is needed and stepping is off. Directed and undirected
 * weighted graphs are both accepted, so running it only recolours the graph.
 */
package de.telnetec.api.examples;

import app.export.Logger;

import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.Color;

public class DrawGraph extends GraphAlgorithm {
	static {
		Logger.getLogger();
	}

	private final static Color greenColor= Color.green; 
	private final static Color blueColor= Color.blue;

	@Override
	public final void initAlgorithm() {
		applyColors(graph);
	}

	@Override
	public final void runAlgorithm() {
	}

	@Override
	public final boolean supportsUndirected() {
		return true;
	}

	@Override
	public final boolean supportsDirected() {
		return true;
	}

	@Override
	public final int getStartVertexCount() {
		return 0;
	}

	@Override
	public final Color getVertexColor() {
		return greenColor;
	}

	@Override
	public final Color getEdgeColor() {
		return blueColor;
	}

	@Override
	public final boolean usesWeights() {
		return true;
	}
	
	@Override
	protected final boolean isStepEnabled() {
		return false;
	}

	@Override
	public final String getName() {
		return "DrawGraph";
	}

}
