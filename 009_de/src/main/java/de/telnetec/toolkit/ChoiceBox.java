package de.telnetec.toolkit;

import de.telnetec.inspector.AttributeControl;

/**
 * Interface for a choice box
 */
public interface ChoiceBox extends ComponentWrapper, AttributeControl
{
 /**
  * Adds a new item with the given name to the list.
  * 
  * @param item
  *          The name of the new item.
  */
 void add(String item);

 /** Returns the index of the currently selected entry */
 int getSelectedIndex();
}
