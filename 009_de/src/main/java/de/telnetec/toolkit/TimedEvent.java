/*
 * An event that records the wall-clock milliseconds at its construction.
 */
package de.telnetec.toolkit;

import java.util.EventObject;

public class TimedEvent extends EventObject{
 
 public long timestamp=System.currentTimeMillis();
 
 public TimedEvent(Object source){
   super(source);
 }
}
