/*
 * Holds a fixed-size array of sub-elements that an MTransform algorithm fills slot by slot. The
 * algorithm moves a counter (len) through the slots and tracks its highest value (top), while
 * currentEl and setCurrentEl mark each visited slot as drawn. Inspector changes go one of two
 * ways: appearance changes are pushed to every filled slot through setAppearance, and transform
 * settings are forwarded to the MTransform and followed by completeRefresh. setMaxlen must run
 * before any slot method, because it allocates both arrays. After a selection, a second click
 * through performAction moves the selection to the slot at markedElement.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IndexedColorAttr;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

public class PGMElement extends PGVisible {
	
	/**
	 * Slots allocated by setMaxlen with length maxlen; null slots are skipped by setAppearance and
	 * setSelected.
	 */
	public PGElement[] elements;
	/**
	 * Parallel to elements and of the same length, with true meaning the slot at that index is to
	 * be drawn.
	 */
	public boolean drawflag[];
	public int maxlen;
	/**
	 * Index of the current slot used by currentEl, setCurrentEl and setCurrentDrawFlag; it must
	 * stay below maxlen.
	 */
	public int len;
	public int top;
	/**
	 * Slot chosen by performAction for a deep selection; starts at -1.
	 */
	public int markedElement = -1;
	
	/**
	 * Both integer attributes offer the inspector a range of 0 to 300.
	 */
	public static final Attribute depthAtt = new IntRange(ATT.TAB_INFO, ATT.G_INFO_TOP, 100, ATT.TGM_DEPTH, 0, 300, true);
	public static final Attribute nelsAtt = new IntRange(ATT.TAB_INFO, ATT.G_INFO_TOP, 101, ATT.TGM_N_OF_ELEMENTS, 0, 300, true);
	public static final Attribute proveAtt = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 102, ATT.TGM_PROOF, true);
	public static final Attribute connectAtt =  new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_TWIG, 0, ATT.TGM_CONNECT, true);
	public static final Attribute leavesAtt =  new BooleanAttr(ATT.TAB_APPEARANCE, ATT.G_APP_TWIG, 1, ATT.TGM_LEAVES, true);
	
	public static final Attribute twigSizeAtt =  new IntRange(ATT.TAB_APPEARANCE, ATT.G_APP_TWIG, 2, ATT.TGM_SIZE_TWIG, 0, 16, true);
	public static final Attribute color2Att =  new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_TWIG, 3, ATT.TGM_COLOR_TWIG, true);
	
	private void addMissingAttributes(Vector<Attribute> attrib) {
		// Extra attributes depend on the transform type. POINT gets point options, LINE and SEGMENT
		// get line size, and CONIC and POLYGON get line size plus fill.
		if(((MTransform)algorithm).type == MTransform.POINT) {
			attrib.add(Attribute.ptSizeAtt);
			attrib.add(color2Att);
			attrib.add(twigSizeAtt);
			attrib.add(connectAtt);
		}
		
		if(((MTransform)algorithm).type == MTransform.LINE) {
			attrib.add(PGLine.lineSizeAtt);
		}
		
		if(((MTransform)algorithm).type == MTransform.SEGMENT) {
			attrib.add(PGLine.lineSizeAtt);
		}
		
		if(((MTransform)algorithm).type == MTransform.CONIC || ((MTransform)algorithm).type == MTransform.POLYGON) {
			attrib.add(PGLine.lineSizeAtt);
			attrib.add(Attribute.colorFillAtt);
			attrib.add(Attribute.visbilityFillAtt);
			attrib.add(Attribute.visbilityFillCompatibility);
		}
		
	}
	
	/**
	 * The list is built once, on the first call, and then cached, so it reflects the transform
	 * type at that time.
	 */
	public Vector<Attribute> getInspectableAttributes() {
		if (attributes == null) {
			attributes = new Vector<Attribute>();
			addColorAttributes(attributes); 
			attributes.add(Attribute.visbilityAtt);
			attributes.add(Attribute.nameAtt);
			attributes.add(depthAtt);
			attributes.add(nelsAtt);
			attributes.add(proveAtt);
			attributes.add(leavesAtt);			
			addMissingAttributes(attributes);
		}
		return attributes;
	}
	private Vector<Attribute> attributes; 

	
	public PGMElement(Dispatcher d) {
		super(d);
	}
	
	public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
		// The serial number is raised before any branch, including attributes that end up handled
		// by the superclass.
		algorithm.increaseSerialNumber();
		switch(attribute.getId()) {
		case ATT.COLOR:
			appearance.setColor(value.getAsInt());
			setAppearance(appearance);
			return;
			
		case ATT.VISIBILITY:
			appearance.setVisibility(value.getAsInt());
			setAppearance(appearance);
			return;
			
		case ATT.POINT_SIZE:
			appearance.setPointSize(value.getAsInt());
			setAppearance(appearance);
			return;
			
		case ATT.LINE_SIZE:
		// The twig size and the line size share one appearance field, so changing either one
		// changes both.
		case ATT.TGM_SIZE_TWIG:
			appearance.setLineSize(value.getAsInt());
			setAppearance(appearance);
			return;

		case ATT.TGM_N_OF_ELEMENTS:
			// Clamped to 0..1500; for example, 2000 becomes 1500 and -5 becomes 0.
			int ival = value.getAsInt();
			if(ival < 0) ival = 0;
			if(ival > 1500) ival = 1500;
			((MTransform)algorithm).setMaxEls(ival);
			
			((MTransform)algorithm).completeRefresh();
			return; 	
			
		case ATT.TGM_DEPTH:
			ival = value.getAsInt();
			if(ival < 0) ival = 0;
			if(ival > 1500) ival = 1500;
			((MTransform)algorithm).setMaxDepth(ival);
			
			((MTransform)algorithm).completeRefresh();
			return;
			
		case ATT.TGM_CONNECT:
			((MTransform)algorithm).setConnectTheDots(value.getAsBoolean());
			((MTransform)algorithm).completeRefresh();
			return;
			
		case ATT.TGM_PROOF:
			((MTransform)algorithm).setProve(value.getAsBoolean());			
			((MTransform)algorithm).completeRefresh();
			return;

		case ATT.TGM_COLOR_TWIG:
			appearance.setColor2(value.getAsInt());
			setAppearance(appearance);
			return;
			
		case ATT.TGM_LEAVES:
			((MTransform)algorithm).setOnlyleafes(value.getAsBoolean());			
			((MTransform)algorithm).completeRefresh();
			return;
			
		}
		// Ids not matched above are handled by PGVisible.
		super.setAttribute(attribute, value);
	}
	
	public Object getAttribute(Attribute attribute,
			CindyFormatter f) throws UnsupportedAttributeException {
		
		// This mirrors setAttribute; ids not listed here, such as COLOR and VISIBILITY, are read
		// by the superclass.
		switch(attribute.getId()) {
		
		case ATT.COLORFILL:
			return appearance.getColorFill();
			
		case ATT.POINT_SIZE:
			return appearance.getPointSize();
			
		case ATT.LINE_SIZE:
		case ATT.TGM_SIZE_TWIG:
			return appearance.getLineSize();

		case ATT.TGM_N_OF_ELEMENTS:
			return ((MTransform)algorithm).getMaxEls();
			
		case ATT.TGM_DEPTH:
			return ((MTransform)algorithm).getMaxDepth();
			
		case ATT.TGM_CONNECT:
			return ((MTransform)algorithm).getConnectTheDots();

		case ATT.TGM_PROOF:
			return ((MTransform)algorithm).getProve();
			
		case ATT.TGM_LEAVES:
			return ((MTransform)algorithm).getOnlyleafes();
			
		case ATT.TGM_COLOR_TWIG:
			return appearance.getColor2();
			
		}
		return super.getAttribute(attribute, f);
	}

	
	/**
	 * This rewinds len but keeps top, so top keeps the most slots used over several passes until
	 * resetAllCounters runs.
	 */
	public void resetCounter() {
		len = 0;
	}

	public void resetAllCounters() {
		len = 0;
		top = 0;
	}
	
	public void increaseCounter() {
		// For example, len 3 with top 5 becomes len 4 with top 5, and len 5 with top 5 becomes 6
		// and 6.
		len++;
		top = Math.max(top, len);
	}
	
	public PGElement currentEl() {
		// Reading the current slot also marks it as drawn.
		drawflag[len] = true;
		return elements[len];
	}
	
	public void setCurrentEl(PGElement p) {
		drawflag[len] = true;
		elements[len] = p;
	}
	
	public void setCurrentDrawFlag(boolean b) {
		drawflag[len] = b;
	}
	
	public void setMaxlen(int l) {
		maxlen = l;
		// Both arrays are replaced, so any elements and draw flags already stored are discarded.
		elements = new PGElement[l];
		drawflag = new boolean[l];
	}
	
	
	/**
	 * A scratch appearance that setAppearance rebuilds from app on each call.
	 */
	public Appearance app2 = new Appearance();
	
	/**
	 * app2 is a copy of app that uses color2 for type POINT. Slots that secondaryIndex reports get
	 * app2 and the rest get app.
	 */
	public void setAppearance(Appearance app) {
		super.setAppearance(app);
		app2.assign(app);
		if(((MTransform)algorithm).type == MTransform.POINT) {
			app2.setColor(app.getColor2());
		}
		
		// Each filled slot gets app first, and slots that secondaryIndex reports are then given
		// app2 instead.
		for(int i = 0; i < maxlen; i++)
			if(elements[i]!=null) {
				elements[i].setAppearance(app);
				if(algorithm instanceof MTransform && ((MTransform)algorithm).secondaryIndex(i)) { 
					elements[i].setAppearance(app2);
				}
				
				// The label flag is cleared on whatever appearance the slot holds after the
				// assignments, so sub-elements show no label.
				elements[i].getAppearance().setLabeled(false);
			}
	}

	/**
	 * Fills slots 0 to n-1 with new instances of el's runtime class through its no-argument
	 * constructor; el itself is not stored. On failure the error is printed and that slot keeps
	 * its old value. n must not exceed elements.length.
	 */
	public void createElementsFromSample(PGElement el, int n) {
		for(int i = 0; i < n; i++) {
			try {
				elements[i] = (PGElement) el.getClass().newInstance();
			} catch (Exception e) {
				System.err.println("MElement creation error: "+e);
				Thread.dumpStack();
			} 
		}
	}
	
	public void setSelected(boolean x) {
		super.setSelected(x);
		// Empty slots are skipped, as they are in
		// setAppearance.
		for(int i=0;i<elements.length;i++) 
			if(elements[i]!=null) elements[i].setSelected(x);
		
		// Remembers whether this element ended up selected, which arms the next performAction for
		// a deep selection.
		prepareDeepSelection = isSelected();
	}
	
	boolean prepareDeepSelection;
	
	
	/**
	 * Code returned by codeForElement for the last deep-selected slot; empty until the first one.
	 */
	public String scode = "";

	public boolean performAction(int mouseX, int mouseY) {
		// This acts only when the element is selected and armed. It disarms, clears the selection
		// on this element and its slots, selects the marked slot, stores that slot's code in
		// scode, selects this element again and repaints. It returns true when it has handled the
		// click.
		if(isSelected() && prepareDeepSelection) {
			prepareDeepSelection = false;
			setSelected(false);
			dispatcher.construction.setSelected(elements[markedElement], true);
			scode = ((MTransform)algorithm).codeForElement(markedElement);
			dispatcher.construction.setSelected(this, true);
			dispatcher.repaint();
			return true;
		}

		return false;
	}

	
	
	/**
	 * Tree text stored by setTree and applied to the transform by setMTransParams when it is not
	 * empty.
	 */
	String tree = "";
	
	public void setTree(StringPGPair p) {
		setTree(p.s);
	}
	
	public void setTree(String tree) {
		this.tree = tree;
	}

	
	/**
	 * Only the real parts of the Complex arguments are used, truncated to int, so a maxd of 3.9
	 * gives depth 3. With a tree set, the tree goes to the transform and to its tg, the output is
	 * recreated, and the algorithm is recalculated before the transform serial number is raised.
	 * Without a tree, completeRefresh rebuilds everything.
	 */
	public void setMTransParams(Complex maxd, Complex maxel, Bool dots, Bool leafs, Bool proves, Complex col) {
		MTransform mTransform = (MTransform) algorithm;
		mTransform.setConnectTheDots(dots.booleanValue());
		mTransform.setProve(proves.booleanValue());
		mTransform.setOnlyleafes(leafs.booleanValue());
		mTransform.setMaxDepth((int)maxd.real);
		mTransform.setMaxEls((int)maxel.real);

		
		if (!tree.equals("")) {
			mTransform.setTree(tree);
			mTransform.tg.setTree(tree);
			mTransform.softCreateOutput();
			algorithm.recalc();
			mTransform.mtransformSerialNumber++;
		} else {
			mTransform.completeRefresh();
		}

		// col sets color2 for type POINT and the fill color for type CONIC. Other types ignore it.
		if(mTransform.type == MTransform.POINT) { 
			appearance.setColor2((int)col.real);
		}
		if(mTransform.type == MTransform.CONIC) { 
			appearance.setColorFill((int)col.real);
		}
		
		// Pushing the appearance again carries the new color2 or fill color into app2 and every
		// slot.
		this.setAppearance(appearance);
	}

	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}
}
