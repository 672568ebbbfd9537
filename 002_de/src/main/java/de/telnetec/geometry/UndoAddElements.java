/*
 * Undo entry for an addition: undo deletes the added elements through the dispatcher, then
 * reparses texts, rebuilds the graph if a graph algorithm exists, runs move scripts and repaints.
 * Its redo is a deletion of the same elements.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.AddElementsEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

public class UndoAddElements extends UndoObject {

  private ArrayList<PGElement> addedPGElements;
  private Dispatcher dispatcher;

  public UndoAddElements(Dispatcher kernel, ArrayList<PGElement> elements) {
    dispatcher = kernel;
    addedPGElements = elements;
  }

  public boolean undo() {
    int size = addedPGElements.size();
    // With nothing recorded, undo does nothing and returns false.
    if (size == 0)
      return false;
    PGElement p;
    // Deletes from the last added element back to the first.
    for (int i = size - 1; i > -1; i--) {
      p = addedPGElements.get(i);
      dispatcher.deletePGElement(p);
    }
    dispatcher.undoManager.clearAdded();
    dispatcher.construction.reparseTexts(null);
    GraphAlgorithm algorithm = dispatcher.getGraphAlgorithm();
    if (algorithm != null) {
      algorithm.reverseEngineerGraph();
    }
    dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
    dispatcher.repaint();
    return true;
  }

  public UndoObject createRedo() {
    return new UndoDeleteElements(dispatcher, addedPGElements);
  }

  public String toString() {
    return "Added: " + addedPGElements;
  }

  /**
   * Announces the addition to application listeners.
   */
  public void fireEvents() {
    Application.fireEvent(new AddElementsEvent(dispatcher, addedPGElements));
  }

}
