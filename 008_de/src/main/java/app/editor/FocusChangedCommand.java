/*
 * Rebinds the inspector when a window gains focus, handling the window's document, its view and
 * its controller panel in turn. Each is compared with what the shared inspector state holds and is
 * rebound only when it differs. The inspector is refreshed at the end in every case.
 */
package app.editor;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

class FocusChangedCommand extends Command {
    
    final ApplicationWindow window;
    
    final InspectorState state;
    
    FocusChangedCommand(InspectorState state, ApplicationWindow win) {
        this.state = state;
        window = win;
    }
    
    @Override
    public void execute() {
    	Dispatcher d = window.getDocument();
    	System.out.println("Current Dispatcher is " + state.inspector.construction);
    	System.out.println("Construction focus changed to " + d);
    	
        // The new document is inspected and given the selection, update and mode listeners before
        // the old one is released. The observer gets an immediate update so that the current mode
        // is shown without waiting for a change.
        if( d != state.inspector.construction) {
        	state.inspector.inspect((Attributable)d);
            d.construction.addSelectionListener(state.inspector);
            d.construction.addUpdateListener(state.inspector.updateListener);
            d.mainMode.addObserver(state.observer);
            state.observer.update(d.mainMode, null);            

            //Remove old listeners
            if( state.inspector.construction != null &&
                    state.inspector.construction.construction !=   null )
            {
                state.inspector.construction.construction.removeSelectionListener(state.inspector);
                state.inspector.construction.construction.removeUpdateListener(state.inspector.updateListener);
                state.inspector.construction.mainMode.deleteObserver(state.observer);
                state.observer.detach();
                state.inspector.uninspect((Attributable) state.inspector.construction);

            }
            
            // Assigned last, because the release step above still reads the previous document from
            // this field.
            state.inspector.construction = d;
            Inspector.logger.debug(
                "changed construction to: "+d);
        }
        
        View v = window.getWindow();
        // The view switch keeps the same order as the document switch: inspect the new view, then
        // uninspect the old one, then store the new one.
        if(v != state.inspector.port) {
        	//Switch from one port to another
            state.inspector.inspect((Attributable) v);
            if( state.inspector.port != null) {
            	//Remove listener from old port
                state.inspector.uninspect(state.inspector.port);
            }                   
            state.inspector.port = v;
            Inspector.logger.debug(
                    "current port changed to: "+v);
        }
        
        PortFrame p = window.getController();
        if(p != state.inspector.panel) {
            state.inspector.inspect(p);
            state.inspector.panel = p;
        }
        
        state.inspector.refresh();
    }
}
