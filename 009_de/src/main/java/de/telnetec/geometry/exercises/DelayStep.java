/*
 * Exercise step that passes once a set number of seconds has passed since its first activation,
 * and meanwhile shows a message with the seconds left.
 */
package de.telnetec.geometry.exercises;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

public class DelayStep extends ExerciseStep {
  
  private double waitSeconds = 15;
  private String message = Intl.getText("");
  /**
   * Long.MAX_VALUE marks the timer as not started: the current time minus this value is negative,
   * so isDone stays false until activate runs.
   */
  private long startTime = Long.MAX_VALUE;
  private boolean started, done;
  
  public String getDescription() {
    return  "WAIT: "+waitSeconds+"s";
  }
  
  void writeParams(PrintWriter out) {
    writeNumberParam(out, "setWait", waitSeconds);
    writeStringParam(out, "setMessage", message);
  }
  
  public void reset() {
    started=false;
    done=false;
    startTime = Long.MAX_VALUE;
  }
  
  public void setWait(Complex _time) {
    waitSeconds = _time.re;
  }
  
  public void setMessage(StringPGPair _message) {
    message = _message.text;
  }
  
  public DelayStep() {
    super(Intl.getText("exercise.wait"));
    
  }
  
  public boolean isDone() {
    // With a 15-second wait, 16000 ms elapsed gives 16000 > 15000, so the step is done.
    return System.currentTimeMillis()-startTime > 1000.0*waitSeconds;
  }
  
  public void showHint() {
    // The seconds left are truncated toward zero: a 15-second wait with 9.5 s elapsed gives 5.5,
    // which becomes 5. That number replaces "$s" in the message.
    long remaining = (long)((waitSeconds*1000.0-(System.currentTimeMillis()-startTime))/1000.0);
    
    String showMessage = FileOps.replaceAll(message,"$s",Attribute.formatter.format(remaining));
    view.postMessage(showMessage, 6);
  }
  
  public void showSuccess() {
    
  }
  
  public void activate(Dispatcher dispatcher) {
    
    // Only the first activation starts the timer, so activating again does not restart it; reset
    // clears started.
    if(!started) startTime = System.currentTimeMillis();
    
    started = true;
    System.out.println("Setting this delaystep to currentTime = "+startTime);
  }
  
  
  public void onComplete() {
    
    done = true;
  }
  
  public boolean canProceed() {
    
    // This is false until onComplete runs, so isPassed also needs onComplete, not only the elapsed
    // time.
    return done;
  }
  
  
  
  public DelayStep(String name, double time, String message) {
    super(name);
    this.waitSeconds = time;
    this.message = message;
  }
  
}
