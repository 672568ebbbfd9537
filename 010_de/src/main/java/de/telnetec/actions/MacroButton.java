/*
 * Makes a toolbar button from a construction string. setValue records the string for the owning
 * port, loads it into a separate kernel to render a 64 by 48 icon and read a name and tooltip,
 * then submits a MacroButtonTask to the scheduler. Pressing the button pastes the construction
 * into the owner and clears the mode state. The static port-to-strings map supplies each port's
 * list of dynamic parameters.
 */
package de.telnetec.actions;

import matrix.Job;

import de.telnetec.api.Main;
import de.telnetec.controls.FileDialogs;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.ModeState;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ImageLoader;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * 
 * A Macro Button. Contains the construction string and the xml representation for the button.
 *
 */
@Application
public class MacroButton extends Action {
	/**
	 * This map is shared by every instance. Each setValue appends a string and nothing here
	 * removes one, so setting the same construction twice lists it twice.
	 */
	private static HashMap<Port, ArrayList<String>> macrosByPort = new HashMap();
	private String construction;
	private BufferedImage icon;
	private String name;
	private String tooltip = "";

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return CustomizeToolbar.legalMacroParameters;
	}

	/**
	 * Returns null for a port with no macros yet. Otherwise it returns a new array of that port's
	 * strings in the order they were added.
	 */
	@de.telnetec.proguard.Load
	public static String[] dynamicLegalParameters(Port p) {
		ArrayList l = macrosByPort.get(p);
		if (l == null) {
			return null;
		}
		return (String[]) l.toArray(new String[l.size()]);
	}

	@Override
	public String describeInstance() {
		return "actions.MacroButton(" + FileDialogs.extractTitle(this.construction) + ")";
	}

	@Override
	public String getCategory() {
		return "Macro";
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setValue(final Object val) {
		this.construction = ((String) val);
		// Keyed by owner, so all macro buttons of one port append to one list.
		ArrayList macros = macrosByPort.get(owner);
		if (macros == null) {
			macros = new ArrayList();
			macrosByPort.put(owner, macros);
		}
		System.out.println("adding to " + owner.identifier + " pasteBuffer = " + this.construction.substring(0, 30));
		macros.add(this.construction);

		// A new kernel is started for each button. The finally block shuts its API down even if
		// loading or rendering throws, in which case icon, name or tooltip stay unset.
		final Main api = Main.getApi(Main.startKernel());
		try {
		api.loadConstruction(new StringReader(this.construction));

		// Labels are hidden in the icon unless the "cinderella.showlabelsinbuttons" setting is
		// true.
		if (!Settings.getBoolean("cinderella.showlabelsinbuttons", false)) {
			api.hideLabels();
		}
		this.icon = api.getConstructionAsEuclideanImage(64, 48, true);

		// The name is the loaded construction's XML state and the tooltip is its text state.
		this.name = api.getXmlState();
		this.tooltip = api.getTextState();
		System.out.println("Dispatcher used for Button " + api.getKernel());
		} finally {
		api.shutdown();
		}

		de.telnetec.Application.scheduler.submit((Job) new MacroButtonTask(this));
	}

	@Override
	public Class getValueType() {
		return String.class;
	}

	@Override
	public JComponent createButton(final boolean main) {
		final AbstractButton b = ComponentFactory.createIconButton(this.construction, this.icon);
		// This action is registered as the click listener only when main is true.
		if (main) {
			b.addActionListener(this);
		}
		if (this.tooltip != null) {
			String tt = Messages.translateTooltip(this.tooltip);
			// A translation that still ends in ".tooltip" counts as a missing entry, so the
			// untranslated tooltip is shown.
			if (tt.endsWith(".tooltip")) {
				tt = tooltip;
			}
			b.setToolTipText(tt);
		}

		return b;
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		owner.prepareMacro();
		owner.prepareInsert();
		// Each paste starts from a new, empty symbol table, and pixel support is always off.
		final Hashtable symbols = new Hashtable();

		final boolean supportsPixels = false;

		FileDialogs.pasteConstruction(owner, this.construction, supportsPixels, symbols);

		// The steps after the paste match Paste: activate the port, update the elements and mark
		// them changed, refresh, and clear the mode state.
		owner.setActivePort(c);
		owner.elements.update();
		owner.elements.changed = true;
		owner.refresh();
		owner.modeControl.setState((ModeState) null);
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	@Override
	public Image getIcon(final boolean large) {
		// Both sizes come from the single icon rendered in setValue.
		if (large) {
			return ImageLoader.toLargeIcon(this.icon);
		}
		return ImageLoader.toIcon(this.icon);
	}

	@Override
	public String getTitle() {
		return FileDialogs.extractTitle(this.construction);
	}
}
