package app.editor;

/**
 * Releases the inspector from its current document and view. If a document is bound, its listeners
 * and the mode observer are removed and it is uninspected, and a bound view is uninspected too.
 * Both fields are then cleared and the inspector refreshed. Clearing happens even when nothing was
 * bound, so running it again leaves the same empty state.
 */
class UninspectCommand extends Command {
    
    final InspectorState state;
    
    UninspectCommand(InspectorState state) {
        this.state = state;
    }
    
    @Override
    public void execute() {
        
            //Remove old listeners
            if( this.state.inspector.construction != null &&
                    this.state.inspector.construction.construction !=   null )
            {
                this.state.inspector.construction.construction.removeSelectionListener(this.state.inspector);
                this.state.inspector.construction.construction.removeUpdateListener(this.state.inspector.updateListener);
                this.state.inspector.construction.mainMode.deleteObserver(state.observer);
                this.state.observer.detach();
                this.state.inspector.uninspect((Attributable) this.state.inspector.construction);

            }
            this.state.inspector.construction = null;
            Inspector.logger.debug("uninspected construction");
            
            if( this.state.inspector.port != null)
                this.state.inspector.uninspect(this.state.inspector.port);                    
            this.state.inspector.port = null;
            Inspector.logger.debug("uninspected port ");
            
            state.inspector.refresh();
    }
}
