package de.telnetec.api.actions;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import javax.swing.JPanel;

/**
 * Base for publishing targets. The dispatcher is null until init() is called, so init must come
 * before addCustomSettings or publish in subclasses that use it.
 */
public abstract class PublishingMethod {
    private String identifier;
    protected Dispatcher dispatcher;

    public PublishingMethod(String identifier) {
        this.identifier = identifier;
    }

    /**
     * special preference settings may be read using
     * this easy front end to the Preferences, keyed by
     * the identifier of this publishing method.
     *
     * @param key preference key
     * @return requested value
     */
    protected String getPreferenceSetting(String key) {
        // Keys are namespaced per method, e.g. identifier "blog" and key "url" give
        // "publishing.blog.url".
        return Preferences.getString("publishing.".concat(identifier).concat(".").concat(key));
    }

    /**
     * save preference settings
     *
     * @param key   preference key
     * @param value preference value
     */
    public void setPreferenceSetting(String key, String value) {
        Preferences.setUserDefault("publishing.".concat(identifier).concat(".").concat(key), value);
    }

    public abstract void store();

    /**
     * fire up upload process with settings from custom panel
     */
    public abstract void publish();

    /**
     * add custom settings to the configuration panel
     *
     * @param settings configuration panel
     */
    public void addCustomSettings(JPanel settings) {
    }

    /**
     * add dispatcher reference to provider.
     *
     * @param dispatcher dispatcher to use
     */
    public void init(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * in case your custom panel used to change peristent settings
     * during preview.
     */
    public void deselect() {}

    /**
     * The name shown in the dialog's choice: the method's "name" setting, read on each call.
     */
    public String toString() {
        return getPreferenceSetting("name");
    }
}
