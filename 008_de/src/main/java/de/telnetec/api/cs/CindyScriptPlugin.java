package de.telnetec.api.cs;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * Cinderella interface for CindyScript plugins.
 * 
 * Plugins are created by subclassing CindyScriptPlugin. Most plugins will expose at least two of the methods getName(), getAuthor(), getInitScript() and
 * getDrawScript() to supply some descriptive text and scripts. Subclasses have to override the abstract methods.
 */
public abstract class CindyScriptPlugin {

	/**
	 * Return a descriptive string to identify this plugin.
	 * 
	 * @return a human-readable description of this plugin.
	 */
	public abstract String getName();

	/**
	 * Return your name to document programmers.
	 * 
	 * @return a human-readable name of the programmer of this plugin.
	 */
	public abstract String getAuthor();

	/**
	 * Handle this exported method in your subclass to supply an init script.
	 * 
	 * @return the optional initScript, null by default
	 */
	public String getInitScript() {
		return null;
	}

	/**
	 * Handle this exported method in your subclass to supply a draw script.
	 * 
	 * @return the optional drawScript, null by default
	 */
	public String getDrawScript() {
		return null;
	}

	/**
	 * Handle this exported method in your subclass. Make sure you unregister from all events that might still fire!
	 */
	public void unregister() {
	}

	/**
	 * Register your plugin at all the services it needs.
	 */
	public void register() {
	}

	/**
	 * Receive preference settings for this plugin. Does nothing by default.
	 * 
	 * @param info
	 *            a Hashtable that (hopefully) contains the information requested. You have to document which keys you support.
	 */
	public void setModifiers(Hashtable info) {
		return;
	}

	/**
	 * Provide preference settings for this plugin.
	 * 
	 * @return any Hashtable you want to store or null if your plugin does not provide "options".
	 */
	public Hashtable getModifiers() {
		return null;
	}

	/**
	 * Library method, not part of API. Needed for caching plugin API objects.
	 */
	public void setDocument(Dispatcher aDoc) {
		// The document is used only to look up the API in getApi.
		document = aDoc;
	}

	private Dispatcher document;
	private Main api;

	/**
	 * Return a group of functions to operate on Cindy, created on first use.
	 * 
	 * @return the API for the current document
	 */
	public Main getApi() {
		// The API is looked up once and cached, so setDocument must come before the first call.
		// Later setDocument calls do not replace the cached API.
		if (api == null) {
			api = Main.getApi(document.kernelId);
		}
		return api;
	}

	/**
	 * Called when the user presses the stop button. Use it to clean up your plugin or prepare persistent structures for later re-activation
	 */
	public void stopPressed() {
	}

}
