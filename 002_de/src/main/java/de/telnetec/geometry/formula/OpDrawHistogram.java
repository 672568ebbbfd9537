/*
 * Fills one bar per table value from origin homog1: bar i has length val.real*sx and spans from
 * (maxsizey-i-1)*sy+dist to (maxsizey-i)*sy-dist.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpDrawHistogram extends OpTableLikeDrawing {

	public
	OpDrawHistogram(CindyScriptCompiler csc) {
		super(csc);
	}

	protected void handleValue(int i, Complex val,
			int maxsizex, int maxsizey) {
				
		csc.getDrawbuffer().setOrigin(homog1);
		csc.getDrawbuffer().fillAbsRect(0, (maxsizey-i-1)*sy+dist, val.real*sx, (maxsizey-i)*sy-dist);
	}

}
