/*
 * A wrapped list that accepts string items and reports several selected indexes.
 */
package de.telnetec.toolkit;

public interface MultiChoiceBox extends ComponentWrapper{
  
  void add(String item);
  
  int [] getSelectedIndexes();
  
  void select(int i);
}
