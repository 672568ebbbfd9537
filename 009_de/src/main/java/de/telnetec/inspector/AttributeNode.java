package de.telnetec.inspector;

import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

/**
   <code>AttributeNode</code>s wrap one or more elements and
   set and get values of <code>Attribute</code>s.
 */
public interface AttributeNode {

    /**
       Empty node array.
     */
    public static final AttributeNode[] NO_NODES= new AttributeNode[0];

    /**
       Empty element list.
     */
    public static final Vector NO_ELEMENTS= new Vector();

  /**
     Returns the <code>AttributeNode</code>s that can
     be displayed as sub-nodes of this <code>AttributeNode</code>.
   */
  Vector getChildren();

  void setAttribute (StringPGPair s1, StringPGPair s2);

  /**
     Sets the value of <code>Attribute</code> <code>a</code> at the
     given <code>Marker</code>.
   */
  void visit(Attribute a, Marker m) throws AttributeException2, AttributeException ;

  /**
     Returns the value of <code>Attribute</code> <code>a</code>
     for the given geometry attribute.
   */
  Object evaluate(Attribute a, de.telnetec.geometry.Attribute t) throws AttributeException;

  /**
   * Returns an array of sub-nodes.
   */
  public AttributeNode[] getChildArray();

  
  /**
   * Adds a ElementChangeListener to each element.
   */
    void addItem(de.telnetec.geometry.ElementChangeListener ecl);

  
  /**
   * Removes a ElementChangeListener from each element.
   */
  void removeItem(de.telnetec.geometry.ElementChangeListener ecl);

    void setProperty(String action, String actionArg);

}
