/*
 * Holds the per-map settings of an iterated function system element: a probability and a color
 * index for each of ten maps, plus a two-color gradient. Probability edits arrive three ways:
 * through the inspector, through the named parameters prob0 to prob9 via getParamIndex and
 * applyParam, or through load-time setprob calls. Each of these paths hands a probability vector
 * to the IFS algorithm. Color choices are stored in colorIndices and signalled by bumping
 * updateCount. The inspector list is sized by the algorithm's mapCount, and updateGradient
 * precomputes 100 colors between the start and end table colors.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ColorChoiceProperty;
import de.telnetec.inspector.DoubleProperty;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Bool;
import de.telnetec.math.ColorIndex;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.ProbabilityValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.ports.ElementStyle;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorMixer;
import de.telnetec.toolkit.ColorScheme;

import java.awt.Color;
import java.util.Vector;

/**
 * This is the element that creates and holds all the
 * information and algorithms of an Iterated function system
 * You can consider this the IFS-element
 */
public final class PGIFS extends AbstractDockablePG
{
    /**
     * One probability per map, index-aligned with colorIndices. updateIFS hands this vector to the
     * algorithm.
     */
    private Vector<ProbabilityValue> probabilities;
    /**
     * Raw values gathered by setprob, in call order, before they are normalized.
     */
    private Vector<ProbabilityValue> probList = new Vector<>();
    /**
     * One color index per map, starting as 1 through 10 for maps 0 through 9.
     */
    public Vector<ColorIndex> colorIndices;

    public int maxVertices = 100;
    /**
     * Preallocated to maxVertices entries, each of which the constructor fills with a zero Vec.
     */
    public Vec[] vertices = new Vec[maxVertices];

    private Color[] gradient = new Color[100];
    /**
     * Two-entry arrays holding the red, green and blue of the start color (index 0) and the end
     * color (index 1) after updateGradient.
     */
    private int[] redChannel, greenChannel, blueChannel;
    /**
     * Color table indices, read by updateGradient and by setcolorchoice.
     */
    public int startColor = 1, endColor = 2;
    /**
     * Keeps the last non-null stroke passed to updateGradient; white if none was ever given.
     */
    private Color fillColor = null;

    private Vector<Property> inspectorList;
    /**
     * Probability editors for maps 0 to 9, indexed by map number. Their ids are matched in
     * setInspectorValue and getInspectorValue.
     */
    private static Property[] numberInspectors = {
            new DoubleProperty(1, 13, 2, 87, 0, 1, true),
            new DoubleProperty(1, 13, 4, 88, 0, 1, true),
            new DoubleProperty(1, 13, 6, 89, 0, 1, true),
            new DoubleProperty(1, 13, 8, 90, 0, 1, true),
            new DoubleProperty(1, 13, 10, 91, 0, 1, true),
            new DoubleProperty(1, 13, 12, 92, 0, 1, true),
            new DoubleProperty(1, 13, 14, 93, 0, 1, true),
            new DoubleProperty(1, 13, 16, 94, 0, 1, true),
            new DoubleProperty(1, 13, 18, 95, 0, 1, true),
            new DoubleProperty(1, 13, 20, 96, 0, 1, true)};


    /**
     * Color editors for maps 0 to 9, paired by index with numberInspectors.
     */
    private static Property[] colorInspectors = {
            new ColorChoiceProperty(1, 13, 1, 77, true),
            new ColorChoiceProperty(1, 13, 3, 78, true),
            new ColorChoiceProperty(1, 13, 5, 79, true),
            new ColorChoiceProperty(1, 13, 7, 80, true),
            new ColorChoiceProperty(1, 13, 9, 81, true),
            new ColorChoiceProperty(1, 13, 11, 82, true),
            new ColorChoiceProperty(1, 13, 13, 83, true),
            new ColorChoiceProperty(1, 13, 15, 84, true),
            new ColorChoiceProperty(1, 13, 17, 85, true),
            new ColorChoiceProperty(1, 13, 19, 86, true)};

    private void addInspectors(Vector<Property> list) {
        // mapCount must not exceed 10, the length of both static arrays. Each map contributes its
        // probability editor and then its color editor.
        final int NUM_IFS_INSPECTORS = ((IFS) algorithm).mapCount;
        for (int i = 0; i < NUM_IFS_INSPECTORS; i++) {
            list.add(numberInspectors[i]);
            list.add(colorInspectors[i]);
        }
    }

    private void setProbability(int i, double value) {
        // Overwrites the value in place. Callers follow it with updateIFS to hand the vector to
        // the algorithm.
        ProbabilityValue ifsInspector;
        (ifsInspector = probabilities.get(i)).value = value;
    }

    @Override
    public final void setInspectorValue(Property property,
                                        AttributeValue attributeValue)
            throws PropertyException {
        // saveState runs before any branch, including the ones that end in the superclass. Per-map
        // ids are checked first and return early.
        algorithm.saveState();
        final int NUM_IFS_INSPECTORS = ((IFS) algorithm).mapCount;
        final int id = property.getId();
        for (int i = 0; i < NUM_IFS_INSPECTORS; i++) {
            // A color change only sets the index and bumps updateCount, without passing anything
            // to the algorithm.
            if (id == colorInspectors[i].getId()) {
                ColorIndex ifsInspector;
                (ifsInspector = colorIndices.get(i)).value =
                        attributeValue.intValue();
                updateCount++;
                return;
            }
            if (id == numberInspectors[i].getId()) {
                setProbability(i, attributeValue.doubleValue());
                updateIFS();
                return;
            }
        }

        // Ids that match no map editor: 5 sets the style's color index, 292 sets its alpha, and
        // any other id goes to the superclass.
        switch (property.getId()) {
            case 5:
                updateCount++;
                style.setColorIndex(attributeValue.intValue());
                break;
            case 292:
                updateCount++;
                style.setAlpha(attributeValue.doubleValue());
                break;
            default:
                super.setInspectorValue(property, attributeValue);
        }
    }

    @Override
    public final Object getInspectorValue(Property property, GeometryContext context)
            throws PropertyException {
        final int NUM_IFS_INSPECTORS = ((IFS) algorithm).mapCount;
        final int id = property.getId();
        // Returns the raw int or double stored for the matching map.
        for (int i = 0; i < NUM_IFS_INSPECTORS; i++) {
            if (id == colorInspectors[i].getId())
                return colorIndices.get(i).value;
            if (id == numberInspectors[i].getId())
                return probabilities.get(i).value;
        }

        property.getId();
        return super.getInspectorValue(property, context);
    }

    @Override
    public final Vector<Property> getInspectors() {
        // Built on the first call and cached, so the mapCount seen then fixes the per-map editors.
        // The order is superclass editors, color, alpha, then the per-map pairs.
        if (inspectorList == null) {
            inspectorList = new Vector<>();
            inspectorList.addAll(super.getInspectors());
            inspectorList.add(Property.COLOR);
            inspectorList.add(Property.ALPHA);
            addInspectors(inspectorList);
        }
        return inspectorList;
    }

    public final void normalizeProbabilities(Vector vector) {
        // Replaces probabilities with each entry of vector divided by their sum; for example 1, 1,
        // 2 sum to 4 and give 0.25, 0.25, 0.5. A zero sum follows double division and gives NaN or
        // infinite entries. Nothing is passed to the algorithm here.
        probabilities.removeAllElements();

        double sumOfProbabilities = 0;
        for (int i = 0; i < vector.size(); i++)
            sumOfProbabilities += ((ProbabilityValue) vector
                        .elementAt(i)).value;

        for (int i = 0; i < vector.size(); i++) {
            probabilities.addElement(
                    new ProbabilityValue(
                                ((ProbabilityValue) vector
                                .elementAt(i)).value /
                                sumOfProbabilities));
        }
    }

    @Override
    public final boolean acceptsElement(PGElement pel) {
        return false;
    }

    @Override
    public final boolean isDroppable(PGElement pel) {
        return false;
    }

    @Load
    public final void setprob(Complex index, Complex value) {
        // Each call appends value.real, so positions in probList follow call order. The raw list
        // goes to the algorithm, and the algorithm's probabilities are then normalized into this
        // element's vector.
        probList.addElement(new ProbabilityValue(value.real));
        ((IFS) algorithm).setProbabilities(probList);
        normalizeProbabilities(((IFS) algorithm).probabilities);
    }

    /**
     * Sets the two colors to make a gradient from
     *
     * @param color1 start color
     * @param color2 end color
     */
    @Load
    public final void setColors(Complex color1, Complex color2) {
        // Only the real parts are used, truncated to int table indices.
        startColor = (int) color1.real;
        endColor = (int) color2.real;
    }

    @Load
    public final void setcolorchoice(Complex index, Bool isEndColor) {
        // Copies the current endColor or startColor into map index.real, truncated to int, so
        // setColors must run first for the intended colors to apply.
        if (isEndColor.value)
            colorIndices.get((int) index.real).value =
                    endColor;
        else
            colorIndices.get((int) index.real).value =
                    startColor;
    }

    @Load
    public final void setifscolorchoice(Complex index, Complex color) {
        // Sets the map's color index directly from the truncated real part.
        colorIndices.get((int) index.real).value =
                (int) color.real;
    }


    @Override
    public final String getTypeCode() {
        return "IFS";
    }

    private void updateIFS() {
        IFS r;
        (r = (IFS) algorithm).setProbabilities(probabilities);
    }

    public final void updateGradient(Color stroke, ColorScheme table) {
        // A null stroke keeps the previous fill color.
        if (stroke != null)
            fillColor = stroke;
        if (fillColor == null)
            fillColor = Color.white;
        // The fields startColor and endColor are looked up here; inside this method the local
        // Color variables of the same name shadow them.
        Color startColor = table.getMixedTableColor(this.startColor, 1.0);
        Color endColor = table.getMixedTableColor(this.endColor, 1.0);
        redChannel = new int[2];
        greenChannel = new int[2];
        blueChannel = new int[2];
        redChannel[0] = startColor.getRed();
        greenChannel[0] = startColor.getGreen();
        blueChannel[0] = startColor.getBlue();
        redChannel[1] = endColor.getRed();
        greenChannel[1] = endColor.getGreen();
        blueChannel[1] = endColor.getBlue();

        double scale = 0;
        ElementStyle style = this.style;
        // scale grows by 0.01 per step, so entry i is mixed at about i/100, from 0 to 0.99, and
        // carries the style's current alpha.
        for (int i = 0; i < 100; i++) {
            gradient[i] = ColorMixer.mix(endColor, startColor, scale);
            gradient[i] = ColorMixer.withAlpha(gradient[i], style.getAlpha());
            scale += .01;
        }
    }

    /**
     * Incremented on every color or alpha edit that comes from the inspector.
     */
    public int updateCount = 0;

    public PGIFS(Dispatcher dispatcher) {
        super(dispatcher);
        for (int i = 0; i < maxVertices; i++) {
            vertices[i] = new Vec(0, 0, 0);
        }
        colorIndices = new Vector<>(10);
        probabilities = new Vector<>(10);
        // Ten maps are prepared whatever mapCount is: color indices 1 to 10 and default
        // probabilities.
        for (int i = 0; i < 10; i++) {
            colorIndices.addElement(new ColorIndex(i + 1));
            probabilities.addElement(new ProbabilityValue());
        }
    }


    @Override
    public final boolean supportsText() {
        return true;
    }

    @Override
    public final ElementPortBase accept(ElementDrawerFactory drawerFactory) {
        return drawerFactory.drawerFor(this);
    }

    @Override
    public final int getParamIndex(String name) {
        // prob0 to prob9 map to 50 to 59, which applyParam handles; other names go to the
        // superclass.
        if (name.equals("prob0"))
            return 50;
        if (name.equals("prob1"))
            return 51;
        if (name.equals("prob2"))
            return 52;
        if (name.equals("prob3"))
            return 53;
        if (name.equals("prob4"))
            return 54;
        if (name.equals("prob5"))
            return 55;
        if (name.equals("prob6"))
            return 56;
        if (name.equals("prob7"))
            return 57;
        if (name.equals("prob8"))
            return 58;
        if (name.equals("prob9"))
            return 59;
        return super.getParamIndex(name);
    }

    @Override
    public final void applyParam(int paramIndex, MathValue value,
                                 Construction construction) {
        // Each case takes only type 2 values, read as Complex, and only if that map exists. For
        // example, index 53 with value 0.4 sets probability 3 to 0.4, pushes the vector with
        // updateIFS and updates the algorithm.
        switch (paramIndex) {
            case 50:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 0) {
                        setProbability(0, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 51:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 1) {
                        setProbability(1, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 52:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 2) {
                        setProbability(2, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;

            case 53:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 3) {
                        setProbability(3, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 54:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 4) {
                        setProbability(4, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 55:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 5) {
                        setProbability(5, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 56:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 6) {
                        setProbability(6, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 57:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 7) {
                        setProbability(7, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 58:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 8) {
                        setProbability(8, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
            case 59:
                if (value != null && value.getType() == 2)
                    if (probabilities.size() > 9) {
                        setProbability(9, ((Complex) value).real);
                        updateIFS();
                        algorithm.update();
                    }
                break;
        }

        // Runs for every index, including 50 to 59 after they are handled above.
        super.applyParam(paramIndex, value, construction);
    }

}
