/*
 * An undo operation recording the elements added in one action. isUndoable removes them through
 * the dispatcher, and getInverse gives a DeleteElementsAction for the same elements.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class AddElementsCommand extends UndoOperation {

  private Vector elements;
  private Dispatcher dispatcher;
  
  public AddElementsCommand(Dispatcher dispatcher,Vector elements) {
    this.dispatcher = dispatcher;
    this.elements = elements;
  }

  /**
  * Removes the added elements again; returns false if there are none.
  */
  public boolean isUndoable() {

    int sz=elements.size();
    if(sz==0) return false;
    // Elements are removed newest first, the reverse of the order they were added.
    for (int i=sz-1; i>-1; i--) {
      PGElement el=(PGElement)elements.elementAt(i);
	  dispatcher.removeElement(el);
    }
    dispatcher.undoManager.update();

    // The selection is cleared because it could still point at removed elements.
    dispatcher.selectionManager.selectElement((PGElement)null);

    Dispatcher.changeNotifier.notifyChanged(dispatcher);

    return true;
  }
 
  /**
   * Pairs each element with its current name, in addition order, as the delete action expects.
   */
  public UndoOperation getInverse() {
    Vector deletedElements=new Vector();
    for(int i=0;i<elements.size();i++) {
      PGElement el=(PGElement)elements.elementAt(i);
      deletedElements.addElement(new StringPGPair(el.name,el));
    }
    return new DeleteElementsAction(dispatcher,deletedElements);
  }

  public String toString() {
    return "Added: "+this.elements;
  }

}
