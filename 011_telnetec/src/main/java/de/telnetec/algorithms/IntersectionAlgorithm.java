/*
 * Keeps a point output on the elements found near it on screen and reports whether that position
 * could be solved. recalculate converts the point to screen coordinates and swaps the temporary
 * converted elements in the draw context for those collected at that position. It then writes
 * ElementSolver's position back into the point. setConverter, setElementSet and createOutputs must
 * run before recalculate, and the fetch and pick methods take the temporary elements back out of
 * the draw context.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionMode;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;
import de.telnetec.ports.ElementSolver;
import de.telnetec.ports.Environment2;

import java.awt.Point;
import java.util.ArrayList;

public final class IntersectionAlgorithm extends Algorithm implements PointProvider {
    private PGPoint point;
    private ElementConverter converter;
    private Point position = new Point();
    private DrawContext elementSet;
    /**
     * Converted elements near the point. They are also added to the draw context, so they must be
     * removed from it before the list is replaced.
     */
    private ArrayList<ConvertedElement> workList = new ArrayList<>();
    /**
     * Stays a DefaultEnvironment unless setContext replaces it.
     */
    Environment2 context = new DefaultEnvironment();
    private boolean valid;
    /**
     * Reused vector that receives the solver's position.
     */
    private Vec result = new Vec(0.0D, 0.0D, 0.0D);

    public void setContext(Environment2 context) {
        this.context = context;
    }

    public void addElement(PGElement element) {
        this.workList.add(this.converter.convert(element));
    }

    public void setConverter(ElementConverter converter) {
        this.converter = converter;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.outputs = new PGElement[]{new PGPoint(port)};
        this.outputs[0].algorithm = this;
        this.point = (PGPoint)this.outputs[0];
        return this.outputs;
    }

    public void movePoint(Vec target) {
        this.point.coordinates.assign(target);
    }

    @Override
    public void recalculate() {
        // Writes into the reused position object instead of allocating a new one.
        this.converter.toScreen(this.point.coordinates, this.position);
        this.elementSet.removeElements(this.workList);
        this.workList.clear();
        this.converter.collectAt(this.workList, this.context, this.position.x, this.position.y);
        this.elementSet.addElements(this.workList);
        // result is copied into the point whether or not the solve succeeded; isValid reports the
        // outcome.
        this.valid = ElementSolver.solve(this.workList, this.point.coordinates, this.result);
        this.point.coordinates.assign(this.result);
    }

    public boolean hasPoint() {
        return ElementSolver.findPoint(this.workList) != null;
    }

    /**
     * Removes the elements from the draw context but keeps workList, so hasPoint and findElement
     * can still see them.
     */
    public PGPoint fetchPoint() {
        this.elementSet.removeElements(this.workList);
        return ElementSolver.findPoint(this.workList);
    }

    public PGElement pickElement(ConstructionMode mode) {
        PGElement picked = this.point.port.elementPicker.pick(this.workList, this.point.coordinates, mode);
        this.elementSet.removeElements(this.workList);
        return picked;
    }

    /**
     * Unlike pickElement, this leaves the elements in the draw context.
     */
    public PGElement findElement(ConstructionMode mode) {
        return this.point.port.elementPicker.pick(this.workList, this.point.coordinates, mode);
    }

    public void setElementSet(AlgorithmPort port) {
        this.elementSet = port.drawContext;
    }

    public PGElement computeElement(ConstructionMode mode) {
        PGElement picked = this.point.port.elementPicker.pickAt(this.source, this.point.coordinates);
        this.elementSet.removeElements(this.workList);
        return picked;
    }

    public void releaseElements() {
        this.elementSet.removeElements(this.workList);
    }
}
