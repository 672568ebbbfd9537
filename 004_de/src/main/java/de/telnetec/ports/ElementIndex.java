/*
 * Keeps drawable elements in 256 fixed layer slots plus flat lists of all, hidden and dynamic
 * entries. Painting walks the slots from bottom to top, and hit tests walk them from top to
 * bottom. A slot is computed from the element style's arc-segment value times four plus the
 * drawable's layer offset, and relocate moves entries between slots when that order changes. add
 * and addHidden file a drawable in its slot, in allElements and in the hidden or dynamic lists;
 * remove, unhideAll and removeElement undo that and dispose the drawable. Lifecycle passes such as
 * prepareAll and updateAll are forwarded to ElementList over allElements.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementGroup;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

/*
basically multi-layered container
maintains order and allows reordering...
always same amount of layers
*/

public final class ElementIndex {

    /**
     * Sparse array indexed by layerIndex; a slot stays null until the first drawable lands there,
     * so every reader checks for null before use.
     */
    private ElementList[] layers;
    /**
     * Every registered drawable, visible or hidden, in insertion order; the lifecycle passes,
     * size, get, indexOf and relocate all work from this list.
     */
    private ElementList allElements;
    /**
     * Drawables added through addHidden; prepareHidden, unhideAll and removeElement walk only
     * these.
     */
    private ElementList hidden;
    /**
     * Dynamic drawables added through add; together with dynamicHidden these are painted by
     * paintDynamic rather than by paintLayerNonHidden.
     */
    private ElementList dynamicElements;
    private ElementList dynamicHidden;

    ElementIndex() {
        layers = new ElementList[256];
        allElements = new ElementList();
        hidden = new ElementList();
        dynamicElements = new ElementList();
        dynamicHidden = new ElementList();
    }

    final void prepareAll() {
        allElements.prepareAll();
    }

    final void updateAll() {
        allElements.updateAll();
    }

    final void layoutAll() {
        allElements.layoutAll();
    }

    final void refreshAll() {
        allElements.refreshAll();
    }

    public final void finishAll(int phase, int startLayer) {
        allElements.finishAll();
    }

    final void prepareHidden() {
        hidden.prepareAll();
    }


    /**
     * Clears the element's hidden flag before filing it. ElementList.add ignores a drawable
     * already present, so adding the same drawable twice leaves one entry in each list.
     */
    public final void add(DrawableElement e) {
        e.element.hidden = false;

        int pos = layerIndex(e);
        if (layers[pos] == null) {
            layers[pos] = new ElementList();
        }
        ElementList as = layers[pos];
        as.add(e);
        allElements.add(e);
        if (e.isDynamic()) {
            dynamicElements.add(e);
        }
    }

    /**
     * Slot is the arc-segment count shifted left by two, which is times four, plus the layer
     * offset. Example: 32 segments and offset 1 give 128 + 1 = 129. The result must stay below
     * 256. It depends on the current style, so a later lookup only finds the drawable if the style
     * value is unchanged; relocate therefore takes the old order explicitly.
     */
    private static int layerIndex(DrawableElement e) {
        return (e.element.style.getArcSegments() << 2) + e.layerOffset();
    }


    /**
     * Same filing as add, but marks the element hidden and also records it in hidden, and in
     * dynamicHidden when dynamic, so unhideAll and removeElement can find it later.
     */
    public final void addHidden(DrawableElement e) {
        e.element.hidden = true;

        int pos = layerIndex(e);
        if (layers[pos] == null) {
            layers[pos] = new ElementList();
        }
        ElementList as = layers[pos];
        as.add(e);

        allElements.add(e);
        hidden.add(e);

        if (e.isDynamic()) {
            dynamicHidden.add(e);
        }
    }


    /**
     * Takes the drawable out of its slot, allElements and both dynamic lists, then disposes it.
     * The slot from layerIndex must exist, otherwise the call ends in a NullPointerException.
     */
    public final void remove(DrawableElement e) {
        ElementList as = layers[layerIndex(e)];
        as.remove(e);
        allElements.remove(e);
        e.dispose();
        if (e.isDynamic()) {
            dynamicHidden.remove(e);
            dynamicElements.remove(e);
        }
    }


    /**
     * Drops all slot lists and empties the flat lists; ElementList.clear disposes each entry it
     * holds.
     */
    public final void clear() {
        for (int i = 0; i < 256; i++) {
            layers[i] = null;
        }
        allElements.clear();
        hidden.clear();
        dynamicElements.clear();
        dynamicHidden.clear();
    }


    /**
     * For each hidden drawable, resets inPreview, removes it from its slot and from allElements,
     * and disposes it. The index is not stepped back because hidden itself does not shrink inside
     * the loop; it is emptied in one step afterwards, together with dynamicHidden.
     */
    public final void unhideAll() {
        ElementList as;
        DrawableElement e;
        for (int i = 0; i < hidden.size(); i++) {
            e = hidden.get(i);
            e.element.inPreview = false;
            as = layers[layerIndex(e)];
            as.remove(e);
            allElements.remove(e);
            e.dispose();
        }
        hidden.clear();
        dynamicHidden.clear();
    }

    /**
     * Draws the backgrounds of slot i, which must lie in 0 to 255; an empty slot draws nothing.
     */
    final void paintLayer(Graphics2D g, int i) {
        ElementList r = layers[i];
        if (r != null) {
            r.paintVisible(g);
        }
    }


    final void paintLayerOverlay(Graphics2D g, int i) {
        ElementList r = layers[i];
        if (r != null) {
            r.paintOverlay(g);
        }
    }


    final void paintLayerMain(Graphics2D g, int i) {
        ElementList r = layers[i];
        if (r != null) {
            r.paintMain(g);
        }
    }

    /**
     * Visible dynamic drawables are painted before hidden ones, each through paintMain.
     */
    public final void paintDynamic(Graphics2D g) {
        dynamicElements.paintMain(g);
        dynamicHidden.paintMain(g);
    }


    final void paintLayerNonHidden(Graphics2D g, int i) {
        ElementList r = layers[i];
        if (r != null) {
            r.paintNonHidden(g);
        }
    }


    /**
     * Scans slots from 255 down to 0 so the topmost layer wins, and the first layer that reports a
     * hit ends the search. de keeps its value across a null slot, and that value is always null
     * there because any hit has already returned.
     */
    public final DrawableElement findHit(int x, int y) {
        DrawableElement de = null;

        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null)
                de = layers[i].findHit(x, y);
            if (de != null) {
                return de;
            }
        }
        return null;
    }


    public final DrawableElement findHitFlagged(int x, int y) {
        DrawableElement de = null;

        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null)
                de = layers[i].findHitFlagged(x, y);
            if (de != null) {
                return de;
            }
        }
        return null;
    }

    /**
     * Same top-down scan as findHit; the movable, draggable and active checks are applied per
     * layer by ElementList.findHitElement.
     */
    public final DrawableElement findHitElement
            (int x, int y, PGElement flashJumps,
             boolean includeSuspended) {

        DrawableElement de = null;
        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null)
                de = layers[i].findHitElement
                        (x, y, flashJumps, includeSuspended);
            if (de != null) {
                return de;
            }
        }
        return null;
    }


    public final DrawableElement findHitOfType
            (Class clazz, int x, int y, boolean includeSuspended) {

        DrawableElement de = null;

        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null)
                de = layers[i].findHitOfType(clazz, x, y, includeSuspended);
            if (de != null) {
                return de;
            }
        }
        return null;
    }


    protected final DrawableElement findHitFiltered
            (ElementFilter filter, int x, int y) {
        DrawableElement de = null;

        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null) {
                de = layers[i].findHitFiltered(filter, x, y);
            }

            if (de != null) {
                return de;
            }
        }
        return null;
    }


    /**
     * Fills result from the topmost layer that yields any match and stops there, so lower layers
     * add nothing.
     */
    protected final void collectFiltered
            (Collection result, ElementFilter filter, int i, int j) {
        for (int k = 255; k >= 0; k--) {
            if (layers[k] != null
                    && layers[k].collectFiltered(result, filter, i, j)) {
                return;
            }
        }
    }


    /**
     * Unlike collectFiltered, ignores the per-layer flag and adds matches from every non-null
     * layer, top first.
     */
    protected final void collectAll
            (Collection result, ElementFilter filter, int x, int y) {
        for (int i = 255; i >= 0; i--) {
            if (layers[i] != null) {
                layers[i].collectFiltered(result, filter, x, y);
            }
        }
    }


    /**
     * Moves each drawable of element e from slot oldOrder*4+offset to newOrder*4+offset. Example:
     * order 3 to 5 with offset 2 moves it from slot 14 to 22. Several drawables may share one
     * element, so all of allElements is scanned. The old slot must exist; the new one is created
     * on demand.
     */
    public final void relocate(PGElement e, int oldOrder, int newOrder) {
        DrawableElement element;

        for (int i = 0; i < allElements.size(); i++) {
            element = allElements.get(i);
            if (element.element == e) {
                int oldLayer = (oldOrder << 2) + element.layerOffset();
                int newLayer = (newOrder << 2) + element.layerOffset();
                layers[oldLayer].remove(element);
                if (layers[newLayer] == null) {
                    layers[newLayer] = new ElementList();
                }
                layers[newLayer].add(element);
            }
        }
    }


    public final int size() {
        return allElements.size();
    }


    public final DrawableElement get(int i) {
        return allElements.get(i);
    }


    /**
     * Returns the position among entries whose element is not invisible, not the raw array index,
     * so it can differ from the index that get accepts.
     */
    public final int indexOf(DrawableElement e) {
        return allElements.visibleIndexOf(e);
    }


    /**
     * Gathers elements under the point from the topmost layer that has any, then stops; the
     * HitList overload does the same with touches instead of contains.
     */
    public final void collectHits(ElementGroup result, int x, int y) {
        for (int i = 255; i >= 0; i--) {
            if (layers[i] == null) {
                continue;
            }
            if (layers[i].collectHits(result, x, y)) {
                return;
            }
        }
    }


    public final void collectHits(HitList result, int x, int y) {
        for (int i = 255; i >= 0; i--) {
            if (layers[i] == null) {
                continue;
            }
            if (layers[i].collectHits(result, x, y)) {
                return;
            }
        }
    }


    /**
     * Adds each touching drawable from all layers, top layer first, without stopping early.
     */
    public final void collectInto(ElementList result, int x, int y) {
        for (int i = 255; i >= 0; i--) {
            if (layers[i] == null) {
                continue;
            }
            layers[i].collectInto(result, x, y);
        }
    }


    /**
     * Renders slots from 0 upward so higher slots paint over lower ones; no shown or visibility
     * check is made.
     */
    public final void paintAll(Graphics2D g) {
        for (int i = 0; i < 256; i++) {
            if (layers[i] != null) {
                layers[i].paintAll(g);
            }
        }
    }


    /**
     * Collects the elements of drawables lying within min and max from all layers, bottom to top.
     */
    public final void collectInBounds
            (ArrayList result, Point2D2 min, Point2D2 max) {
        for (int i = 0; i < 256; i++) {
            if (layers[i] != null) {
                layers[i].collectInBounds(result, min, max);
            }
        }
    }


    /**
     * Removes only hidden drawables of e from every structure and disposes them. The index steps
     * back after each removal because hidden.remove shifts later entries down one place; without
     * that the next entry would be skipped.
     */
    public final void removeElement(PGElement e) {
        DrawableElement x;
        for (int c = 0; c < hidden.size(); c++) {
            x = hidden.get(c);
            if (x.element == e) {
                x.element.inPreview = false;
                layers[layerIndex(x)].remove(x);
                allElements.remove(x);
                hidden.remove(x);
                dynamicHidden.remove(x);

                x.dispose();
                c--;
            }
        }
    }
}
