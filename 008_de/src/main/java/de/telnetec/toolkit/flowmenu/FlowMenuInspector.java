/*
 * A mode that opens a flow menu on mouse press for editing attributes of the selected elements.
 * `buildMenu` collects the selection into an `InspectorTab` and walks `ATTRIBUTE_GRID`. Each row
 * becomes a blank entry, one attribute's value submenu, or a section submenu.
 * `InspectorValueMenuBuilder` produces the value entries. A `MenuPainter` layer draws the menu at
 * the press point, drags and moves feed the menu, and the layer goes once the menu hides.
 * `checkActive` then drops the menu.
 */
package de.telnetec.toolkit.flowmenu;

import app.editor.AttributeIds;
import app.editor.Bounds;
import app.editor.InspectorTab;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FlowMenuInspector extends Mode {
    static final Logger log = Logger.getLogger("de.telnetec.toolkit.flowmenu.FlowMenuInspector");

    /**
     * Value labels have at most two decimals and no trailing zeros: 1.5 shows as "1.5" and 2.0 as
     * "2".
     */
    DecimalFormat format = new DecimalFormat("0.##");

    FlowMenu menu;
    private MenuPainter painter = new MenuPainter(this);

    @Override
    public void mouseReleased(MouseEvent e, Vec realCoords, View v) {
        // A release keeps an open menu open; the layer goes only once a selection has hidden the
        // menu.
        if (menu != null && !menu.isVisible()) {
            v.removeLayer(painter);
            v.repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent e, Vec realCoords, View view) {
        // A press while the menu is open is ignored. Otherwise the menu is rebuilt from the
        // current selection on every press.
        if (menu != null && menu.isVisible()) {
            return;
        }
        buildMenu();

        painter.mouseX = e.getX();
        painter.mouseY = e.getY();
        view.addLayer(painter);
        menu.show(e.getX(), e.getY());

        view.repaint();
    }

    InspectorTab collector;
    @SuppressWarnings("unchecked")
    private void buildMenu() {
        menu = new FlowMenu();
        ArrayList<PGElement> selection = application.construction.getSelectedElements();

        collector = new InspectorTab();
        for (PGElement element : selection) {
            collector.add(element);
        }

        // Slot 0 is the title; grid row i goes to slot i + 1.
        FlowMenuItem[] result = new FlowMenuItem[ATTRIBUTE_GRID.length + 1];
        result[0] = new FlowMenuItem(Localizer.getText("flowmenu.inspector.name"));

        for (int i = 0; i < ATTRIBUTE_GRID.length; i++) {
            Bounds[] group = ATTRIBUTE_GRID[i];
            int count = 0;
            if (group != null) {
                for (Bounds attribute : group) {
                    if (attribute != null) {
                        if (collector.supports(attribute)) {
                            count++;
                        }
                    }
                }
            }
            // A null row or one with no supported attribute becomes a blank entry bound to `root`.
            if (count == 0) {
                result[i + 1] = new FlowMenuItem("", menu.root);
            } else if (count == 1) {
                Bounds found = null;
                for (Bounds candidate : group) {
                    if (candidate != null) {
                        if (collector.supports(candidate)) {
                            found = candidate;
                        }
                    }
                }
                result[i + 1] = buildAttributeItem(found);
            } else {
                // Positions are kept, so a four-attribute row yields five slots. If only `EDGE`
                // and `ENDPOINTS` are supported, slots 1 and 3 are filled and slots 2 and 4 are
                // blank.
                FlowMenuItem[] inRow = new FlowMenuItem[group.length + 1];
                // Only rows whose `SECTION_KEYS` entry is non-null can have several attributes; a
                // null key would produce the lookup key "flowmenu.inspector.null".
                String s = Localizer.getText("flowmenu.inspector." + SECTION_KEYS[i]);
                inRow[0] = new FlowMenuItem(s);

                for (int k = 0; k < group.length; k++) {
                    Bounds attribute = group[k];
                    if (attribute != null && collector.supports(attribute)) {
                        inRow[k + 1] = buildAttributeItem(attribute);
                    } else {
                        inRow[k + 1] = new FlowMenuItem("", menu.root);
                    }
                }
                result[i + 1] = new FlowMenuItem(s, inRow);
            }
        }
        menu.setItems(result);
    }

    private FlowMenuItem buildAttributeItem(Bounds attribute) {
        // The visitor is shared and `accept` overwrites its `items`, so they are read right after
        // the call. Visitors leave slot 0 null, and it is filled with the label here. A null
        // result means the attribute has no finite choices.
        attribute.accept(valueMenuBuilder, null);
        if (valueMenuBuilder.items == null) {
            return new FlowMenuItem("", menu.root);
        }

        String id = Localizer.getText("inspector." + AttributeIds.getKey(attribute));
        valueMenuBuilder.items[0] = new FlowMenuItem(id);
        return new FlowMenuItem(id, valueMenuBuilder.items);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec realCoords, View view) {
        // Events are ignored unless a menu is open; the layer is removed as soon as a dispatch
        // hides it.
        if (menu == null || !menu.isVisible()) {
            return;
        }
        menu.dispatchMouse(e);
        if (!menu.isVisible()) {
            view.removeLayer(painter);
        }
        view.repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e, Vec realCoords, View view) {
        // Plain moves are handled exactly like drags.
        mouseDragged(e, realCoords, view);
    }

    public boolean usesMouseMoves() {
        return true;
    }

    public boolean checkActive() {
        // After the menu hides, the first call clears it and returns false; later calls return
        // true until the next press.
        if (menu == null) {
            return true;
        } else if (!menu.isVisible()) {
            menu = null;
            return false;
        } else {
            return true;
        }
    }

    private InspectorValueMenuBuilder valueMenuBuilder = new InspectorValueMenuBuilder(this);

    // Rows of the inspector menu; a null row stays empty, rows with several
    // supported attributes become a submenu named by SECTION_KEYS.
    private static final Bounds[][] ATTRIBUTE_GRID =  {
            { Bounds.NAME },
            { Bounds.AREA },
            { PGFlat.EDGE, PGFlat.ORIENTATION, PGFlat.ENDPOINTS, null },
            { Bounds.POINT_SIZE },
            { PGLine.HEAD },
            null,
            { PGFlat.TRACE, PGFlat.TRACE_LENGTH, PGFlat.TRACE_SKIP, PGFlat.TRACE_DIM },
            { PGLine.CLIP_MODE, PGLine.ARROW_MODE, PGLine.ARROW_POSITION }
             };

    /**
     * Indexed in parallel with `ATTRIBUTE_GRID`.
     */
    private static final String[] SECTION_KEYS = { null,
            null,
            "switches",
            null,
            null,
            null,
            "tracing",
            "linespecials" };

    }
