/*
 * Deletes the character before the caret in the panel's text, then reopens the panel's menu at its
 * centre.
 */
package de.telnetec.toolkit.flowmenu;

final class BackspaceAction implements ItemAction {
	
	private QuikWritingPanel panel;
	
	BackspaceAction(QuikWritingPanel p) {
		
		panel= p;
		
	}

	public final void onAction(MenuItem2 mi) {
		
		String text= panel.textField.getText();
		int c= panel.textField.getCaretPosition();
		// With the caret at 0 nothing is deleted, but the menu is still reopened.
		if (c > 0) {
			String newText= text.substring(0, c-1)+text.substring(c);
			panel.textField.setText(newText);
			panel.textField.setCaretPosition(c-1);
		}
		panel.menu.open(120, 120);
		
	}
}
