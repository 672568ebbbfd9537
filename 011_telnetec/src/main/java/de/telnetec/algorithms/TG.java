/*
 * Builds one PGTG element from a set of transformation generators. initFromArgs gathers the
 * generators, substituting an IFS's maps when the sole argument is an IfsElement, and setParents
 * records how many there are. createElements copies the parents into the element, folds their
 * geometry flags into its combined flags, and runs prepare and compute once. recalc does nothing
 * afterwards. setParents must run before createElements, because elementCount sizes the generators
 * array.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.LabelFonts;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ElementBase;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.TransformationElement;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TG extends Algorithm implements Definable, Configurable {

    PGTG tgElement;

    @Override
    public int getVariant() {
        return 0;
    }

    int[] defaults = new int[]{0, 200, 7, 5, 4, 4, 4};

    @Override
    public void recalc() {
    }

    int elementCount;

    @Override
    public void setParents(PGElement[] elements) {
        super.setParents(elements);
        elementCount = elements.length;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        // When the sole argument is an IfsElement, the transformations already in args are cleared
        // and replaced with its algorithm's maps. The cast assumes that algorithm is an IFS.
        if (args.getElementCount() == 1 && args.getElement(0) instanceof IfsElement) {
            TransformationElement[] maps = ((IFS) args.getElement(0).algorithm).maps;

            args.clearTransformations();
            for (TransformationElement map : maps) {
                args.addTransformation(map);
            }
        }
        // The parents are the transformations in args, in order; after the IFS substitution they
        // are exactly that IFS's maps.
        PGElement[] parents = new PGElement[args.getTransformationCount()];
        for (int i = 0; i < parents.length; i++) {
            parents[i] = args.getTransformation(i);
        }
        setParents(parents);
    }

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.elements = new PGElement[]{new PGTG(world)};
        this.elements[0].algorithm = this;

        tgElement = (PGTG) this.elements[0];
        // elementCount is zero until setParents runs, in which case the array is empty and the
        // loop does nothing.
        tgElement.generators = new ElementBase[this.elementCount];
        for (int i = 0; i < this.elementCount; i++) {
            tgElement.generators[i] = (ElementBase) parents[i];

            // Each &= can turn a flag from true to false but never back, so after the loop a flag
            // is true only if it started true and every generator has the property; one hyperbolic
            // and one non-hyperbolic generator leave allHyperbolic false.
            tgElement.allProjective &= ((ElementBase) parents[i]).projective;
            tgElement.allEuclidean &= ((ElementBase) parents[i]).euclidean;
            tgElement.allHyperbolic &= ((ElementBase) parents[i]).hyperbolic;
            tgElement.allCurvedOrProjective &= ((ElementBase) parents[i]).curved || ((ElementBase) parents[i]).projective;
            // This flag survives a generator that is not curved or that is projective;
            // allCurvedOrProjective above requires the opposite, curved or projective.
            tgElement.allStraightOrProjective &= !((ElementBase) parents[i]).curved || ((ElementBase) parents[i]).projective;
        }

        tgElement.prepare();
        tgElement.compute();

        // The summary goes to standard error every time the elements are created.
        System.err.println(tgElement.getSummary());
        return this.elements;
    }

    @Override
    public int classify(AlgorithmArgs vars) {
        return 0;
    }

    @Override
    public boolean matches(AlgorithmArgs vars) {
        // A single IfsElement is accepted even without transformations; otherwise at least one
        // transformation is required.
        if (vars.getElementCount() == 1 && vars.getElement(0) instanceof IfsElement)
            return true;
        return vars.getTransformationCount() > 0;
    }

    @Override
    public void drawLabel(Graphics g, int x, int y, ElementConverter converter) {

        // tgElement is set only in createElements, so drawing a label assumes that has run. The
        // font is swapped for the label and put back afterwards.
        g.setColor(converter.palette.getColor());

        Font font = g.getFont();
        g.setFont(LabelFonts.labelFont);
        g.drawString(tgElement.toString(), x + 10, y + 10);
        g.setFont(font);
    }

    public void drawInverseLabel(Graphics g, int centerX, int centerY, ElementConverter converter) {

    }

}
