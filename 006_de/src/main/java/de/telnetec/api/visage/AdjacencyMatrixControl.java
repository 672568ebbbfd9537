/*
 * Inspector panel for one AdjacencyMatrix. The constructor creates a MatrixCanvas, a
 * MatrixMouseHandler and a MatrixMotionHandler, each holding this control, and registers
 * AdjacencyMatrix.matrixAttribute as its single property. The canvas reads visible and matrix to
 * paint and size itself. The mouse handler writes the press fields here and later calls
 * matrix.handleClick. setValue and getValue accept only property id 167, which they map onto the
 * visible flag, while listener registration and dispose do nothing.
 */
package de.telnetec.api.visage;

import de.telnetec.controls.InspectorPanel;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class AdjacencyMatrixControl implements InspectorPanel {

    private Vector attributes;
    /**
     * Starts true. While false, MatrixCanvas.paint draws nothing, but the canvas still reports the
     * matrix's preferred size.
     */
    boolean visible;
    private ToolkitComponent panel;
    private MouseListener mouseListener;
    private MouseMotionListener motionListener;
    final AdjacencyMatrix matrix;
    /**
     * Press time in milliseconds and press position. MatrixMouseHandler.mousePressed writes them
     * and mouseReleased compares against them to tell a click from a drag.
     */
    long lastPressTime;
    int pressX,  pressY;
    
    public AdjacencyMatrixControl(AdjacencyMatrix matrix) {
        this.matrix = matrix;
        attributes = new Vector(1);
        visible = true;
        panel = new MatrixCanvas(this);
        mouseListener = new MatrixMouseHandler(this);
        motionListener = new MatrixMotionHandler(this);
        attributes.add(AdjacencyMatrix.matrixAttribute);
    }
    
    /**
     * Returns the live Vector rather than a copy, so a caller that changes it changes this
     * control's property list.
     */
    @Override
    public final Vector<Property> getAttributes() {
        return attributes;
    }
    
    @Override
    public final void setAttribute(StringPGPair attrName, StringPGPair attrValue) {
        InspectableAttributes.loadAttribute(this, attrName, attrValue);
    }
    
    @Override
    public final void setAttributeValue(String attrName, String attrValue) {
        InspectableAttributes.loadAttributeByName(this, attrName, attrValue);
    }
    
    @Override
    public final void setValue(Property a, AttributeValue v) throws PropertyException {
        // Only id 167 is handled. Any other property throws PropertyException carrying the offered
        // value, and getValue below throws the same way with a null value.
        switch (a.getId()) {
            case 167:
                visible = v.booleanValue();
                return;
            default:
                throw new PropertyException(this, a, v);
        }
    }

    @Override
    public final Object getValue(Property a, GeometryContext context) throws PropertyException {
        switch (a.getId()) {
            case 167:
                if (visible) return Boolean.TRUE;
                else return Boolean.FALSE;
            default:
                throw new PropertyException(this, a, null);
        }
    }
    
    @Override
    public final Inspectable[] getChildren(){return AdjacencyMatrix.emptyItems;}
    
    /**
     * Listeners are neither stored nor notified, because this control keeps no listener list.
     */
    @Override
    public final void addListener2(GeometryListener l){}
    @Override
    public final void removeListener2(GeometryListener l){}
    @Override
    public final ToolkitComponent getPanel() {
        return panel;
    }
    @Override
    public final MouseListener getMouseListener() {
        return mouseListener;
    }
    @Override
    public final MouseMotionListener getMouseMotionListener() {
        return motionListener;
    }
    @Override
    public final void dispose() {
    }
}
