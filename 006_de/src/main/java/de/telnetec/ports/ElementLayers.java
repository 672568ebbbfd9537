/*
 * Files element ports into 256 depth buckets for drawing and hit-testing, and keeps flat lists
 * beside them: all ports added through add or hide, the ones added through hide (flagged
 * temporary), and pinned ports from either path. Drawing and rectangle collection walk the buckets
 * from 0 upward so higher buckets paint last; point queries walk from 255 downward and mostly stop
 * at the first bucket that answers, so the topmost match wins. Update, relayout, refresh and reset
 * calls go to the full flat list, while updateHidden reaches only the hidden ones. A port's bucket
 * comes from its appearance layer and sub-layer, so relayer has to move it whenever that layer
 * changes, or remove will look in the wrong bucket.
 */
package de.telnetec.ports;

import de.telnetec.geometry.HitCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

public final class ElementLayers {
    /**
     * Buckets indexed by layerIndex; entries stay null until a port first lands there, so the draw
     * and query loops skip null entries.
     */
    private PortElementList[] layers = new PortElementList[256];

    /***********************************************************************
     // direct access lists
     /***********************************************************************/
    private PortElementList elements = new PortElementList();

    /***********************************************************************
     // lists for batch processing
     /***********************************************************************/
    private PortElementList hiddenElements = new PortElementList();

    /***********************************************************************
     // lists for Pinning
     /***********************************************************************/
    private PortElementList pinned = new PortElementList();
    /**
     * Pinned ports that came in through hide; drawPinned paints them after the ordinary pinned
     * ones.
     */
    private PortElementList pinnedHidden = new PortElementList();

    ElementLayers() {
    }

    /***********************************************************************
     // update calls
     /***********************************************************************/
    final void updateAll() {
        elements.updateAll();
    }

    final void updateAndFinish() {
        elements.updateAndFinish();
    }

    final void relayoutAll() {
        elements.relayoutAll();
    }

    final void refreshAll() {
        elements.refreshAll();
    }

    public final void resetAll(int size, int pos) {
        elements.resetAll();
    }

    final void updateHidden() {
        hiddenElements.updateAll();
    }

    /***********************************************************************
     // element management
     /***********************************************************************/
    public final void add(ElementPortBase element) {
        // Clearing the flag lets hit and selection collection see the port, since those skip
        // temporary elements.
        element.element.temporary = false;
        // Buckets are created lazily; PortElementList.add ignores a port it already holds, so
        // adding twice leaves one entry per list.
        int d = layerIndex(element);
        if (layers[d] == null) {
            layers[d] = new PortElementList();
        }
        layers[d].add(element);
        this.elements.add(element);

        if (element.isPinned())
            this.pinned.add(element);

    }

    // four sub-layers per appearance layer
    private static int layerIndex(ElementPortBase element) {
        // Example: appearance layer 3 with sub-layer 1 gives 3 * 4 + 1 = 13; only results in
        // 0..255 fit the array, e.g. layer 63 with sub-layer 3 gives 255.
        return (element.element.appearance.getLayer() << 2) +
                element.getSubLayer();
    }

    public final void hide(ElementPortBase element) {
        // Same filing as add, but flagged temporary and also tracked in hiddenElements so
        // removeMarked and removeElement can find it; point collection skips the port while the
        // flag is set.
        element.element.temporary = true;
        int d = layerIndex(element);
        if (layers[d] == null) {
            layers[d] = new PortElementList();
        }
        layers[d].add(element);
        this.elements.add(element);
        this.hiddenElements.add(element);
        if (element.isPinned())
            this.pinnedHidden.add(element);

    }

    public final void remove(ElementPortBase element) {
        PortElementList layer;
        // The bucket is found from the port's present layer index, so it must match the bucket it
        // was filed in; a bucket that was never created leaves layer null here.
        layer = layers[layerIndex(element)];
        layer.remove(element);
        elements.remove(element);
        element.dispose();
        // The pinned check runs after dispose; both pinned lists are tried because the port may
        // have come through either add or hide.
        if (element.isPinned()) {
            this.pinnedHidden.remove(element);
            this.pinned.remove(element);
        }
    }

    public final void clearAll() {
        // Buckets are dropped without disposing; disposal goes through the flat lists, which
        // between them hold all filed ports.
        for (int i = 0; i < 256; ++i) {
            layers[i] = null;
        }
        elements.disposeAll();
        hiddenElements.disposeAll();
        pinned.disposeAll();
        this.pinnedHidden.disposeAll();

    }

    public final void removeMarked() {
        // hiddenElements is not changed inside the loop, so the index walks each entry; the list
        // itself is emptied only after the loop.
        for (int i = 0; i < this.hiddenElements.size(); ++i) {
            ElementPortBase element = this.hiddenElements.get(i);
            element.element.marked = false;
            layers[layerIndex(element)].remove(element);
            elements.remove(element);
            element.dispose();
        }
        // pinnedHidden is emptied too, since its ports all came in alongside hiddenElements.
        hiddenElements.disposeAll();
        this.pinnedHidden.disposeAll();

    }

    /***********************************************************************
     // drawing
     /***********************************************************************/
    final void drawLayer(Graphics2D g2d, int layer) {
        PortElementList portElsLayer;
        if ((portElsLayer = layers[layer]) != null)
            portElsLayer.drawVisible(g2d);
    }

    final void drawLayerEditable(Graphics2D g2d, int layer) {
        PortElementList portElsLayer;
        if ((portElsLayer = layers[layer]) != null)
            portElsLayer.drawEditable(g2d);
    }

    final void drawLayerBack(Graphics2D g2d, int layer) {
        PortElementList portElsLayer;
        // Null buckets are skipped; drawBack paints only enabled, shown, non-hidden ports.
        if ((portElsLayer = layers[layer]) != null) portElsLayer.drawBack(g2d);
    }

    public final void drawPinned(Graphics2D g2d) {
        // Ordinary pinned ports are painted first, so temporary pinned ones end up on top.
        this.pinned.drawBack(g2d);
        this.pinnedHidden.drawBack(g2d);

    }

    /**
     * Draws a bucket's back layer while leaving out pinned ports, which drawPinned paints
     * separately.
     */
    final void drawLayerOverlay(Graphics2D g2d, int layer) {
        PortElementList portElsLayer;
        if ((portElsLayer = layers[layer]) != null)
            portElsLayer.drawNonOverlay(g2d);
    }

    public final ElementPortBase findTopAt(int ax, int ay) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        // Top bucket first; within a bucket the list scans from its last entry. A null bucket
        // leaves obj null from the previous round, since any hit returns at once.
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findTopAt(ax, ay);
            if (obj != null) return obj;
        }
        return null;
    }

    public final ElementPortBase findEditableAt(int ax, int ay) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        // Same top-down scan, testing editor areas instead of element bodies.
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findEditableAt(ax, ay);
            if (obj != null) return obj;
        }
        return null;
    }

    public final ElementPortBase findHandleAt(int hx, int hy, PGElement ignore,
                                              boolean alwaysOn) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        // The list decides with hitTest, telling it whether each candidate is the ignore element;
        // alwaysOn admits handles that are not marked visible.
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findHandleAt(hx, hy, ignore, alwaysOn);
            if (obj != null) return obj;
        }
        return null;
    }

    /**
     * Layer query
     */
    public final ElementPortBase findInstanceAt(Class clz, int ax, int ay,
                                                boolean layer) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        // The layer flag is handed on as the list's handles argument: when true, elements that are
        // not selectable may also match.
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findInstanceAt(clz, ax, ay, layer);
            if (obj != null) return obj;
        }
        return null;
    }

    /**
     * Layer query, ignoring ignore
     */
    public final ElementPortBase findInstanceExcept(Class clz, int ax, int ay,
                                                    boolean layer,
                                                    PGElement ignore) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findInstanceAt(clz, ax, ay, layer);
            // Each bucket yields only its first match, so if that is the ignored element the
            // search moves to the next lower bucket instead of trying other ports in the same
            // bucket.
            if (obj != null && obj.element != ignore) return obj;
        }
        return null;
    }

    /**
     * Filter-based pick: the first accepted port in the highest bucket that has one.
     */
    protected final ElementPortBase findMatchAt(ElementFilter selectable, int ax, int ay) {
        ElementPortBase obj = null;
        PortElementList portElsLayer;
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null)
                obj = portElsLayer.findMatchAt(selectable, ax, ay);
            if (obj != null) return obj;
        }
        return null;
    }

    protected final void collectMatches(Collection<ElementPortBase> out, ElementFilter selectable,
                                        int ax, int ay) {
        PortElementList portElsLayer;
        // Stops after the highest bucket that contributed anything, so matches come from one
        // bucket only; collectAllMatches below keeps going through all buckets.
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null) {
                if (portElsLayer.collectMatches(out, selectable, ax, ay)) return;
            }
        }
    }

    protected final void collectAllMatches(Collection<ElementPortBase> out,
                                           ElementFilter selectable,
                                           int ax, int ay) {
        PortElementList portElsLayer;
        for (int i = 255; i >= 0; --i) {
            if ((portElsLayer = layers[i]) != null) {
                portElsLayer.collectMatches(out, selectable, ax, ay);
            }
        }
    }

    public final void relayer(PGElement element, int olddepth, int newdepth) {
        ElementPortBase portEl;
        // Scans the flat list because one geometric element can have several ports here, each with
        // its own sub-layer; each of them is moved.
        for (int i = 0; i < this.elements.size(); ++i) {
            if ((portEl = this.elements.get(i)).element == element) {
                // Indices are rebuilt from the given depths rather than layerIndex, e.g. olddepth
                // 2, newdepth 5 and sub-layer 1 move a port from bucket 9 to bucket 21; the old
                // bucket must exist.
                int oldd = (olddepth << 2) + portEl.getSubLayer();
                int newd = (newdepth << 2) + portEl.getSubLayer();

                layers[oldd].remove(portEl);
                if (layers[newd] == null) {
                    layers[newd] = new PortElementList();
                }
                layers[newd].add(portEl);
            }
        }
    }

    public final int count() {
        return this.elements.size();
    }

    public final ElementPortBase get(int i) {
        return this.elements.get(i);
    }

    /**
     * Position among non-hidden ports of the flat list, or -1 if the port is absent.
     */
    public final int indexOf(ElementPortBase elem) {
        return this.elements.visibleIndexOf(elem);
    }

    public final void collectHitsAt(HitCollector hitList, int cx, int cy) {
        boolean changed;
        // Stops at the highest bucket with at least one hit, so hits from lower buckets are not
        // added.
        for (int i = 255; i >= 0; --i) {
            if (layers[i] != null) {
                changed = layers[i].collectHitsAt(hitList, cx, cy);
                if (changed) return;
            }
        }
    }

    public final void collectSelectionAt(SelectionCollector sel, int cx, int cy) {
        boolean changed;
        // Same as collectHitsAt but tested with touches and gathered into the selection collector.
        for (int i = 255; i >= 0; --i) {
            if (layers[i] != null) {
                changed = layers[i].collectSelectionAt(sel, cx, cy);
                if (changed) return;
            }
        }
    }

    public final void collectInto(PortElementList to, int cx, int cy) {
        // Unlike the two collectors above, every bucket is copied; to.add keeps one entry per
        // port.
        for (int i = 255; i >= 0; --i) {
            if (layers[i] != null) layers[i].copyHitsTo(to, cx, cy);
        }
    }

    public final void drawAll(Graphics2D g2d) {
        // Bucket 0 first so higher buckets are drawn over lower ones.
        for (int i = 0; i < 256; ++i) {
            if (layers[i] != null) layers[i].drawAll(g2d);
        }
    }

    public final void collectInRect(ArrayList<PGElement> co, Point2D2 p1,
                                    Point2D2 p2) {
        // Adds the element of each port that intersects the rectangle spanned by p1 and p2, in
        // bucket order.
        for (int i = 0; i < 256; ++i) {
            if (layers[i] != null) layers[i].collectInRect(co, p1, p2);
        }
    }

    public final void removeElement(PGElement element) {
        ElementPortBase port;
        // Only ports that came in through hide are considered.
        for (int i = 0; i < this.hiddenElements.size(); ++i) {
            if ((port = this.hiddenElements.get(i)).element == element) {
                port.element.marked = false;
                layers[layerIndex(port)].remove(port);
                this.elements.remove(port);
                this.hiddenElements.remove(port);
                this.pinnedHidden.remove(port);
                port.dispose();
                // remove shifted the later entries down one slot, so the index steps back to test
                // the entry that moved into this slot.
                --i;
            }
        }
    }
}
