package app.editor;

/**
 * Forwards a tab value change as a ResultCommand posted to the repaint notifier, carrying the tab,
 * attribute, undo flag and parameter; changes that arrive while no document is bound are dropped.
 */
class InspectorTabListener implements Listener {

    final InspectorTab tab;
    
    final Bounds bounds;
    
    final Inspector inspector;
    
    InspectorTabListener(Inspector i,InspectorTab geo,Bounds attr) {
        inspector = i;
        tab = geo;
        bounds = attr;
    }
    
    public void valueChanged(PropertyValue v, boolean undoChunk, Object param) {
        
        if(inspector.construction    != null) {
            ResultCommand cmd = ResultCommand.create(
                    tab, bounds, v, undoChunk, param,
                    inspector.construction , inspector.updateListener);
            de.telnetec.ports.Dispatcher.repaintNotifier.post(cmd);
        }        
    }
}
