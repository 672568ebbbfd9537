/*
 * Exercise step that is done once every listed element is fixed. Its hint removes each listed
 * element that is not yet fixed from the view, and the step declines to accept any listed element.
 */
package de.telnetec.geometry.exercises;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

public class ElementHint extends ExerciseStep {
  
  private ElementList elements = new ElementList();
  private String hintText, successText;
  
  public String getDescription() {
    return elements.format();
  }
  
  void writeParams(PrintWriter out) {
    writeStringParam(out, "setHintText", hintText);
    writeStringParam(out, "setSuccessText", successText);
    writeElementsParam(out, "setElements", elements);
  }
  
  public void setCompletesFlag(boolean _completesExercise) {
    super.setCompletesFlag(_completesExercise);
  }
  
  public void setElements(Vector v) {
    elements.clear();
    // Old entries are cleared first. Each vector entry must be a StringPGPair, and only its
    // element is kept.
    for (int i=0; i<v.size(); i++) {
      StringPGPair pair = (StringPGPair)v.elementAt(i);
      elements.add(pair.element);
    }
  }
  
  
  public void reset() {
  
  }
  
  public void setHintText(StringPGPair _hintText) {
    hintText = _hintText.text;
  }
  
  public void setSuccessText(StringPGPair _successText) {
    successText = _successText.text;
  }
  
  public ElementHint(String name, ElementList _elements, String _hintText, String _successText) {
    super(name);
    elements = _elements;
    hintText = _hintText;
    successText = _successText;
  }
  
  public ElementHint() {
    super(Intl.getText("exercise.elementhint"));
  }
  
  public boolean isDone() {
    // An empty list returns true at once, so such a step is done immediately.
    for (int i=0; i<elements.size(); i++) {
      PGElement e = elements.getByIndex(i);
      if (!e.fixed) return false;
    }
    return true;
  }
  
  public void showSuccess() {
    // The message kind is 5 when this step completes the exercise and 4 otherwise.
    view.postMessage(successText, isCompletesExercise() ? 5 : 4);
  }
  
  public boolean accepts(PGElement e) {
    // This overrides the base rule, which accepts every element, by rejecting exactly the elements
    // in this step's list.
    return !elements.contains(e);
  }
  
  public void showHint() {
    // The message kind is 3 for an exercise-completing step and 1 otherwise. Fixed elements stay
    // in view; only unfixed ones are removed.
    view.postMessage(hintText, isCompletesExercise() ? 3 : 1);
    for (int i=0; i<elements.size(); i++) {
      PGElement e = elements.getByIndex(i);
      if (!e.fixed) {
        view.removeElementTree(e);
      }
    }
  }
  
  public void activate(Dispatcher dispatcher) {
  
  }
  
}
