/*
 * Gathers a group of transforms into one PGTG output. initFromArgs expands a lone IFSElement into
 * its IFS algorithm's transforms, keeps the geometric elements and passes them to setElements,
 * which records inputCount. createOutput relies on that count to copy each input, cast to
 * AbstractTransform, into the element and fold their flags before computeFlags and initTransforms
 * run.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TG extends AbstractAlgorithm implements Definable, Paintable {

	public void updateResult() {}
	public void setElements(PGElement[] in) {
		super.setElements(in);
		inputCount = in.length;
	}

	int inputCount;
        int inputLimits[] = new int[] { 0, 200, 7, 5, 4, 4, 4 };
        public void initFromArgs(ElementList v) {
                // A single IFSElement is replaced in v by the transforms of its IFS algorithm, so
                // the caller's list is changed.
                if (v.size() == 1 && v.getByIndex(0) instanceof IFSElement) {
                        IFS algo = (IFS) v.getByIndex(0).algorithm;
                        v.clear();
                        for (int i = 0; i < algo.transforms.length; ++i) {
                                v.add(algo.transforms[i]);
                        }
                }

                PGElement[] norm = new PGElement[v.countGeometric()];

                for (int i=0; i < norm.length; ++i) {
                        norm[i] = v.getGeometricElement(i);
                }

                setElements(norm);

        }
	PGTG element;
        public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new PGTG();
		output[0].algorithm = this;
		element = (PGTG) output[0];
		element.transforms = new AbstractTransform[inputCount];

		for (int ii=0; ii < inputCount; ++ii) {
			element.transforms[ii] = (AbstractTransform)input[ii];
			// Each flag is ANDed across inputs, so one input lacking it clears it; allPreview
			// counts fixed transforms as previewed, and allInvertible is cleared by any previewed
			// transform that is not fixed.
			element.allFixed &= ((AbstractTransform)input[ii]).fixed2;
			element.allHidden &= ((AbstractTransform)input[ii]).hidden2;
			element.allSelected &= ((AbstractTransform)input[ii]).selected2;
			element.allPreview &= ((AbstractTransform)input[ii]).preview || ((AbstractTransform)input[ii]).fixed2;
			element.allInvertible &= !((AbstractTransform)input[ii]).preview || ((AbstractTransform)input[ii]).fixed2;
		}

		element.computeFlags();
		element.initTransforms();

		return output;
	}

	public int getInputCount(ElementList v) {
		return 0;
	}

	public boolean isValidInput(ElementList v) {
		if (v.size() == 1 && v.getByIndex(0) instanceof IFSElement) {
			return true;
		}
		// Any list with at least one geometric element passes here; the cast in createOutput later
		// needs each input to be an AbstractTransform.
		return v.countGeometric() > 0;
	}
    public void paint2(Graphics g, int x, int y, ViewPort vp) {

        g.setColor(vp.renderer.getColor());

        Font old = g.getFont();

        g.setFont(de.telnetec.controls.Fonts.tinyFont);

        // element is assigned only in createOutput, so painting needs that call first; the text
        // sits 10 pixels right of and below the given point, and the previous font is restored
        // afterwards.
        g.drawString(element.toString(), x+10, y+10);
        g.setFont(old);

    }


}
