/*
 * Writes one debug line per analyzer, its name and its recalculated confidence, into the shared
 * DebugTextHinter during the pre-hint pass.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;
import de.telnetec.strokes.Stroke;

import java.awt.Graphics;
import java.util.Vector;

public class AnalyzerConfidenceH extends AbstractScribbleHinter{
	private ScribbleMode mode;
	private Vector analysators;
	
	public AnalyzerConfidenceH(ScribbleMode mode){
		this.mode = mode;
	}
	/**
	 * Copies the given analyzers into a fixed list; with this constructor mode stays null, and the
	 * list is read instead of the mode's analyzers.
	 */
	public AnalyzerConfidenceH(Analyzer[] disp){
		analysators = new Vector();
		for (int i=0; i<disp.length; i++){
			Analyzer analysator = disp[i];
			analysators.add(analysator);
		}
	}
	
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		Vector display;
		// Runs once per stroke, so with two strokes in the sequence every analyzer line is added
		// twice.
		if (analysators != null) display = analysators;
		else display = mode.getAnalyzers();
		for (int i=0; i<display.size(); i++){
			Analyzer analysator = (Analyzer)display.get(i);
			DebugTextHinter deb = DebugTextHinter.getUniqueInstance();
			deb.addLine(analysator.getName()+": "+analysator.recalcConfidence());
		}
	}
}
