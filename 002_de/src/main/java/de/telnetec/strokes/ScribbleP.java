/*
 * Supplies ScribbleMode with a fixed set of analyzers and hinters and their default on/off states,
 * through package-private getters. Each boolean array runs parallel to its list by index, so
 * entries must be added or reordered in both arrays together.
 */
package de.telnetec.strokes;

import de.telnetec.strokes.analyzer.GetInfoA;
import de.telnetec.strokes.analyzer.NewConstructionA;
import de.telnetec.strokes.analyzer.RedoA;
import de.telnetec.strokes.analyzer.RightClickSimulatorA;
import de.telnetec.strokes.analyzer.SelectA;
import de.telnetec.strokes.analyzer.UndoA;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.DebugTextHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.ZebraOffsetHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;
import de.telnetec.strokes.physanalyzer.FloorA;
import de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA;
import de.telnetec.strokes.physanalyzer.RubberA;
import de.telnetec.strokes.physanalyzer.SegmentsA;
import de.telnetec.strokes.physanalyzer.SpringA;
import de.telnetec.strokes.physanalyzer.SunA;

/**
 * It just adds some analyzers and hinters to <code>ScribbleMode</code>.
 */
public class ScribbleP extends ScribbleMode {
	/**
	 * There are twelve analyzers, and an analyzer's position here is its index into
	 * analyzersDefaultOn.
	 */
	private Analyzer[] allAnalyzers={new NewConstructionA(),
			new UndoA(),
			new RedoA(),
			new SelectA(),
			new GetInfoA(),
			new RightClickSimulatorA(),
			
			// below: existing physics elements in de.telnetec.strokes.physanalyzer
			new FreeMassWithVelocityA(),
			new FloorA(),
			new SunA(),
			new SegmentsA(),
			new RubberA(),
			new SpringA()
			};

	/**
	 * All twelve analyzers are on by default.
	 */
	private boolean[] analyzersDefaultOn={true,true,true,true,true,true,
										 true,true,true,true,true,true};
	
	/**
	 * Built from the same analyzer array, so it reports on exactly these analyzers. It must be
	 * declared above allHinters, since field initializers run in order and a later declaration
	 * would put null into the list.
	 */
	private ScribbleHinter valueHinter=new AnalyzerConfidenceH(allAnalyzers);
	private ScribbleHinter[] allHinters={
			new AreaHinter(),
			new ZebraTraceHinter(),
			new CenterHinter(),
			new SegmentsHinter(),
			new ZebraOffsetHinter(),
			valueHinter,
			DebugTextHinter.getUniqueInstance()
			};
	/**
	 * Only index 1, ZebraTraceHinter, is on by default.
	 */
	private boolean[] hintersDefaultOn={false,true,false,false,false,false,false};

	public ScribbleP() {
	}
	
	/**
	 * These getters return the fields themselves, so a caller's writes change this instance's
	 * lists.
	 */
	Analyzer[] getAllAnalyzers() {
		return allAnalyzers;
	}
	boolean[] getAnalyzersDefaultOn() {
		return analyzersDefaultOn;
	}
	
	ScribbleHinter[] getAllHinters() {
		return allHinters;
	}
	boolean[] getHintersDefaultOn() {
		return hintersDefaultOn;
	}
	
}
