package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

public class KeyReleasedJob extends KeyJob  {
	
	
	/**
	 * private constructor to enforce the use of the cached {@link Job}s. 
	 */
	private KeyReleasedJob(){
		super();
	}
	
	
	private static JobCache cache = new JobCache(new JobFactory() {
		
		public Job create() {
			return new KeyReleasedJob();
		}
		
	});
	
	/**
	 * gets a cached {@link Job} for the given event parameter.
	 * @param mode the {@link Mode} to handle the job
	 * @param ke the triggered {@link KeyEvent}
	 * @return the cached Job
	 */
	public static Job getJob(Mode mode, KeyEvent ke){
		// Possibly a recycled job whose fields were nulled by returnToCache. init restores them.
		KeyReleasedJob ret = (KeyReleasedJob)cache.getOne();
		ret.init(mode, ke);
		return ret;
	}


	/**
	 * returns the {@link Job} to the cache for later reuse.
	 */
	public void returnToCache() {
		// Nulling drops the references while the job sits in the cache. Calling execute after this
		// throws NullPointerException.
		mode = null;
		ke = null;
		cache.add(this);
	}
	
	
	/**
	 * executes the {@link Job} with the given parameters.
	 * calls the {@link Mode#keyReleased(KeyEvent)} with the triggered event
	 */
	public void execute(){
		mode.keyReleased(ke);
	}
	
	
}
