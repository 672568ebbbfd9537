/*
 * Arms the panel's shift flag so the next inserted character is upper-cased.
 */
package de.telnetec.toolkit.flowmenu;

final class ShiftAction implements ItemAction {
	
	private QuikWritingPanel panel;
	
	ShiftAction(QuikWritingPanel p) {
		
		panel= p;
		
	}

	public final void onAction(MenuItem2 mi) {
		
		panel.shiftActive= true;
		
	}
	
}
