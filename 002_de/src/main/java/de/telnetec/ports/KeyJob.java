package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

/**
 * abstract base class for all key event kernel {@link Job}. This base class
 * just caches the event and maps the keyboard event to {@link Mode}-Events
 * which have to be implemented with classes that implement
 * {@link #execute()}.
 */

public abstract class KeyJob extends Job {
	
	
	/**
	 * mode to handle the event
	 */
	protected Mode mode;
	
	/**
	 * keyboard event which is stored for private usage (will be cleared with {@link #returnToCache()}).
	 */
	protected KeyEvent ke;
	
	
	
	
	/**
	 * protected constructor for sub classes.
	 */
	protected KeyJob(){
		super();
	}
	
	
	/**
	 * 
	 * @param mode the mode of the object
	 * @param ke the triggered keyevent
	 */
	public void init(Mode mode, KeyEvent ke){
		// Both fields must be set before execute. The cached subclasses clear them on return, so
		// every reuse needs a fresh init.
		this.mode = mode;
		this.ke = ke;
	}
 	
}
