/*
 * Concrete factory that returns Swing- and AWT-backed implementations of the toolkit interfaces,
 * creating a new object on every call. Each method returns the interface type, keeping callers
 * independent of the concrete widget classes; all four text-field overloads build a NumericField,
 * passing along the title, bound DoubleValue or NamedIntValue when given.
 */
package de.telnetec.toolkit;

import de.telnetec.toolkit.awtimpl.ComponentPanel;
import de.telnetec.toolkit.swingimpl.CheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.ComboBoxWrapper;
import de.telnetec.toolkit.swingimpl.DialogWrapper;
import de.telnetec.toolkit.swingimpl.LabelWrapper;
import de.telnetec.toolkit.swingimpl.NumericField;
import de.telnetec.toolkit.swingimpl.SwingActionButton;
import de.telnetec.toolkit.swingimpl.SwingFrame;
import de.telnetec.toolkit.swingimpl.TextAreaWrapper;

import java.awt.Frame;

/**
 * This class creates the GUI elements (mostly using java Swing)
 */
public class ToolkitFactory extends BaseToolkitFactory implements
   TracingMover {

 public ToolWindow createEntry(String title) {
   return new SwingFrame(title);
 }

 public TextField2 createTextField(int columns) {	 
   return new NumericField(columns);  
 }

 public TextField2 createTextField(String title, int columns) {
   return new NumericField(title,columns);
 }

 public TextField2 createTextField(DoubleValue value, int columns) {
   return new NumericField(value, columns);
 }

 public TextField2 createTextField(NamedIntValue value, int columns) {
   return new NumericField(value, columns);
 }

 /**
  * A label request yields a CheckBoxWrapper, which callers use through the ValueComponent
  * interface.
  */
 public ValueComponent createLabel(String title) {
   return new CheckBoxWrapper(title);
 }

 /**
  * Each call builds a new AWT ComponentPanel returned as an ElementVector.
  */
 public ElementVector createPanel() {
   return new ComponentPanel();
 }

 public DialogWindow createDialog(Frame owner, String text) {
   return new DialogWrapper(owner, text);
 }

 public OptionLabel createOption(String text) {
   return new LabelWrapper(text);
 }

 public ActionButton createActionButton(String text) {
   return new SwingActionButton(text);
 }

 public ChoiceBox createChoiceBox(boolean allowOptional) {
   return new ComboBoxWrapper(allowOptional);
 }

 /**
  * The range field is backed by TextAreaWrapper, given the text, bounds and initial value in that
  * order.
  */
 public HighlightableText createRangeField(String text, int min, int max,
                                          int val) {
   return new TextAreaWrapper(text, min, max, val);
 }

}
