/*
 * Places a SemiMultiAddable algorithm whose only input is the element chosen in MultiAdd style and
 * whose own position is the released point. setArgument takes a prototype whose class is kept;
 * init makes a fresh instance for each placement, and the release feeds element1 as input and
 * moves the first output to element2's coordinates.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * a <tt>SemiMultiAdd</tt> allows for selection of parts of the
 * construction, which then are added at a certain point of the canvas.
 * It works like MultiAdd, except that the By-part is not set, but left
 * free for users choice.
 *
 * @see de.telnetec.modes.MultiAdd
 */
public class SemiMultiAdd extends MultiAdd {
	private static final Logger cat = Logger.getLogger(SemiMultiAdd.class);
	private SemiMultiAddable sma;
	private Class smaClass;

	private static final String[] LEGAL_PARAMETERS=new String[]{
		"algorithms.Through",
		"algorithms.CircleByRadius"};

	public static String[] legalParameters() { return LEGAL_PARAMETERS; }

	public Class getArgumentType() {
		return SemiMultiAddable.class;
	}

	/**
	 * Also takes the MultiAdd algorithm class from the argument's associate.
	 */
	public void setArgument(Object d) {
		sma = (SemiMultiAddable) d;
		smaClass = sma.getClass();
		algClass = ((SemiMultiAddable) d).associate();
	}

	/**
	 * A fresh instance per placement keeps outputs of earlier placements separate; on failure the
	 * error is logged and the previous instance stays.
	 */
	protected void init() {
		try {
			sma = (SemiMultiAddable) smaClass.newInstance();
		} catch (java.lang.InstantiationException e) {
			cat.error("not instantiatable", e);
		} catch (java.lang.IllegalAccessException e) {
			cat.error("not accessible", e);
		}

		sma.setGeo(dispatcher.construction.getGeometry());
		super.init();
	}

	public void mousePressed(MouseEvent e, Vec pos, ViewPort s) {
		super.mousePressed(e, pos, s);
		sma.setGeo(dispatcher.construction.getGeometry());
		// element2 only marks the target position, so it is drawn fully transparent.
		element2.appearance.setAlpha(0.0);
		tmpAlg2.setVPEFilter(sma.getFilterForHotElements());
	}

	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		// Releasing on an existing point falls back to plain MultiAdd behaviour.
		if (tmpAlg2.isOldPoint()) {
			super.mouseReleased(e, p, s);
		} else if (active) {
			mouseDragged(e, p, s);

			dispatcher.clearTmp();

			// Equal coordinates or the same element leave nothing to place, so the mode just
			// resets.
			if (((PGFlat) element1).coord.isEqual(((PGFlat) element2).coord) || element1 == element2) {
				element2 = null;
				element1 = null;
				init();
				return;
			}

			// put element into construction, if not standard, which is not
			// added anyway
			if (el1Add && element1 != null) {
				element1.appearance = Appearance.nullinstance;
				element1 = dispatcher.addPGElement(element1);
			}

			PGSet input = new PGSet();
			input.addElement(element1);

			sma.setGeo(dispatcher.construction.getGeometry());
			sma.createInput(input);
			sma.createOutput(dispatcher);

			// The casts require the argument to be a MovableAlgorithm too; the first output is
			// moved to element2's coordinate before tracing.
			PGElement[] output = sma.getOutput();
			((MovableAlgorithm) sma).initMove(output[0], ((PGFlat) element2).coord);
			((MovableAlgorithm) sma).initMove2();
			((MovableAlgorithm) sma).goEnd();
			sma.recalc();
			sma.setCheckpointsToTraced();
			sma.trace();

			for (int i=0; i<output.length; i++) {
				output[i].appearance = Appearance.nullinstance;
				dispatcher.addPGElement(output[i]);
			}

			// The new outputs end up selected once the mode resets.
			dispatcher.construction.setSelection(output);

			init();

			dispatcher.undoManager.finishAdd(null);
			dispatcher.repaint();
		}
	}
	
	public String getKey() {
		return "semi"+super.getKey();
	}

	public String getInstanceString() {
		return getClass().getName()+"("+sma.getClass().getName()+")";
	}

}
