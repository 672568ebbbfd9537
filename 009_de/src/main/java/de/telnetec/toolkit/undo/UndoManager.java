/*
 * Keeps undo and redo stacks. Appearance and toggle changes gather in a pending list, and commit
 * bundles them with a given operation and the selected elements into one UndoList on the undo
 * stack. Commit also sends the selection to the dispatcher's socket listener when there is one.
 * Refreshing a view port drops entries that stop being reversible.
 */
package de.telnetec.toolkit.undo;

import de.telnetec.comm.SocketListener;
import de.telnetec.geometry.AddElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

public class UndoManager 
{
    private UndoList undos = new UndoList("Undos");
    private UndoList redos = new UndoList("Redos");
    private Dispatcher dispatcher;
    public Vector selection = new Vector();
    /**
     * Pending appearance and toggle changes, kept only until the next commit or clearSelection
     * call; clearSelection empties them without recording anything.
     */
    private UndoList appUndos;
    
    public UndoManager(Dispatcher dispatcher) 
	{
        this.dispatcher = dispatcher;
        appUndos = new UndoList("App", dispatcher.undoCallback);
    }
    
    public void clear() 
	{
        appUndos.clear();
        undos.clear();
        redos.clear();
        clearSelection();
    }
    
    public void recordAppearance(PGElement element, Style current, Style other) 
	{
        appUndos.push(new AppearanceUndo(element, current, other));
    }
    
    public void recordToggle(PGElement element, boolean old, boolean newValue) 
	{
        appUndos.push(new ToggleUndo(element, old, newValue));
    }
    
    public void clearSelection() 
	{
        selection.removeAllElements();
        appUndos.clear();
    }
    
    public void commit(UndoOperation a) 
	{
        UndoList changes = new UndoList();
        if (a != null)
            changes.push(a);

        SocketListener sl = dispatcher.getSocketListener();
        if (!selection.isEmpty()) {	
            // The selection is cloned because clearSelection empties the shared vector at the end
            // of commit.
            changes.push(new AddElementsCommand(dispatcher, (Vector) selection.clone())); 

            if (sl != null) {
                sl.broadcast("append");
		
                for (int i=0; i < selection.size(); i++) {
                    PGElement e = (PGElement) selection.elementAt(i);
                    StringWriter sw = new StringWriter();
                    PrintWriter writer = new PrintWriter(sw, true);
                    // Each element is written into its own buffer and sent between the "append"
                    // and "end" messages.
                    e.algorithm.write(writer, false, new ParserHelper(writer), null);
                    writer.close();
                    sl.broadcast(sw.getBuffer().toString());
                }
                sl.broadcast("end");
            }
        }

        if (appUndos != null) {
			// push refuses an empty pending list, since an UndoList with no items is not
			// reversible; a fresh list replaces it either way.
			changes.push(appUndos);
			appUndos = new UndoList("App", dispatcher.undoCallback);
        }

        if (!changes.isEmpty()) 
			push(changes);

        clearSelection();
    }
    
    public boolean undo() 
	{
        return undos.undoInto(redos);
    }
    
    public UndoOperation peekUndo() 
	{
        return undos.peek();
    }
    
    public void push(UndoOperation operation) 
	{
        // Redos are cleared only when the undo stack accepts the operation.
        if (undos.push(operation))
            redos.clear();
    }
    
    public void refresh(ViewPort port) 
	{
        undos.apply(port);
        redos.apply(port);
    }
}
