/*
 * A scribble mode for graph drawing whose analyzers and hinters depend on the dispatcher's graph
 * algorithm. Both lists are built lazily on first access and kept afterwards, and each access
 * throws if no algorithm is set yet.
 */
package de.telnetec.strokes;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.strokes.analyzer.GetInfoA;
import de.telnetec.strokes.analyzer.PointA;
import de.telnetec.strokes.analyzer.RightClickSimulatorA;
import de.telnetec.strokes.analyzer.SelectA;
import de.telnetec.strokes.analyzer.UndirectedEdgeA;
import de.telnetec.strokes.hinter.RedLineHinter;

public class ScribbleGraph extends ScribbleMode {
	
	private Analyzer[] allAnalyzers;

	/**
	 * Five flags for the five analyzers, so all start on.
	 */
	private boolean[] allAnalyzersDefaultOn = new boolean[] {
		true,
		true, 
		true, 
		true, 
		true
	};

	private ScribbleHinter[] allHinters; 

	private boolean[] hintersDefaultOn = new boolean[] { 
			true,
	};
	
	/**
	 * Returns null, so no parameters are accepted.
	 */
	public static String[] legalParameters() {
		return null;
	}

	/**
	 * The edge analyzer takes the algorithm present at first access; a later change of algorithm
	 * does not rebuild the list.
	 */
	public Analyzer[] getAllAnalyzers() {
		ensureAlg();
		if (allAnalyzers == null) {
			allAnalyzers = new Analyzer[] { new SelectA(), new PointA(new int[] {5}), 
					new UndirectedEdgeA(getAlg()), new RightClickSimulatorA(), new GetInfoA() };
		}
		return allAnalyzers;
	}

	private void ensureAlg() {
		if (getAlg() == null) throw new IllegalStateException("need to call setAlg() first");
	}

	public boolean[] getAnalyzersDefaultOn() {
		return allAnalyzersDefaultOn;
	}

	ScribbleHinter[] getAllHinters() {
		ensureAlg();
		if (allHinters == null) {
			RedLineHinter rlh = new RedLineHinter();
			// The edge color is copied from the algorithm once, when the hinter is created.
			rlh.setColor(getAlg().getDefaultEdgeColor());
			allHinters = new ScribbleHinter[] { rlh };
		}
		return allHinters;
	}

	boolean[] getHintersDefaultOn() {
		return hintersDefaultOn;
	}
	
	/**
	 * Reads the dispatcher's algorithm on every call; nothing is cached here.
	 */
	public GraphAlgorithm getAlg() {
		return dispatcher.getGraphAlgorithm();
	}

}
