/*
 * Builds a construction from two inputs by press, drag and release, showing live previews.
 * createAlgorithm makes a new algorithm from algorithmClass and sets up point helpers by its
 * creation kind: kind 0 creates or reuses a first point at the press, and kind 1 takes its first
 * input from a single element under the mouse. A press adds the inputs and the algorithm's results
 * as previews, a drag moves the second helper, and a release places new points and results, then
 * starts a new algorithm. Subclasses change behaviour through the empty hook methods.
 */
package de.telnetec.modes;

import cinderella.files.Log;
import cinderella.files.Resources;

import de.telnetec.algorithms.CreationAlgorithm;
import de.telnetec.algorithms.PointHelper;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.FreeElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Selector;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

public class MultiAdd extends Mode {

	private static final Log LOG =
		Log.getLog("de.telnetec.modes.MultiAdd");
	
	/**
	 * True when the first input was made during this gesture and must still be placed on release.
	 */
	protected boolean firstIsNew = true;

	protected boolean secondIsNew = true;

	protected PGElement firstElement;

	protected PGElement secondElement;

	protected CreationAlgorithm algorithm;

	protected CreationAlgorithm previousAlgorithm;

	public Class algorithmClass;

	/**
	 * Creation kind cached from the algorithm; it picks the branch in mousePressed and
	 * createAlgorithm.
	 */
	protected int kind;

	protected PointHelper firstHelper;

	protected PointHelper secondHelper;

	/**
	 * Whether drag and release are processed; kind 1 clears it unless exactly one element is under
	 * the mouse.
	 */
	protected boolean usesPreview;

	protected Selection preview;
	
	protected boolean dragged;
	
	/**
	 * Set only when a release goes on to place elements.
	 */
	protected boolean moved;

	private static final String[] LEGAL_PARAMETERS = new String[] {
			"algorithms.Join",
			"algorithms.Parallel", "algorithms.Orthogonal",
			"algorithms.CircleMP", "algorithms.Mid",
			"algorithms.Segment" };

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	/**
	 * If instantiation fails, algorithm keeps its old value, because the assignment never happens,
	 * and the helpers are not rebuilt.
	 */
	protected void createAlgorithm() {
		if (sketch == null)
			return;

		try {
			previousAlgorithm = algorithm;
			algorithm = (CreationAlgorithm)
				algorithmClass.newInstance();
		} catch (Exception e) {
			LOG.error("could not instantiate"
				+algorithmClass, e);
			return;
		}
		
		algorithm.setAppearance(sketch.selectionModel.getDefaultAppearance());

		// preview is the sketch's shared hit selection, filled again on each press and click.
		preview = sketch.hitSelection;
		
		// A creation kind other than 0, 1 or 2 leaves helpers and elements as they were.
		switch (kind = algorithm.getCreationKind()) {
		case 0 :
			firstHelper = new PointHelper();
			firstElement =
				firstHelper.createElements(sketch)[0];
			secondHelper = new PointHelper();
			secondHelper.setPointType(algorithm.getPointType());
			secondElement =
				secondHelper.createElements(sketch)[0];
			usesPreview = true;
			break;
		case 1 :
		case 2 :
			firstHelper = null;
			firstElement = null;
			secondHelper = new PointHelper();
			secondHelper.setPointType(algorithm.getPointType());
			secondElement =
				secondHelper.createElements(sketch)[0];
			usesPreview = false;
			break;
		}
	}

	/**
	 * This method is called after the mouse was pressed in a construction
	 * window.
	 * 
	 * @param e
	 *            A copy of the mouse event
	 * @param currentVec
	 *            The actual point in the construction plane corresponding to
	 *            the screen location (e.getX(), e.getY())
	 * @param p
	 *            The construction window
	 */
	@Override
	public void mousePressed(MouseEvent e, Vec currentVec, PortView p) {
		dragged = false;
		sketch.selectionModel.clearSelection();
		algorithm.setAppearance(sketch.selectionModel.getDefaultAppearance());
		switch (kind) {
			case 0 :
				((FreeElement)firstElement).setPosition(currentVec);
				firstHelper.setPort(p);
				firstHelper.setConstruction(sketch);
				firstHelper.setPosition(currentVec);
				firstHelper.update();
				if (firstHelper.hasExisting()
					&& isAcceptable(firstHelper)) {
					firstElement = firstHelper.getExisting();
					firstIsNew = false;
				} else {
					firstElement = firstHelper.create(sketch.selectionModel.getDefaultAppearance());
					sketch.addPreview(firstElement);
					onPointAdded(firstElement, 0);
					firstIsNew = true;
				}
				break;
			case 1 :
				// Kind 1 needs exactly one element under the mouse; otherwise the press ends with
				// no previews.
				p.collectSelection(preview, e.getX(), e.getY());
				usesPreview = preview.size() == 1;
				if (usesPreview) {
					firstElement = preview.get(0);
					firstIsNew = false;
				} else {
					return;
				}
				break;
			case 2 :
				p.collectSelection(preview, e.getX(), e.getY());
				usesPreview = true;
		}
		secondHelper.setPort(p);
		secondHelper.setConstruction(sketch);
		secondHelper.setPosition(currentVec);
		secondHelper.update();

		// The second input always starts as a new preview point; chooseSecond decides on release
		// whether to reuse an existing one.
		secondIsNew = true;
		sketch.addPreview(secondElement);
		onPointAdded(secondElement, 1);

		// set the algorithm dependent elements:
		ElementList set = new ElementList();
		set.add(firstElement);
		set.add(secondElement);
		algorithm.setInputs(set);

		PGElement[] res = algorithm.createElements(sketch);
		for (int i = 0; i < res.length; i++) {
			PGElement e2 = res[i];
			sketch.addPreview(e2);
			onElementAdded(e2, i);
		}
		sketch.refresh();
	}

	boolean isAcceptable(PointHelper fe) {
		return true;
	}

	protected void onElementAdded(PGElement e2, int i) {
	}

	protected void onPointAdded(PGElement e, int i) {
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec currentVec, PortView p) {
		// The second point follows the mouse only while previews are in use.
		if (secondElement != null) {
			if (usesPreview) {
				secondHelper.setPosition(currentVec);
				sketch.refresh();
			}
		}
		dragged = true;
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec currentVec, PortView p) {
		this.moved = false;
		if (usesPreview) {
			if (dragged) {
				// The drag is replayed so the second helper sits at the release point before
				// chooseSecond looks for an existing element.
				mouseDragged(e, currentVec, p);
				chooseSecond();
				sketch.clearPreviews();

				// Except for kind 2, the gesture is dropped when both inputs are the same element,
				// or when the first is a point at the second's location; the algorithm is then
				// reset.
				if (kind != 2
					&& ((firstElement instanceof PointElement
							&& ((PointElement)firstElement).location
							.isSame(((PointElement)secondElement).location))
							|| firstElement == secondElement)) {
					secondElement = firstElement = null;
					createAlgorithm();
					ConstructionPort.REPAINTER.repaint(sketch);
					return;
				}
				moved = true;

				// place may return a different element than it is given, and adjustPoint may swap
				// it again, so the returned value is kept. The view is updated and the second
				// helper repositioned afterwards.
				if (firstIsNew && firstElement!=null) {
					firstElement.type = ElementType.PLACED;
					firstElement = sketch.place(firstElement);
					firstElement = adjustPoint(firstElement, 0);
					p.updateElements();
					secondHelper.setPosition(currentVec);
					sketch.refresh();
				}
				if (secondIsNew && secondElement!=null) {
					secondElement.type = ElementType.PLACED;
					secondElement = sketch.place(secondElement);
					secondElement = adjustPoint(secondElement, 1);
				}

				// The check is repeated because placing may have merged the two inputs into one
				// element.
				if (firstElement != secondElement 
					&& (!(firstElement instanceof PointElement) || !((PointElement)firstElement).location.isSame(((PointElement)secondElement).location))) {
					ElementList set = new ElementList();
					set.add(firstElement);
					set.add(secondElement);
					algorithm.setInputs(set);

					// update, recalculate and complete run in this order before the results are
					// read.
					algorithm.update();
					algorithm.recalculate();
					algorithm.complete();

					PGElement e2[] = algorithm.getResults();
					for (int i = 0; i < e2.length; i++) {
						e2[i].type = ElementType.PLACED;
						onElementPlaced(e2[i]);
						// The element returned by place is the one that ends up in the sketch; the
						// hook sees it and its algorithm is registered.
						PGElement old = sketch.place(e2[i]);
						onPointReplaced(old);
						old.algorithm.register();

					}
					sketch.selectionModel.selectElements(e2);
				} 
				sketch.selectors.setActive((Selector) null);
				ConstructionPort.REPAINTER.repaint(sketch);
				// A new algorithm instance is made so the next gesture does not reuse this one's
				// results.
				createAlgorithm();
			} 
		}
		// A press without a drag throws away the second helper and all previews, and the algorithm
		// is recreated.
		if (!dragged && usesPreview) {
			secondHelper.discard();
			sketch.clearPreviews();
			ConstructionPort.REPAINTER.repaint(sketch);
			createAlgorithm();
		}
	}

	/**
	 * Picks the second input: a forced new point first, then an existing element found by the
	 * helper, else a new point. New points get an algorithm update so their position is current.
	 */
	private void chooseSecond() {
		if (isForced(2)) {
			secondElement = secondHelper.createForced(sketch.selectionModel.getDefaultAppearance());
			secondIsNew = true;
			secondElement.algorithm.update();
		} else if (secondHelper.hasExisting()) {
			secondElement = secondHelper.getExisting();
			secondIsNew = false;
		} else {
			secondElement = secondHelper.create(sketch.selectionModel.getDefaultAppearance());
			secondIsNew = true;
			secondElement.algorithm.update();
		}
	}

	/**
	 * Returns true if the element with the given index must always be
	 * created anew instead of reusing an existing one.
	 */
	protected boolean isForced(
		int kind2) {
		return false;
	}

	protected void onElementPlaced(PGElement e2) {
	}

	protected void onPointReplaced(PGElement oldPoint) {
	}

	protected PGElement adjustPoint(PGElement e, int i) {
		return e;
	}

	@Override
	public String getResourceKey() {
		// The key is built from the algorithm's class name, so each algorithm has its own message.
		return "multiadd." + algorithmClass.getName();
	}

	@Override
	public String getDescription() {
		return getClass().getName() + "("
				+ algorithmClass.getName() + ")";
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// On entry the algorithm is created if needed and applied at once to the current selection
		// when it accepts it.
		if (algorithm==null) createAlgorithm();
		if (algorithm==null) return;
		applyAlgorithm();
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	public Class getParameterType() {
		return Class.class;
	}

	@Override
	public void setParameter(Object p) {
		LOG.debug("set class info " + p);
		algorithmClass = (Class)p;
	}

	@Override
	public void mouseClicked(MouseEvent e, Vec currentVec, PortView p) {
		p.collectSelection(preview, e.getX(), e.getY());
		sketch.selectionModel.select(preview);
	}
	
	protected void applyAlgorithm(){
		// Every result is placed and the returned element is added to the selection; then a new
		// algorithm instance replaces the used one.
		ElementList set = sketch.selectionModel.current.getElements();
		if (algorithm.accepts(set)) {
			algorithm.createElements(sketch);
			algorithm.setInputs(set);
			algorithm.update();
			algorithm.recalculate();
			algorithm.complete();
			PGElement[] res = algorithm.getResults();
			for (int i = 0; i < res.length; i++) {
				PGElement e = res[i];
				PGElement old = sketch.place(e);
				sketch.selectionModel.addToSelection(old);
			}
			try {
				algorithm = (CreationAlgorithm) algorithmClass.newInstance();
			} catch (Exception e) {
				// If instantiation fails, the trace is printed and the used algorithm stays in
				// place.
				e.printStackTrace();
			}
			algorithm.setAppearance(sketch.selectionModel.getDefaultAppearance());
			sketch.selectors.setActive((Selector) null);
			ConstructionPort.REPAINTER.repaint(sketch);
		}
	}
	
	@Override
	public void onExit(){
		// On exit, the message for this mode's resource key is shown.
		sketch.showMessage(Resources.getString(getResourceKey()));
	}
}
