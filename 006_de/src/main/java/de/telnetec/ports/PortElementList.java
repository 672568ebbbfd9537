/*
 * Holds element ports in an ordered array that grows on demand and keeps at most one entry per
 * port by identity, with insertion order doubling as stacking order. Broadcast methods forward
 * update, draw, reset and dispose calls to each entry under visibility filters; point queries
 * either collect all matches or return one, the top-down ones scanning from the last entry. A
 * separate pending queue holds ports to be removed and disposed later through removeDeferred. Only
 * the first count slots hold ports; slots past count are null after remove, clear or disposeAll.
 */
package de.telnetec.ports;

import de.telnetec.geometry.HitCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class PortElementList {
    /**
     * Backing array; starts with room for 50.
     */
    private ElementPortBase[] items = new ElementPortBase[50];
    private int count = 0;

    public final void updateAll() {
        for (int i = 0; i < this.count; ++i) {
            ElementPortBase element = this.items[i];
            // Only ports reporting a pending change are updated.
            if (element.needsUpdate()) element.update();
        }
    }

    public final void updateAndFinish() {
        for (int i = 0; i < this.count; ++i) {
            ElementPortBase element = this.items[i];
            if (element.needsUpdate()) element.update();
            // finishUpdate runs for each entry, whether or not it needed an update.
            element.finishUpdate();
        }
    }

    public final void relayoutAll() {
        for (int i = 0; i < this.count; ++i) {
            ElementPortBase element = this.items[i];
            // Unconditional update, then the port is put back into its view's current state.
            element.update();
            element.applyState(element.element.view.currentState());
        }
    }

    public final void refreshAll() {
        for (int i = 0; i < this.count; ++i) {
            this.items[i].refresh();
        }
    }

    public final void drawVisible(Graphics2D G2D) {
        for (int i = 0; i < this.count; ++i) {
            ElementPortBase element = this.items[i];
            // Skips disabled, not shown and hidden ports.
            if (element.enabled && element.isShown() && !element.element.hidden) element.draw(G2D);
        }
    }

    public final void drawEditable(Graphics2D g2d) {
        ElementPortBase item;
        for (int i = 0; i < this.count; ++i) {
            item = this.items[i];
            // Needs an editor, a non-hidden enabled port, and editability from either the
            // appearance or the element itself.
            if (item.hasEditor() && !item.element.hidden && item.enabled
                    && (item.element.appearance.editable || item.element.isEditable())) {
                item.drawEditor(g2d);
            }
        }
    }

    public final void drawBack(Graphics2D g2d) {
        ElementPortBase item;
        for (int i = 0; i < this.count; ++i) {
            item = this.items[i];
            if (item.enabled && item.isShown() && !item.element.hidden) {
                item.drawBack(g2d);
            }
        }
    }

    public final void resetAll() {
        for (int i = 0; i < this.count; ++i)
            this.items[i].reset();
    }

    public final int size() {
        return this.count;
    }

    private int indexOfElement(ElementPortBase elem) {
        for (int i = 0; i < this.count; ++i) {
            if (elem == this.items[i]) return i;
        }
        return -1;
    }

    /**
     * Counts only non-hidden ports ahead of elem, e.g. [A hidden, B, C] gives 1 for C; elem's own
     * hidden flag does not matter, and -1 means absent.
     */
    public final int visibleIndexOf(ElementPortBase elem) {
        int shift = 0;
        for (int i = 0; i < this.count; ++i) {
            if (elem == this.items[i]) return shift;
            if (!this.items[i].element.hidden) ++shift;
        }
        return -1;
    }

    public final ElementPortBase get(int i) {
        return this.items[i];
    }

    public final void add(ElementPortBase elem) {
        // The identity check keeps duplicates out; each add costs a linear scan.
        if (this.indexOfElement(elem) == -1) {
            int v = this.count + 1;
            // Grows only when full, to count + 51 slots, e.g. a 51st item turns 50 slots into 101
            // and copies the 50 existing ones.
            if (v > this.items.length) {
                ElementPortBase[] tempList = this.items;
                this.items = new ElementPortBase[v + 50];
                System.arraycopy(tempList, 0, this.items, 0, this.count);
            }
            this.items[this.count++] = elem;
        }
    }

    public final boolean remove(ElementPortBase elem) {
        int index, shift;
        if ((index = this.indexOfElement(elem)) >= 0) {
            // Closes the gap by shifting the entries after index down one; the freed last slot is
            // nulled so the port is no longer referenced. Returns false, leaving the list
            // unchanged, when absent.
            if ((shift = this.count - index - 1) > 0) {
                System.arraycopy(this.items, index + 1,
                        this.items, index, shift);
            }
            --this.count;
            this.items[this.count] = null;

            return true;
        } else return false;
    }

    /**
     * Ports waiting for removal; PortGroup.advanceAnimations queues a port here when its animation
     * reaches its last step.
     */
    Vector pending = new Vector();

    public final void removeDeferred() {
        ElementPortBase element;
        // Always takes the head; remove returns false if the port was already gone, and
        // removeElement drops the first queued copy so the queue shrinks each round.
        while (0 < pending.size()) {
            element = (ElementPortBase) pending.elementAt(0);
            remove(element);
            element.dispose();
            pending.removeElement(element);
            // After disposal the port is set back as its holder's port.
            element.holder.port = element;
        }
    }

    public final void disposeAll() {
        // Each port is disposed and its slot cleared; clear below only drops references.
        for (int i = 0; i < this.count; ++i) {
            this.items[i].dispose();
            this.items[i] = null;
        }
        this.count = 0;
    }

    public final void clear() {
        for (int i = 0; i < this.count; ++i) {
            this.items[i] = null;
        }
        this.count = 0;
    }

    public final boolean collectHitsAt(HitCollector hitList, int cx, int cy) {
        ElementPortBase element;
        boolean changed = false;
        for (int i = 0; i < this.count; ++i) {
            element = this.items[i];
            // Temporary (added through hide) and hidden ports never count; the result tells the
            // caller whether this list added anything, which ElementLayers uses to stop its
            // top-down walk.
            if (element.enabled && !element.element.temporary && !element.element.hidden
                    && element.contains(cx, cy)) {
                changed = true;
                hitList.add(element.element);
            }
        }
        return changed;
    }

    public final boolean collectSelectionAt(SelectionCollector sel, int cx, int cy) {
        ElementPortBase element;
        boolean changed = false;
        for (int i = 0; i < this.count; ++i) {
            element = this.items[i];
            // Same filters as collectHitsAt but with touches.
            if (element.enabled && !element.element.temporary && !element.element.hidden
                    && element.touches(cx, cy)) {
                changed = true;
                sel.add(element.element);
            }
        }
        return changed;
    }

    public final void copyHitsTo(PortElementList to, int cx, int cy) {
        ElementPortBase element;
        for (int i = 0; i < this.count; ++i) {
            element = this.items[i];
            // Same filters and touches test; to.add skips ports already there.
            if (element.enabled && !element.element.temporary && !element.element.hidden
                    && element.touches(cx, cy)) {
                to.add(element);
            }
        }
    }

    protected final ElementPortBase findTopAt(int cx, int cy) {
        ElementPortBase portElement;
        // Last entry first, so the most recently added port wins; it must be selectable, enabled
        // and not temporary.
        for (int i = this.count - 1; i >= 0; --i) {
            portElement = this.items[i];
            if (portElement.element.isSelectable()
                    && portElement.enabled && !portElement.element.temporary
                    && portElement.contains(cx, cy))
                return portElement;
        }
        return null;
    }

    protected final ElementPortBase findEditableAt(int cx, int cy) {
        ElementPortBase portElement;
        for (int i = this.count - 1; i >= 0; --i) {
            portElement = this.items[i];
            // Only the enabled flag and appearance editability are checked before testing the
            // editor area.
            if (portElement.enabled && portElement.element.appearance.editable) {
                if (portElement.editorContains(cx, cy)) {
                    return portElement;
                }
            }
        }
        return null;
    }

    protected final ElementPortBase findHandleAt(int cx, int cy, PGElement ignore,
                                                 boolean alwaysOn) {
        ElementPortBase ret;
        for (int i = this.count - 1; i >= 0; --i) {
            ret = this.items[i];
            // Requires a handle and draggability; the handle must also be visible unless alwaysOn.
            if (ret.element.hasHandle() && ret.element.draggable
                    && (ret.element.handleVisible || alwaysOn)) {
                // The third argument tells hitTest whether this is the element to ignore.
                if (ret.hitTest(cx, cy, ignore == ret.element)) return ret;
            }
        }
        return null;
    }

    protected final ElementPortBase findInstanceAt(Class selectable, int cx,
                                                   int cy, boolean handles) {
        ElementPortBase el;
        // Scans from the first entry, so the oldest matching port is returned, unlike the top-down
        // finders above.
        for (int i = 0; i < this.count; ++i) {
            el = this.items[i];
            if (el.hitTest(cx, cy, false) && selectable.isInstance(el.element)
                    && (handles || el.element.isSelectable()) &&
                    !el.element.temporary) {
                return el;
            }
        }
        return null;
    }

    protected final ElementPortBase findMatchAt(ElementFilter matcher, int cx, int cy) {
        ElementPortBase el;
        for (int i = 0; i < this.count; ++i) {
            el = this.items[i];
            // acceptsAt is consulted before the hit test and accepts last; short-circuiting skips
            // the later checks once one fails.
            if (matcher.acceptsAt(el, cx, cy)
                    && el.hitTest(cx, cy, false) && matcher.accepts(el.element)) {
                return el;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // cend is -1 for an empty list, so the loop does not run and the result is "[]".
        int cend = this.count - 1;
        builder.append("[");
        for (int i = 0; i <= cend; ++i) {
            builder.append(this.items[i].toString());
            if (i < cend) builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    public final void drawAll(Graphics2D G2D) {
        for (int i = 0; i < this.count; ++i) {
            // drawComplete on each port, with no visibility checks.
            this.items[i].drawComplete(G2D);
        }
    }

    protected final boolean collectMatches(Collection<ElementPortBase> matches,
                                        ElementFilter filter, int cx, int cy) {
        boolean modified = false;
        ElementPortBase element;
        for (int i = 0; i < this.count; ++i) {
            element = this.items[i];
            // No hit test here: filter.acceptsAt alone decides the position match. Returns whether
            // anything was added.
            if (filter.acceptsAt(element, cx, cy) && filter.accepts(element.element)) {
                matches.add(element);
                modified = true;
            }
        }

        return modified;
    }

    public final Vector<PGElement> toElements() {
        // Presized vector of the ports' elements, in list order.
        Vector<PGElement> result = new Vector<PGElement>(this.count);
        for (int i = 0; i < this.count; ++i) {
            result.add(this.items[i].element);
        }
        return result;
    }

    public final void collectInRect(ArrayList<PGElement> co, Point2D2 p1,
                                    Point2D2 p2) {
        for (int i = 0; i < this.count; ++i) {
            // intersects decides against the rectangle given by p1 and p2; enabled and hidden
            // flags are not checked.
            if (this.items[i].intersects(p1, p2)) {
                co.add(this.items[i].element);
            }
        }
    }

    public final void drawNonOverlay(Graphics2D g2d) {
        ElementPortBase item;
        for (int i = 0; i < this.count; ++i) {
            item = this.items[i];
            // The drawBack filters plus the pinned exclusion.
            if (!item.isPinned() && item.enabled && item.isShown() && !item.element.hidden) {
                item.drawBack(g2d);
            }
        }
    }
}
