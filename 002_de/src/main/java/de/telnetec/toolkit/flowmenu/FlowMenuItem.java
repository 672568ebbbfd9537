package de.telnetec.toolkit.flowmenu;

/**
 * A FlowMenuItem is item or branch in a FlowMenu
 * and defines a Label and a method that is called, when
 * the item is selected.
 */
public class FlowMenuItem {

	/**
	 * An item with an action is a leaf and one with subItems is a branch. An item with neither
	 * serves as the title in slot 0 of every item array.
	 */
	FlowMenuAction action  = null;
	FlowMenuItem[] subItems = null;

	private String label;

	/**
	 * Optional custom appearance; null unless given to the constructor or setDisplay.
	 */
	FlowMenuView display;


	public FlowMenuItem(String label, FlowMenuAction action) {
		this.label = label;
		this.action = action;
	}		 
		
	public FlowMenuItem(String label, FlowMenuItem[] subItems) {
		this.label = label;
		this.subItems = subItems;
	}

	public FlowMenuItem(FlowMenuView view, FlowMenuAction action) {
		this.label = "";
		this.action = action;
		this.display = view;
	}

	public FlowMenuItem(String label) {
		this.label=label;
	}


	public FlowMenuView getDisplay() {
		return display;
	}
	public void setDisplay(FlowMenuView display) {
		this.display = display;
	}

	public String getLabel() {
		return label;
	}
}
