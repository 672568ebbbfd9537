package app.editor;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

/**
 * Binds the inspector to a window's document and view without conditions: it inspects both,
 * registers the selection, update and mode listeners on the document, pushes an initial mode
 * update and refreshes. Unlike the focus-change command, it never compares with or releases a
 * document or view held before.
 */
class InspectCommand extends Command {
    
    final ApplicationWindow window;
    
    final InspectorState state;
    
    InspectCommand(InspectorState state, ApplicationWindow win) {
        this.state = state;
        window = win;
    }
    
    @Override
    public void execute() {
        
        Dispatcher d = window.getDocument();
        
        state.inspector.inspect((Attributable)d);
        d.construction.addSelectionListener(state.inspector);
        d.construction.addUpdateListener(state.inspector.updateListener);
        d.mainMode.addObserver(state.observer);
        state.observer.update(d.mainMode, null);
        
        state.inspector.construction = d;
        Inspector.logger.debug(
            "changed construction to: "+d);
        
        View v = window.getWindow();
        state.inspector.inspect((Attributable) v);
        state.inspector.port = v;
        Inspector.logger.debug(
                "current port changed to: "+v);
        
        state.inspector.refresh();
    }
}
