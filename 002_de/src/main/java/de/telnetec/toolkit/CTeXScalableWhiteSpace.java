package de.telnetec.toolkit;

/**
 * space expands horizontally depending on size of "m".
 * @input : double mfactor.
 * 
 */
public class CTeXScalableWhiteSpace extends CTeXWhiteSpace {
	
	public CTeXScalableWhiteSpace() {
		super(0);
	}
	
	public CTeXScalableWhiteSpace(double asc) {
		super(asc);
		this.asc=asc;
	}

	double factor=0;
	
	@Override
	public void setData (Object data) {
		// data must be a Double, and null fails on unboxing.
		factor = (Double) data;
	}
	/**
	 * Width is factor times the width of "m": factor 0.5 and an "m" of 12 give 6.
	 */
	@Override
	public double getWidth() {
		return fm(level,fracLevel).stringWidth("m")*factor;
	};
}
