/*
 * Builds the line through two selected points as the cross product of their coordinates, written
 * into the output LineElement. setElements and createOutput must both run before updateResult.
 * They bind startVec and endVec to the points' coordinate vectors and lineVec to the line's, so
 * updateResult writes straight into the output. labelFor produces definition text only when
 * exactly one of the two points is marked.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

public class Join extends AbstractAlgorithm implements MultiAddable, PointPair,
		Definable {

	public Vec startVec, endVec;
	public Vec lineVec;
	public PointElement firstPoint, secondPoint;

	public boolean isDefined2() {
		return true;
	}

	public Vec getStartPoint() {
		return ((Point2)getInputElements()[0]).coords;
	}

	public Vec getEndPoint() {
		return ((Point2)getInputElements()[1]).coords;
	}

	public void updateResult() {
		lineVec.cross(startVec, endVec);
		// The line carries the union of both points' flags.
		lineVec.setFlags(startVec.flags | endVec.flags);
	}

	public int getVariant() {
		return 0;
	}

	public PortPolicy getPortSpec() {
		return ElementFilter.getInstance();
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			firstPoint = (PointElement)this.input[0];
			secondPoint = (PointElement)this.input[1];
			startVec = ((PointElement)this.input[0]).coords;
			endVec = ((PointElement)this.input[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[] { new LineElement() };
		lineVec = ((LineElement)output[0]).coords;
		output[0].algorithm = this;
		return output;
	}

	public int getCreationStage(ElementList es) {
		// Stage is 0 with more than two points, 1 with one, and 2 with none or two.
		if (es.countPoints() > 2)
			return 0;
		if (es.countPoints() == 1)
			return 1;
		return 2;
	}

	public void initFromSelection(ElementList es) {
		setElements(new PGElement[] { es.getPoint(0), es.getPoint(1) });
	}

	public boolean isValidSelection(ElementList es) {
		return es.countPoints() == 2;
	}

	public void addConnectors(Vector se, PGElement exclude) {
		AbstractAlgorithm ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[0], output[0] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
		ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[1], output[0] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
	}

	public void onClear() {
		// Clearing is skipped while either endpoint is marked.
		if (input[0].isMarked() || input[1].isMarked())
			return;
		super.onClear();
	}

	public String labelFor(PGElement myElement, GeometryModel d) {
		// Returns null when both or neither point is marked. Otherwise the marked point appears by
		// its string form and the unmarked one by its coordinates.
		if (input[0].isMarked() == input[1].isMarked())
			return null;
		else
			return
				new StringBuffer()
					.append("(").append(myElement)
					.append("):=Through(")
					.append(input[input[0].isMarked() ? 0 : 1])
					.append(",").append(((PointElement)input[input[0].isMarked() ? 1 : 0]).coords)
					.append(");")
					.toString();
	}
}
