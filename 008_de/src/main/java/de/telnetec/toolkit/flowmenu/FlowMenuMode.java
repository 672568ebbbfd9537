/*
 * A mode showing a configurable flow menu of application functions. The layout comes from the
 * settings key "flowmenu.<mode>.<menu>" as semicolon-separated tokens. "-" gives a blank entry,
 * "+name" a submenu built recursively, and any other token a function run through
 * `FlowMenuFunctionHandler`. `setParameter` sets the mode and rebuilds the menu; locale changes
 * rebuild it for new labels. Press shows the menu, moves and drags feed it, and the painter layer
 * is removed once it hides.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.LocaleListener;
import de.telnetec.controls.Settings;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class FlowMenuMode extends Mode implements LocaleListener {
    FlowMenu menu;
    private boolean active = false;
    View view;
    private String mode;

    private FlowMenuPainter mouseHandler = new FlowMenuPainter(this);

    /**
     * The only parameter value this mode lists.
     */
    private static final String[] LEGAL_PARAMETERS = { "scribble" };

    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    public FlowMenuMode() {
        Localizer.addLocaleListener(this);
    }

    public Class getParameterType() {
        return String.class;
    }

    public void setParameter(Object value) {
        mode = (String) value;
        // The menu is created only here and on locale change, so mouse handling needs a parameter
        // to have been set first.
        rebuildMenu();
    }

    private void rebuildMenu() {
        menu = new FlowMenu();
        menu.setItems(buildSubmenu("top"));
    }

    public void localeChanged(Locale locale) {
        // Rebuilds only once the function registry exists, since non-submenu tokens are looked up
        // there.
        if (application.functions != null) {
            rebuildMenu();
        }
    }

    @SuppressWarnings("unchecked")
    private FlowMenuItem[] buildSubmenu(String menuName) {
        // Mode "scribble" and menu "top" read "flowmenu.scribble.top". A value "a;-;+sub" yields a
        // title, function a, a blank and submenu "sub". `StringTokenizer` skips empty tokens
        // between semicolons.
        String toolConfig = Settings.get("flowmenu." + mode + "." + menuName);
        StringTokenizer st = new StringTokenizer(toolConfig, ";", false);
        Vector already = new Vector();
        already.addElement(new FlowMenuItem(Localizer.getText("flowmenu." + menuName)));

        while (st.hasMoreTokens()) {
            String functionName = st.nextToken();
            FlowMenuItem item = buildMenuItem(functionName);
            already.addElement(item);
        }
        return (FlowMenuItem[]) already.toArray(new FlowMenuItem[already.size()]);
    }

    private FlowMenuItem buildMenuItem(String functionName) {
        FlowMenuItem item;
        if (functionName.equals("-")) {
            // `rebuildMenu` assigns `menu` before building, so `root` belongs to the menu being
            // filled.
            item = new FlowMenuItem("", menu.root);
        } else if (functionName.startsWith("+")) {
            String itemName = Localizer.getText("flowmenu." + functionName.substring(1));

            // Only the text after the last dot of the localized label is kept: "x.y.Shapes"
            // becomes "Shapes".
            int ls = itemName.lastIndexOf(".");
            if (ls != -1) {
                itemName = itemName.substring(ls + 1);
            }
            item = new FlowMenuItem(itemName, buildSubmenu(functionName.substring(1)));
        } else {
            CindyFunction fn = application.functions.getFunction(functionName);
            String itemName = Localizer.translate(fn.getName());
            // Only the part after the last slash of the translated function name is kept.
            int ls = itemName.lastIndexOf("/");
            if (ls != -1) {
                itemName = itemName.substring(ls + 1);
            }
            FlowMenuFunctionHandler handler = new FlowMenuFunctionHandler(this, fn);
            item = new FlowMenuItem(itemName, handler);

            // An icon is attached only when the function supplies one.
            if (fn instanceof IconFunction) {
                item.setIcon(((IconFunction) fn).getIcon());
            }
        }
        return item;
    }

    public void mouseReleased(MouseEvent e, Vec realCoords, View v) {
        if (!menu.isVisible()) {
            v.removeLayer(mouseHandler);
            v.repaint();
        }
    }

    public void mousePressed(MouseEvent e, Vec realCoords, View view) {
        // A press while the menu is already open is ignored; otherwise the menu reopens at the
        // press point, starting at its top level.
        if (active && menu.isVisible()) {
            return;
        }
        this.view = view;
        mouseHandler.offsetX = e.getX();
        mouseHandler.offsetY = e.getY();
        view.addLayer(mouseHandler);
        menu.show(e.getX(), e.getY());
        active = true;
        view.repaint();
    }

    public void mouseDragged(MouseEvent e, Vec realCoords, View view) {
        // Events before a press, or after the menu hides, are ignored.
        if (!active || !menu.isVisible()) {
            return;
        }
        menu.dispatchMouse(e);
        if (!menu.isVisible()) {
            view.removeLayer(mouseHandler);
        }
        view.repaint();
    }

    public void mouseMoved(MouseEvent e, Vec realCoords, View view) {
        mouseDragged(e, realCoords, view);
    }

    public boolean usesMouseMoves() {
        return true;
    }

    public boolean checkActive() {
        // The first call after the menu hides resets `active` and returns false; later calls
        // return true.
        if (!active) {
            return true;
        } else if (!menu.isVisible()) {
            active = false;
            return false;
        } else {
            return true;
        }
    }

    public String getIdentifier() {
        // Includes the parameter, e.g. the class name followed by "(scribble)".
        return getClass().getName() + "(" + mode + ")";
    }

}
