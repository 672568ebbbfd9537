package de.telnetec.inspector;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.ElementListener;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

/**
 * A wrapper that makes the edge and vertex attributes of the graph algorithm
 * inspectable for a geometry element.
 */
final class PGElementInspector implements Inspectable {
    /** The element that is inspected by this object. */
    private PGElement element;

    /** A model used for notifying listeners. */
    private SaveChoice model;

    /** The inspector to which this inspectable belongs. */
    private GainInspector owner;

    /** Wraps the geometry element. */
    public PGElementInspector(GainInspector owner, PGElement element) {
        this.owner = owner;
        // Only holds element listeners; nothing in this class notifies them.
        model = new SaveChoice();
        this.element = element;
    }

    /** Returns a list of the custom attributes of the algorithm of the selection. */
    @Override
    public final Vector<Property> getAttributes() {
        // Edge takes precedence when both tests hold. Any other element gets NO_ATTRIBUTES. Edges
        // and vertices need a non-null owner.algorithm.
        if (GraphAlgorithm.isEdge(element)) {
            System.out.println("isedge " + element.name + "; " + owner.algorithm.getEdgeAttributes());
            return owner.algorithm.getEdgeAttributes();
        } else if (GraphAlgorithm.isVertex(element)) {
            System.out.println("isvertex " + element.name + "; " + owner.algorithm.getVertexAttributes());
            return owner.algorithm.getVertexAttributes();
        }
        System.out.println("is not edge " + element.name);
        return NO_ATTRIBUTES;
    }

    /** Returns the value of a custom attribute for a particular element. */
    @Override
    public final Object getValue(Property attribute, GeometryContext gc) throws PropertyException {
        // Edge attributes are searched before vertex attributes, matched by id. The index found
        // picks the key from the parallel key list, so both lists must share order and length.
        Vector edgeAttributes = owner.algorithm.getEdgeAttributes();
        for (int i = 0; i < edgeAttributes.size(); i++) {
            Property p = (Property) edgeAttributes.elementAt(i);
            if (p.getId() == attribute.getId()) {
                return element.getUserAttribute(((String) owner.algorithm.getEdgeAttributeKeys().get(
                        i)));
            }
        }

        edgeAttributes = owner.algorithm.getVertexAttributes();
        for (int i = 0; i < edgeAttributes.size(); i++) {
            Property p = (Property) edgeAttributes.elementAt(i);
            if (p.getId() == attribute.getId()) {
                return element.getUserAttribute(((String) owner.algorithm
                        .getVertexAttributeKeys().get(i)));
            }
        }
        // No match in either list throws.
        throw new PropertyException(this, attribute, null);
    }

    /** Sets the value of a custom attribute for a particular element. */
    @Override
    public final void setValue(Property attribute, AttributeValue value) throws PropertyException {
        // The search order matches getValue: edge attributes first, then vertex attributes.
        Vector edgeAttributes = owner.algorithm.getEdgeAttributes();
        for (int i = 0; i < edgeAttributes.size(); i++) {
            Property p = (Property) edgeAttributes.elementAt(i);
            if (p.getId() == attribute.getId()) {
                // The value is stored in its string form under the key at the same index.
                element.setUserAttribute((String) owner.algorithm.getEdgeAttributeKeys().get(i),
                        value.getStringValue());
                return;
            }
        }

        edgeAttributes = owner.algorithm.getVertexAttributes();
        for (int i = 0; i < edgeAttributes.size(); i++) {
            Property p = (Property) edgeAttributes.elementAt(i);
            if (p.getId() == attribute.getId()) {
                element.setUserAttribute(
                        (String) owner.algorithm.getVertexAttributeKeys().get(i), value
                                .getStringValue());
                return;
            }
        }
        // No match in either list throws.
        throw new PropertyException(this, attribute, null);
    }

    /**
     * Returns the list of children of this node which can be inspected for
     * attributes.
     */
    @Override
    public final Inspectable[] getChildren() {
        // Always a leaf with no children.
        return NO_INSPECTABLES;
    }

    /**
     * Sets the attribute described by a name pair to a value pair.
     * 
     * @param name The name of the attribute.
     * @param value The value of the attribute.
     */
    @Override
    public final void setAttribute(StringPGPair name, StringPGPair value) {
        // Loading is delegated, so it goes through this object's setValue.
        InspectableAttributes.loadAttribute(this, name, value);
    }

    /**
     * Sets the attribute corresponding to a property name.
     * 
     * @param name The key of the attribute to set.
     * @param value The value of the attribute.
     */
    @Override
    public final void setAttributeValue(String name, String value) {
        InspectableAttributes.loadAttributeByName(this, name, value);
    }

    /**
     * Unregisters a listener of this Inspectable.
     * 
     * @param listener The ElementListener to remove.
     */
    @Override
    public final void removeElementListener(ElementListener listener) {
        model.removeListener(listener);
    }

    /**
     * Registers a listener of this Inspectable.
     * 
     * @param listener The ElementListener to add.
     */
    @Override
    public final void addElementListener(ElementListener listener) {
        model.addListener(listener);
    }
}
