package de.telnetec.actions.scripting;

import app.editor.Command;

class ShellOutputTask extends Command {
    final OpenScriptFrame frame;
    ShellOutputTask(OpenScriptFrame frame) {
        this.frame = frame;
    }
    @Override
    public void run() {
        // Reads the editor text when the job runs, not when it is queued.
        frame.dispatcher.reloadMacro(frame.editor.getScriptText(),
                "Name");
    }
}
