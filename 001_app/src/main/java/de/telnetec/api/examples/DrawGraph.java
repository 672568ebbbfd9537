/*
 * Provides a graph-drawing mode with no algorithm steps. run is empty and reset only reinitialises
 * the graph. The overrides declare the graph directed and weighted, allow negative weights, set
 * dimension 0 and turn off the default layout. Vertices are highlighted green and drawn blue by
 * default.
 */
package de.telnetec.api.examples;

import app.gui.Log;

import de.telnetec.api.visage.AbstractGraphAlgorithm;

import java.awt.Color;

public class DrawGraph extends AbstractGraphAlgorithm
{
	private final static Log logger =
		Log.getInstance();

	private static final Color nodeColor = Color.green, edgeColor = Color.blue, contourColor = Color.red;

	@Override
	public final Color getHighlightColor()
	{
		return nodeColor;
	}

	@Override
	public final Color getNormalColor()
	{
		return edgeColor;
	}

	@Override
	final public String getName()
	{
		return "DrawGraph";
	}

	@Override
	final public void reset()
	{
		initGraph(g);
	}

	/**
	 * Empty, so starting this algorithm changes nothing in the graph.
	 */
	@Override
	final public void run()
	{
	}
	
	/**
	 * Richtung ignorieren
	 * oder Richtungen visualisieren
	 */
	@Override
	public final boolean isDirected()
	{
		return true;
	}
	
	/**
	 * Pfeil-/ Kantengewicht ignorieren
	 * o. Gewichte visualisieren.
	 */
	@Override
	public final boolean isWeighted()
	{
		return true;
	}
	
	/**
	 * Plan.:  1: Elemente verschiebbar
	 * 		 2: Algorithmus kann im Plangraph "spielen"
	 */
	@Override
	public final int getDimension()
	{
		return 0;
	}
	
	@Override
	public final boolean isNegativeWeightAllowed()
	{
		return true;
	}
	
	/**
	 * Returning false turns off the default layout for graphs drawn in this mode.
	 */
	@Override
	protected final boolean usesDefaultLayout()
	{
		return false;
	}

}
