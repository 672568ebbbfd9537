/*
 * Watches a mode observable for the inspector: each update posts a mode-change command to the
 * repaint notifier instead of acting directly, and detach uninspects the assigned attributable, if
 * any.
 */
package app.editor;

import java.util.Observable;
import java.util.Observer;

class ConstructionObserver implements Observer {
    
    Attributable attributable; 
    
    final InspectorState state;
        
    ConstructionObserver(InspectorState state) {
        this.state = state;
    }
    
    public void update(Observable obs, Object arg) {
        
        de.telnetec.ports.Dispatcher.repaintNotifier.post(
                new ModeChangeCommand(this, obs));
    }	
    final void detach() {
        if(attributable != null) {
            state.inspector.uninspect(attributable);
        }
    }
			    
}
