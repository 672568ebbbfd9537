/*
 * Keeps the inspector panel in step with a ScribbleMode. When a mode becomes active, it picks the
 * selected scribble elements from stored preferences or the mode's visibility defaults and filters
 * the mode's decorators by its flags. It then shows the mode and its selected elements in the
 * inspector. Later selection changes only add or remove the elements that differ. Options are
 * stored under keys built from the mode identifier, the element type id and the option id:
 * saveConfig writes them and restorePrefs reads them back. One instance per controller is kept in
 * a static map and reached through forCanvas.
 */
package de.telnetec.strokes;

import app.export.Preferences;
import app.export.PropertyException;
import app.export.Extension;
import app.export.InspectorPanel;
import app.export.OptionKey;
import app.export.AttributeTarget;
import app.export.OptionException;
import app.export.OptionControl;
import app.export.TextValue;
import app.export.Logger;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.ports.CindyController;

import java.util.HashMap;
import java.util.Vector;

public final class InspectorController extends InspectorPanel implements ScribbleListener {
    private static final Logger log = Logger.getLogger();
    /**
     * Filled lazily by forCanvas, with one inspector per controller key.
     */
    private static HashMap instances = new HashMap();
    private static final int[] defaultIds = {8, 9, 10};
    /**
     * Mode currently shown; null until the first onModeChanged, after which saveConfig and
     * PrefListener read it.
     */
    ScribbleMode mode;
    /**
     * Reused holder for stored option text, overwritten for each key that restorePrefs applies.
     */
    private TextValue prefValue = new TextValue();

    public InspectorController() {
        super(defaultIds, "inspector");
    }

    @Override
    public final void onModeChanged(ScribbleMode newMode) {
        // On a switch, the old mode's selected elements and the old mode itself leave the
        // inspector before the new ones are added.
        if (mode != null) {
            Vector oldSelection = mode.getSelected();
            for (int i = 0; i < oldSelection.size(); i++) {
                removeFromInspector((Extension) oldSelection.get(i));
            }
            removeFromInspector(mode);
        }
        mode = newMode;
        boolean[] newVis = newMode.getVisibility();
        Vector vis = new Vector();
        ScribbleElement[] recognizer = newMode.getScribbles();
        // The loop runs over the visibility array, so the scribbles array must be at least as
        // long. A stored entry overrides the default: with no entry and newVis[i] true the element
        // is selected, while a stored false leaves it out even if newVis[i] is true. Stored
        // options are restored only for elements whose stored flag is true.
        for (int i = 0; i < newVis.length; i++) {
            ScribbleElement r = recognizer[i];
            String prefName = prefPrefix(r);
            String defVis = Preferences.get(prefName, null);
            if (defVis == null) {
                if (newVis[i]) {
                    vis.add(r);
                }
            } else if (Preferences.getBoolean(prefName)) {
                vis.add(r);
                restorePrefs(r);
            }
        }
        boolean[] fl = newMode.getFlags();
        // Counts the set flags to size the filtered array; flags {true, false, true} give two
        // slots holding decorators 0 and 2.
        int m = 0;
        for (int i = 0; i < fl.length; i++) {
            if (fl[i]) {
                m++;
            }
        }
        ElementDecorator[] mdd = new ElementDecorator[m];
        int j = 0;
        ElementDecorator[] md = newMode.getDecorators();
        for (int i = 0; i < fl.length; i++) {
            if (fl[i]) {
                mdd[j++] = md[i];
            }
        }
        // setSelected also passes the old and new selections to the mode's listener and rebuilds
        // the mode's stroke listeners.
        newMode.setSelected(vis);
        newMode.setDecorators(mdd);
        addToInspector(newMode);
        Vector sel = newMode.getSelected();
        for (int i = 0; i < sel.size(); i++) {
            addToInspector((ScribbleElement) sel.elementAt(i));
        }
        refresh();
    }

    /**
     * Reapplies every option of the element that has text stored under its key. A value the
     * element rejects is logged and skipped, so one bad entry does not stop the others.
     */
    private void restorePrefs(ScribbleElement s) {
        Vector supportedTypes = s.getSupportedTypes();
        for (int i = 0; i < supportedTypes.size(); i++) {
            OptionKey opt = (OptionKey) supportedTypes.elementAt(i);
            String prefKey = prefKey(s, opt);
            String key = Preferences.get(prefKey, null);
            if (key != null) {
                prefValue.set(key);
                try {
                    s.setAttributeValue(opt, prefValue);
                } catch (PropertyException v) {
                    log.warn("setting from prefs " + opt + " to " + prefValue, v);
                } catch (OptionException k) {
                    log.warn("setting from prefs " + opt + " to " + prefValue, k);
                }
            }
        }
    }

    /**
     * Applies only the difference. Elements in both vectors stay untouched, those only in oldSel
     * are removed, those only in newSel are added, and the panel then refreshes.
     */
    @Override
    public final void onSelectionChanged(Vector oldSel, Vector newSel) {
        for (int i = 0; i < oldSel.size(); i++) {
            ScribbleElement m = (ScribbleElement) oldSel.elementAt(i);
            if (!newSel.contains(m)) {
                removeFromInspector(m);
            }
        }
        for (int i = 0; i < newSel.size(); i++) {
            ScribbleElement m = (ScribbleElement) newSel.elementAt(i);
            if (!oldSel.contains(m)) {
                addToInspector(m);
            }
        }
        refresh();
    }

    /**
     * Writes, for every scribble of the current mode, whether it is selected and the text of each
     * option value. It needs a mode already set by onModeChanged. An option that cannot be read is
     * logged and left out.
     */
    public final void saveConfig() {
        GeometryFormatter c = new GeometryFormatter(mode.getCanvas());
        ScribbleElement[] recognizer = mode.getScribbles();
        Vector selected = mode.getSelected();
        for (int i = 0; i < recognizer.length; i++) {
            ScribbleElement scribbleElement = recognizer[i];
            String prefName = prefPrefix(scribbleElement);
            boolean sel = selected.contains(scribbleElement);
            Preferences.putBoolean(prefName, sel);
            Vector supportedTypes = scribbleElement.getSupportedTypes();
            for (int j = 0; j < supportedTypes.size(); j++) {
                OptionKey key = (OptionKey) supportedTypes.elementAt(j);
                try {
                    Object o = scribbleElement.getAttributeValue(key, c);
                    Preferences.put(prefKey(scribbleElement, key), o.toString());
                } catch (OptionException k) {
                    log.warn("setting defaults", k);
                }
            }
        }
    }

    /**
     * Builds "scribble.analyzer.<identifier>.<type id>"; an identifier x and type id 5 give
     * "scribble.analyzer.x.5", and prefKey appends "." and the option id to that.
     */
    private String prefPrefix(ScribbleElement e) {
        return "scribble.analyzer." + mode.getIdentifier() + "." + e
                .getTypeId();
    }

    private String prefKey(ScribbleElement e, OptionKey o) {
        return prefPrefix(e) + "." + o
                .getId();
    }

    /**
     * Each control the panel binds gets a PrefListener that turns its value changes into option
     * commands for this target and key.
     */
    @Override
    protected final void addBinding(OptionControl f, AttributeTarget mode, OptionKey key) {
        f.addListener(new PrefListener(this, mode, key));
    }

    /**
     * Returns the inspector stored for this controller, creating and storing one on the first
     * request.
     */
    public static InspectorController forCanvas(CindyController app2) {
        InspectorController o = (InspectorController) instances
                .get(app2);
        if (o == null) {
            o = new InspectorController();
            instances.put(app2, o);
        }
        return o;
    }

    /**
     * Reopens the panel; ScribbleMode calls this for option id 203.
     */
    public final void reset() {
        open();
    }

}
