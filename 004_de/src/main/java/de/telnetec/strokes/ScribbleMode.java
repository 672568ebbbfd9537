/*
 * Interaction mode that records mouse strokes for the selected scribble elements to interpret, and
 * also drags geometry that is already marked selected. On press, the first handler whose hitTest
 * succeeds takes the gesture: SelectionHandler when the pointer is on a selected element,
 * otherwise ScribbleTool, which feeds points into a fresh StrokeList. The selection vector decides
 * which stroke listeners are attached, and the inspector edits that selection through option ids.
 * start builds the option list once, reads the debug flag from the mode name and schedules a
 * ModeStarter that connects the inspector.
 */
package de.telnetec.strokes;

import app.export.MessageDialogs;
import app.export.OptionValue;
import app.export.PreferenceKey;
import app.export.PropertyException;
import app.export.Extension;
import app.export.OptionKey;
import app.export.OptionException;
import app.export.StrokeOverlay;
import app.export.SelectStroke;
import app.export.EventDispatcher;
import app.export.Logger;
import app.export.ButtonKey;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode2;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;
import de.telnetec.ports.DrawableElement;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

public abstract class ScribbleMode extends Mode2 implements Extension {
    private static final Logger log = Logger.getLogger();
    /**
     * Current stroke list. attachView replaces it on each scribble press, and DelayedRepaint
     * compares against it to tell whether a newer stroke has begun.
     */
    StrokeList view;
    private ElementDecorator[] decorators;
    /**
     * Stroke listeners of all selected elements without duplicates; setSelected rebuilds them and
     * attachView attaches them. Null until the first setSelected.
     */
    private StrokeListener[] handles;
    private Vector selected = new Vector();
    /**
     * Overlay added by paintElements and removed after a stroke by DelayedRepaint.
     */
    StrokeOverlay mouseTracker = new StrokeOverlay(this);
    protected ScribbleListener listener;
    /**
     * Element that hover last marked selected, or null.
     */
    private PGElement hovered;
    /**
     * Port kept only after a release in debug mode; setSelected clears it. While it is set,
     * setDecorators redraws on it and deactivate strips its drawables.
     */
    private Port canvas;
    private MouseHandler activeHandler;
    private SelectionHandler selectionHandler = new SelectionHandler();
    /**
     * Order matters: the selection handler is asked first, and ScribbleTool's hitTest always
     * returns true, so it takes every other press.
     */
    private MouseHandler[] handlers = new MouseHandler[] {selectionHandler, new ScribbleTool(this)};
    private ScribbleElement lastElement;
    private String modeName;
    private boolean debugMode;
    /**
     * Built once in start: the two buttons, then one key per scribble.
     */
    private Vector inspectorItems;
    private ScribbleElement[] scribbles;
    private static OptionKey showButton;
    private static OptionKey saveButton;

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final Vector getSupportedTypes() {
        return inspectorItems;
    }

    /**
     * Handles the inspector buttons and the per-element toggles. Id 217 saves preferences and
     * shows a message, and 203 reopens the inspector. Any other id is matched against a scribble
     * type id to add or remove that element in a copied vector, so setSelected sees distinct old
     * and new vectors. True for an element already selected, or false for one not selected,
     * changes nothing. An id without a match throws OptionException.
     */
    @Override
    public final void setAttributeValue(OptionKey o, OptionValue val) throws PropertyException, OptionException {
        int id = o.getId();
        switch (id) {
            case 217:
                InspectorController config = InspectorController
                        .forCanvas(controller);
                config.saveConfig();
                MessageDialogs.show("scribble.config.save.title", "scribble.config.save.message", 1);
                return;
            case 203:
                config = InspectorController.forCanvas(controller);
                config.reset();
                return;
            default:
                ScribbleElement el = findElement(o);
                if (el != null) {
                    if (val.booleanValue()) {
                        if (!selected.contains(el)) {
                            Vector newSel = new Vector();
                            newSel.addAll(selected);
                            newSel.add(el);
                            setSelected(newSel);
                        }
                    } else {
                        if (selected.contains(el)) {
                            Vector newSel = new Vector();
                            newSel.addAll(selected);
                            newSel.remove(el);
                            setSelected(newSel);
                        }
                    }
                    return;
                }
                throw new OptionException(this, o, val);
        }
    }

    /**
     * Linear search for the first scribble whose type id equals the option id, returning null if
     * none matches; scribbles is filled in start, so start must have run.
     */
    private ScribbleElement findElement(OptionKey o) {
        ScribbleElement el = null;
        ScribbleElement[] elements = scribbles;
        int length = elements.length;
        for (int i = 0; i < length; ++i) {
            ScribbleElement scribbleElement = elements[i];
            if (scribbleElement.getTypeId() == o
                    .getId()) {
                el = scribbleElement;
                break;
            }
        }
        return el;
    }

    /**
     * Both buttons always read as true, and an element option reads whether that element is
     * currently selected.
     */
    @Override
    public final Object getAttributeValue(OptionKey o, GeometryFormatter geometryFormatter) throws OptionException {
        int id = o.getId();
        switch (id) {
            case 203:
                return Boolean.TRUE;
            case 217:
                return Boolean.TRUE;
            default:
                ScribbleElement el = findElement(o);
                if (el != null) {
                    return selected.contains(el);
                }
                throw new OptionException(this, o, null);
        }
    }

    @Override
    public final Extension[] getAttributeGroups() {
        return attributeGroups;
    }

    public final ScribbleElement getLastElement() {
        return lastElement;
    }

    /**
     * Picks the selected element with the highest positive match score and keeps the earlier one
     * on ties, so scores 0, 3, 3 pick the second element. If no score is above zero, lastElement
     * becomes null. ScribbleTool calls this after every point.
     */
    public final void updateLastElement() {
        int bestScore = 0;
        ScribbleElement bestElement = null;
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            ScribbleElement el = (ScribbleElement) it.next();
            int matchScore = el.getMatchScore();
            Logger logger = log;
            if (matchScore > bestScore) {
                bestScore = matchScore;
                bestElement = el;
            }
        }
        lastElement = bestElement;
    }

    /**
     * First clears what an earlier call added, then attaches each flagged decorator to the current
     * view and adds it, with the overlay added last.
     */
    private void paintElements(Port area) {
        paintDecorators(area);
        ElementDecorator[] current = decorators;
        int length = current.length;
        for (int i = 0; i < length; ++i) {
            ElementDecorator decorator = current[i];
            decorator.attach(view);
            area.addDrawable(decorator);
        }
        area.addDrawable(mouseTracker);
    }

    /**
     * Removes from the port every decorator the subclass offers, flagged or not, together with the
     * stroke overlay.
     */
    private void paintDecorators(Port area) {
        ElementDecorator[] decs = getDecorators();
        ElementDecorator[] all = decs;
        int length = decs.length;
        for (int i = 0; i < length; ++i) {
            ElementDecorator decorator = all[i];
            area.removeDrawable(decorator);
        }
        area.removeDrawable(mouseTracker);
    }

    /**
     * Stores the flagged decorators. They are redrawn at once only when a debug port is kept;
     * otherwise they appear at the next attachView.
     */
    public final void setDecorators(ElementDecorator[] newDecs) {
        decorators = newDecs;
        if (canvas != null) {
            paintElements(canvas);
            canvas.invalidate();
            canvas.repaint();
        }
    }

    public final void setSelected(Vector newSelected) {
        // The listener sees the old vector before it is replaced, so it must already be set;
        // ModeStarter sets it.
        listener.onSelectionChanged(selected, newSelected);
        selected = newSelected;
        selectionHandler.setSelectTool(null);
        // Each newly selected element gets the current view, and the one named "SelectA" becomes
        // SelectionHandler's select tool.
        for (Iterator it = newSelected.iterator(); it.hasNext(); ) {
            ScribbleElement el = (ScribbleElement) it.next();
            el.setStrokeContext(view);
            if (el.getName2().equals("SelectA")) {
                selectionHandler.setSelectTool((SelectStroke) el);
            }
        }
        // The kept debug port is dropped on every selection change.
        canvas = null;
        final Vector vector = newSelected;
        // Merges the elements' stroke listeners in order without duplicates; listeners [a, b] and
        // [b, c] give [a, b, c].
        final Vector result = new Vector();
        Iterator it = vector.iterator();
        while (it.hasNext()) {
            ScribbleElement el = (ScribbleElement) it.next();
            StrokeListener[] recognizers = el.getRecognizers();
            int length = recognizers.length;

            for (int j = 0; j < length; ++j) {
                StrokeListener r = recognizers[j];
                if (!result.contains(r)) {
                    result.addElement(r);
                }
            }
        }
        StrokeListener[] rr = new StrokeListener[result.size()];
        for (int i = 0; i < result.size(); ++i) {
            rr[i] = (StrokeListener) result
                    .elementAt(i);
        }

        handles = rr;
    }

    public final Vector getSelected() {
        return selected;
    }

    final StrokeList getView() {
        return view;
    }

    /**
     * Called at each scribble press. It recycles the previous list's points and makes a new list
     * for the port. The selected elements and the current stroke listeners are pointed at the new
     * list, and the decorators and overlay are re-added. handles is read here, so setSelected must
     * have run.
     */
    final void attachView(Port area) {
        if (view != null) {
            view.clear();
        }
        view = new StrokeList(area);
        Iterator it = selected.iterator();

        ScribbleElement el;
        while (it.hasNext()) {
            el = (ScribbleElement) it.next();
            el.setStrokeContext(view);
        }

        paintElements(area);
        StrokeListener[] listeners = handles;
        int length = listeners.length;

        for (int i = 0; i < length; ++i) {
            StrokeListener r = listeners[i];
            r.attach(view);
        }
    }

    /**
     * ScribbleTool calls this after the final point of a stroke.
     */
    public final void refresh() {
        mouseTracker.update(controller);
    }

    final CindyController getCanvas() {
        return controller;
    }

    /**
     * Initializes the base mode, then every scribble; with ScribbleGraph the controller must
     * already have an algorithm, since getScribbles checks it.
     */
    @Override
    public final void init(CindyController app2) {
        super.init(app2);
        ScribbleElement[] scribbles = getScribbles();
        ScribbleElement[] all = scribbles;
        int length = scribbles.length;

        for (int i = 0; i < length; ++i) {
            ScribbleElement e = all[i];
            e.init(app2);
        }

    }

    /**
     * activeHandler is chosen anew at each press, and ScribbleTool accepts any press, so the
     * default handler list always yields one.
     */
    @Override
    public final void press(MouseEvent event, Vec v, Port area) {
        activeHandler = null;
        MouseHandler[] all = handlers;
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            MouseHandler h = all[i];
            if (h.hitTest(event, area)) {
                activeHandler = h;
                break;
            }
        }

        activeHandler.press(event, v, area, controller);
    }

    /**
     * In debug mode the port is kept, so the decorators stay and later setDecorators calls redraw
     * them. Otherwise the decorators are removed now, and DelayedRepaint removes the overlay 1.5
     * seconds later unless a new stroke has replaced the view by then.
     */
    @Override
    public final void release(MouseEvent event, Vec v, Port area) {
        activeHandler.release(event, v, area);
        if (debugMode) {
            canvas = area;
        } else {
            ElementDecorator[] current = decorators;
            int length = current.length;

            for (int i = 0; i < length; ++i) {
                ElementDecorator d = current[i];
                area.removeDrawable(d);
            }

            StrokeList thisView = view;
            (new Thread(new DelayedRepaint(this, thisView, area)))
                    .start();
        }
    }

    @Override
    public final void drag(MouseEvent event, Vec v, Port area) {
        activeHandler.drag(event, v);
    }

    @Override
    public final void click(MouseEvent event, Vec v, Port area) {
    }

    /**
     * Keeps at most one element marked selected by hovering: the previous one is unmarked when the
     * pointer leaves it or moves to another. Because SelectionHandler.hitTest accepts marked
     * elements, a press on the hovered element starts a drag.
     */
    @Override
    public final void hover(MouseEvent event, Vec v, Port area) {
        DrawableElement el = area.elementAt(event
                .getX(), event.getY());
        if ((hovered != null)
                && ((el == null) || (hovered != el.element))) {
            hovered.setSelected(false);
            CindyController.dispatcher.repaint(controller);
        }
        if (el != null) {
            hovered = el.element;
        } else {
            hovered = null;
        }
        // Highlights the element under the pointer.
        if (hovered != null) {
            hovered.setSelected(true);
            CindyController.dispatcher.repaint(controller);
        }
    }

    /**
     * inspectorItems and scribbles are built on the first start only. Each scribble gets a
     * PreferenceKey holding its index and type id, and findElement matches that id. modeName is
     * dereferenced here, so setValue must have been called first.
     */
    @Override
    public final void start() {
        super.start();
        ScribbleMode f = this;
        if (f.inspectorItems == null) {
            f.inspectorItems = new Vector();
            f.inspectorItems.add(showButton);
            f.inspectorItems.add(saveButton);
            f.scribbles = f.getScribbles();
            for (int i = 0; i < f.scribbles.length; i++) {
                ScribbleElement el = f.scribbles[i];
                OptionKey o = new PreferenceKey(8, 50, i,
                        el.getTypeId());
                f.inspectorItems.add(o);
            }
        }
        debugMode = modeName.toLowerCase().equals("debug");
        EventDispatcher.execute(new ModeStarter(this));
    }

    @Override
    public final void deactivate() {
        super.deactivate();
        // Removes decorators and overlay only from a port that was kept in debug mode.
        if (canvas != null) {
            paintDecorators(canvas);
        }
        if (listener != null) {
            ScribbleListener a = listener;
        }
    }

    @Override
    public final Class getValueClass() {
        return String.class;
    }

    /**
     * The mode's parameter is its name; at the next start, "debug" in any letter case turns on
     * debug mode.
     */
    @Override
    public final void setValue(Object o) {
        modeName = ((String) o);
    }

    @Override
    public final String getDescription() {
        // For example "de.telnetec.strokes.ScribbleGraph(debug)", or empty parentheses without a
        // name.
        return getClass().getName() + "(" + (
                this.modeName != null ? this.modeName : "") + ")";
    }

    abstract ScribbleElement[] getScribbles();

    /**
     * Parallel to getScribbles: entry i gives scribble i's default selection when no preference is
     * stored.
     */
    abstract boolean[] getVisibility();

    abstract ElementDecorator[] getDecorators();

    /**
     * Parallel to getDecorators: flag i keeps decorator i when the inspector filters them.
     */
    abstract boolean[] getFlags();

    static {
        // The fourth arguments, 203 and 217, equal the ids that setAttributeValue and
        // getAttributeValue switch on.
        showButton = new ButtonKey(0, 4,
                0, 203,
                "inspector.show.scribble.inspector.buttontext",
                null);
        saveButton = new ButtonKey(8, 51,
                0, 217,
                "inspector.scribble.saveconfig.buttontext",
                null);
    }
}
