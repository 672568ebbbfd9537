/*
 * Creates a PGAngleMark output that shares the coordinate vectors of three parent points and, if a
 * fourth parent is given, its number value. The mark gets these in createElements, so setParents
 * must run first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class AngleMark extends AlgorithmBase {

	private Vec p2;
	private Vec p3;
	private Vec p1;
	private Complex number;

	@Override
	public final void setParents(PGElement[] parents) {
		super.setParents(parents);
		p1 = ((PGPoint) this.parents[0]).coords;
		p2 = ((PGPoint) this.parents[1]).coords;
		p3 = ((PGPoint) this.parents[2]).coords;

		// Only exactly four parents supply a number; any other count leaves number null.
		if (this.parents.length != 4)
			number = null;
		else
			number = ((PGNumber) this.parents[3]).value;
	}

	@Override
	public final void prepare() {
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {
		// The mark receives the parents' coordinate vectors themselves, not fresh vectors.
		PGAngleMark mark = new PGAngleMark(d);
		outputs = new PGElement[] { mark };
		outputs[0].algorithm = this;

		mark.first = p1;
		mark.number = number;
		mark.second = p2;
		mark.third = p3;
		return outputs;
	}

}
