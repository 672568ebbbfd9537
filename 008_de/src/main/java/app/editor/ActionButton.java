/*
 * Bridges a toolkit button to the inspector's listener model: a click ends editing in the active
 * frame's document and then notifies each registered Listener with a text value, no undo chunk and
 * no parameter.
 */
package app.editor;

import de.telnetec.Application;
import de.telnetec.toolkit.ToolButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * An User Interface element which triggers an action.
 */
public class ActionButton implements ActionSource, ActionListener {

    private ToolButton button;
    private String label;
    
    private ArrayList<Listener> listeners = new ArrayList<Listener>();
    
    public ActionButton(ToolButton button, String label) {
        this.button = button;
        this.label = label;
    }

    public void addListener(Listener l) {
        listeners.add(l);
        // The button gets this object as its action listener only on the first addListener call,
        // so one click yields one notification per listener rather than several.
        if(listeners.size() == 1)
            button.addActionListener(this);
    }

    public void setState(Object state) {
            button.setEnabled(true);
    }

    public void actionPerformed(ActionEvent event) {
        Application app = Application.getInstance();
        
        // Editing is stopped before the listeners run, so any edit in progress in that document
        // has ended by the time they react to the click.
        app.getActiveFrame().getDocument().stopEditing();
        for(Listener l : listeners)
            l.valueChanged(new TextValue(""), false, null);
    }
}
