package de.telnetec.controls;

/**
*ToolbarItem is the abstract class of all the items in a toolbar. Items can 
*modify variables, perform actions, visualize context etc. 
*
*/

public abstract class ToolbarItem {
	/** ToolbarItem is identified by a string. */
	private String string;

	/** Creates item identified by string */
	public ToolbarItem(String string) {
		this.string=string;
	}
	
	
	/** Localized name of the item */
	public String toString() {
		// The localization key is "toolbaritem." followed by getIntl().
		return Intl.getString("toolbaritem."+getIntl());
	}
	
	
	/** Suffix of the localization key of this item */
	abstract String getIntl();

	/** Id of ToolbarItem. Has to be unique! */
	public final String getId() {
		// The id must be unique among items. It is final so subclasses cannot change identity.
		return string;
	}
	
	/** Am I an action? */
	public boolean isAction() {
		return false;
	}
	
	/** Performs the item; items that are no actions throw */
	public void run() {
		// Callers must check isAction() first. Every item that does not override this throws.
		throw new IllegalAccessError("I don't know what to do, I'm no action, man.");
	}
	
}
