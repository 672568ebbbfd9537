/*
 * A command that reloads the context's toolbar functions from its toolbar script into the tool
 * list, then repaints the preview.
 */
package de.telnetec.controls;

import app.editor.Command;

class RepaintAction extends Command {
final RepaintOwner owner;


    RepaintAction(RepaintOwner owner) {
        this.owner=owner;
    };

    @Override
    public void execute() {
        owner.context.toolList.setFunctions(owner.context.dispatcher.modeLoader.loadFunctions(
                owner.context.toolbarScript,
                false));
        owner.context.preview.repaint();
    }
}
