package de.telnetec.api;

import de.telnetec.kernel.Job;

/**
 * Subclass this class in order to provide a task.
 */
public abstract class Task extends Job {

  /** use this attribute to communicate with the action method */
  public Object payload;
  
  /** 
   * runs the task by calling {@link #perform()}. 
   */
  @Override
  public final void execute() {
    // Final, so every subclass runs its work through perform.
    perform();
  }

  public abstract void perform(); 

}
