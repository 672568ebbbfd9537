package de.telnetec.toolkit.undo;

import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

/**
 * a list of undo operations that itself acts as one undo operation
 * @see de.telnetec.geometry.UndoOperation
 */
public class UndoList extends UndoOperation 
{
    /**
     * Operations in push order; the last element is the newest and is the one undone first.
     */
    private Vector items = new Vector();
    private UndoCallback listener;
    private String name;
    
    /**
     * provides a way to "peek" into the undo stack
     * @return the topmost undo stack if present or <code>null</code>
     */
    public UndoOperation peek() 
    {
        if (items.isEmpty()) return null;
        // Returns the newest operation without removing it.
        return (UndoOperation) items.lastElement();
    }
    
    public UndoList() 
    {
        this("List");
    }
    
    public UndoList(String name)
    {
        this.name = name;
    }
    
    public UndoList(String name, UndoCallback listener) 
    {
        this(name);
        this.listener = listener;
    }
    
    /**
     * clears the undo list
     */
    public void clear() 
    {
        items.removeAllElements();
    }
    
    /**
     * @return whether the undo list is empty
     */
    public boolean isEmpty() 
    {
        return items.isEmpty();
    }
    
    /**
     * undoes the topmost operation into another undo stack (allows for recursion)
     * @param redoList the <code>UndoList</code> to which the inverse operations of the topmost operation are added
     */
    public boolean undoInto(UndoList redoList) 
    {
        UndoOperation top;
        UndoOperation inverse;
        // Operations whose isUndoable returns false are dropped and the next older one is tried.
        // The result is false only once the list runs empty.
        while (true) {
            if (items.isEmpty()) 
                return false;
            top = (UndoOperation) items.lastElement();
            // The inverse is taken before isUndoable runs, so an inverse that copies state sees
            // the state from before the undo.
            inverse = top.getInverse();
            items.removeElement(top);
            if (top.isUndoable())
                break;
        }
        
        log.debug("success in undoing " + top);
        // The inverse becomes the newest entry of the redo list.
        redoList.items.addElement(inverse);
        return true;
    }
    
    /**
     * undoes all contained operations, newest first, then notifies the listener
     */
    public boolean isUndoable() 
    {
        for (int i=items.size()-1; i>-1; i--) {
            UndoOperation op = (UndoOperation) items.lastElement();
            items.removeElement(op);
            op.isUndoable();
        }
        if (listener != null)
            listener.execute();
        
        return true;
    }

    public boolean isReversible() 
    {
        // An empty list is not reversible, so push refuses to store it.
        return super.isReversible() && !items.isEmpty();
    }

    /**
     * adds an undo operation in order
     * @param op the undo operation to add
     * @return whether the addition was successful
     */
    public boolean push(UndoOperation op) 
    {
        // Null and no-change operations are rejected here, which keeps them off the stack.
        if (op == null || !op.isReversible())
            return false;
            
        items.addElement(op);
        return true;
    }

    /**
     * @return another <code>UndoOperation</code> which is the inverse of this list of undo operations
     */
    public UndoOperation getInverse() 
    {
        UndoList inverse = new UndoList(name);
        // Order is reversed: items [a,b,c] give [inverse c, inverse b, inverse a]. Null inverses
        // are skipped.
        for (int i=items.size()-1; i>-1; i--) {
            UndoOperation op = (UndoOperation) items.elementAt(i);
            op = op.getInverse();
            if (op != null)
                inverse.items.addElement(op);
        }
        inverse.listener = listener;
        return inverse;
    }

    /**
     * @return whether the other operation is a list of the same length whose operations merge pairwise
     */
    public boolean mergeWith(UndoOperation operation)
    {
        if (!(operation instanceof UndoList))
            return false;
            
        Vector other = ((UndoList)operation).items;
        int count;
        if ((count = other.size()) != items.size())
            return false;
            
        // Pairs are matched by index, and the loop stops at the first pair that does not merge.
        for (int i=0; i<count; i++) {
            UndoOperation op = (UndoOperation) items.elementAt(i);
            if (!op.mergeWith( (UndoOperation) other.elementAt(i)) )
                return false;
        }
        
        return true;
    }
    
    public void apply(ViewPort port) 
    {
        // Operations that are no longer reversible after apply are removed. The i-- revisits the
        // slot the next element shifted into.
        for (int i=0; i<items.size(); i++) {
            UndoOperation op = (UndoOperation) items.elementAt(i);
            op.apply(port);
            
            if (!op.isReversible()) {
                items.removeElement(op);
                i--;
            }
        }
    }

    public String toString() 
    {
        StringBuffer buf = new StringBuffer();
        buf.append(name);
        buf.append("=<");
        for (int i=0; i<items.size(); i++) {
            if (i != 0)
                buf.append(",");
            buf.append(items.elementAt(i));
        }
        buf.append(">");
        return buf.toString();
    }
}
