package de.telnetec.algorithms;

import de.telnetec.controls.LabelFonts;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.ElementBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGInverse;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.TransformationElement;
import de.telnetec.math.ConicMatrix;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrCompose extends Algorithm implements Definable, Configurable, Composable {

    /**
     * The composed and upper/lower matrices alias the output element's own matrices, which are set
     * in createElements. recalc writes into the element directly.
     */
    ConicMatrix composedO;
    ConicMatrix composedP;

    ConicMatrix firstO;
    ConicMatrix firstP;

    ConicMatrix secondO;
    ConicMatrix secondP;

    ConicMatrix lowerMatrix;
    ConicMatrix upperMatrix;

    ConicMatrix firstL;
    ConicMatrix firstM;

    ConicMatrix secondL;
    ConicMatrix secondM;

    ElementBase firstElement;
    ElementBase secondElement;

    boolean curveMode = false;

    ConicMatrix tempMatrix = new ConicMatrix();

    @Override
    public void recalc() {
        if (!curveMode) {
            // The parent matrices are fetched again on each recalc. Both the matrix and its dual
            // are composed as first times second.
            firstO = firstElement.getMatrix();
            secondO = secondElement.getMatrix();
            firstP = firstElement.getDualMatrix();
            secondP = secondElement.getDualMatrix();

            composedO.assign(firstO).multiply(secondO);
            composedP.assign(firstP).multiply(secondP);
        }

        if (curveMode) {

            firstL = firstElement.getRealPart();
            firstM = firstElement.getImaginaryPart();

            secondL = secondElement.getRealPart();
            secondM = secondElement.getImaginaryPart();

            int firstFactor = firstElement.getOrientation();
            int secondFactor = secondElement.getOrientation();

            // In curve mode the product is second times first. upper = secondL·firstL −
            // firstFactor·secondM·firstM, and lower = secondL·firstM + firstFactor·secondM·firstL.
            tempMatrix.assign(secondL).multiply(firstL);
            upperMatrix.assign(secondM).multiply(firstM).scale((double) -firstFactor).add(tempMatrix);

            tempMatrix.assign(secondL).multiply(firstM);
            lowerMatrix.assign(secondM).multiply(firstL).scale((double) firstFactor).add(tempMatrix);

            ((CurveElement) elements[0]).updateCurves();
            ((CurveElement) elements[0]).setOrientation(firstFactor * secondFactor);
        }
    }

    @Override
    public void setParents(PGElement[] parents) {
        // The array is cloned, and super.setParents is not called.
        this.parents = (PGElement[]) parents.clone();
        try {
            this.firstElement = (ElementBase) this.parents[0];
            this.secondElement = (ElementBase) this.parents[1];
            // This call also sets curveMode, which createElements reads. setParents must therefore
            // precede createElements.
            a(this.firstElement, this.secondElement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createElements(AlgorithmPort world) {

        if (!curveMode) {
            elements = new PGElement[]{new PGInverse(world)};
            composedO = ((ElementBase) elements[0]).getMatrix();
            composedP = ((ElementBase) elements[0]).getDualMatrix();
            elements[0].algorithm = this;

            // Each flag is set only when both parents have it. Otherwise it keeps the element's
            // own default.
            if (((ElementBase) parents[1]).projective && ((ElementBase) parents[0]).projective) {
                ((ElementBase) elements[0]).projective = true;
            }
            if (((ElementBase) parents[1]).hyperbolic && ((ElementBase) parents[0]).hyperbolic) {
                ((ElementBase) elements[0]).hyperbolic = true;
            }
            if (((ElementBase) parents[1]).euclidean && ((ElementBase) parents[0]).euclidean) {
                ((ElementBase) elements[0]).euclidean = true;
            }   
        }

        if (curveMode) {
            elements = new PGElement[]{new CurveElement(world)};
            upperMatrix = ((CurveElement) elements[0]).getRealPart();
            lowerMatrix = ((CurveElement) elements[0]).getImaginaryPart();
            ((ElementBase) elements[0]).curved = true;
            elements[0].algorithm = this;
        }

        return elements;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setParents(
                new PGElement[]{args.getTransformation(0), args.getTransformation(1)});
    }

    @Override
    public boolean matches(AlgorithmArgs vars) {
        if (vars.getTransformationCount() != 2) {
            return false;
        }
        // This check also sets curveMode as a side effect.
        return a((ElementBase) vars.getTransformation(0),
                (ElementBase) vars.getTransformation(1));
    }

    /**
     * Two straight parents use matrix mode. A straight parent that is not projective cannot pair
     * with a curved one. Anything else uses curve mode.
     */
    private boolean a(ElementBase first, ElementBase second) {
        if ((!first.curved && !second.curved)) {
            curveMode = false;
            return true;
        }
        if ((!first.curved && !first.projective) 
                || (!second.curved && !second.projective)) {
            return false;
        }
        curveMode = true;
        return true;
    }

    @Override
    public int classify(AlgorithmArgs args) {
        // No points gives 1, one point gives 2, and two or more give 0.
        if (args.getPointCount() < 2) {
            return args.getPointCount() + 1;
        }
        return 0;
    }

    private void drawElementLabel(
            int x, int y, TransformationElement element, ElementConverter converter, Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setFont(LabelFonts.labelFont);
        graphics.setColor(converter.palette.getColor());
        graphics.drawString(element.label, x - 6, y + 14);
        graphics.setFont(font);
    }

    @Override
    public void drawLabel(Graphics g, int x, int y, ElementConverter converter) {

        g.setColor(converter.palette.getFadedColor(0.8));
        Font font = g.getFont();
        g.setFont(LabelFonts.titleFont);
        g.drawString("COMP", x + 4, y + 15);
        g.setFont(font);

        drawElementLabel(x + 10, y + 10, (TransformationElement) parents[0], converter, g);
        drawElementLabel(x + 30, y + 10, (TransformationElement) parents[1], converter, g);
    }

    @Override
    public void drawInverseLabel(Graphics g, int x, int y, ElementConverter converter) {

        g.setColor(converter.palette.getFadedColor(0.8));
        Font font = g.getFont();
        g.setFont(LabelFonts.titleFont);
        // The inverse label is "COMP" reversed. Both parent labels follow it.
        g.drawString("PMOC", x + 4, y + 15);
        g.setFont(font);
        drawElementLabel(x + 10, y + 10, (TransformationElement) parents[0], converter, g);
        drawElementLabel(x + 30, y + 10, (TransformationElement) parents[1], converter, g);
    }
}
