/*
 * Holds a list of PGSelfRunner animations and steps them on a dispatcher's clock. Setting
 * animationState to 0 marks the collection running and schedules it. Each execute call then steps
 * the animations yScale times with xScale as dt, notifies the step listener and reschedules the
 * dispatcher. getDelay returns 20 while the state is 0; otherwise it clears the running flag and
 * returns -1. The running flag is read and written through two static helpers by the anonymous
 * state value, and it keeps the collection from being scheduled twice.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.kernel.ScaleSettings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.DoubleValue;
import de.telnetec.toolkit.NamedIntValue;

import java.io.PrintWriter;
import java.util.Vector;
import org.apache.log4j.Logger;

/** 
 *  Represents the current state of alle animations to run.
 *
 **/

public class AnimationCollection extends ScaleSettings
{
  private static final Logger log=Logger.getLogger("de.telnetec.animations.AnimationCollection");
  
  /**
   * Animationsgeschwindigkeit
   **/
  public final DoubleValue speed = new DoubleValue("AnimSpeed", 1.0);


  /**
   * Animationsstatus
   **/
  public final NamedIntValue animationState = new NamedIntValue("AnimationState", 2) {
    private final AnimationCollection owner;
    {owner = AnimationCollection.this;}

    // Only a change to 0 while not running schedules the collection. The flag is set before
    // scheduling, so a second setValue(0) does not schedule again until getDelay has cleared the
    // flag.
    public synchronized void setValue (int value) {
      super.setValue(value);

      if (value==0 && !AnimationCollection.isRunning(owner)) {
        AnimationCollection.setRunning(owner,true);
        Dispatcher.scheduler.schedule(owner, 1); 
      }
    }

  };


  /**
   * Liste alle aktuellen Animationen
   **/
  private Vector animations = new Vector();

  private Dispatcher dispatcher;

  private boolean running = false;


  public AnimationCollection (Dispatcher dispatcher) 
  {
    this.dispatcher = dispatcher;
  }


  /**
   * Bindet alle Animationen an den Dispatcher und leert danach die Liste
   **/
  public void runAnimations() 
  {
    // Every animation is bound and then the list is emptied. A later execute therefore finds size
    // 0 and returns at once until animations are added again.
    for (int i=0; i<animations.size(); i++)
      ((PGSelfRunner)animations.elementAt(i)).bind(dispatcher);

    animations.removeAllElements();
  }


  /**
   * contains makes repeated adds of the same animation a no-op, so each runner is stepped at most
   * once per stepAnimations.
   */
  public void addAnimation(PGSelfRunner animation) 
  {
    if (!animations.contains(animation))
      animations.add(animation);
  }

  public void removeAnimation(PGSelfRunner animation) {
    if (animations.contains(animation))
      animations.removeElement(animation);
  }
  
  /**
   * F&uuml;hrt jede Animation aus
   **/
  private void stepAnimations(double dt)
  {
    // The clock moves once per call, before the first animation, and not at all when the list is
    // empty. With speed 1.0 and dt 0.5, time grows by 5*1.0/0.5 = 10, and each animation is
    // simulated with maxTime 1.0/0.5 = 2.
    boolean   hasModifiedDispatcher = false;
    
    for (int i = 0; i < animations.size(); i++)
    {
      PGSelfRunner animation = (PGSelfRunner) animations.elementAt(i);
      if (!hasModifiedDispatcher) {
        hasModifiedDispatcher = true;
        double   timeIncrement = 5.0 * speed.getValue() / dt;
        advanceDispatcher(timeIncrement, dispatcher, dt);
      }
      animation.simulate (speed.getValue() / dt,dispatcher, dt);
    }

    // Event 3 goes out once per call, after every animation has been simulated.
    dispatcher.dispatchEvent(3);

    Construction.lastLocusElement = null;

  }


  /**
   * Only the first argument affects the result: dispatcher.time grows by it.
   */
  private void advanceDispatcher(double dt, Dispatcher dispatcher, double dt2) {
          dispatcher.time +=dt;
  }

  public void execute() 
  {
    // A nonzero state or an empty list returns without rescheduling. With yScale 3, stepAnimations
    // runs three times per execute.
    if (animationState.value != 0 || animations.size() == 0) return;
    for (int i=0; i<yScale; i++)
      stepAnimations(xScale);
    if (dispatcher.stepListener!=null)
      dispatcher.stepListener.onStep(dispatcher);
    Dispatcher.scheduler.schedule(dispatcher);
  }

  /**
   * Returning -1 also clears running, so a later setValue(0) can schedule the collection again.
   */
  public long getDelay()
  {
    if (animationState.value == 0)
      return 20;
    running = false;
    return -1;
  }
  
  /**
   * Acceleration and frame counts are written from xLevel and yLevel, and null list entries are
   * skipped.
   */
  public void writeScript(PrintWriter writer) 
  {
    writer.println("kernel.setAcc("+xLevel+");");
    writer.println("kernel.setFrames("+yLevel+");");
    writer.println("kernel.setSpeed("+speed.getValue()+");");
    for (int i = 0; i < animations.size(); i++)
      if ((animations.elementAt(i))!=null)
        writer.println("kernel.addAnimation("+animations.elementAt(i)+");");
  }

  public void setSpeed(double speed) {
    this.speed.setValue (speed);
  }

  public void bindDispatcher (Dispatcher dispatcher)
  {
    for (int i = 0; i < animations.size(); i++)
      ((PGSelfRunner)animations.elementAt(i)).bindDispatcher(dispatcher);
  }

  static boolean isRunning (AnimationCollection e1) {
    return e1.running;
  }

  static boolean setRunning (AnimationCollection e1, boolean running) {
    return e1.running = running;
  }

}
