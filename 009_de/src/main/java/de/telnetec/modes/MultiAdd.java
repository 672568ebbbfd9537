/*
 * Runs an interactive two-point construction. A press fixes or picks the start. A drag moves a
 * temporary end point. A release commits the start, the end and the outputs of a MultiAddable
 * algorithm created by reflection. resetAlgorithm must run before press, because it builds the
 * algorithm and the point builders; the algorithm's variant (0, 1 or 2) decides where the start
 * comes from. pendingStart, endIsNew, endReady and dragged carry state from press through drag to
 * release. Each completed or abandoned gesture ends in resetAlgorithm, and subclasses hook in
 * through the protected no-op methods.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PointConstruction;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

public class MultiAdd extends Mode {
	
	private static final Logger LOG = Logger.getLogger("de.telnetec.modes.MultiAdd");
	
	/**
	 * True when press created the start element, so release must commit it; false when an existing
	 * point or a picked line was reused.
	 */
	protected boolean pendingStart=true;
	/**
	 * True when release must commit the end element; createEndPoint clears it when an existing
	 * point is reused.
	 */
	protected boolean endIsNew=true;
	
	protected PGElement startElement,endElement;
	protected MultiAddable algorithm, previousAlgorithm;
	/**
	 * Instantiated with newInstance, so it needs a public no-argument constructor and must
	 * implement MultiAddable; getClassName and describe also read it, so setArgument has to run
	 * first.
	 */
	public Class algorithmClass;
	
	
	/**
	 * Only 0, 1 and 2 are handled; any other value leaves the builders and elements as they were.
	 */
	protected int algorithmKind;
	
	protected PointConstruction startBuilder, endBuilder;
	/**
	 * Gates drag and release; in variant 1 it becomes true only once press has picked exactly one
	 * line.
	 */
	protected boolean endReady;
	protected ElementBuilder selection ;
	
	/**
	 * Cleared by press and set by drag; release commits only when it is true, and otherwise takes
	 * the bail-out path.
	 */
	protected boolean dragged=false; 
	protected boolean finished=false;
	
	private static final String legalParameterList[]=new String[]{
			"algorithms.Join",
			"algorithms.Parallel",
			"algorithms.Orthogonal",
			"algorithms.CircleMP",
			"algorithms.Mid",
			"algorithms.Segment",
	};
	/**
	 * Lazily cached by getTargetClass.
	 */
	static Class classClass;

	public static String[] legalParameters() {
		return legalParameterList;
	}

	
	/**
	 * Returns with nothing changed when no dispatcher is attached. If instantiation fails, the
	 * error is logged and algorithm keeps its old instance, which previousAlgorithm now also
	 * references, and the builders are not rebuilt.
	 */
	protected void resetAlgorithm() {
		if (dispatcher==null)
			return;
		try {
			previousAlgorithm=algorithm;
			algorithm=(MultiAddable)algorithmClass.newInstance();
		} catch (Exception e) {
			LOG.error("could not instantiate"+algorithmClass, e);
			return;
		} 
		algorithm.setStyle(dispatcher.kernel.getModel());

		// The dispatcher's element handler serves as the pick target for press and nextColor.
		selection = dispatcher.elementHandler;
		algorithmKind=algorithm.getVariant();
		
		switch (algorithmKind) {
		// Start and end are the builders' placeholder outputs; press moves them to the cursor.
		case 0:
			// start and end are new points
			startBuilder=new PointConstruction();
			startElement=startBuilder.createOutput()[0];
			
			endBuilder=new PointConstruction();
			// Only the end builder receives the algorithm's port spec.
			endBuilder.setPortSpec(algorithm.getPortSpec());
			
			endElement=endBuilder.createOutput()[0];
			endReady=true;
			break;
		case 1:
		// The start will come from picking, so there is no start builder, and the end waits until
		// press has picked.
		case 2:
			// start comes from the picked selection
			startBuilder=null;
			startElement=null;
			
			endBuilder=new PointConstruction();
			endBuilder.setPortSpec(algorithm.getPortSpec());
			
			endElement=endBuilder.createOutput()[0];
			endReady=false;
			
			break;
		
		default:
			
			break;
		}
	}
	
	public void press(MouseEvent e, Vec pos, ViewPort v) {
		dragged=false;
		// The style is re-read from the kernel's current model on every press, not only at reset.
		algorithm.setStyle(dispatcher.kernel.getModel());
		
		switch (algorithmKind) {
		case 0:
			((PointElement)startElement).setPosition(pos);

			startBuilder.setViewPort(v);
			startBuilder.setDispatcher(dispatcher);
			startBuilder.setPosition(pos);
			startBuilder.update();

			// An existing point found under the cursor is reused when accepts allows it. Otherwise
			// a new point is created and registered, and pendingStart tells release to commit it.
			if (startBuilder.isExisting() && accepts(startBuilder)) {
				startElement=startBuilder.getExisting();
				pendingStart=false;
			} else {
				startElement=startBuilder.createNew(dispatcher.kernel.getModel());
				dispatcher.register(startElement);
				onPointAdded(startElement, 0);
				pendingStart=true;
			}
			break;
			
		case 1:
			v.pickElement(selection,e.getX(),e.getY());
			// Exactly one line must be picked. With zero or two lines, press returns before any
			// end point is registered, so drag and release do nothing.
			endReady = selection.countLines()==1;
			if (endReady) {
				startElement= selection.getLine(0);
				pendingStart=false;
			} else {
				return;
			}
			break;
		case 2:
			v.pickElement(selection,e.getX(),e.getY());
			// Any pick is accepted, even an empty one; startElement stays null from
			// resetAlgorithm.
			endReady = true;
			break;
		} // switch
		
		switch (algorithmKind) {
		case 0:
		case 1:

			
			endBuilder.setViewPort(v);
			endBuilder.setDispatcher(dispatcher);
			endBuilder.setPosition(pos);
			endBuilder.update();

			
			// The end counts as new until createEndPoint decides on release.
			endIsNew=true;
			
			dispatcher.register(endElement);
			onPointAdded(endElement, 1);
			break;
		case 2:
			endBuilder.setViewPort(v);
			endBuilder.setDispatcher(dispatcher);
			endBuilder.setPosition(pos);
			endBuilder.update();

			
			endIsNew = true;
			dispatcher.register(endElement);
			onPointAdded(endElement, 1);

			break;
		} // switch

		// the algorithm gets a list of the initial elements
		ElementList candidate = new ElementList();
		candidate.add(startElement);
		candidate.add(endElement);
		algorithm.initFromSelection(candidate);
		PGElement[] r= algorithm.createOutput();

		// Temporary outputs are registered so they show while dragging; the index passed to
		// onStartElement is the output's position.
		for (int i=0;i<r.length;i++){
			dispatcher.register(r[i]);
			onStartElement(r[i], i);
		}
		dispatcher.repaint();
	}
	

	
	/** check if point fulfulls conditions to be added to construction */
	boolean accepts(PointConstruction builder){
		// Accepts every builder by default; subclasses override this to reject.
		return true;
	}
	
	/** called for each temporary output element of the algorithm */
	protected void onStartElement(PGElement e, int index) {
	}
	
	/** called when a temporary start /end was created */
	protected void onPointAdded(PGElement e, int i) {
	}

	public void drag(MouseEvent e, Vec pos, ViewPort v) {
		if (endElement!=null && endReady) {
			endBuilder.setPosition(pos);
			dispatcher.repaint();
		}
		// Set even when the end is not ready; release still requires endReady as well.
		this.dragged=true;
	}


	public void release(MouseEvent e, Vec pos, ViewPort v) {
		finished=false;

		if (endReady && this.dragged) {

			// Moves the end builder to the release position before the end point is created.
			this.drag(e, pos, v);
			
			createEndPoint();
			
			dispatcher.updateView();

			// start and end coincide: discard and start over
			if ( (algorithmKind!=2) && 
					(((Point2)startElement).location.coincidesWith(((Point2)endElement).location) 
					|| startElement==endElement)) {
				
				endElement=null;
				startElement=null;
				resetAlgorithm();
				Dispatcher.modeSwitch.notifyChange(dispatcher);
				return;
			}
			finished=true;
			
			if (pendingStart) {
				if (startElement!=null) {
					startElement.appearance=Style.defaultStyle;
					// commit returns the element to keep, which replaces the temporary reference
					// so that adjustElement and the algorithm receive the committed one.
					startElement=dispatcher.commit(startElement);
					startElement=adjustElement(startElement,0);
					v.resetViews();
					
					endBuilder.setPosition(pos);
					dispatcher.repaint();
				}
			}
			

			if (endIsNew) {
				if (endElement!=null) {
					endElement.appearance=Style.defaultStyle;
					endElement=dispatcher.commit(endElement);
					endElement=adjustElement(endElement,1);

				}
			}
			
			// only build the result when start and end differ
			if (startElement!=endElement 
					&& (startElement==null 
							|| !((Point2)startElement).location.coincidesWith(((Point2)endElement).location)
					)
				)
			{
				ElementList candidate = new ElementList();
				candidate.add(startElement);
				candidate.add(endElement);
				// The algorithm is fed the committed start and end, then recalculate, onReset and
				// getType run before the output is read.
				algorithm.initFromSelection(candidate);
				
				algorithm.recalculate();

				algorithm.onReset();
				
				algorithm.getType();

				PGElement[] output = algorithm.getOutput();
				// Each output gets the default style and the pre-commit hook, then is committed.
				// The post-commit hook and the label refresh receive the committed element, while
				// addOutputs gets the original array.
				for (int i=0;i<output.length;i++) {
					output[i].appearance=Style.defaultStyle;

					onOutputElement(output[i]);
					PGElement e1=dispatcher.commit(output[i]);
					onOutputAdded(e1);
					e1.algorithm.refreshLabel();
				}
				dispatcher.kernel.addOutputs(output);
			}
			// A null operation is recorded as the undo step before listeners are notified and the
			// mode resets.
			dispatcher.undoManager.record((UndoOperation) null);
			Dispatcher.modeSwitch.notifyChange(dispatcher);
			
			resetAlgorithm();	
		} 
		// A press without a drag cancels the end builder and resets. A gesture that has just
		// committed keeps dragged true and skips this branch.
		if (!this.dragged && endReady) {
			// bail out
			endBuilder.cancel();
			dispatcher.updateView();
			Dispatcher.modeSwitch.notifyChange(dispatcher);
			resetAlgorithm();
		}
		
	}


	/** creates the end point: fixed, existing or new */
	private void createEndPoint(){
		// Three cases, in order. A fixed end comes when a subclass's hasFixedEnd(2) says so.
		// Otherwise the existing point under the cursor is reused and left uncommitted. Otherwise
		// a new point is made. Fixed and new points call updateResult before they are committed.
		if (hasFixedEnd(2)) {
			endElement = endBuilder.createFixed(dispatcher.kernel.getModel());
			endIsNew=true;
			endElement.algorithm.updateResult();
		} else
		if ( endBuilder.isExisting() ) {
			endElement = endBuilder.getExisting() ;
			endIsNew = false;
		} else
		{
			endElement = endBuilder.createNew(dispatcher.kernel.getModel());
			endIsNew=true;
			endElement.algorithm.updateResult();
		}
	}
	
	/** tell builder that element is here but it is fixed. Default returns false; use this 
	 * for elements with manually adjustable fixed points */
	protected boolean hasFixedEnd(int endpoint){
		return false;
	}
	
	/** called when an output was created for initializing appearance & size if any */ 
	protected void onOutputElement(PGElement e){
		
	}
	
	/** called when an output was committed */
	protected void onOutputAdded(PGElement e){
		
	}
	
	/**
	 * Receives the committed start (i = 0) or end (i = 1); whatever it returns replaces that
	 * reference.
	 */
	protected PGElement adjustElement(PGElement e, int i) {
		return e;
	}

	
	/**
	 * Serves as the Intl message key in dispatchTo.
	 */
	public String getClassName() {
		return "multiadd." + algorithmClass.getName();
	}

	
	public String describe() 
	{
		return getClass().getName() + "(" + algorithmClass.getName() + ")";
	}

	/**
	 * Creates the algorithm lazily, then immediately tries commitOutput. A valid preselection
	 * therefore completes without any mouse gesture. It stops when no algorithm could be created.
	 */
	public void activate() {
		super.activate(); 
		
		if (algorithm==null) {
			resetAlgorithm();
		}
		if (algorithm==null)
			return;
		commitOutput();

	}
	public void deactivate() {
		super.deactivate();
	}
	
	public Class getTargetClass(){
		// returns Class as target type
		return classClass==null?(classClass=loadClass("java.lang.Class")):classClass;
	}

	public void setArgument(Object o){
		LOG.debug("set class info "+o);
		this.algorithmClass=(Class)o;
	}
	
	public void nextColor(MouseEvent e, Vec pos, ViewPort v) {
		v.pickElement(selection,e.getX(),e.getY());
		dispatcher.kernel.setSelection(selection);		
	}

	/**
	 * Builds outputs straight from a snapshot of the kernel's current selection, and does nothing
	 * when the algorithm rejects it. After the commits, a fresh algorithm instance replaces the
	 * used one; if that fails, the trace is printed and the used instance is restyled.
	 */
	protected void commitOutput() {
		ElementList candidate = dispatcher.kernel.currentSelection.snapshot();
		if (algorithm.isValidSelection(candidate)) {
			// Here createOutput runs before initFromSelection, the reverse of the order in press.
			algorithm.createOutput();
			algorithm.initFromSelection(candidate);
			algorithm.recalculate();
			algorithm.onReset();

			algorithm.getType();
			PGElement output[] = algorithm.getOutput();
			for (int j=0;j<output.length;j++) {
				PGElement p = output[j];
				p = dispatcher.commit(p);
				dispatcher.kernel.addElement(p);
			}
			
			
			// claim a new one and set it to style
			try {
				algorithm=(MultiAddable)algorithmClass.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			algorithm.setStyle(dispatcher.kernel.getModel());
			
			
			dispatcher.undoManager.record((UndoOperation)null);
			Dispatcher.modeSwitch.notifyChange(dispatcher);
			
			
		}
	}


	public void dispatchTo(Dispatcher dispatcher) { 
		dispatcher.setLabel(Intl.getMessage(getClassName()));
	}
	/**
	 * A checked ClassNotFoundException becomes a NoClassDefFoundError.
	 */
	static Class loadClass(String t) {
		try {
			return Class.forName(t);
		} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
