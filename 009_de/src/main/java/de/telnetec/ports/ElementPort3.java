/*
 * Abstract base for a view object that draws one geometric element inside a ViewPort. Its colors
 * and style come from a style override when one is set and from the element's appearance
 * otherwise. Rendering is split into drawBuffer and outlineBuffer, which subclasses refill in
 * update() and which are drawn against the context's root node. Tracing works in one of two ways:
 * ports whose usesTrail() is true keep a bounded list of drawBuffer snapshots that
 * drawTrailBuffers replays with decay. All other ports spawn copy ports into context.elementList,
 * which age in advanceAnimation until they remove themselves. By default hit tests and mouse hooks
 * do nothing.
 */
package de.telnetec.ports;

import de.telnetec.AppState;
import de.telnetec.api.ViewSettings;
import de.telnetec.controls.DeleteMenuItem;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToggleMenuItem;
import de.telnetec.controls.VisibilityMenu;
import de.telnetec.actions.CindyAction;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.math.Location;
import de.telnetec.toolkit.R;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public abstract class ElementPort3 {
    /**
     * The element displayed by this port.
     */
    public PGElement element = null;

    /**
     * Algorithm step recorded by updateFrame, so that the next call can ask the element whether it
     * changed since then.
     */
    protected int animStep = 0;

    /**
     * Port that spawnCopy() reuses instead of creating a new one.
     */
    public ElementPort3 source = null;
    /**
     * Element used for the handle checks; attachElement sets it together with element.
     */
    PGElement currentElement;
    private PGElement origElement;
    ViewPort context;

    public boolean active = true;
    public boolean marked = false;
    /**
     * Flag that signals, if this view is a copy (for trace.)  
     */
    public boolean isCopy  = false;
    public boolean selected = false;
    /**
     * Number of steps a trace copy has aged.  The copy is removed once
     * this reaches the trace length of the element.
     */
    public int step = 0;
    public double scale = 1.0;

    public int displayLimit = 100;

    /**
     * spawnCopy resets this to false when it hands this port out again as a trace copy.
     */
    public boolean inUse = false;

    private Style styleOverride;
    /**
     * The buffer for the rendered visuals.
     */
    ViewSettings drawBuffer = new ViewSettings();
    ViewSettings outlineBuffer = new ViewSettings();
    /**
     * Starts at -1 so that the first traced call of updateTrail raises it to 0, which passes the
     * modulo test and records a snapshot right away.
     */
    private int frameCounter = -1;
    /**
     * Snapshots of drawBuffer, oldest first, never longer than the element's trace length after
     * updateTrail has run.
     */
    private LinkedList trail = new LinkedList();
    /**
     * Draws the trail snapshots scaled and decayed over the context's root node; drawTrailBuffers
     * sets it up again on every call.
     */
    private ScalingPort renderCache;

    protected ElementPort3(PGElement e, ViewPort context) {
        element = e;
        currentElement = e;
        this.context = context;
        
        renderCache = new ScalingPort(context.getRootNode());        
    }
    
    public void reset() {
    }

    /**
     * The cast requires the concrete port to implement ScribbleListener; an element without a
     * scribble is skipped.
     */
    public void register() {
        if (element.getScribble() != null)
            element.getScribble().addListener((ScribbleListener) this);
    }

    /**
     * Points all three element references at the same element.
     */
    public void attachElement(PGElement e){
        setCurrentElement(e);
        setOrigElement(e);
        setElement(e);
    }
    
    /**
     * An override, as set by spawnCopy, wins over the element's live appearance.
     */
    public Style getStyle() {
        if (styleOverride != null)
            return styleOverride;
        
        return element.getAppearance();
    }
    
    public void setStyleOverride(Style s) {
        styleOverride = s;
    }
        
    public boolean isElementMarked() {
        return element.isExcluded();
    }
        
    /**
     * Same test as isPointLike, except that trace copies never paint a handle.
     */
    protected boolean shouldPaintHandle() {
        return (currentElement.isSelected() || currentElement.isTemporary()) && !isCopy;
    }
    
    protected boolean isPointLike() {
        return currentElement.isSelected() || currentElement.isTemporary();
    }
    
    /**
     * Reads element, not currentElement, so the two can disagree after setCurrentElement.
     */
    protected boolean isLineLike() {
        return element.isSelected() || element.isTemporary();
    }

    public void drawMain(Graphics2D g) {
        drawBuffer.draw(context.getRootNode(), g);
    }

    //********** copy handling **********    
    public ElementPort3 spawnCopy() {
        // Either reuses the port held in source or asks the context for a fresh view of the same
        // element.
        ElementPort3 view;

        // Taking the port clears source, so each parked port is handed out only once.
        if (source != null) {
            view = source;
            source = null;
            view.inUse = false;
        } else {
            view = context.createView(element);
        }
                      
        // Non-trail copies get a Style snapshot, which fixes the look they had when spawned even
        // if the element's appearance later changes.
        if (!usesTrail()) {
            Style s = new Style();
            s.copyFrom(getStyle());            
            view.setStyleOverride(s);
        }
        
        return view;
    }    

    /**
     * Called once per frame. Trail ports record snapshots into their own list, while other ports
     * add aging copy ports to the context.
     */
    public void updateTrail() {
        if (usesTrail()) {
            if ((element.tracing) && (element.getTraceLength() > 0)) {                            
                // This port's own counter paces the trail. With trace step 2, a snapshot is taken
                // on frames 0, 2, 4 and so on.
                frameCounter++;
                if ((frameCounter % element.getTraceStep()) == 0) {
                    // The buffer is redrawn only when updateFrame reports a change, so an
                    // unchanged element records its previous rendering again.
                    if (updateFrame()) {                                             
                        update();
                    }
                
                    // Remove if over sized
                    while (trail.size() > element.getTraceLength()) {                    
                        ((ViewSettings) trail.removeFirst()).reset();
                    }

                    // Copy if under sized
                    if (trail.size() < element.getTraceLength()) {
                        // While the trail is short, a new snapshot is appended. Once it is full,
                        // the oldest buffer is reused instead. With length 3, the fourth sample
                        // overwrites snapshot one and moves it to the end.
                        trail.add(drawBuffer.copy());
                    } else {
                        // Exceeded, recycle it
                        ViewSettings d = ((ViewSettings) trail.removeFirst());                                
                        // Reuses the oldest buffer as the newest snapshot, which keeps the list at
                        // exactly the trace length without allocating.
                        d.copyFrom(drawBuffer);
                        trail.add(d);
                    }
                }
            } else {
                // Turning tracing off, or a trace length of 0, drops the whole trail and resets
                // each buffer.
                while (!trail.isEmpty()) {            
                    ((ViewSettings) trail.removeFirst()).reset();
                }                                      
            }
        } else {
            // Only originals spawn copies, so copies never multiply. Pacing uses the context's
            // shared frame counter.
            if (!isCopy && element.tracing)
                if (context.frameCounter % element.getTraceStep() == 0) {
                    ElementPort3 copy = spawnCopy();
                    copy.isCopy = true;
                    // Links the copy back to the port that spawned it.
                    copy.source = this;
                    copy.update();

                    // A copy of a hidden element is made inactive and never enabled.
                    copy.active &= element.visible;

                    // Every copy starts unaged and at full size, even when it is a reused port.
                    copy.step    = 0;
                    copy.scale = 1;
                                        
                    context.elementList.add(copy);
                }
        }                
    }

    /**
     * Subclasses return true to trace with snapshots in this port instead of with copy ports.
     */
    protected boolean usesTrail() {
        return false;
    }
    
    // manages all fade-out effects for traces
    public void advanceAnimation() {
        // Only copies age. Once step reaches the trace length, later calls do nothing.
        if (step < element.getTraceLength()) {
            if (isCopy)
                if (context.frameCounter % element.getTraceStep() == 0) {
                    step++;
                    // The shrink compounds: with trace delay 0.8, scale is 0.8 after one step and
                    // 0.64 after two.
                    scale *= element.getTraceDelay();
                    if (step >= element.getTraceLength()) {
                        // A copy takes itself out of the element list on the step that reaches the
                        // trace length.
                        context.elementList.remove(this);
                    }
                }
        }
    }
    
    public Color getBaseColor() {
        Style s = getStyle();
        return element.getStrokeColor(s, context.getDrawer());
    }

    public Color getDefaultColor() {
        return Color.black;
    }

    public final Color getEffectiveColor() {
        Style s = getStyle();
        return element.getAltColor(s, context.getDrawer());
    }

    public Color getShadeColor() {
        // The renderer's color for the style's opacity, faded like every other color of a copy.
        return fadeColor(context.renderer.colorWithOpacity(getStyle().getOpacity()));
    }

    public Color getFallbackColor() {
        return context.renderer.fallbackColor();            
    }

    public Color getFadedBase() {
        return fadeColor(getBaseColor());
    }

    public Color getFadedDefault() {
        return fadeColor(getDefaultColor());
    }

    public Color getFadedEffective() {
        return fadeColor(getEffectiveColor());
    }

    public void drawOutline(Graphics2D g) {       
        outlineBuffer.draw(context.getRootNode(), g);
    }
    
    public void onHide() {}
    public void onShow() {}
    
    public void drawHighlight(Graphics2D g) {
        drawMain(g);
    }
    
    public void drawLabel(Graphics2D g) {
        drawMain(g);
    }

    public boolean containsPoint(int x, int y) {                
        return false;
    }
    
    public boolean hitLabel(int x, int y) {                
        return false;
    }

    public boolean hitAny(int x, int y) {
        return containsPoint(x, y);
    }

    public boolean hitTest(int x, int y, boolean strict) {
        return containsPoint(x, y);        
    }        
    
    protected boolean isLargeEnough() {
        // Both the style level must exceed the context's showAllState and the element must be
        // showing.
        return (getStyle().level > context.showAllState) && element.showing;
    }
    
    protected boolean isSelectable() {
        return element.showing;
    }

    public ViewPort getContext() {
        return context;
    }
    
    public int getHandleCount() {
        return 0;
    }
        
    public abstract void update();

    public void onPress(int x, int y) {
    }

    public void onRelease(int x, int y) {
    }
    
    /**
     * Menu title and name read "name=algorithm(description)", with the description produced by the
     * algorithm from the dispatcher's settings.
     */
    public PopupMenu createPopupMenu(final Dispatcher dispatcher) {
        final StringBuffer buf = new StringBuffer(20);
        buf.append(element.name);
        buf.append("=");
        buf.append(element.algorithm.name());
        buf.append("(");
        buf.append(element.algorithm.describe(dispatcher.settings));
        buf.append(")");
        
        PopupMenu result = new PopupMenu(buf.toString());
        result.setName(buf.toString());
        
        ToggleMenuItem mti = new ToggleMenuItem(element, dispatcher);
        result.add(mti);
        
        VisibilityMenu vmi = new VisibilityMenu(element, dispatcher);
        result.add(vmi);
        
        DeleteMenuItem dmi = new DeleteMenuItem(element, dispatcher);        
        result.add(dmi);
        
        // The inspect entry appears only when the application is not read-only and not sandboxed;
        // the toggle, visibility and delete entries always appear.
        if (!AppState.readOnly && !Preferences.isSandboxed()) {        
            Vector v = new Vector(1);
            v.add(element);
            addInspectItem(dispatcher, result, v, context);
        }
        
        return result;
    }
        
    public static void addInspectItem(final Dispatcher dispatcher, 
                                      PopupMenu result, final Vector items,
                                      ViewPort context) {
        // Takes the first action that the lookup returns for the inspect key.
        CindyAction a = (CindyAction) dispatcher.actions.lookup("actions.Inspect()", false)[0]; 
        MenuItem ii = a.createMenuItemForPort(context);
        ii.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A click does not process the items inside the listener; it queues a job on the
                // shared scheduler, and that job hands the captured items to the kernel.
                Job j = new Job() {
                    public void execute() {
                        dispatcher.kernel.process(items);
                    }
                    public void recycle() {}
                };
                Dispatcher.scheduler.add(j);                
            }
        });
        result.add(ii);
    }

    public void setCurrentElement(PGElement currentElement) {
        this.currentElement = currentElement;
    }

    private void setOrigElement(PGElement origElement) {
        this.origElement = origElement;
    }
    
    public PGElement getElement() {
        return element;
    }
        
    private void setElement(PGElement element) {
        this.element = element;
    }
    
    public Location getAnchor(int x, int y) {
        return null;
    }

    void setAnimStep(int animStep) {
        this.animStep = animStep;
    }

    public boolean updateFrame() {
        // Compares against the step stored by the previous call, then stores the current algorithm
        // step for the next one.
        boolean doUpdate = element.needsUpdate(animStep);
        setAnimStep( element.algorithm.getStep());
        return doUpdate;
    }

    public void drawTrailBuffers(Graphics2D g) {        
        // Counts down as the loop goes, so the oldest snapshot gets the largest start value and
        // the newest gets 1. A trail of three gets 3, 2, 1.
        int i = trail.size();
        renderCache.setTotal(element.getTraceLength());
        renderCache.setDecay(element.getTraceDelay());

        Iterator it = trail.iterator();
        while (it.hasNext()) {
            renderCache.setStart(i--);
            ((ViewSettings) it.next()).draw(renderCache, g);
        }
    }

    public boolean onClick(Dispatcher dispatcher, int x, int y) {
        return false;
    }
    
    public void drawFilled(Graphics2D g, Color outline, Color fill, int[] x, int[] y, int n, int stroke) {
        // A handle is shown as a stroke one pixel wider in the outline color, drawn first so that
        // the fill stroke covers its middle.
        if (shouldPaintHandle()) {
            g.setColor(outline);
            ShapePainter.fillPolygonAt(g, x, y, n, stroke + 1);                
        }       
        
        g.setColor(fill);
        ShapePainter.fillPolygonAt(g, x, y, n, stroke);        
    }

    public void drawFilledScaled(Graphics2D g, Color outline, Color fill, double[] pathX, double[] pathY, int n, int stroke) {
        if (shouldPaintHandle()) {
            g.setColor(outline);
            ShapePainter.drawPolylineStroke(g, pathX, pathY, n, stroke + 1);                
        }
                      
        g.setColor(fill);
        ShapePainter.drawPolylineStroke(g, pathX, pathY, n, stroke);                
    }

    public void drawPolyline(Graphics2D g, Color outline, Color fill, int[] x, int[] y, int n) {
        g.setColor(fill);
        ShapePainter.fillPolygon(g, x, y, n);        
    }

    public void drawPolylineScaled(Graphics2D g, Color outline, Color fill, double[] pathX, double[] pathY, int n) {
        g.setColor(fill);
        ShapePainter.fillPath(g, pathX, pathY, n);                
    }

    public boolean isNoHover() {
        return false;
    }
    
    public void onUpdate() {
    }
        
    private Color fadeColor(Color base) {
        if (isCopy) {
            context.renderer.prepareFade();
            // The fade falls linearly with age: step 1 of a trace length of 4 gives 0.75, and the
            // result is clamped at 0.
            double fade = 1.0 - ((double) step) / element.getTraceLength();
            if (fade < 0)
                fade = 0.0;
            return R.fadeColor(base, fade);
        } else {                        
            return base;
        }
    }
} // end of class ElementPort3
