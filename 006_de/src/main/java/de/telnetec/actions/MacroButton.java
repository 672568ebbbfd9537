/*
 * Turns one macro file into a toolbar or menu button that loads the macro into the current
 * construction. setArgument stores the name, adds it to a static per-dispatcher list and submits a
 * LoadButtonTask to the application executor. dynamicLegalParameters reads that same list. perform
 * clears the selection, loads the macro, removes the given port, refreshes the construction, marks
 * it dirty and redraws.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementSelection;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * handles one MacroButton The menu has the appearance of a button. On hitting
 * the button the corresponding macro file will be loaded into the construction.
 */
@Application
public class MacroButton extends CindyAction {
    /**
     * Shared by all instances and keyed by dispatcher. setArgument appends each name, so a name
     * set twice appears twice, and no code here removes entries.
     */
    private static HashMap<Dispatcher, ArrayList<String>> macrosByPort = new HashMap<Dispatcher, ArrayList<String>>();

	String label;

	String macroName;

	/**
	 * Used for both the button image and the hover and standard icons.
	 */
	BufferedImage icon;

	String tooltipKey = "";

	@Override
	public final String getSignature() {
		return "actions.MacroButton("
				+ FileOps.quoteString(this.macroName) + ")";
    }

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return CustomizeToolbar.NO_PARAMETERS;
	}

	@de.telnetec.proguard.Load
	public static String[] dynamicLegalParameters(Dispatcher dis) {
	    // Null, not an empty array, when no macro has been set for this dispatcher.
	    ArrayList<String> list = macrosByPort.get(dis);
	    if (list == null) {
	        return null;
	    }
	    String res[] = new String[list.size()];
	    return list.toArray(res);
	}

	@Override
	public final String getMenuName() {
		return "Macro";
	}

	@Override
	public final String getItemName() {
		return this.label;
	}

	@Override
	public final Class getArgumentClass() {
		return String.class;
	}

	@Override
	public final void setArgument(final Object object) {
		// dispatcher must already be set, because it is the key in the map.
		this.macroName = (String) object;
        ArrayList<String> list = macrosByPort.get(dispatcher);
        if (list == null) {
            list = new ArrayList<String>();
            macrosByPort.put(dispatcher, list);
        }
        list.add(this.macroName);
		// Loading the button is handed to the application executor instead of being done here.
		de.telnetec.Application.executor.submit(new LoadButtonTask(this));
	}

	@Override
	public final JComponent createComponent(final boolean toolbar) {
		ActionButton entry = ComponentFactory.createButton(this.macroName,
				this.icon);
		if (toolbar) {
			// Only the toolbar variant gets this action as its listener.
			entry.addActionListener(this);
		}

		if (this.tooltipKey != null) {
			String tipText = Messages.lookup(this.tooltipKey);
			// If the lookup returns a text ending in ".tooltip", the key itself is shown instead.
			if (tipText.endsWith(".tooltip")) {
				tipText = this.tooltipKey;
			}
			entry.setToolTipText(tipText);
		}
		return (JComponent) entry;

	}

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {

		// Selection reset and element update run before the macro is loaded.
		this.dispatcher.resetSelection();
		this.dispatcher.updateElements();

		Hashtable oldAssignments = new Hashtable();
		// An empty table is passed as the old assignments.
		FileOps.loadConstruction(this.dispatcher, this.macroName, false,
				oldAssignments);
		this.dispatcher.removePort(port);
		this.dispatcher.construction.refresh();

		// The construction is marked dirty after the refresh.
		this.dispatcher.construction.dirty = true;

		this.dispatcher.redrawPorts();
		this.dispatcher.undoManager.setSelection((ElementSelection) null);
	}

	@Override
	public final boolean hasIcon() {
		return true;
	}

	@Override
	public final Image getIcon(final boolean hover) {
		return hover ? Frames.toHoverIcon(this.icon) : Frames
				.toStandardIcon(this.icon);
	}

	@Override
	public final String describe() {
		// Returns the same quoted macro name that getSignature places in parentheses.
		return FileOps.quoteString(this.macroName);
	}
}
