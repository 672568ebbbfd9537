/*
 * Control panel around an AdjacencyMatrix that owns a canvas and mouse listeners, each given this
 * element so they can reach the matrix and its visibility. Through the inspector attribute system
 * it exposes a single attribute, the matrix's visibility under key id 167. The string and pair
 * setters hand off to Attributes helpers. The point, action and close hooks do nothing or return
 * the shared empty group.
 */
package de.telnetec.api.visage;

import inspector.AttributeException;
import inspector.AttributeGroup;
import inspector.AttributeKey;
import inspector.AttributeValue;
import inspector.Attributes;

import de.telnetec.controls.ControlPanel;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.ViewPoint;
import de.telnetec.toolkit.ToolComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class MatrixElement implements ControlPanel {
    final AdjacencyMatrix matrix;

    /**
     * Key list returned by getAttributeKeys, holding only the matrix's default style key, and
     * callers receive this live Vector.
     */
    private Vector tools;

    private MouseListener mouseListener;

    private MouseMotionListener mouseMotionListener;

    long timestamp;

    private ToolComponent canvas;

    int state;

    int mode;

    /**
     * Starts true and is read by MatrixCanvas.paint and by getValue and setValue under key 167.
     */
    boolean visible;

    public MatrixElement(AdjacencyMatrix matrix) {
        this.matrix = matrix;
        tools = new Vector(1);
        visible = true;
        canvas = new MatrixCanvas(this);
        mouseListener = new MatrixMouseListener(this);
        mouseMotionListener = new MatrixMouseMotionListener(this);
        tools.add(AdjacencyMatrix.DEFAULT_STYLE);
    }

    public Vector getAttributeKeys() {
        return tools;
    }

    public void setAttribute(StringPGPair key, StringPGPair value) {
        Attributes.applyPair(this, key, value);
    }

    public void setAttributeValue(String key, String value) {
        Attributes.apply(this, key, value);
    }

    public void setValue(AttributeKey key, AttributeValue value)
            throws AttributeException {
        switch (key.getId()) {
            case 167: // visibility of the matrix
                visible = value.booleanValue();
                return;
            default:
                // Any key other than 167 is rejected with an exception instead of being ignored.
                throw new AttributeException(this, key, value);
        }
    }

    public Object getValue(AttributeKey key, EvaluationContext p)
            throws AttributeException {
        switch (key.getId()) {
            case 167: // visibility of the matrix
                // Boolean constants are returned because the method's result type is Object.
                return visible ? Boolean.TRUE : Boolean.FALSE;
            default:
                throw new AttributeException(this, key, null);
        }
    }

    public AttributeGroup[] getActions() {
        return AdjacencyMatrix.EMPTY;
    }

    public void removePoint(ViewPoint point) {
    }

    public void addPoint(ViewPoint point) {
    }

    public ToolComponent getCanvas() {
        return canvas;
    }

    public MouseListener getMouseListener() {
        return mouseListener;
    }

    public MouseMotionListener getMouseMotionListener() {
        return mouseMotionListener;
    }

    public void close() {
    }
}
