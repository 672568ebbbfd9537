package de.telnetec.actions.scripting;

/** 
 * Clears the editor and moves the caret to the end of the text. 
 * 
 */
class ScriptEditorClearTask implements Runnable {
    final OpenScriptFrame frame; 
    ScriptEditorClearTask(OpenScriptFrame frame) {
        this.frame=frame;
    }
    public void run() {
        // After emptying the text the end is position 0, so the caret ends up at the start.
        frame.editor.setText("");
        frame.editor.moveCaretToEnd();
    }
}
