/*
 * Menu item whose label reads upper-cased while the panel's shift flag is set, so the keys show
 * the case that will be inserted.
 */
package de.telnetec.toolkit.flowmenu;

final class CharItem extends MenuItem2 {

	private QuikWritingPanel panel;
	
	public CharItem(QuikWritingPanel panel, String label, ItemAction action) {
		super(label, action);
		this.panel=panel;
	}
	
	public String getLabel(){
		String str=super.getLabel();
		if (panel.shiftActive)
			return str.toUpperCase();
		return super.getLabel();
	}
	
}
