package de.telnetec.inspector;

import de.telnetec.Application;

/**
 * A listener to an AttributeValue of a ViewComponent that is to be committed as
 * an event to the selection dispatcher.
 */
final class AttributeChangeHandler implements ActionHandler {
    /** The tab containing the view component modified by this handler. */
    private InspectorTab tab;

    /** The attribute description of the attribute modified by this handler. */
    private Property attribute;

    /** The inspector to which this handler belongs. */
    private GainInspector inspector;

    /**
     * Creates a change handler for an attribute.
     * 
     * @param inspector The inspector to which this handler belongs.
     * @param tab The tab containing the view component bound to this handler.
     * @param attribute The attribute that is modified by this handler.
     */
    AttributeChangeHandler(GainInspector inspector, InspectorTab tab, Property attribute) {
        this.inspector = inspector;
        this.tab = tab;
        this.attribute = attribute;
    }

    /**
     * Forward the change of an attribute to the application as an event for
     * the current selection.
     * 
     * @param value A value describing the change.
     * @param commit The commit flag handed to the event.
     * @param newValue The new value object that is forwarded to the selection
     *            for change processing.
     */
    @Override
    public final void perform(AttributeValue value, boolean commit, Object newValue) {
        // The event uses currentSelection as it is at this moment, which may be null.
        ValueChangeEvent event = ValueChangeEvent.create(tab, attribute, value, commit, newValue,
                inspector.currentSelection, inspector.controller);
        // The event is dispatched before the windows of the same selection are closed.
        Application.dispatcher.dispatchEvent(event);
        Application.dispatcher.closeWindowsOf(inspector.currentSelection);
    }
}
