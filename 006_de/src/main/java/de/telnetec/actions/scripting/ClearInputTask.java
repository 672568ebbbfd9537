package de.telnetec.actions.scripting;

final class ClearInputTask implements Runnable {
	
	private OpenScriptFrame frame;

	ClearInputTask(final OpenScriptFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		// Caret moves to the end of the remaining text, which is 0 once cleared.
		this.frame.inputPane.setText("");
		this.frame.inputPane.textPane.setCaretPosition(this.frame.inputPane.textPane.getText().length());
	}
}
