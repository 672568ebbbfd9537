/*
 * Configures a scribble mode from user preferences and shows the mode and its active analyzers in
 * an inspector window. For each analyzer, configure reads an on/off preference and, where one is
 * set to true, applies stored attribute values before inspecting the analyzer. saveToPrefs writes
 * the same keys back, and inspector edits are queued as UpdateJobs. One configurator is kept per
 * dispatcher.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.AbstractInspector;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.InspectorChangeListener;
import de.telnetec.inspector.InspectorController;
import de.telnetec.inspector.StringAVAdapter;
import de.telnetec.inspector.Tab;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.inspector.UpdateJob;
import de.telnetec.ports.Dispatcher;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class InspectorSMConfigurator extends AbstractInspector implements
		ScribbleModeConfigurator {

	private static final Logger cat = Logger
			.getLogger("de.telnetec.strokes.InspectorSMConfigurator");

	/**
	 * Dispatcher to its configurator, filled by uniqueInstance.
	 */
	private static HashMap instances = new HashMap();

	public InspectorSMConfigurator() {
		super(TAB_IDS, "inspector");
	}

	public void configure(ScribbleMode mode) {
		// On a reconfigure the old mode and its analyzers are removed from the inspector before
		// the new mode is taken over.
		if (this.mode != null) { // mode has been configured before...
			Vector aa = this.mode.getAnalyzers();
			for (int i = 0; i < aa.size(); i++) {
				Analyzer analyzer = (Analyzer) aa.get(i);
				uninspect(analyzer);
			}
			uninspect(this.mode);
		}

		this.mode = mode;

		// inspect new analyzers
		boolean[] onoff = mode.getAnalyzersDefaultOn();
		Vector set = new Vector();

		Analyzer[] allAnalyzers = mode.getAllAnalyzers();
		for (int i = 0; i < onoff.length; i++) {
			// ask the preferences which ones shall be on.
			Analyzer a = allAnalyzers[i];
			String key = constructKey(a);
			// A stored preference overrides the default flag; only when none is stored does the
			// mode's default decide.
			if (Preferences.getString(key, null) == null) {
				// no value set, use default
				if (onoff[i]) {
					set.add(a);
				}
			} else {
				boolean foo = Preferences.getBoolean(key);
				if (foo) {
					set.add(a);
					// Stored attribute values are applied only to analyzers switched on by a
					// stored preference, not to those on by default.
					configureFromPrefs(a);
				}
			}
		}
		// Hinters are not read from preferences; only the mode's default flags decide them.
		onoff = mode.getHintersDefaultOn();
		int num = 0;
		for (int i = 0; i < onoff.length; i++) {
			if (onoff[i])
				num++;
		}
		ScribbleHinter[] hints = new ScribbleHinter[num];
		num = 0;
		ScribbleHinter[] allHints = mode.getAllHinters();
		for (int i = 0; i < onoff.length; i++) {
			if (onoff[i])
				hints[num++] = allHints[i];
		}
		mode.setAnalyzers(set);
		mode.setHinters(hints);

		// and update the inspector window
		inspect(mode);
		Vector aa = mode.getAnalyzers();
		for (int i = 0; i < aa.size(); i++) {
			Analyzer a = (Analyzer) aa.elementAt(i);
			inspect(a);
		}
		updateInspector();
	}

	/**
	 * Each attribute with a stored string is parsed through the shared adapter; a value that is
	 * rejected is logged and skipped, and the remaining attributes are still applied.
	 */
	private void configureFromPrefs(Analyzer a) {
		Vector atts = a.getInspectableAttributes();
		for (int j = 0; j < atts.size(); j++) {
			Attribute att = (Attribute) atts.elementAt(j);
			String key = constructKey(a, att);
			String val = Preferences.getString(key, null);
			if (val != null) {
				sav.setString(val);
				try {
					a.setAttribute(att, sav);
				} catch (IllegalValueException e) {
					cat.error("setting from prefs " + att + " to " + sav, e);
				} catch (UnsupportedAttributeException e) {
					cat.error("setting from prefs " + att + " to " + sav, e);
				}
			}
		}
	}

	/**
	 * Compares the two lists in both directions: analyzers only in the old list are uninspected
	 * and analyzers only in the new list are inspected, so analyzers in both stay as they are.
	 */
	public void analyzersChanged(Vector old, Vector nw) {
		for (int i = 0; i < old.size(); i++) {
			Analyzer an = (Analyzer) old.elementAt(i);
			if (!nw.contains(an)) {
				uninspect(an);
			}
		}
		for (int i = 0; i < nw.size(); i++) {
			Analyzer an = (Analyzer) nw.elementAt(i);
			if (!old.contains(an)) {
				inspect(an);
			}
		}
		updateInspector();
	}

	public void modeActivated() {
	}

	public void modeDeactivated() {
	}

	/**
	 * Stores an on/off flag for every analyzer of the mode, active or not, and each attribute's
	 * current value as formatted text; it uses the mode from the last configure call, so configure
	 * must have run first.
	 */
	public void saveToPrefs() {
		CindyFormatter whatever = new CindyFormatter(
				mode.getDispatcher());
		Analyzer[] allAnalyzers = mode.getAllAnalyzers();
		Vector on = mode.getAnalyzers();
		for (int i = 0; i < allAnalyzers.length; i++) {
			Analyzer a = allAnalyzers[i];
			String key = constructKey(a);
			Preferences.setUserDefault(key, on.contains(a));
			Vector atts = a.getInspectableAttributes();
			for (int j = 0; j < atts.size(); j++) {
				Attribute att = (Attribute) atts.elementAt(j);
				try {
					Preferences.setUserDefault(constructKey(a, att), a
							.getAttribute(att, whatever).toString());
				} catch (UnsupportedAttributeException e) {
					cat.error("setting defaults", e);
				}
			}
		}
	}

	/**
	 * Key layout: the prefix, the mode's key, a dot and the analyzer's id; for mode key "x" and id
	 * 3 this gives "scribble.analyzer.x.3", and attribute id 7 adds ".7".
	 */
	private String constructKey(Analyzer a) {
		return PREF_KEY_ANALYZER_ONOFF + mode.getKey() + "."
				+ a.getInspectableId();
	}

	private String constructKey(Analyzer a, Attribute att) {
		return constructKey(a) + "." + att.getId();
	}

	/**
	 * One adapter is reused for every preference value, so configureFromPrefs sets its string
	 * immediately before each use.
	 */
	private StringAVAdapter sav = new StringAVAdapter();

	// scribble analyzer, hinter and analyzer confidence tabs
	private static final int[] TAB_IDS = new int[] { 8, 9, 10 };

	public static final String PREF_KEY_ANALYZER_ONOFF = "scribble.analyzer.";

	private ScribbleMode mode;

	/**
	 * An inspector edit is not applied directly; it is queued as an UpdateJob on the mode's
	 * dispatcher.
	 */
	protected void addControllerAction(InspectorController controller,
			final Tab tab, final Attribute attribute) {
		controller
				.addInspectorChangeListener(new InspectorChangeListener() {
					public void valueChanged(AttributeValue newValue,
							boolean valueIsAdjusting, Object originalValue) {

						Dispatcher.jobs.addJob(UpdateJob.getJob(tab,
								attribute, newValue, valueIsAdjusting,
								originalValue, mode.getDispatcher(), updateVals));
					}
				});
	}

	/**
	 * Returns the configurator stored for this dispatcher, creating and storing one on the first
	 * call.
	 */
	public static InspectorSMConfigurator uniqueInstance(
			Dispatcher dispatcher) {
		InspectorSMConfigurator ret = (InspectorSMConfigurator) instances
				.get(dispatcher);

		if (ret == null) {
			ret = new InspectorSMConfigurator();
			instances.put(dispatcher, ret);
		}

		return ret;
	}

	public void ensureOnScreen() {
		show();
	}
}
