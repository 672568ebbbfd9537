/*
 * Composes two transformation parents into one output transformation, in one of two modes that
 * updateMode selects. In matrix mode the output is a PGProjectiveTransformation whose matrix and
 * inverse are products of the parents' matrices. It gets isEllTrans, isHypTrans or isEucTrans only
 * when both parents have that flag. In curve mode the output is a PGMoebiusTransformation whose
 * TrR and TrI matrices combine the parents' like a complex product, with the reflection factor as
 * sign. Both valid and setInput call updateMode, and recalc writes only into matrices that
 * createOutput fetched. The mode must therefore not change between createOutput and recalc.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMoebiusTransformation;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Mat;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrCompose extends AbstractAlgorithm implements Definable, DisplayableAlgorithm, DisplayableInv {

    /**
     * The composed and upper/lower matrices alias the output element's own matrices, which are set
     * in createOutput. recalc writes into the element directly.
     */
    Mat composedO;
    Mat composedP;

    Mat firstO;
    Mat firstP;

    Mat secondO;
    Mat secondP;

    Mat lowerMatrix;
    Mat upperMatrix;

    Mat firstL;
    Mat firstM;

    Mat secondL;
    Mat secondM;

    PGTransformation firstElement;
    PGTransformation secondElement;

    /**
     * Written only by updateMode, and left as it was whenever updateMode returns false.
     */
    boolean curveMode = false;

    /**
     * Scratch matrix that holds the first partial product of each curve-mode sum before the second
     * is added to it.
     */
    Mat tempMatrix = new Mat();

    public void recalc() {
        if (!curveMode) {
            // The parent matrices are fetched again on each recalc. Both the matrix and its
            // inverse are composed as first times second.
            firstO = firstElement.getTransformation();
            secondO = secondElement.getTransformation();
            firstP = firstElement.getInvtransformation();
            secondP = secondElement.getInvtransformation();

            composedO.assign(firstO).mul(secondO);
            composedP.assign(firstP).mul(secondP);
        }

        if (curveMode) {

            firstL = firstElement.getTrR();
            firstM = firstElement.getTrI();

            secondL = secondElement.getTrR();
            secondM = secondElement.getTrI();

            int firstFactor = firstElement.getReflectionPost();
            int secondFactor = secondElement.getReflectionPost();

            // In curve mode the product is second times first, so the first acts first, as in
            // matrix mode. upper = secondL·firstL − firstFactor·secondM·firstM, and lower =
            // secondL·firstM + firstFactor·secondM·firstL (x.assign(a).mul(b) is b·a).
            tempMatrix.assign(firstL).mul(secondL);
            // With 1×1 matrices firstL = 1, firstM = 2, secondL = 3, secondM = 4 and firstFactor =
            // 1, upper = 3·1 − 4·2 = −5, matching the real part of (3 + 4i)(1 + 2i) = −5 + 10i.
            upperMatrix.assign(firstM).mul(secondM).mul((double) -firstFactor).add(tempMatrix);

            tempMatrix.assign(firstM).mul(secondL);
            // Continuing that example, lower = 3·2 + 1·4·1 = 10, the imaginary part.
            lowerMatrix.assign(firstL).mul(secondM).mul((double) firstFactor).add(tempMatrix);

            ((PGMoebiusTransformation) output[0]).makeMatrices();
            ((PGMoebiusTransformation) output[0]).setReflectionPost(firstFactor * secondFactor);
        }
    }

    public void setInput(PGElement[] parents) {
        // The array is cloned, and super.setInput is not called.
        this.input = parents.clone();
        // If either element is not a PGTransformation, the exception is printed, and the fields
        // and curveMode keep whatever they held before.
        try {
            this.firstElement = (PGTransformation) this.input[0];
            this.secondElement = (PGTransformation) this.input[1];
            // This call also sets curveMode, which createOutput reads. setInput must therefore
            // precede createOutput.
            updateMode(this.firstElement, this.secondElement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutput(Dispatcher world) {

        if (!curveMode) {
            output = new PGElement[]{new PGProjectiveTransformation(world)};
            // composedO and composedP alias the new element's own matrices, so matrix-mode recalc
            // updates the output without any copying.
            composedO = ((PGTransformation) output[0]).getTransformation();
            composedP = ((PGTransformation) output[0]).getInvtransformation();
            output[0].algorithm = this;

            // Each flag is set only when both inputs have it and is otherwise left at the new
            // element's default.
            if (((PGTransformation) input[1]).isEllTrans && ((PGTransformation) input[0]).isEllTrans) {
                ((PGTransformation) output[0]).isEllTrans = true;
            }
            if (((PGTransformation) input[1]).isHypTrans && ((PGTransformation) input[0]).isHypTrans) {
                ((PGTransformation) output[0]).isHypTrans = true;
            }
            if (((PGTransformation) input[1]).isEucTrans && ((PGTransformation) input[0]).isEucTrans) {
                ((PGTransformation) output[0]).isEucTrans = true;
            }   
        }

        if (curveMode) {
            output = new PGElement[]{new PGMoebiusTransformation(world)};
            // upperMatrix and lowerMatrix alias the output's TrR and TrI, which curve-mode recalc
            // overwrites.
            upperMatrix = ((PGMoebiusTransformation) output[0]).getTrR();
            lowerMatrix = ((PGMoebiusTransformation) output[0]).getTrI();
            ((PGTransformation) output[0]).isMoebiusTrans = true;
            output[0].algorithm = this;
        }

        return output;
    }

    public void createInput(PGSet args) {
        setInput(
                new PGElement[]{args.transformation(0), args.transformation(1)});
    }

    public boolean valid(PGSet vars) {
        // Besides checking the count, this calls updateMode, so a successful check also fixes
        // curveMode for the pair.
        if (vars.numTransformations() != 2) {
            return false;
        }
        return updateMode((PGTransformation) vars.transformation(0),
                (PGTransformation) vars.transformation(1));
    }

    /**
     * Two non-Moebius parents use matrix mode. A non-Moebius parent that is not a Euclidean
     * similarity cannot pair with a Moebius one. Anything else uses curve mode.
     */
    private boolean updateMode(PGTransformation first, PGTransformation second) {
        if ((!first.isMoebiusTrans && !second.isMoebiusTrans)) {
            curveMode = false;
            return true;
        }
        // For example, a Moebius first paired with a second whose isMoebiusTrans and isEucTrans
        // are both false returns false.
        if ((!first.isMoebiusTrans && !first.isEucTrans) 
                || (!second.isMoebiusTrans && !second.isEucTrans)) {
            return false;
        }
        curveMode = true;
        return true;
    }

    public int message(PGSet args) {
        // Fewer than two points give the count plus one, so zero points give 1 and one point gives
        // 2. Two or more give 0.
        if (args.numPoints() < 2) {
            return args.numPoints() + 1;
        }
        return 0;
    }

    private void drawElementLabel(
            int x, int y, PGTransformation element, ViewPort converter, Graphics graphics) {
        // The label sits 6 pixels left of and 14 below the given point, drawn in the tiny font,
        // and the caller's font is restored.
        Font font = graphics.getFont();
        graphics.setFont(FontData.tinyFont);
        graphics.setColor(converter.colorSpace.getLabelColor());
        graphics.drawString(element.label, x - 6, y + 14);
        graphics.setFont(font);
    }

    public void drawMe(Graphics g, int x, int y, ViewPort converter) {

        // Draws the caption and then both parents' labels side by side, 20 pixels apart. drawMeInv
        // differs only in its caption string.
        g.setColor(converter.colorSpace.getHighlight(0.8));
        Font font = g.getFont();
        g.setFont(FontData.labelfont);
        g.drawString("COMP", x + 4, y + 15);
        g.setFont(font);

        drawElementLabel(x + 10, y + 10, (PGTransformation) input[0], converter, g);
        drawElementLabel(x + 30, y + 10, (PGTransformation) input[1], converter, g);
    }

    public void drawMeInv(Graphics g, int x, int y, ViewPort converter) {

        g.setColor(converter.colorSpace.getHighlight(0.8));
        Font font = g.getFont();
        g.setFont(FontData.labelfont);
        g.drawString("PMOC", x + 4, y + 15);
        g.setFont(font);
        drawElementLabel(x + 10, y + 10, (PGTransformation) input[0], converter, g);
        drawElementLabel(x + 30, y + 10, (PGTransformation) input[1], converter, g);
    }
}
