/*
 * Kernel job queued by submitScript for custom action scripts; it hands the editor text to the
 * dispatcher as a toolbar-only tool action named "Name".
 */
package de.telnetec.actions.scripting;

import de.telnetec.kernel.UncachedJob;

class ShellOutputTask extends UncachedJob {
    final OpenScriptFrame frame;
    ShellOutputTask(OpenScriptFrame frame) {
        this.frame = frame;
    }
    @Override
    public void execute() {
        frame.dispatcher.addCustomToolActionToToolbarOnly(frame.editor.getText(),
                "Name");
    }
}
