/*
 * Moves the panel's caret one place left, stopping at the start of the text, then reopens the
 * menu.
 */
package de.telnetec.toolkit.flowmenu;

final class CaretLeftAction implements ItemAction {
	
	private QuikWritingPanel panel;
	
	CaretLeftAction(QuikWritingPanel p) {
		
		panel= p;
		
	}

	public final void onAction(MenuItem2 mi) {
		
		int c= panel.textField.getCaretPosition();
		if (c > 0)
			panel.textField.setCaretPosition(c-1);
		panel.menu.open(120, 120);
		
	}
}
