/*
 * Undo step that captures the element's ID when created. isUndoable restores that ID as the
 * element's label and returns true, and getInverse captures the ID the element has at that time.
 */
package de.telnetec.geometry;

public class ScriptAction extends UndoOperation {

    private String script;
    private Construction context;
    private PGElement element;

    public ScriptAction(Construction context, PGElement element) {
        this.context = context;
        this.element = element;
        script = element.getID();
    }

    public boolean isUndoable() {
        context.changeLabel(element, script);
        return true;
    }

    public UndoOperation getInverse() {
        return new ScriptAction(context, element);
    }
}
