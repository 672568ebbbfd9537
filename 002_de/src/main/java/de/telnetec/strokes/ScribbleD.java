/*
 * A scribble mode with a fixed set of analyzers and hinters, each paired with a default on/off
 * flag. The arrays are read by index together, so every flag must sit at the same index as its
 * analyzer or hinter. The confidence hinter is built with this mode and is also kept in its own
 * field.
 */
package de.telnetec.strokes;

import de.telnetec.strokes.analyzer.ArrowA;
import de.telnetec.strokes.analyzer.CircleA;
import de.telnetec.strokes.analyzer.FakeIntA;
import de.telnetec.strokes.analyzer.GetInfoA;
import de.telnetec.strokes.analyzer.LineA;
import de.telnetec.strokes.analyzer.NewConstructionA;
import de.telnetec.strokes.analyzer.PointA;
import de.telnetec.strokes.analyzer.PolyLineA;
import de.telnetec.strokes.analyzer.RedoA;
import de.telnetec.strokes.analyzer.RightClickSimulatorA;
import de.telnetec.strokes.analyzer.SelectA;
import de.telnetec.strokes.analyzer.UndoA;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterDistTextHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.DebugTextHinter;
import de.telnetec.strokes.hinter.LineIntHinter;
import de.telnetec.strokes.hinter.PercentCoveredTxtH;
import de.telnetec.strokes.hinter.ProjLenTxtHinter;
import de.telnetec.strokes.hinter.RedLineHinter;
import de.telnetec.strokes.hinter.SegmentizerTxtHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.ZebraIntegratedHinter;
import de.telnetec.strokes.hinter.ZebraOffsetHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

public class ScribbleD extends ScribbleMode {

	/**
	 * Twelve analyzers, matched index by index with the twelve flags below.
	 */
	private Analyzer[] allAnalyzers = new Analyzer[] { new SelectA(),
			new PointA(), new LineA(), new CircleA(), new UndoA(),
			new RedoA(), new FakeIntA(), new PolyLineA(),
			new NewConstructionA(), new ArrowA(),
			new RightClickSimulatorA(), new GetInfoA() };

	/**
	 * All are on by default except index 6, FakeIntA, and index 9, ArrowA.
	 */
	private boolean[] allAnalyzersDefaultOn = new boolean[] { 
			true,
			true, 
			true, 
			true, 
			true, 
			true,
			false, 
			true, 
			true, 
			false, 
			true, 
			true 
	};

	/**
	 * Built during field initialization with this mode passed in, before the constructor body has
	 * run.
	 */
	private ScribbleHinter valueHinter = new AnalyzerConfidenceH(this);

	private ScribbleHinter[] allHinters = new ScribbleHinter[] { 
			new AreaHinter(),
			new ZebraTraceHinter(),
			new ZebraIntegratedHinter(),
			new LineIntHinter(), 
			new CenterHinter(), 
			new ProjLenTxtHinter(),
			new CenterDistTextHinter(), 
			new PercentCoveredTxtH(),
			new SegmentsHinter(), 
			new ZebraOffsetHinter(),
			new RedLineHinter(),
			valueHinter, 
			DebugTextHinter.getUniqueInstance(),
			new SegmentizerTxtHinter() };

	/**
	 * Of the fourteen hinters only index 1, ZebraTraceHinter, is on by default.
	 */
	private boolean[] hintersDefaultOn = new boolean[] { 
			false,
			true, 
			false,
			false, 
			false, 
			false,
			false, 
			false,
			false, 
			false, 
			false,
			false,
			false, 
			false, };

	public Analyzer[] getAllAnalyzers() {
		return allAnalyzers;
	}

	public boolean[] getAnalyzersDefaultOn() {
		return allAnalyzersDefaultOn;
	}

	ScribbleHinter[] getAllHinters() {
		return allHinters;
	}

	boolean[] getHintersDefaultOn() {
		return hintersDefaultOn;
	}
}
