/*
 * Describes one toolbar in a chooser list by its preference key. Its label and whether it may be
 * edited, deleted or duplicated follow from the key's prefix, with names and definitions read
 * through ToolbarFactory.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

class ToolbarEntry extends TbListEntry {

    private String  prefsKey;
    private Dispatcher dispatcher;

    public ToolbarEntry(String prefsKey, Dispatcher dispatcher) {
	this.prefsKey    = prefsKey;
	this.dispatcher = dispatcher;
    }

    /**
     * Returns null when no name is stored. User and loaded toolbars with a non-empty definition
     * get a count appended, e.g. three functions give "Name (3 items)" in the localized words.
     */
    public String getDisplayText() {
	String  toolbarName        = ToolbarFactory.getToolbarName(prefsKey, dispatcher);
	if(toolbarName == null) {
	    return null;
	}

	if(isUserTb() || isLoadedTb()) {
	    String def = ToolbarFactory.getToolbarDefinition(prefsKey, dispatcher);
	    if(def != null && def.length() > 0) {
		int count = CindyFunctionFactory.countFunctions(def);
		String countWord = (count == 1) ? Intl.getString("toolbarchooser.item") : Intl.getString("toolbarchooser.items");
		toolbarName += " (" + count+ " " + countWord + ")";
	    }
	}

	return toolbarName;
    }

    private boolean isLoadedTb() {
	return prefsKey.startsWith("loaded.");
    }

    public Color getColor() {
	return Color.black;
    }

    public String getPrefKey() {
	return prefsKey;
    }

    /**
     * Editable are user toolbars and the dispatcher toolbar "magic.disp".
     */
    public boolean allowsEditing() {
	return isUserTb() || isDispatcherToolbar();
    }


    private boolean isUserTb() {
	return prefsKey.startsWith(ToolbarFactory.PREFIX_USER);
    }

    public boolean allowsDeletion() {
	return isUserTb();
    }

    public String toString() {
	return prefsKey;
    }

    public Dispatcher getDispatcher() {
	return dispatcher;
    }

    /**
     * Any key not starting with "magic." may be duplicated, and so may "magic.disp"; for example
     * "magic.hsep" may not.
     */
    public boolean allowsDuplication() {
	return (!prefsKey.startsWith(ToolbarFactory.PREFIX_MAGIC) || isDispatcherToolbar());
    }

    private boolean isDispatcherToolbar() {
	return prefsKey.equals(ToolbarFactory.MAGIC_TOOLBAR_DISPATCHER);
    }
}
