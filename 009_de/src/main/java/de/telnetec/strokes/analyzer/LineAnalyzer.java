/*
 * Recognizes a single, nearly straight segment and adds it to the given GraphAlgorithm as an edge.
 * perform finds or creates point elements at the stroke's start and end and registers each as a
 * vertex. It then joins them with a line, registers that line as an edge, selects it and repaints.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.api.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.distiller.SegmentStore;
import de.telnetec.strokes.distiller.Segmentizer;

import java.awt.Color;
import java.awt.Graphics;

public class LineAnalyzer extends AbstractAnalyzer {
	private static final Analysator[] strokes = new Analysator[] {new Segmentizer()};
	/**
	 * Graph that receives the vertices and edges built by perform.
	 */
	private GraphAlgorithm target;

	public LineAnalyzer(GraphAlgorithm target) {
		this.target = target;
	}
    /**
     * @see de.telnetec.strokes.StrokeAnalyzer#getStrokes()
     */
    public Analysator[] getStrokes() {
        return strokes;
    }
	public int score() {
		SegmentStore segments = Segmentizer.getSegments(context.getStroke());
			
		// Exactly one segment, deviating by at most 0.3, is required.
		if (segments.getSegmentCount()!=1) 
			return 0;
		if (segments.getMaxDistance()>0.3) 
			return 0;
		return 100;
	}
	public void drawIcon(Graphics g , int x, int y, int w, int h) {
		g.setColor(Color.blue);
		g.drawLine(x+6, y+6, x+w-6, y+h-6);
	}
	public void perform(Dispatcher dispatcher, ViewPort viewport) {

		StrokePoint point = context.getStroke().getStart(); 
		PGElement pel  = findElementAt(viewport, dispatcher, point.getX(), point.getY());
		// Both endpoints are set to size 5 whether they were found or newly created.
		pel.appearance.setSize(5);
		target.addVertex(pel);
		pel.algorithm.refreshLabel();
		
		point = context.getStroke().getEnd(); 
		PGElement pel2 = findElementAt(viewport, dispatcher, point.getX(), point.getY());
		pel2.appearance.setSize(5);
		target.addVertex(pel2);
		pel2.algorithm.refreshLabel();
		
		// The join itself repaints once, and another repaint follows after the line is styled and
		// selected.
		PGElement ped = AbstractAnalyzer.joinElements(dispatcher, pel,pel2);
		ped.startScribble(context.getScribble(), dispatcher);

		ped.appearance.setFilled(true);
		target.addEdge(ped);
		dispatcher.kernel.select(ped);
		Dispatcher.repainter.repaint(dispatcher);
		dispatcher.undoStack.push((UndoOperation) null);
	}
	public int getMode() {
		return 124;
	}
}
