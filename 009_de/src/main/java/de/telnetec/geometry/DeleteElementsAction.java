package de.telnetec.geometry;

import de.telnetec.animations.SimulationElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Undoable deletion of elements, stored together with their names.
 */
public class DeleteElementsAction extends UndoOperation {
    
    private Vector pairs;
    private Dispatcher dispatcher;
    
    /**
     * Stores a set, represented by elements and names, for the dispatcher
     * @param dispatcher Dispatcher service to handle the elements
     * @param vec Vector of deleted elements
     * @param names Vector of string element names
     */
    public DeleteElementsAction(Dispatcher dispatcher, Vector vec, Vector names) {
        // Elements and names are paired by position. names needs at least vec.size() entries, or
        // elementAt throws; extra names are ignored.
        pairs = new Vector(vec.size());
        for (int i = 0; i < vec.size(); i++) {
            pairs.addElement(new StringPGPair((String) names.elementAt(i),
                    (PGElement) vec.elementAt(i)));
        }
        this.dispatcher = dispatcher;
    }
    
    /**
     * Stores a set of <code>StringPGPair</code> for the <code>Dispatcher</code>
     * @param dispatcher Service to handle the elements
     * @param pairs Vector of <code>StringPGPair</code>
     */
    public DeleteElementsAction(Dispatcher dispatcher, Vector pairs) {
        // The caller's Vector is kept as is, so later changes to it change what this action
        // re-inserts.
        this.pairs = pairs;
        this.dispatcher = dispatcher;
    }
    
    /**
     * Re-inserts the stored elements with their names
     * @return boolean false if there is nothing to re-insert
     */
    public boolean isUndoable() {
        int count = pairs.size();
        // An empty set touches neither the dispatcher nor the undo manager.
        if (count==0) return false;
        for (int i = 0; i < count; i++) {
            StringPGPair pair = (StringPGPair) pairs.elementAt(i);
            // The stored name is restored before insertion, so the element comes back under its
            // old name.
            pair.element.name = pair.name;
            
            System.out.println("add "+pair.element);
            dispatcher.insertElement(pair.element);
            {
                SimulationElement sim = pair.element.getBehavior();
                if (sim != null) {
                    sim.unbind(dispatcher);
                }
            }
        }
        
        // Flush and refresh run once after all elements are in, not once per element.
        dispatcher.undoManager.flush();
        Dispatcher.refresher.refresh(dispatcher);
        return true;
    }
    
    /**
     * Get an inverse UndoOperation to perform an AddElementsCommand
     * @return UndoOperation to perform AddElementsCommand
     */
    public UndoOperation getInverse() {
        // Only the elements go to the inverse command; their names are not passed on.
        Vector vec = new Vector(pairs.size());
        for (int i = 0; i<pairs.size(); i++) {
            StringPGPair pair= (StringPGPair) pairs.elementAt(i);
            vec.addElement(pair.element);
            System.out.println(pair.element);
        }
        System.out.println("===========");
        return new AddElementsCommand(dispatcher, vec);
    }
    
    /**
     * Represent the stored pairs as a string object
     * @return String representation of the stored pairs
     */
    public String toString() {
        return "Deleted: "+pairs;
    }
}
