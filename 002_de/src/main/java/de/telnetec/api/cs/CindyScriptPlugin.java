package de.telnetec.api.cs;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * Extend this abstract class to write a plugin for CindyScript
 */
public abstract class CindyScriptPlugin {
	
	/**
	 * Name of this plugin. This will be shown to the user, so it should be
	 * informative. You MUST provide a name.
	 */
	public abstract String getName();

	/**
	 * Name of the author of this plugin.
	 */
	public abstract String getAuthor();
	
	/**
	 * return CindyScript code that will be executed at init time
	 */
	public String getInitScript() {
		// The default returns null, which adds no init script; subclasses override to supply one.
		return null;
	}
	
	/**
	 * return CindyScript code that will be executed each time a drawing is
	 * done. 
	 */
	public String getDrawScript() {
		return null;
	}
	
	/**
	 * Called when this plugin gets unloaded
	 */
	public void unregister() {
		
	}
	
	/**
	 * Called when this plugin gets loaded
	 */
	public void register() {
		
	}
	
	/**
	 * Called when the user presses the stop button. Use it to clean up your plugin or prepare persistent structures for later re-activation
	 */
	public void stopPressed() {
	}
	
	/**
	 * Called to set modifiers for this plugin.
	 */
	public void setModifiers(Hashtable mods) {
		
	}
	
	/**
	 * Returns a table with supported modifiers.
	 */
	public Hashtable getModifiers() {
		// The default returns null; subclasses that accept modifiers override this together with
		// setModifiers.
		return null;
	}
	
	/**
     * Return dispatcher for this plugin
     */
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Set dispatcher for this plugin
     */
    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private Dispatcher dispatcher;
    private Main api;
    
    /**
     * Returns the API for this plugin
     */
    public Main getApi() {
        // Resolved lazily from the dispatcher's kernel ID, so setDispatcher must run before the
        // first call. The result is cached, so a later setDispatcher does not change it.
        if(api == null) api = Main.getApi(dispatcher.kernelID);
        return api;
    }
}
