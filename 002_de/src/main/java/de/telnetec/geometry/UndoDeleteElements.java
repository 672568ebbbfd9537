/*
 * Undo entry for a deletion: it keeps each deleted element paired with the label it should get
 * back. Undo re-adds the elements through the dispatcher and then runs the same refresh steps as
 * an added-elements undo. Its redo is an addition of the same elements.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.animations.Behavior;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.DeleteElementsEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

public class UndoDeleteElements extends UndoObject {

  private ArrayList<StringPGPair> deletedPGElements;
  private Dispatcher dispatcher;

  /**
   * Pairs labels and elements by index, so labels needs at least as many entries as deleted.
   */
  public UndoDeleteElements(Dispatcher dispatcher, ArrayList<PGElement> deleted, ArrayList<String> labels) {
    deletedPGElements = new ArrayList<StringPGPair>(deleted.size());
    for (int i = 0; i < deleted.size(); i++) {
      deletedPGElements.add(new StringPGPair(labels.get(i), deleted.get(i)));
    }
    this.dispatcher = dispatcher;
  }

  /**
   * Takes each element's label as it is when this entry is built.
   */
  public UndoDeleteElements(Dispatcher dispatcher, ArrayList<PGElement> deleted) {
    deletedPGElements = new ArrayList<StringPGPair>(deleted.size());
    for (PGElement aDeleted : deleted) {
      deletedPGElements.add(new StringPGPair(aDeleted.label, aDeleted));
    }
    this.dispatcher = dispatcher;
  }

  /**
   * Uses the given pair list itself as the record.
   */
  public UndoDeleteElements(ArrayList<StringPGPair> deleted, Dispatcher dispatcher) {
    this.deletedPGElements = deleted;
    this.dispatcher = dispatcher;
  }

  public boolean undo() {
    int size = deletedPGElements.size();
    // An empty record makes undo return false without refreshing.
    if (size == 0)
      return false;

    // Re-adds the elements in recorded order, setting the saved label before each add and
    // re-registering any behavior with the dispatcher.
    for (int i = 0; i < size; i++) {
      StringPGPair spgp = deletedPGElements.get(i);
      spgp.pge.label = spgp.s;
      dispatcher.addPGElement(spgp.pge);
      Behavior behavior = spgp.pge.getBehavior();
      if (behavior != null)
        behavior.addToLevels(dispatcher);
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
    ArrayList<PGElement> pgelements = new ArrayList<PGElement>(deletedPGElements.size());
    for (StringPGPair stringPGPair : deletedPGElements) {
      pgelements.add(stringPGPair.pge);
    }
    System.out.println("===========");
    return new UndoAddElements(dispatcher, pgelements);
  }

  public String toString() {
    return "Deleted: " + deletedPGElements;
  }

  public void fireEvents() {
    Application.fireEvent(new DeleteElementsEvent(dispatcher, deletedPGElements));
  }

}
