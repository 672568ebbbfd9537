/*
 * Runnable that empties the shell input and then puts the caret at the end of the input text
 * area's remaining text.
 */
package de.telnetec.actions.scripting;

final class ClearInputTask implements Runnable {
	
	private OpenScriptFrame frame;

	ClearInputTask(final OpenScriptFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		this.frame.editor.setText("");
		this.frame.editor.inputTextArea.setCaretPosition(this.frame.editor.inputTextArea.getText().length());
	}
}
