/*
 * Inserts the chosen item's label at the caret, upper-casing it and clearing the panel's shift
 * flag if shift was armed. It then moves the caret on by one and reopens the menu.
 */
package de.telnetec.toolkit.flowmenu;

final class InsertCharAction implements ItemAction {
	
	private QuikWritingPanel panel;
	
	InsertCharAction(QuikWritingPanel p) {
		
		panel= p;
		
	}

	public final void onAction(MenuItem2 mi) {
		
		String text= panel.textField.getText();
		
		int c= panel.textField.getCaretPosition();
		String s=mi.getLabel();
		if (panel.shiftActive){
			s=s.toUpperCase();
			panel.shiftActive= false;
		}
		String newText= text.substring(0, c)+s+text.substring(c);
		panel.textField.setText(newText);
		panel.textField.setCaretPosition(c+1);

		panel.menu.open(120, 120);
		
	}
}
