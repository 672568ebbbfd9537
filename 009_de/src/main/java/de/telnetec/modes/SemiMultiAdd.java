/*
 * Variant of MultiAdd that builds each shape with a fresh instance of the configured algorithm
 * class. setArgument fixes the class, and press sets up the end builder from the current instance.
 * release either defers to MultiAdd or feeds the start point and end location into the instance.
 * It then adds the outputs to the graph and swaps in a new instance through resetAlgorithm.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/** as MultiAdd, but with a fresh algorithm instance for every shape */
public class SemiMultiAdd extends MultiAdd {

	private static final Logger LOG = Logger.getLogger("de.telnetec.modes.SemiMultiAdd");
	
	/* Class of the underlying algorithm, as given by the parameter.
	 * We need to store the class, as we will instantiate a new one each time
	 */
	private Class algorithmClass;
	
	/*
	 * the algorithm to be set as the parameter attribute
	 */
	private SemiMultiAddable algorithm;
	
	/**
	 * Algorithm names this mode accepts as its parameter.
	 */
	private static final String[] LEGAL_PARAMETERS = new String[] {
		"algorithms.Through",
		"algorithms.CircleByRadius",
	};
	
	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}
	
	public Class getTargetClass() {
		return SemiMultiAddable.class;
	}
	
	public void setArgument(Object alg) {
		algorithm = (SemiMultiAddable)alg;
		algorithmClass = algorithm.getClass();
		
		// associated is taken from the algorithm passed in here, not from later fresh instances.
		associated = (( SemiMultiAddable) alg).associate();
	}

	/** creates a fresh copy */
	protected void resetAlgorithm() {
		// This needs a public no-argument constructor. If instantiation fails, the error is logged
		// and the previous instance stays in use.
		try {
			algorithm = (SemiMultiAddable)algorithmClass.newInstance();
		} catch (InstantiationException e) {
			LOG.error("not instantiatable", e);
		} catch (IllegalAccessException e) {
			LOG.error("not accessible", e);
		}
		algorithm.accepts(dispatcher.kernel.getCurrentTemplate());

		super.resetAlgorithm();
	}

	
	public void press(MouseEvent e, Vec b, ViewPort po) {
		super.press(e, b, po);
		
		algorithm.accepts(dispatcher.kernel.getCurrentTemplate());
		
		endElement.appearance.level = 0;
		
		// The end builder takes its port spec from the current instance, which was checked against
		// the current template just before.
		endBuilder.setPortSpec(algorithm.getPortSpec());
	}


	public void release(MouseEvent e, Vec b, ViewPort po) {
		// When the end builder already resolves to a defined element, MultiAdd's release handles
		// the gesture instead.
		if (endBuilder.isDefined2()) {
			super.release(e, b, po);
			return;
		} 
		
		if (!super.endReady) return;
		
		drag(e, b, po);
		dispatcher.flush();
		
		// Zero-length drags, where both points share a location or are the same object, create
		// nothing and only reset.
		if (((de.telnetec.geometry.Point2)startElement).location.isEqualTo(((de.telnetec.geometry.Point2)endElement).location) ||
				startElement == endElement) {
			endElement = startElement = null;
			resetAlgorithm();
			return;
		} 
		
		// A start point that is still pending is added now, and the element returned by the graph
		// replaces the local one.
		if (pendingStart && startElement != null){
			startElement.appearance = Style.defaultStyle;
			startElement = dispatcher.addToGraph(startElement);
		}
		
		ElementList alli = new ElementList();
		alli.add(startElement);
		
		algorithm.accepts(dispatcher.kernel.getCurrentTemplate());
		algorithm.setInput(alli);
		
		algorithm.createOutput();
		// The end location is applied to the first output only; the interactive steps then finish
		// and commit the instance.
		PGElement allo[] = algorithm.getOutput();
		((Interactive)algorithm).applyTo(allo[0], ((de.telnetec.geometry.Point2)endElement).location);
		((Interactive)algorithm).finish();
		((Interactive)algorithm).commit();
		algorithm.updateResult();
		algorithm.updateFrame();
		algorithm.getClassName();
		
		for (int i=0;i<allo.length;i++) {
			allo[i].appearance = Style.defaultStyle;
			dispatcher.addToGraph(allo[i]);
		}
		
		dispatcher.kernel.setElements(allo);
		
		// Resetting after the commit means the next press works on a new instance, not on the one
		// whose outputs were just added.
		resetAlgorithm();
		
		dispatcher.undoLog.record((UndoOperation) null);
			
		Dispatcher.globalUpdater.update(dispatcher);
	}


	/**
	 * The prefix gives this mode its own internationalization keys, separate from plain MultiAdd.
	 */
	public String getClassName() {
		return "semi" + super.getClassName();
	}

	public String describe() {
		return getClass().getName() + "(" + algorithm.getClass().getName() + ")";
	}
}
