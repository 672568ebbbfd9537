/*
 * Gathers transformation elements as generators for a PGTG. setArguments replaces a lone selected
 * IFS with its maps, and setInputs records how many inputs there are. createElements then copies
 * every input into the generators, combines their flags, initializes and generates the PGTG, and
 * prints its summary to standard error. createElements must run after setInputs, since it reads
 * elementCount and inputs. Every input must be a TransformationElement, or the cast fails.
 */
package de.telnetec.algorithms;

import gui.Fonts;

import de.telnetec.geometry.ArgumentList;
import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.MapElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.TransformationElement;
import de.telnetec.ports.DrawingPort;
import de.telnetec.ports.Kernel;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Creates a PGTG element from the given elements. A single selected IFS is
 * replaced by its maps.
 */
public class TG extends AbstractAlgorithm implements Definable,
		Drawable {

	PGTG tangent;

	int[] settings = { 0, 200, 7, 5, 4, 4, 4 };

	int elementCount;

	public void update() {
	}

	@Override
	public void setInputs(PGElement[] theInputs) {
		super.setInputs(theInputs);

		this.elementCount = theInputs.length;
	}

	public void setArguments(ArgumentList args) {
		if (args.selectionCount() == 1 && args.selectionAt(0) instanceof IFSElement) {
			IFS ifs = (IFS) args.selectionAt(0).algorithm;
			// The arguments are cleared so that only the IFS maps, and not the IFS element itself,
			// become inputs.
			args.clear();
			MapElement[] elems = ifs.maps;
			for (int i = 0; i < elems.length; i++) {
				args.add(elems[i]);
			}
		}

		PGElement[] inputs = new PGElement[args.size()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = args.get(i);
		}
		setInputs(inputs);
	}

	public PGElement[] createElements(Kernel kernel) {

		elements = new PGElement[1];

		elements[0] = new PGTG(kernel);
		elements[0].algorithm = this;
		tangent = (PGTG) elements[0];
		tangent.generators = new TransformationElement[elementCount];
		for (int i = 0; i < elementCount; i++) {
			tangent.generators[i] = (TransformationElement) inputs[i];
			// Each &= can only turn a flag false, so a single generator without the property
			// clears it for the whole PGTG.
			tangent.allIsometries &= ((TransformationElement) inputs[i]).isometry;
			tangent.allSimilarities &= ((TransformationElement) inputs[i]).similarity;
			tangent.allAffine &= ((TransformationElement) inputs[i]).affine;
			// A reversing map that is not an isometry keeps allReversingOrIsometries. It clears
			// allPreservingOrIsometries, because !reversing and isometry are both false for it.
			tangent.allReversingOrIsometries &= ((TransformationElement) inputs[i]).reversing
					|| ((TransformationElement) inputs[i]).isometry;
			tangent.allPreservingOrIsometries &= !((TransformationElement) inputs[i]).reversing
					|| ((TransformationElement) inputs[i]).isometry;
		}
		// The PGTG is initialized before generate runs, once all generators and flags are in
		// place.
		tangent.initialize();
		tangent.generate();
		System.err.println(tangent.summary());
		return elements;
	}

	public int getDefinitionKind(ArgumentList args) {
		return 0;
	}

	public boolean isComplete(ArgumentList args) {
		// A lone selected IFS is enough on its own; otherwise any argument at all completes the
		// definition.
		if (args.selectionCount() == 1 && args.selectionAt(0) instanceof IFSElement) {
			return true;
		}
		return args.size() > 0;
	}

	public void draw(Graphics g, int x, int y, DrawingPort port) {

		g.setColor(port.appearance.getColor());
		Font old = g.getFont();
		g.setFont(Fonts.labelFont);
		// The text is drawn 10 pixels right of and below the given point, and the caller's font is
		// put back afterwards.
		g.drawString(tangent.toString(), x + 10, y + 10);

		g.setFont(old);
	}
}
