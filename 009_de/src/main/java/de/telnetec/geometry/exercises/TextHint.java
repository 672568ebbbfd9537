/*
 * Exercise step that shows a text message and counts as done once that hint has been shown, until
 * reset clears it.
 */
package de.telnetec.geometry.exercises;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

public class TextHint extends ExerciseStep {
  private String text;
  private boolean shown;
  
  public boolean isDone() {
    return shown;
  }
  
  public void showSuccess() {
  
  }
  
  public void showHint() {
    // The message kind is 0 for an exercise-completing step and 2 otherwise. Marking the hint as
    // shown makes isDone true.
    view.postMessage(text, isCompletesExercise() ? 0 : 2);
    shown = true;
  }
  
  public void activate(Dispatcher dispatcher) {
  
  }
  
  public String getDescription() {
    return  "TEXT: "+text;
  }
  
  void writeParams(PrintWriter out) {
    
    writeStringParam(out, "setText", text);
    
  }
  
  public void reset() {
    shown = false;
  }
  
  public void setText(StringPGPair _text) {
    text = _text.text;
  }
  
  public TextHint(String name, String _text) {
    super(name);
    text = _text;
  }
  
  public TextHint() {
    super(Intl.getText("exercise.text"));
  }
}
