/*
 * Moves the panel's caret one place right unless it already sits at the end of the text, then
 * reopens the menu.
 */
package de.telnetec.toolkit.flowmenu;

final class CaretRightAction implements ItemAction {
	
	private QuikWritingPanel panel;
	
	CaretRightAction(QuikWritingPanel p) {
		
		panel= p;
		
	}

	public final void onAction(MenuItem2 mi) {
		
		int c= panel.textField.getCaretPosition();
		if (c < panel.textField.getText().length())
			panel.textField.setCaretPosition(c+1);

		panel.menu.open(120, 120);
		
	}
}
