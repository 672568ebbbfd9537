/*
 * Base class for script language back ends. It keeps the dispatcher set by attach and an optional
 * view, and declares compile, engine life-cycle and editor hooks that each language fills in.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

import javax.swing.JTextPane;

public abstract class ScriptCompilerBase {
    protected Dispatcher dispatcher;
    
    public void attach(Dispatcher dispatcher) 
    {

        this.dispatcher = dispatcher; 
    } 


    public abstract CompileResult compile(String text, String filename);

    public abstract String getName();

    public abstract void dispose();

    public abstract String getLanguageName();

    public abstract void initEngine();

    public Dispatcher getDispatcher(){
        return dispatcher;
    }
    
    public abstract EditorSupport createEditorSupport(JTextPane pane);

    private View view;


    public void setView(View view) {
        this.view = view;
    }

    public View getView(){
        // An explicit view wins; otherwise the first port of the dispatcher is used, or null if
        // there are no ports. attach must have run, since the dispatcher is read here.
        if (view != null)
            return view;
        if (dispatcher.portList.size()>0)
            return dispatcher.portList.get(0);
        return null;
    }
}
