package de.telnetec.api.actions;

import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;

import javax.swing.JPanel;

/**
 * The base class for publishing methods, that means methods to extract a construction from the application and publish it.
 */
public abstract class PublishingMethod {

	/**
	 * Namespaces this method's settings. With key "blog", subkey "name" reads
	 * "publishing.blog.name".
	 */
	private String key;

	public PublishingMethod(String aKey) {
		key = aKey;
	}

	/**
	 * Return a name for this publishing method suitable for use in user interfaces
	 * 
	 * @return the name stored in the settings of this method
	 */
	public String getName() {
		return getSetting("name");
	}

	@Override
	public String toString() {
		// Lets the method show up by its localized name wherever it is converted to a string.
		return getName();
	}

	protected String getSetting(String subkey) {
		return Settings.get("publishing.".concat(key).concat(".").concat(subkey));
	}

	public void setSetting(String subkey, String value) {
		Settings.set("publishing.".concat(key).concat(".").concat(subkey), value);
	}

	/**
	 * Start this publishing method.
	 */
	public abstract void start();

	/**
	 * Publish the current construction with this method.
	 */
	public abstract void publish();

	/**
	 * Add all controls needed to configure this publishing method to its panel.
	 * 
	 * @param p
	 *            the panel to add to
	 */
	public void addControls(JPanel p) {
	}

	/**
	 * Null until setDocument is called. Subclasses read and modify it while publishing.
	 */
	protected Dispatcher document;

	/**
	 * Set the construction for this publishing method.
	 * 
	 * @param aDocument
	 *            the construction to publish with this method
	 */
	public void setDocument(Dispatcher aDocument) {
		document = aDocument;
	}

	/**
	 * Hook for cleaning up; does nothing by default.
	 */
	public void reset() {
	}

}
