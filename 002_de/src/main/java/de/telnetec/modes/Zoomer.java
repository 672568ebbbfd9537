/*
 * Animates a zoom as a repeating job: the constructor starts the port's scaling, mutes drawing and
 * blocks the starting mode, and each run applies the next step. After the last step the job
 * restores drawing, ends scaling, unblocks the mode and records the undo.
 */
package de.telnetec.modes;

import de.telnetec.geometry.UndoObject;
import de.telnetec.kernel.Job;
import de.telnetec.math.Point2D;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.EuclideanPort;

public class Zoomer extends Job {
  
  private int steps;
  private ZoomMode starter;
  private EuclideanPort port;
  private UndoObject undo;
  private Dispatcher kernel;
  
  private int currentStep;

  Zoomer(int steps, Point2D start, double factor, 
         EuclideanPort port, ZoomMode starter, UndoObject undo, Dispatcher kernel) {
    this.steps = steps;
    this.port = port;
    this.starter = starter;
    this.undo = undo;
    this.kernel = kernel;
    // switch the draw mode while the zoom animation runs
    kernel.drawMode.value = DrawMode.HUSH;
    
    currentStep = 1;
    
    port.startscale(start, factor);
    starter.blocked = true;
  }
  
  public void execute() {
    // Progress grows quadratically: with 10 steps the runs give 0.01, 0.04, and so on, up to 1.0.
    port.rescale((double)(currentStep*currentStep) / steps / steps);
    currentStep++;
    Dispatcher.jobs.requestRepaint(port);
  }
  
  public long repeatInMillis() {
    // After the last execute, currentStep is steps+1, so this branch runs once and returns -1
    // instead of a 15 ms delay.
    if(currentStep<=steps) {
      return 15;
    }
    else {
      kernel.drawMode.value = DrawMode.FINAL;
      port.endscale();
      starter.blocked = false;
      kernel.undoManager.addUndo(undo);
      Dispatcher.jobs.requestRepaint(port);
      return -1;
    }
  }
  
  public void returnToCache() {
  }

}
