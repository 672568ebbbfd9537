/*
 * Shows a preview of an algorithm's output in one viewport. The constructor sets the geometry,
 * feeds the hint input to the algorithm, creates its output and wraps each output element in a
 * matching viewport element coloured 22. drawPreHint recalculates and draws those wrappers if the
 * port supports element hints, while recalc recomputes the algorithm itself. Adding the hinter to
 * the port is left to the caller; removeFromPort takes it off again.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class PGElementHinter implements Hinter {
	
	public PGElementHinter(Definable algorithm, Geometry geometry, PGSet hintP, Defaults defaults, ViewPort viewPort, Dispatcher dispatcher)
	{
		this.algorithm = algorithm;
		this.viewPort = viewPort;
		algorithm.setGeo(geometry);
		
		algorithm.createInput(hintP);
		output = algorithm.createOutput(dispatcher);
		
		for (PGElement pgElement : output) {
			pgElement.setDefaultAppearance(defaults);
			pgElement.getAppearance().setColor(22);
			ViewPortElement viewPortElement = viewPort.fittingVPElementFor(pgElement);
			viewPortElement.idea = pgElement;
			vpes.add(viewPortElement);
		}
	}
	
	public void removeFromPort() {
		viewPort.removeHinter(this);
	}
	
	public void recalc() {
		algorithm.recalc();
	}

	/* (non-Javadoc)
	 * @see de.telnetec.ports.Hinter#drawPostHint(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
	 */
	public void drawPostHint(Graphics2D g, ViewPort p) {
	}

	/* (non-Javadoc)
	 * @see de.telnetec.ports.Hinter#drawPreHint(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
	 */
	public void drawPreHint(Graphics2D g, ViewPort p) {
		if (p.supportsPGElementHints()) {
			for (ViewPortElement viewPortElement : vpes) {
				viewPortElement.recalc();
				viewPortElement.draw(g);
			}
		}
	}

	private Definable algorithm;
    private ViewPort viewPort;
    
    private ArrayList<ViewPortElement> vpes = new ArrayList<ViewPortElement>();

	private PGElement[] output;

	/**
	 * Returns the array created in the constructor, not a copy.
	 */
	public PGElement[] getOutput() {
		return output;
	}
}
