package de.telnetec.inspector;

import de.telnetec.Application;

/**
 * An object that handles GUI-interaction and turns it into attribute changes.
 */
class AttributeChangeHandler implements AttributeListener {
  final TabAttributes tab;

  final Attribute attribute;

  final InspectorContext context;

  /**
   * creates a new AttributeChangeHandler
   * 
   * @param context
   * @param tab
   * @param attribute
   */
  AttributeChangeHandler(InspectorContext context, TabAttributes tab,
      Attribute attribute) {
    this.context = context;
    this.tab = tab;
    this.attribute = attribute;
  }

  /**
   * Schedules an {@link AttributeChange} for the new value.
   * 
   * @param newValue
   * @param adjusting
   * @param source
   */
  @Override
  public void onChange(AttributeValue newValue, boolean adjusting, Object source) {
    // The change is scheduled rather than applied here. Selection and port are read from the
    // context when the event fires, so the change targets whatever is selected at that moment.
    Application.scheduler.schedule(AttributeChange.create(tab, attribute, newValue, adjusting, source,
        context.selection, context.port));
  }
}
