/*
 * Defines the creation methods that a widget-set factory implements. Every method returns a
 * toolkit interface rather than a concrete widget, so callers depend only on those interfaces.
 * Text fields come in four forms: empty, from a string, or bound to a double or a named integer
 * value, each with a column count.
 */
package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.Frame;

/*
 * The concrete components created by the factory are GUI-Toolkit specific.
 */

interface ComponentFactory
{   
	ToolWindow createEntry(String name);	
	ChoiceBox createChoiceBox(boolean focussable);
	
	TextField2 createTextField(int cols);
	TextField2 createTextField(String s, int cols);
	TextField2 createTextField(DoubleValue value, int cols);
	TextField2 createTextField(NamedIntValue value, int cols);
	
	ValueComponent createLabel(String s);
	
	LayoutContainer createPanel();
	ToolkitWindow createDialog(Frame frame, String title);
	
	MultiChoiceBox createList(int rows, boolean multiselect);
	
	ActionButton createActionButton(String s);
	ActionButton createStyledButton(String s, String iconName);	
	
	ToolkitComponent createColorWell(Color color);
	
	HighlightableText createRangeField(String name, int min, int max, int val);
	
	Selectable createOption(String name);
}
