package de.telnetec.toolkit.undo;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindySocket;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoAddElements;
import de.telnetec.geometry.UndoObject;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

/**
    implements an undo/redo-job-manager. 
    undos and redos stored here are similar to undos and redos in simple editor apps.
  */

public class UndoManager
{
    // two undo lists
    private UndoList undos=new UndoList("Undos");
    private UndoList redos=new UndoList("Redos");

    private Dispatcher dispatcher;

    public UndoManager(final Dispatcher cindy)
    {
        dispatcher=cindy;
        // The dispatcher's defaults act as refresher, so undoing the appearance list refreshes
        // once after all its changes.
        undoAppearanceList=new UndoList("App", cindy.defaults);
    }

    public void clear()
    {
        undoAppearanceList.clear();
        undos.clear();
        redos.clear();
        clearAdded();
    }
    
    /**
     * a is the old appearance and b the new one. UndoList runs createRedo before undo, and
     * UndoAppearance swaps its two appearances there, so its undo sets the one passed first.
     */
    public void addAppearanceUndo(final PGElement idea, final Appearance a, final Appearance b){
        undoAppearanceList.addUndo(new UndoAppearance(idea, a, b));
    }

    /**
     * b is the old flag and b1 the new one. UndoInMacro swaps its flags in createRedo, which runs
     * before undo, so the new flag is passed as its first flag and the undo sets the old one.
     */
    public void addInMacroUndo(final PGElement installedEl, final boolean b, final boolean b1){
        undoAppearanceList.addUndo(new UndoInMacro(installedEl, b1, b));
    }

    public ArrayList<PGElement> addedElements = new ArrayList<PGElement>();

    private UndoList undoAppearanceList;

    public void clearAdded() {
        addedElements.clear();
        undoAppearanceList.clear();
    }

    /**
     * Bundles the optional extra undo, the added elements and the collected appearance changes
     * into one list. It becomes a single undo step, recorded only if it holds something relevant.
     */
    public void finishAdd(final UndoObject additionalUndo)
    {
        final UndoList ul=new UndoList();
        if (additionalUndo != null)
            ul.addUndo(additionalUndo);

        // The appearance changes go before the added elements: undo runs newest first, so it
        // removes the elements before it restores their old appearances, and redo restores the
        // new appearances and flags before it adds the elements again.
        if (undoAppearanceList!=null) {
            ul.addUndo(undoAppearanceList);
            undoAppearanceList=new UndoList("App", dispatcher.defaults);
        }
        final CindySocket socket = dispatcher.getSocket();
        if (!addedElements.isEmpty()){
            // A shallow copy, since addedElements is emptied below while the undo keeps its own
            // list.
            final UndoAddElements undo=new UndoAddElements(dispatcher, (ArrayList<PGElement>)addedElements.clone());
            ul.addUndo(undo);
            // Added elements are also sent when a socket is connected.
            if (socket != null)
                socket.send(addedElements);
        }
        if (!ul.isEmpty())
            addUndo(ul);
        
        clearAdded();
    }

    /** undo one action */
    public boolean undoOne()
    {
        return undos.undoOne(redos);
    }
    
    /** get the last undo-object in the undo buffer */
    public UndoObject lastUndo()
    {
        return undos.getLast();
    }

    /** redo one action */
    public boolean redoOne()
    {
        // Redo is undo run on the redo list, with the undo list receiving the inverse.
        return redos.undoOne(undos);
    }

    /** add something undoable */
    public void addUndo(final UndoObject undo)
    {
        // Recording a new action discards the redo history. Entries that addUndo rejects leave it
        // intact.
        if (undos.addUndo(undo))
            redos.clear();
        // While events are being captured, the new action's events fire right away.
        if (CinderellaEvent.isCapturing()) {
            undo.fireEvents();
        }
    }


    /** to check and update undo state and undo/redo correspondence */
    public void portRemoved(final ViewPort p)
    {
        // Both histories drop entries that become irrelevant once the port is gone.
        undos.portRemoved(p);
        redos.portRemoved(p);
    }

    /** to check whether undos are available; used for enabling/disabling undo-related
      elements in the GUI */
    public boolean hasUndos()
    {
        return !undos.isEmpty();
    }

    /** to check whether redos are available; used for enabling/disabling undo-related
      elements in the GUI */
    public boolean hasRedos()
    {
        return !redos.isEmpty();
    }

    public void debug()
    {
        System.out.println("undos = "+undos);
        System.out.println("redos = "+redos);
    }
}
