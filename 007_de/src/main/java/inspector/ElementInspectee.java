/*
 * Exposes one graph element's algorithm-defined user attributes to the inspector. The attribute
 * list comes from the current algorithm's edge or vertex attributes, depending on the element
 * type. Reads and writes find the attribute's position in those lists and use the name at the same
 * position as the user-attribute key. The owner's algorithm must be set before any of these calls.
 */
package inspector;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

class ElementInspectee implements Inspectable {

  private PGElement element;
  private GeometryList attributes;  
  final GainInspector owner;
  public ElementInspectee(GainInspector owner, PGElement element) {
    this.owner = owner;
    attributes = new GeometryList();
    this.element = element;
  }


  /**
   * Edges are checked before vertices; an element that is neither gets the shared empty list.
   */
  public Vector<Attribute> getAttributeList() {
    if (GraphAlgorithm.isEdge(element)) {
      System.out.println("isedge " + (element.name + "; " + owner.algorithm.getEdgeAttributes()));
      return owner.algorithm.getEdgeAttributes();
    } else if (GraphAlgorithm.isVertex(element)) {
      System.out.println("isvertex " + (element.name + "; " + owner.algorithm.getVertexAttributes()));
      return owner.algorithm.getVertexAttributes();
    } else {
      System.out.println("is not edge " + element.name);
    }
    return Inspectable.NO_ATTRIBUTES;
  }

  /**
   * Edge attributes are searched before vertex attributes, so a key present in both resolves to
   * the edge name.
   */
  public Object getAttributeValue(Attribute ad, Construction p) throws AttributeException {
    Vector edgeAttributes = owner.algorithm.getEdgeAttributes();
    for (int i=0; i<edgeAttributes.size(); i++) {
      if (((Attribute)edgeAttributes.elementAt(i)).getKey() == ad.getKey()) {
        // Attribute lists and name lists are paired by index: a match at position 2 reads the user
        // attribute named by entry 2 of the name list, so both lists must stay aligned.
        return element.getUserAttribute((String)owner.algorithm.getEdgeAttributeNames().get(i));
      }
    }
    Vector vertexAttributes = owner.algorithm.getVertexAttributes();
    for (int i=0; i<vertexAttributes.size(); i++) {
      if (((Attribute)vertexAttributes.elementAt(i)).getKey() == ad.getKey()) {
        return element.getUserAttribute((String)owner.algorithm.getVertexAttributeNames().get(i));
      }
    }                    
    // Reached when the key matches no edge or vertex attribute of the current algorithm.
    throw new AttributeException(this, ad, null);
  }
  
  /**
   * Uses the same index-paired lookup as getAttributeValue and stores the raw value from the
   * attribute value object.
   */
  public void setAttributeValue(Attribute ad, AttributeValue so) throws AttributeException {
    Vector edgeAttributes = owner.algorithm.getEdgeAttributes();
    for (int i=0; i<edgeAttributes.size(); i++) {
      if (((Attribute)edgeAttributes.elementAt(i)).getKey() == ad.getKey()) {
        element.setUserAttribute((String)owner.algorithm.getEdgeAttributeNames().get(i), so.getValue());
        return;
      }
    }
    Vector vertexAttributes = owner.algorithm.getVertexAttributes();
    for (int i=0; i<vertexAttributes.size(); i++) {
      if (((Attribute)vertexAttributes.elementAt(i)).getKey() == ad.getKey()) {
        element.setUserAttribute((String)owner.algorithm.getVertexAttributeNames().get(i), so.getValue());
        return;
      }
    }
    throw new AttributeException(this, ad, null);
  }

  public Inspectable[] getChildren() {
    return NO_CHILDREN;
  }

  /**
   * Both string setters delegate to shared support code that works through this object's
   * Inspectable methods.
   */
  public void setAttribute(StringPGPair name, StringPGPair value) {
    InspectableSupport.setAttribute(this, name, value);
  }
                                           
  public void setStringAttribute(String used, String setting) {
    InspectableSupport.setStringAttribute(this, used, setting);
  }

  /**
   * These geometries are tracked only in this object's list; nothing shown reads them.
   */
  public void addGeometry(Geometry geometry) {
    attributes.add(geometry);
  }

  public void removeGeometry(Geometry geometry) {
    attributes.remove(geometry);
  }

}
