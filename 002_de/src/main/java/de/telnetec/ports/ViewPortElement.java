/*
 * Adds per-viewport drawing state to a geometry element (the idea): draw buffers for the element
 * and its label, the selection whose state decides highlighting, and trace bookkeeping. Subclasses
 * implement recalc, and needsRecalc compares the idea's algorithm serial number with the one last
 * seen, so recalculation runs only after a change. Traces work in one of two ways. If
 * usesDrawBuffer is true, generateTrace keeps a rolling list of snapshots of the element's buffer,
 * and drawTrace paints them through an aging renderer. Otherwise generateTrace adds a copy of the
 * element, marked as a trace, to the viewport's trace list; ageTrace then fades that copy and
 * schedules it for deletion.
 */
package de.telnetec.ports;

import de.telnetec.actions.Action;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.Selection;
import de.telnetec.controls.DeleteMenuItem;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.SelectMenuItem;
import de.telnetec.controls.VisibilityMenu;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.math.Point2D;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
		<p>
		ideas know nothing about the viewport, hence we
		need some stuff that adds viewport specific data to them.<p>
*/

public abstract class ViewPortElement {

	public double getDim() {
		return dim;
	}
	public void setDim(double dim) {
		this.dim = dim;
	}
	public PGElement idea;
	public Selection selection;
	/**
	 * The algorithm serial number recorded by the last needsRecalc or forced recalc; it is
	 * compared against the idea to detect changes.
	 */
	protected int serialNumber = 0;
	/**
	 * On a trace copy this points to the element that spawned it; on a live element it can hold a
	 * deleted trace element that getCopy will reuse.
	 */
	public ViewPortElement traceSoftRef;

	ViewPort viewport;
	public boolean valid = true;
	public boolean labelIsMoving = false;
	public boolean isATrace = false;
	public boolean isInLocus = false;
	public int age = 0;
	public double dim = 1;
	public int maxage = 100;
	public boolean protectCoord = false;

	DrawBuffer db = new DrawBuffer();
	DrawBuffer ldb = new DrawBuffer();
	/**
	 * Starts at -1 so the first increment yields 0, which passes the skip test and records a frame
	 * on the very first call.
	 */
	private int traceClock = -1;
	/**
	 * Ordered oldest first; drawTrace relies on this order to give the first buffer the highest
	 * age.
	 */
	private LinkedList<DrawBuffer> traceDrawBuffers = new LinkedList();
	private CubicAlphaAgingRenderer ageFilter;

	protected ViewPortElement(PGElement pe, ViewPort po) {
		idea = pe;
		selection = pe;
		viewport = po;
		// The aging renderer wraps the renderer of the port given here; setPort does not rebuild
		// it.
		ageFilter = new CubicAlphaAgingRenderer(po.getRenderer());
	}

	public void dispose()
	{
		// DrawBuffer.clear releases only the previous frame's strokes, so each buffer is cleared
		// twice to release both of its lists.
		db.clear();
		db.clear();
		ldb.clear();
		ldb.clear();
		idea = null;
	}
	
	public void updateRenderInfo() {
		if (idea.getScribbleShape() != null){
			idea.getScribbleShape().createRenderer((Renderable) this);
		}
	}
	
	public boolean isNull() {
		return false;
	}
	
	public void assignPGE(PGElement el) {
		selection = el;
		setIdea(el);
	}
	
	public Selection getSelectionMaster() {
		return selection;
	}
	
	public boolean getLiteralRendering() {
		return idea.getLiteralRendering();
	}
	
	/**
	 * Trace copies are never drawn highlighted, even when the shared selection is selected.
	 */
	protected boolean drawSelected() {
		return (selection.isSelected() || selection.isHighlight())
				&& !isATrace;
	}
	
	protected boolean selectionMasterSelOrHigh() {
		return selection.isSelected() || selection.isHighlight();
	}
	
	protected boolean ideaSelOrHigh() {
		return idea.isSelected() || idea.isHighlight();
	}
	
	/**
	 * Cubic fade for trace colours: with trace length 10 and age 4, lev is 0.6 and the mix factor
	 * is 0.216; any age at or beyond the length clamps to 0.
	 */
	private Color ageColor(Color col) {
		
		if (isATrace) {
			double lev = 1 - ((double) age) / idea.getTraceLength();
			if (lev < 0)
				lev = 0;
			return MixColor.mixAge(col, lev*lev*lev);
		}
		return col;

	}
	
	/**
	 * Linear counterpart of ageColor: age 4 of 10 returns vis times 0.6.
	 */
	public double ageVisibility(double vis) {

		if (isATrace) {
			double lev = 1 - ((double) age) / idea.getTraceLength();
			if (lev < 0)
				lev = 0;
			return vis*lev;
		}
		return vis;
	}

	public void draw(Graphics2D g) {
		db.draw(viewport.getRenderer(), g);
	}

	public ViewPortElement getCopy() {
		ViewPortElement vp;
		// A parked trace element is reused first and the reference is cleared so it is not handed
		// out twice; otherwise the viewport builds a fitting new element.
		if (traceSoftRef != null) {
			vp = traceSoftRef;
			traceSoftRef = null;
			vp.protectCoord = false;
		} else {
			vp = viewport.fittingVPElementFor(idea);
		}
		return vp;
	}
	
	public void generateTrace() {
		if (usesDrawBuffer())
		{
			// Buffer path: snapshots of db are kept only while tracing is on with a positive
			// length, every traceSkip-th call; with skip 3, calls 0, 3, 6 and so on record a
			// frame.
			if (idea.traceIt && idea.getTraceLength() > 0) 
			{
				traceClock ++;
				if (traceClock % idea.getTraceSkip() == 0){
					if (needsRecalc()) {
						recalc();
					}
					
					//Ageing Code starts here
					while (traceDrawBuffers.size() > idea.getTraceLength()) {
						traceDrawBuffers.removeFirst().clear();
					}
					// The list grows by fresh copies until it reaches the trace length; after that
					// the oldest buffer is reused by assigning the current db to it, so no new
					// buffer is allocated.
					if (traceDrawBuffers.size() < idea.getTraceLength()) {
						traceDrawBuffers.add(db.getCopy());
					} else {
						DrawBuffer recyclable = traceDrawBuffers.removeFirst();
						recyclable.assign(db);
						traceDrawBuffers.add(recyclable);
					}
				}
			} else {
				// Tracing switched off or length 0 drops every recorded frame.
				while (!traceDrawBuffers.isEmpty()) {
					traceDrawBuffers.removeFirst().clear();
				}
			}
		}else
		{
			// Copy path: only live elements spawn traces, and they follow the viewport's shared
			// clock rather than traceClock.
			if (!isATrace && idea.traceIt && viewport.traceClock%idea.getTraceSkip()==0) {
				ViewPortElement trace = getCopy();
				trace.idea = idea;
				trace.isATrace = true;
				trace.traceSoftRef = this;
				trace.recalc();
				// The copy keeps its validity only while the idea is real.
				trace.valid &= idea.real;
				trace.age = 0;
				trace.dim = 1;
				viewport.traces.add(trace);
			}
		}
	}
	
	protected boolean usesDrawBuffer()
	{
		return false;
	}
	
	// should be callable from trace list
	public void ageTrace() {
		// On each skip boundary the age rises by one and dim is multiplied by the trace dim; with
		// dim factor 0.9, three steps give 0.729. Once the age reaches the length, the copy is
		// scheduled for deletion.
		if (age < idea.getTraceLength() && isATrace && viewport.traceClock%idea.getTraceSkip()==0) {
			age++;
			dim *= idea.getTraceDim();
			if (age >= idea.getTraceLength()){
				viewport.traces.scheduleDelete(this);
			}
		}
	}

	public Color originalColor() {
		return idea.myColor();
	}
	
	public Color originalSecondaryColor() {
		return Color.black;
	}
	
	public final Color originalFillColor() {
		Appearance app = idea.getAppearance();
		
		return idea.proposedColorFill(app, viewport.getColorSpace());
	}

	public Color proposedBlack() {
		Color black = viewport.colorSpace.getBlack(
				idea.getAlphaIfVisible(idea.getAppearance()));
		black = ageColor(black);
		return black;
	}

	public Color proposedMainColor() {
		Color mainColor = originalColor();
		mainColor = ageColor(mainColor);
		return mainColor;
	}
	
	public Color proposedSecondaryColor() {
		Color col = originalSecondaryColor();
		col = ageColor(col);
		return col;
	}

	public Color proposedFillColor() {
		Color col = originalFillColor();
		col = ageColor(col);
		return col;
	}
	
	public void drawLabel(Graphics2D g) {
		ldb.draw(viewport.getRenderer(), g);
	}

	public void portSizeHasChanged() {
	}

	public void recalcHQ() {
	}

	public void drawHQ(Graphics2D g) {
		draw(g);
	}

	public boolean isHot(int x, int y) {
		return false;
	}
	
	public boolean isLabelHot(int x, int y) {
		return false;
	}
	
	public boolean isHotAll(int x, int y) {
		return isHot(x, y);
	}
	
	public boolean isAt(int x, int y, boolean far) {
		return isHot(x, y);
	}
	
	boolean isVisible() {
		// like isSelectable, but for drawing
		return idea.getAppearance().getAlpha() > viewport.displayVisibility &&
			idea.visiBool && idea.getVisible() && idea.real;
	}
	
	boolean isSelectable() {
		// Visible ideas must have an alpha above the display threshold; invisible ones are
		// selectable only when hotVisibility is negative; both cases also need visiBool.
		boolean b = ((idea.isVisible() && 
			idea.getAppearance().getAlpha() > viewport.displayVisibility ) ||
			(!idea.isVisible() && viewport.hotVisibility < 0)) && 
			idea.visiBool;

		return b;
	}
	
	protected boolean isVisibleBool() {
		// like isSelectable, but for drawing
		return idea.visiBool;
	}
	
	public void setPort(ViewPort po) {
		viewport = po;
	}

	public ViewPort getPort() {
		return viewport;
	}

	public int getDefaultPlane() {
		return 0;
	}

	public abstract void recalc();
	public void updateLabelOffset(int x, int y) {
	}
	public void setLabelMouseOffset(int x, int y) {
	}

	public void fillPopupMenu(JMenuItem j, Dispatcher dispatcher) {
		// Menu text takes the form label=name(parameters), followed by select, visibility and
		// delete entries, plus inspect outside applets.
		StringBuffer sb = new StringBuffer(20);
		sb.append(idea.label);
		sb.append("=");
		sb.append(idea.algorithm.printName());
		sb.append("(");
		sb.append(idea.algorithm.printParameters(dispatcher.formatter));
		sb.append(")");
		j.setText(sb.toString());
		j.setName(sb.toString());

		j.add(new SelectMenuItem(idea, dispatcher));
		j.add(new VisibilityMenu(idea, dispatcher));
		j.add(new DeleteMenuItem(idea, dispatcher));
		if (!Preferences.isApplet()) {
            Vector<PGElement> selection = new Vector<PGElement>(1);
            selection.add(idea);
            addInspectMenu(dispatcher, j, selection, viewport);
        }
	}

    public static void addInspectMenu(final Dispatcher dispatcher, JComponent m, final Vector<PGElement> selection, ViewPort viewport) {
        // The inspect action is created from a function string; its listener queues a Job that
        // sets the selection, so the change runs through the dispatcher's job queue and not in the
        // menu event itself.
        final Action inspect = (Action) dispatcher.cffactory.functionsFromString("actions.Inspect()", false)[0];
        JMenuItem menuItem = inspect.getMenuItem(viewport);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Job job = new Job() {
                        public void execute() {
                            dispatcher.construction.setSelection(selection);
                        }
                        public void returnToCache() { }
                    };
                Dispatcher.jobs.addJob(job);
            }
        });
        m.add(menuItem);
    }

	public PGElement getIdea() {
		return idea;
	}

	private void setIdea(PGElement idea) {
		this.idea = idea;	
	}

	public Point2D getReferencePoint(int x, int y) {
		return null;
	}

	void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean needsRecalc()
	{
		// Stores the current serial as a side effect, so callers must act on the result of one
		// call; calling it again may report no change.
		boolean ret = idea.needsRecalcFor(serialNumber);
		setSerialNumber(idea.algorithm.getSerialNumber());
		return ret;
	}

	public void drawTrace(Graphics2D g) {
		// Ages count down from the list size, so with three buffers the oldest is drawn at age 3
		// and the newest at age 1.
		int count = traceDrawBuffers.size();
		ageFilter.setMaximumAge(idea.getTraceLength());
		ageFilter.setDimfactor(idea.getTraceDim());
		for (DrawBuffer traceDrawBuffer : traceDrawBuffers) {
			ageFilter.setAge(count--);
			traceDrawBuffer.draw(ageFilter, g);
		}
	}

	public boolean performAction(final Dispatcher dispatcher, int x, int y)
	{
		return false;
	}

	public Rectangle getBoundsOnScreenForFetch() {
		return null;
	}
	
	public boolean needsCleanup() {
		return false;
	}
	
	public void cleanup() {
	}
	
	Rectangle2D grabber = new Rectangle2D.Double();
	public boolean isInRect(Point2D start, Point2D end) {
		return false;
	}
	
	public boolean isText() {
		return false;
	}

	/**
	 * Draws this element with the selection state and appearance
	 * of another idea.<br>
	 * <b>Note</b> that this method does _not_ overwrite
	 * the element's idea and master, but only
	 * temporarily acts upon the new state.
	 */
	public void drawWithSelection(Graphics2D g, PGElement otherIdea)
	{
		// The previous selection and appearance are saved before the swap and restored after
		// drawing.
		Selection oldidea = selection;
		selection = otherIdea;
		Appearance oldIdeaAppearance = idea.getAppearance();
		idea.appearance = otherIdea.getAppearance();
		draw(g);
		selection = oldidea;
		idea.appearance = oldIdeaAppearance;
	}

	public void recalcWithSelection(PGElement otherIdea)
	{
		// Same swap as drawWithSelection, but the recalculated buffers keep the other idea's
		// selection and appearance until the next recalc.
		Selection oldidea = selection;
		selection = otherIdea;
		Appearance oldIdeaAppearance = idea.getAppearance();
		idea.appearance = otherIdea.getAppearance();

		recalc();

		selection = oldidea;
		idea.appearance = oldIdeaAppearance;
	}

	public void setSelectionMaster(Selection idea) {
		selection = idea;			
	}
}
