/*
 * Holds drawables in insertion order in a growable array and runs per-item passes over them:
 * recomputing, painting in background, main and highlight phases, and hit testing at a point.
 * ElementIndex keeps one list per layer plus its flat lists, and relies on add ignoring duplicates
 * and on remove keeping order. findHit, findHitFlagged and findHitElement scan from the last item
 * backward, so later items count as on top. The collect methods scan forward and report whether
 * anything matched, which lets ElementIndex stop at the first layer with a hit.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementGroup;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class ElementList {

    /**
     * Only the first count slots are in use; remove and clear set the freed slots back to null.
     */
    private DrawableElement[] items;
    private int count = 0;
    /**
     * Drawables waiting for flushDeferred to remove and dispose them.
     */
    Vector deferred = new Vector();

    public ElementList() {
        items = new DrawableElement[50];
    }

    /**
     * Recomputes only items that report needsRecompute; updateAll does the same and then updates
     * appearance, while layoutAll recomputes every item.
     */
    public final void prepareAll() {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (e.needsRecompute()) {
                e.recompute();
            }
        }
    }


    public final void updateAll() {


        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (e.needsRecompute()) {
                e.recompute();
            }
            e.updateAppearance();
        }
    }

    /**
     * Recompute runs before the transform is taken from the element's view, for every item.
     */
    public final void layoutAll() {


        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            e.recompute();
            e.setTransform(e.element.view.getTransform());
        }
    }

    public final void refreshAll() {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            e.refresh();
        }
    }


    /**
     * Draws only the background of items that are shown, drawable and not invisible; paintMain
     * applies the same filter and calls draw.
     */
    public final void paintVisible(Graphics2D g) {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (!e.shown || !e.isDrawable() || e.element.invisible) {
                continue;
            }
            e.drawBackground(g);
        }
    }


    /**
     * A highlight is drawn when the item supports one, is shown, its element is not invisible, and
     * the style is highlighted or the element is selected.
     */
    public final void paintOverlay(Graphics2D g) {
        DrawableElement e;

        for (int j = 0; j < count; j++) {
            e = items[j];
            if (e.hasHighlight() && !e.element.invisible && e.shown
                    && (e.element.style.highlighted || e.element.isSelected())) {
                e.drawHighlight(g);
            }
        }
    }


    public final void paintMain(Graphics2D g) {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (!e.shown || !e.isDrawable() || e.element.invisible) {
                continue;
            }
            e.draw(g);
        }
    }


    public final void finishAll() {
        for (int i = 0; i < count; ++i) {
            items[i].finish();
        }
    }


    public final int size() {
        return this.count;
    }

    private int indexOf(DrawableElement e) {
        for (int i = 0; i < count; ++i) {
            if (e == items[i]) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Counts how many earlier items have an element that is not invisible. Example: for items a
     * (invisible), b, c, the result is 0 for b and 1 for c; an item not in the list gives -1.
     */
    public final int visibleIndexOf(DrawableElement e) {
        int skipped = 0;

        for (int i = 0; i < count; ++i) {
            if (e == items[i]) {
                return skipped;
            }
            DrawableElement dEl = items[i];
            if (!dEl.element.invisible) {
                ++skipped;
            }
        }
        return -1;
    }


    public final DrawableElement get(int i) {
        return items[i];
    }


    /**
     * The identity check makes a second add of the same drawable do nothing. When the array is
     * full it grows to count + 51 slots; at 50 items, the 51st add allocates 101.
     */
    public final void add(DrawableElement e) {
        if (-1 != indexOf(e)) return;
        if (count + 1 > items.length) {
            DrawableElement tmp[] = items;
            items = new DrawableElement[count + 1 + 50];
            System.arraycopy(tmp, 0, items, 0, count);
        }
        items[count++] = e;
    }


    /**
     * Shifts the tail left by one to keep the order and clears the freed last slot; returns false
     * and changes nothing when the item is absent.
     */
    public final boolean remove(DrawableElement e) {
        int i = indexOf(e);
        if (i < 0) return false;
        int gap = count - i - 1;
        if (gap > 0) {
            System.arraycopy(items, i + 1, items, i, gap);
        }
        --count;
        items[count] = null;
        return true;
    }


    /**
     * Takes entries from the head of deferred until it is empty. Each one is removed from this
     * list if present, disposed, dropped from deferred, and then assigned to its source's drawable
     * field. The loop ends because each round removes the head entry from deferred.
     */
    public final void flushDeferred() {
        DrawableElement e;
        while (0 < deferred.size()) {
            e = (DrawableElement) deferred.elementAt(0);
            remove(e);
            e.dispose();
            deferred.removeElement(e);
            e.source.drawable = e;
        }
    }


    /**
     * Disposes each item and nulls its slot; the array keeps its current length for reuse.
     */
    public final void clear() {
        for (int i = 0; i < count; ++i) {
            items[i].dispose();
            items[i] = null;
        }
        count = 0;
    }


    /**
     * Adds the element of each shown, not hidden, not invisible item that contains the point.
     * Returns true if at least one matched, so the caller can stop at this layer.
     */
    public final boolean collectHits(ElementGroup group, int x, int y) {
        boolean hasHit = false;
        DrawableElement e;

        for (int j = 0; j < count; j++) {
            e = items[j];
            if (!e.shown) {
                continue;
            }
            if (e.element.hidden) {
                continue;
            }
            if (e.element.invisible) {
                continue;
            }
            if ((e.contains(x, y))) {
                hasHit = true;
                group.add(e.element);
            }
        }
        return hasHit;
    }


    /**
     * Same filter as the ElementGroup overload, but tests with touches rather than contains.
     */
    public final boolean collectHits(HitList elements, int x,
                                     int y) {
        DrawableElement e;
        boolean hasHit = false;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (!e.shown) {
                continue;
            }
            if (e.element.hidden) {
                continue;
            }
            if (e.element.invisible) {
                continue;
            }
            if (e.touches(x, y)) {
                hasHit = true;
                elements.add(e.element);
            }
        }
        return hasHit;
    }


    /**
     * Adds the matching drawables themselves, not their elements, and reports nothing back.
     */
    public final void collectInto(ElementList list,
                                  int x, int y) {
        DrawableElement e;

        for (int j = 0; j < count; j++) {
            e = items[j];
            if (!e.shown) {
                continue;
            }
            if (e.element.hidden) {
                continue;
            }
            if (e.element.invisible) {
                continue;
            }
            if (e.touches(x, y)) {
                list.add(e);
            }
        }
    }

    /**
     * Scans from the newest item and returns the first pickable, shown, non-hidden item that
     * contains the point, or null.
     */
    protected final DrawableElement findHit(int x, int y) {
        DrawableElement e;
        for (int j = count - 1; j >= 0; j--) {
            e = items[j];
            if (e.element.isPickable()) {
                if (e.shown && !e.element.hidden && e.contains(x, y)) {
                    return e;
                }
            }
        }
        return null;
    }


    /**
     * Only shown items whose style is highlighted are tested, and against their highlight area
     * rather than their body.
     */
    protected final DrawableElement findHitFlagged(int x,
                                                   int y) {
        DrawableElement e;

        for (int j = count - 1; j >= 0; j--) {
            e = items[j];
            if (!e.shown) {
                continue;
            }
            if (e.element.style.highlighted) {
                if (e.highlightContains(x, y)) {
                    return e;
                }
            }
        }
        return null;
    }


    protected final DrawableElement findHitElement
            (int x, int y, PGElement fixMeFlashJumps,
             boolean includeSuspended) {
        DrawableElement e;
        for (int j = count - 1; j >= 0; j--) {
            e = items[j];

            if (e.element.isMovable() &&
                    e.element.draggable &&
                    (e.element.active || includeSuspended)) {
                if (e.hits(x, y, fixMeFlashJumps ==
                        e.element)) {
                    return e;
                }
            }
        }
        return null;
    }


    /**
     * Scans from the oldest item. The hit test runs first, then the type check, then pickability
     * (skipped when includeSuspended), then the hidden flag.
     */
    protected final DrawableElement findHitOfType
            (Class type, int x, int y, boolean includeSuspended) {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = items[j];
            if (e.hits(x, y, false)) {
                if (type.isInstance(e.element)) {
                    if (includeSuspended || e.element.isPickable()) {
                        if (!e.element.hidden) {
                            return e;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Checks run in the order acceptsAt, hits, accepts and stop at the first false, so hits is
     * only evaluated where the filter accepts the position.
     */
    protected final DrawableElement findHitFiltered
            (ElementFilter filter, int x, int y) {

        DrawableElement dEl;
        for (int j = 0; j < count; j++) {
            dEl = items[j];
            if (filter.acceptsAt(dEl, x, y) &&
                    dEl.hits(x, y, false) &&
                    filter.accepts(dEl.element)) {
                return dEl;
            }
        }
        return null;
    }

    /**
     * For an empty list pos is -1, the loop is skipped and the result is "[]".
     */
    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        int pos = count - 1;

        sb.append("[");
        for (int i = 0; i <= pos; i++) {
            sb.append(items[i].toString());
            if (i < pos) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Renders each item without checking shown, drawable or invisible.
     */
    public final void paintAll(Graphics2D g) {
        DrawableElement e;
        for (int j = 0; j < count; j++) {
            e = (DrawableElement) items[j];
            e.render(g);
        }
    }

    /**
     * Unlike findHitFiltered, makes no hits test, so the filter alone decides. Returns true if
     * anything was added.
     */
    protected final boolean collectFiltered
            (Collection result, ElementFilter filter, int x, int y) {
        DrawableElement dEl;
        boolean hasSomething = false;
        for (int i = 0; i < count; i++) {
            dEl = items[i];
            if (filter.acceptsAt(dEl, x, y) &&
                    filter.accepts(dEl.element)) {
                result.add(dEl);
                hasSomething = true;
            }
        }
        return hasSomething;
    }


    /**
     * Builds a new Vector of the items' elements in list order; later changes to it do not affect
     * this list.
     */
    public final Vector getElements() {

        Vector result = new Vector(this.count);
        for (int i = 0; i < count; i++) {
            result.add(items[i].element);
        }
        return result;
    }


    public final void collectInBounds(ArrayList result,
                                      Point2D2 min,
                                      Point2D2 max) {
        DrawableElement e;

        for (int i = 0; i < count; i++) {
            e = items[i];
            if (e.liesWithin(min, max)) {
                result.add(e.element);
            }
        }
    }


    /**
     * Skips dynamic items, which ElementIndex.paintDynamic paints separately, then applies the
     * same shown, drawable and visible filter as paintMain.
     */
    public final void paintNonHidden(Graphics2D g) {
        DrawableElement e;

        for (int i = 0; i < count; i++) {
            e = items[i];
            if (e.isDynamic()) {
                continue;
            }
            if (!e.shown || !e.isDrawable() ||
                    e.element.invisible) {
                continue;
            }
            e.draw(g);
        }
    }
}
