/*
 * Binds a conic, from a Circle's transform, and a line's coordinates into the inherited conic and
 * lineVec fields used for their intersection, and provides two PointElement outputs for the
 * results. isWithin hides a result point that lies off the segment when the line input is a
 * SegmentElement. addConnectors adds incidence from the chosen output point to both the conic and
 * the line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.Circle;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionConicLine extends AbstractIntersection implements
		Definable {

	public PGElement[] createOutput() {
		output = new PGElement[] { new PointElement(), new PointElement() };
		output[0].algorithm = this;
		output[1].algorithm = this;
		return output;
	}

	public String labelFor(PGElement myElement, GeometryModel d) {
		return renderLabel(myElement, d);
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			conic = ((Circle)this.input[0]).transform;
			// A wrong element type is only printed, which leaves conic or lineVec at their
			// previous values.
			lineVec = ((LineElement)this.input[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initFromSelection(ElementList es) {
		setElements(new PGElement[] { es.getSegment(0), es.getLine(0) });
	}

	public int getCreationStage(ElementList es) {
		// Stages are 0 with more than one line or segment, 1 with only a segment, 2 with only a
		// line, and 3 with both or with nothing selected.
		if (es.countLines() > 1 || es.countSegments() > 1)
			return 0;
		if (es.countLines() == 0) {
			if (es.countSegments() == 1) {
				return 1;
			}
			return 3;
		}
		if (es.countSegments() == 0) {
			return 2;
		}
		return 3;
	}

	public boolean isValidSelection(ElementList es) {
		return es.countLines() == 1 && es.countSegments() == 1;
	}

	public void addConnectors(Vector se, PGElement exclude) {
		// Any exclude other than the first output selects output 1.
		int which = output[0] == exclude ? 0 : 1;

		AbstractAlgorithm ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[0], output[which] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);

		ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[1], output[which] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
	}

	public boolean isWithin(Vec tmp) {
		boolean show = true;
		// Plain lines show every point, while segments show only points lying on them.
		if (input[1] instanceof SegmentElement)
			show &= ((SegmentElement)input[1]).isPointOnSegment(tmp);
		return show;
	}

	public void onClear() {
	}
}
