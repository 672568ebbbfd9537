/*
 * Turns complex numbers, homogeneous point and line vectors, and conic matrices into readable text
 * such as coordinates, slope-intercept or normal-form line equations, circle equations and angles.
 * Numbers are rendered by static DecimalFormat objects that every instance shares, and a
 * no-argument constructor must run once to give them US symbols; the static formatter field does
 * this during class initialisation. Each instance holds five observable settings, and the
 * formatLine, formatPoint, formatCircle, formatAngle, formatDistance and formatArea methods read
 * them to pick a helper. The term helpers build equations piece by piece, each appending one
 * coefficient with its own leading sign.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Intl;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FormatUpdater;
import de.telnetec.toolkit.ObservableInt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class CindyFormatter {

	/**
	 * Presets with 0 to 8 fraction digits, indexed by digit count, so setdigits(3) makes numbers
	 * render with up to three decimals, e.g. 1.23456 becomes 1.235.
	 */
	public static final DecimalFormat dfa[] = {
		new DecimalFormat("##0"),
		new DecimalFormat("##0.#"),
		new DecimalFormat("##0.##"),
		new DecimalFormat("##0.###"),
		new DecimalFormat("##0.####"),
		new DecimalFormat("##0.#####"),
		new DecimalFormat("##0.######"),
		new DecimalFormat("##0.#######"),
		new DecimalFormat("##0.########")
	};
	/**
	 * One FieldPosition is reused by every DecimalFormat.format call here; the position it
	 * receives is never read.
	 */
	public static final FieldPosition fp = new FieldPosition(0);

	/**
	 * Replaces df with the shared preset for i fraction digits; i must lie in 0..8 or the array
	 * lookup throws.
	 */
	public static void setdigits(int i) {
		df = dfa[i];
	}
	public static void setdigitsang(int i) {
		dfang = dfa[i];
	}

	/**
	 * Start values for general numbers (up to four decimals), angles in degrees (one decimal) and
	 * integers; after setdigits or setdigitsang they refer to entries of dfa.
	 */
	public static DecimalFormat df = new DecimalFormat("##0.####");
	public static DecimalFormat dfang = new DecimalFormat("##0.#");
	public static DecimalFormat df0 = new DecimalFormat("##0");
	  
	/**
	 * Starts with a space so it can be appended straight after a formatted value.
	 */
	private static String invalid = " " + Intl.getString("formatInvalid");
	private static String horizontal = Intl.getString("formatHorizontal");
	private static String vertical = Intl.getString("formatVertical");
	private static String infinity = Intl.getString("formatInfinity");

	public static final int VEC_NULL = 0;
	public static final int VEC_HOMO = 1;
	public static final int VEC_SLOPE = 2;
	public static final int VEC_NORMAL = 3;
	public static final int VEC_XY = 4;
	public static final int VEC_YX = 5;

	/**
	 * Written as 10e-8, i.e. 1e-7; an imaginary part is shown only when its square exceeds this,
	 * roughly |i| > 3.2e-4.
	 */
	public static final double eps2 = 10e-8;

	public static final int CIRCLE_EQU = 0;
	public static final int CIRCLE_MP = 1;

	public static final int POINT_HOMO = 0;
	public static final int POINT_XY = 1;

	public static final int LINE_NORMAL = 0;
	public static final int LINE_XY = 1;
	public static final int LINE_YX = 2;
	public static final int LINE_EQU = 3;

	/**
	 * Per-instance display choices: lines as y = mx + b, angles in degrees, circles as centre and
	 * radius, points as (x, y), distances without unit.
	 */
	public ObservableInt lineFormat = new ObservableInt("lineFormat", LINE_XY, true);
	public ObservableInt angleFormat = new ObservableInt("angleFormat", ANGLE_DEG, true);
	public ObservableInt circleFormat = new ObservableInt("circleFormat", CIRCLE_MP, true);
	public ObservableInt pointFormat = new ObservableInt("pointFormat", POINT_XY, true);
	public ObservableInt distanceFormat = new ObservableInt("distanceFormat", DISTANCE_UNIT, true);
	
	public static final int ANGLE_DEG = 0;
	public static final int ANGLE_RAD = 1;
	public static final int ANGLE_PI  = 2;
	
	public static final int DISTANCE_UNIT  = 0;
	public static final int DISTANCE_CM  = 1;
	public static final int DISTANCE_MM  = 2;
	public static final int DISTANCE_INCH  = 3;
	
	private static final int ANGLE_0_2PI = 2;
	private static final int ANGLE_0_PI = 1;
	private static final int ANGLE_PI_PI = 3;
	/**
	 * Holds one of the three private ANGLE_ range constants; its default 0 matches none of them,
	 * so angles are formatted unchanged until setangmodulo is called.
	 */
	private static int modulo;
	
	private static final String delimiter = Intl.getString("formatPointDelimiter");

	/**
	 * DecimalFormat built from a bare pattern takes the default locale's symbols, so a German
	 * locale would print a comma; forcing US symbols keeps '.' as the decimal separator on df,
	 * dfang and all presets.
	 */
	public CindyFormatter() {
		DecimalFormatSymbols us = new DecimalFormatSymbols(Locale.US);
		df.setDecimalFormatSymbols(us);
		dfang.setDecimalFormatSymbols(us);
		for (DecimalFormat tdf : dfa)
			tdf.setDecimalFormatSymbols(us);
	}
	
	/**
	 * Links this formatter to a dispatcher: any change of the five settings notifies a
	 * FormatUpdater for it, and a distance change is also pushed to the dispatcher and triggers a
	 * repaint. Only df and the presets are given US symbols here.
	 */
	public CindyFormatter(final Dispatcher c) {
		FormatUpdater fu = new FormatUpdater(c);
		lineFormat.addObserver(fu);
		angleFormat.addObserver(fu);
		circleFormat.addObserver(fu);
		pointFormat.addObserver(fu);
		distanceFormat.addObserver(fu);
		distanceFormat.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				c.setDistanceFormat(distanceFormat.value);
				Dispatcher.jobs.requestRepaint(c);
			}});
		DecimalFormatSymbols us = new DecimalFormatSymbols(Locale.US);
		for (DecimalFormat tdf : dfa)
			tdf.setDecimalFormatSymbols(us);
		df.setDecimalFormatSymbols(us);
	}
	
	/**
	 * Created during class initialisation after df, dfang and dfa, so the static formats get US
	 * symbols before any static method is used.
	 */
	public static CindyFormatter formatter = new CindyFormatter();

	public static void format(StringBuffer sb, double r) {
		format(sb, r, 0);
	}

    /**
     * Appends r and, when significant, i as "r + i*i" or "r - i*|i|". With four decimals, r = 1.5
     * and i = -0.25 give "1.5 - i*0.25". A value whose squared magnitude is below 1e-16 is written
     * as a single "0".
     */
    public static StringBuffer format(StringBuffer sb, double r, double i) {
		// NaN fails this comparison and continues, so safeFormat writes it as "NaN".
		if (i*i + r*r < 10e-17) {
			sb.append("0");
			return sb;
		}
		int oldl = sb.length();
		safeFormat(r, sb);
		if (sb.length() == oldl)
			sb.append("0");
		// Below the threshold the imaginary part is dropped completely, so 2 + 1e-5i prints as
		// "2".
		if (i*i > eps2) {
			if (i > 0) {
				sb.append(" + i*");
				oldl = sb.length();
				safeFormat(i, sb);
			} else {
				sb.append(" - i*");
				oldl = sb.length();
				safeFormat(-i, sb);
			}
			if (sb.length() == oldl)
				sb.append("0");
		}
		return sb;
    }
    
    /**
     * Same layout as format but in TeX: infinite or NaN parts become \infty and the unit follows
     * the number, so 1.5 and -0.25 give "1.5 - 0.25i".
     */
    public static StringBuffer formatTeX(StringBuffer sb, double r, double i) {
		if (i*i + r*r < 10e-17) {
			sb.append("0");
			return sb;
		}
		int oldl = sb.length();
		safeFormatTeX(r, sb);
		if (sb.length() == oldl)
			sb.append("0");
		if (i*i > eps2) {
			if (i > 0) {
				sb.append(" + ");
				oldl = sb.length();
				safeFormatTeX(i, sb);
				sb.append("i");
			} else {
				sb.append(" - ");
				oldl = sb.length();
				safeFormatTeX(-i, sb);
				sb.append("i");
			}
			if (sb.length() == oldl)
				sb.append("0");
		}
		return sb;
    }

	/**
	 * NaN and both infinities all map to \infty.
	 */
	private static void safeFormatTeX(double r, StringBuffer sb) {
		if (Double.isInfinite(r) || Double.isNaN(r))
			sb.append("\\infty");
		else
			df.format(r, sb, fp);
	}
	
	/**
	 * Every non-finite value is named before DecimalFormat sees it: infinity as the ∞ sign, NaN as
	 * "NaN".
	 */
	private static void safeFormat(double r, StringBuffer sb) {
		if (Double.isInfinite(r))
			sb.append("\u221e");
		else if (Double.isNaN(r))
			sb.append("NaN");
		else
			df.format(r, sb, fp);
	}

	public static void formatDF(StringBuffer sb, double r, DecimalFormat df) {
		formatDF(sb, r, 0, df);
	}

	/**
	 * Uses the given format instead of df and does no infinity or NaN check; the imaginary part
	 * always follows " + i*" and is rendered with its own sign.
	 */
	public static void formatDF(StringBuffer sb, double r, double i, DecimalFormat df) {
		if (i*i + r*r < 10e-17) {
			sb.append("0");
			return;
		}
		int oldl = sb.length();
		df.format(r, sb, fp);
		if (sb.length() == oldl)
			sb.append("0");
		if (i*i > eps2) {
			sb.append(" + i*");
			oldl = sb.length();
			df.format(i, sb, fp);
			if (sb.length() == oldl)
				sb.append("0");
		}
	}

	/**
	 * Unlike formatDF there is no zero shortcut: the real part is always written, and the
	 * imaginary part is added with the matching operator only when |i| exceeds 1e-14.
	 */
	public static void formatDFOp(StringBuffer sb, double r, double i, DecimalFormat df) {
		int oldl = sb.length();
		df.format(r, sb, fp);
		if (sb.length() == oldl)
			sb.append("0");
		if (i > 10e-15) {
			sb.append(" + i*");
			oldl = sb.length();
			df.format(i, sb, fp);
			if (sb.length() == oldl)
				sb.append("0");
		}
		if (i < -10e-15) {
			sb.append(" - i*");
			oldl = sb.length();
			df.format(-i, sb, fp);
			if (sb.length() == oldl)
				sb.append("0");
		}
	}	

	/**
	 * Appends a constant term after earlier terms, with its own leading operator. A complex value
	 * becomes " + (r + i*i)"; a real value becomes " - 3" or " + 3"; a magnitude up to 1e-13
	 * becomes " + 0".
	 */
	public void formatTermConstant(StringBuffer sb, double r, double i)
	{
		if (i*i > eps2)   // there is an imaginary part
		{
			sb.append(" + (");
			int oldl = sb.length();
			safeFormat(r,sb);
			if (sb.length() == oldl)
				sb.append("0");
			sb.append(" + i*");
			oldl = sb.length();
			safeFormat(i,sb);
			if (sb.length() == oldl)
				sb.append("0");    
			sb.append(")");
		}
		else {  // imaginary part is zero
			// Taking the sign out here and formatting -r keeps a minus from showing twice, as in "
			// + -3".
			if (r < -10e-14) {
				sb.append(" - ");
				int oldl = sb.length();
				safeFormat(-r,sb);
				if (sb.length() == oldl)
					sb.append("0");    
			} else if (r > 10e-14) {
				sb.append(" + ");
				int oldl = sb.length();
				safeFormat(r,sb);
				if (sb.length() == oldl)
					sb.append("0");    
			} else
				sb.append(" + 0");
		}
	}

	/**
	 * Like formatTermConstant but for a coefficient the caller follows with a variable name, so
	 * the complex form ends in ")*" and reads " + (r + i*i)*x"; a real coefficient is followed
	 * directly, as in " - 2x".
	 */
	public void formatTermFactor(StringBuffer sb, double r, double i)
	{
		if (i*i > eps2)   // there is an imaginary part
		{
			sb.append(" + (");
			int oldl = sb.length();
			safeFormat(r,sb);
			if (sb.length() == oldl)
				sb.append("0");
			sb.append(" + i*");
			oldl = sb.length();
			safeFormat(i,sb);
			if (sb.length() == oldl)
				sb.append("0");    
			sb.append(")*");
		}
		else {
			if (r < -10e-14) {
				sb.append(" - ");
				int oldl = sb.length();
				safeFormat(-r,sb);
				if (sb.length() == oldl)
					sb.append("0");
			} else if (r > 10e-14) {
				sb.append(" + ");
				int oldl = sb.length();
				safeFormat(r,sb);
				if (sb.length() == oldl)
					sb.append("0");    
			} else {
				sb.append(" + 0");
			}
		}
	}

	/**
	 * Version of formatTermFactor for the first term of an equation: there is no leading " + " and
	 * a negative real coefficient gets a bare "-", so -2 then "x" reads "-2x".
	 */
	public void formatFrontTermFactor(StringBuffer sb, double r, double i)
	{
		if (i*i > eps2)   // there is an imaginary part
		{
			sb.append("(");
			int oldl = sb.length();
			safeFormat(r,sb);
			if (sb.length() == oldl)
				sb.append("0");
			sb.append(" + i*");
			oldl = sb.length();
			safeFormat(i,sb);
			if (sb.length() == oldl)
				sb.append("0");    
			sb.append(")*");
		}
		else {
			if (r < -10e-14) {
				sb.append("-");
				int oldl = sb.length();
				safeFormat(-r,sb);
				if (sb.length() == oldl)
					sb.append("0");
			} else if (r > 10e-14) {
				int oldl = sb.length();
				safeFormat(r,sb);
				if (sb.length() == oldl)
					sb.append("0");    
			} else {
				sb.append("0");
			}
		}
	}

	/**
	 * Version of formatTermConstant for the first or only value on a side. When the real part's
	 * square is at most 1e-18 it is left out, so a purely imaginary 2i prints as "( i*2)".
	 */
	public void formatFrontTermConstant(StringBuffer sb, double r, double i)
	{
		if (i*i > eps2)   // there is an imaginary part
		{
			sb.append("(");
			int oldl = sb.length();
			if (r*r > 10e-19) {
				safeFormat(r,sb);
				if (sb.length() == oldl)
					sb.append("0");
				sb.append(" + i*");
			} else {
				sb.append(" i*");
			}
			oldl = sb.length();
			safeFormat(i,sb);
			if (sb.length() == oldl)
				sb.append("0");    
			sb.append(")");
		} else {   // imaginary part is zero
			if (r < -10e-14) {
				sb.append("-");
				int oldl = sb.length();
				safeFormat(-r,sb);
				if (sb.length() == oldl)
					sb.append("0");    
			} else if (r > 10e-14) {
				int oldl = sb.length();
				safeFormat(r,sb);
				if (sb.length() == oldl)
					sb.append("0");
			} else {
				sb.append("0");     
			}
		}
	}

	/**
	 * An infinite complex is written as ∞ alone, without the invalid marker; otherwise the marker
	 * follows when c.invalid is non-zero.
	 */
	public static void format(StringBuffer sb, Complex c)
	{
		if (c.isInfinite()) {
			sb.append("\u221e");
			return;
		}
		format(sb,c.real,c.imag);
		if (c.invalid != 0)
			sb.append(invalid);
	}

	public static void formatDF(StringBuffer sb, Complex c, DecimalFormat df) {
		formatDF(sb,c.real,c.imag,df);
		if (c.invalid != 0)
			sb.append(invalid);
	}

	public static void formatDFOp(StringBuffer sb, Complex c, DecimalFormat df) {
		formatDFOp(sb,c.real,c.imag,df);
		if (c.invalid != 0)
			sb.append(invalid);
	}
	
	public void formatArea(StringBuffer sb, Complex c, String s) {
		format(sb,c);
		sb.append(s);
	}

	public void formatDistance(StringBuffer sb, Complex c, String s) {
		format(sb,c);
		sb.append(s);
	}
	
	/**
	 * Appends the unit word chosen by distanceFormat; a value outside the four constants appends
	 * nothing at all.
	 */
	public void formatDistance(StringBuffer sb, Complex c) {
		switch (distanceFormat.getValue()) {
		case DISTANCE_UNIT:
			formatDistance(sb, c, "");
			break;
		case DISTANCE_CM:
			formatDistance(sb, c, "cm");
			break;
		case DISTANCE_MM:
			formatDistance(sb, c, "mm");
			break;
		case DISTANCE_INCH:
			formatDistance(sb, c, "inch");
			break;
		}
	}
	
	public void formatArea(StringBuffer sb, Complex c) {
		switch (distanceFormat.getValue()) {
		case DISTANCE_UNIT:
			formatArea(sb, c, "");
			break;
		case DISTANCE_CM:
			formatArea(sb, c, "cm\u00b2");
			break;
		case DISTANCE_MM:
			formatArea(sb, c, "mm\u00b2");
			break;
		case DISTANCE_INCH:
			formatArea(sb, c, "inch\u00b2");
			break;
		}
	}
	
	/**
	 * Converts radians to degrees and renders with dfang, so π/2 becomes "90°".
	 */
	public void formatAngleDeg(StringBuffer sb, Complex c) {
		formatDF(sb, c.real * 180 / Math.PI, c.imag * 180 / Math.PI, dfang);
		sb.append("\u00b0");
		if (c.invalid != 0)
			sb.append(invalid);
	}
	
	/**
	 * Writes the angle as a multiple of π, so π/2 becomes "0.5π".
	 */
	public void formatAnglePi(StringBuffer sb, Complex c) {
		formatDF(sb, c.real / Math.PI, c.imag / Math.PI, df);
		sb.append("\u03c0");
		if (c.invalid != 0)
			sb.append(invalid);
	}
	
	public void formatAngleRad(StringBuffer sb, Complex c) {
		formatDF(sb, c.real, c.imag, df);
		if (c.invalid != 0)
			sb.append(invalid);
	}
	/**
	 * Shared scratch value reused by formatAngle; it is overwritten on every call.
	 */
	public Complex tmp = new Complex();
	
	public void formatAngle(StringBuffer sb, double angle){
		tmp.assign(angle, 0);
		formatAngle(sb, tmp);
	}
	
	/**
	 * First reduces the real part into the range chosen by the static modulo setting, then renders
	 * it in the unit chosen by angleFormat; an unknown unit appends nothing.
	 */
	public void formatAngle(StringBuffer sb, Complex c){
		
				switch(modulo){
				case ANGLE_0_PI:
					// Subtracting 2π·floor(x/2π) maps any real part into [0, 2π), e.g. -π/2 →
					// 3π/2; values above π are then mirrored to 2π - x, so 3π/2 becomes π/2 and
					// the result lies in [0, π].
					tmp.assign(c.real-2*Math.PI*Math.floor(c.real/(2*Math.PI)),c.imag);
					if(tmp.real>Math.PI)
						tmp.assign(2*Math.PI-tmp.real, c.imag);
					break;
				case ANGLE_0_2PI:
					tmp.assign(c.real-2*Math.PI*Math.floor(c.real/(2*Math.PI)),c.imag);
					break;
				// After reduction to [0, 2π), values above π move down by 2π, so 3π/2 becomes -π/2
				// and the result lies in (-π, π].
				case ANGLE_PI_PI:
					tmp.assign(c.real-2*Math.PI*Math.floor(c.real/(2*Math.PI)),c.imag);
					if(tmp.real>Math.PI)
						tmp.assign(tmp.real-2*Math.PI, c.imag);
					break;
				default:
					tmp.assign(c);
					break;
				}
				switch (angleFormat.getValue()) {
				case ANGLE_DEG:
					formatAngleDeg(sb, tmp);
					break;
				case ANGLE_PI:
					formatAnglePi(sb, tmp);
					break;
				case ANGLE_RAD:
					formatAngleRad(sb, tmp);
					break;
				}
		
	}

	/**
	 * Inverse of formatAngle for the current unit: the degree and π signs become spaces, which
	 * Double.parseDouble trims, so "90°" in degree mode yields π/2. Text that is not a number
	 * throws NumberFormatException; an unknown unit returns 0.
	 */
	public double parseAngle(String inp) {
		inp=inp.replace('\u00b0', ' ');
		inp=inp.replace('\u03c0', ' ');
		switch (angleFormat.getValue()) {
		case ANGLE_DEG:
			return Double.parseDouble(inp) * Math.PI / 180;
		case ANGLE_PI:
			return Double.parseDouble(inp) * Math.PI;
		case ANGLE_RAD:
			return Double.parseDouble(inp);
		}
		return 0;
	}

	/**
	 * VEC_HOMO goes through formatHomo, which negates y; the other handled types print the raw
	 * triple, and VEC_SLOPE appends nothing.
	 */
	public void format(StringBuffer sb, Vec v, int type)  {
		switch (type) {
		case VEC_HOMO:
			formatHomo(sb,v);
			break;
		case VEC_NORMAL:
			format(sb,v);
			break;
		case VEC_XY:
			format(sb,v);
			break;
		case VEC_YX:
			format(sb,v);
			break;
		case VEC_NULL:
			format(sb,v);
			break;
		}
	}

	/**
	 * Prints a homogeneous point with y negated, as affine (x, y) when possible and as (x:y:z)
	 * otherwise.
	 */
	public static void formatFlippedY(StringBuffer sb, Vec v)
	{
		double     xnr=0,xni=0,ynr=0,yni=0;  // normalized complex vector components

		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;
		double s = zr*zr + zi*zi;

		// Complex division by z: multiplying by conj(z) and dividing by |z|² gives x/z and y/z
		// without a complex type.
		if (s != 0)
		{
			xnr = (xr*zr + xi*zi) / s;
			xni = (-xr*zi + xi*zr) / s;
			ynr = (yr*zr + yi*zi) / s;
			yni = (-yr*zi + yi*zr) / s;
		}

		sb.append("(");


		// Affine form is used only when z is non-zero and the squared size of the divided
		// coordinates is below 10000, i.e. about 100 units from the origin; farther or infinite
		// points keep the homogeneous triple.
		if (s != 0 && xnr*xnr + xni*xni + ynr*ynr + yni*yni < 10000) {  // use normalized coords
			format (sb,xnr,xni);
			sb.append(delimiter);
			format (sb,ynr,yni);
		} else {                                     // use homogeneous coords
			format(sb,xr,xi);
			sb.append(":");
			format(sb,yr,yi);
			sb.append(":");
			format(sb,zr,zi);
		}

		sb.append(")");

		if (v.invalid != 0)
			sb.append(invalid);
	}
	
	/**
	 * Raw homogeneous triple (x:y:z) with no y negation and no division.
	 */
	public static void format(StringBuffer sb, Vec v)
	{
		double xr = v.xr;
		double xi = v.xi;
		double yr = v.yr;
		double yi = v.yi;
		double zr = v.zr;
		double zi = v.zi;


			sb.append("(");
			format(sb,xr,xi);
			sb.append(":");
			format(sb,yr,yi);
			sb.append(":");
			format(sb,zr,zi);
			sb.append(")");

		if (v.invalid != 0)
			sb.append(invalid);
	}

	public static void format(StringBuffer sb, Vec v,DecimalFormat df)
	{
		double xr = v.xr;
		double xi = v.xi;
		double yr = v.yr;
		double yi = v.yi;
		double zr = v.zr;
		double zi = v.zi;


			sb.append("(");
			formatDF(sb,xr,xi,df);
			sb.append(":");
			formatDF(sb,yr,yi,df);
			sb.append(":");
			formatDF(sb,zr,zi,df);
			sb.append(")");

		if (v.invalid != 0)
			sb.append(invalid);
	}

	public static void format(StringBuffer sb, Vec2 v)
	{
		double xr = v.xr;
		double xi = v.xi;
		double yr = v.yr;
		double yi = v.yi;
		sb.append("(");
		format(sb,xr,xi);
		sb.append(delimiter);
		format(sb,yr,yi);
		sb.append(")");
		if (v.invalid != 0)
			sb.append(invalid);
	}
	
	public static void format(StringBuffer sb, Vec2 v,DecimalFormat df)
	{
		double xr = v.xr;
		double xi = v.xi;
		double yr = v.yr;
		double yi = v.yi;
		sb.append("(");
		formatDF(sb,xr,xi,df);
		sb.append(delimiter);
		formatDF(sb,yr,yi,df);
		sb.append(")");
		if (v.invalid != 0)
			sb.append(invalid);
	}
	
	/**
	 * Writes the line as a·x + b·y = c scaled so that |(a, b)| = 1 and c is not negative. For v =
	 * (3, -4, -5), y is negated to 4, s = 5, and the output reads 0.6x + 0.8y = 1.
	 */
	public void formatLineNormal(StringBuffer sb, Vec v)
	{
		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;
		double s = Math.sqrt(xr*xr+xi*xi+yr*yr+yi*yi);
		// A negative divisor when zr > 0 turns z negative, so the right-hand side -z is never
		// negative.
		if(zr > 0) s *= -1;
		if (s != 0) {
			xr /= s; xi /= s; yr /= s; yi /= s; zr /= s; zi /= s;
			}
		// If the x and y parts are both about zero, the vector describes the line at infinity,
		// printed as the infinity text.
		if(s*s < 10e-18) {
			sb.append(infinity);
			return;
		}
		formatFrontTermFactor(sb,xr,xi);
		sb.append("x ");
		formatTermFactor(sb,yr,yi);
		sb.append("y = ");
		formatFrontTermConstant(sb,-zr,-zi);
		if (v.invalid != 0)
			sb.append(invalid);
	}


	/**
	 * Solves the line for y: x and z are divided by the y coefficient, giving y = -(x/y)x - z/y.
	 * For v = (1, 1, -2), y is negated to -1, so the slope is 1 and the intercept -2, i.e. y = x -
	 * 2. A y coefficient of exactly zero prints the vertical text instead.
	 */
	public void formatLineXY(StringBuffer sb, Vec v)
	{
		double ynr=0,yni=0,znr=0,zni=0;

		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;
		double s = Math.sqrt(xr*xr+xi*xi+yr*yr+yi*yi);
		if (s*s < 10e-18) {
			sb.append(infinity);
			if (v.invalid != 0)
				sb.append(invalid);
			return;
		}

		// s is reused here: it now holds |y|² as the divisor of the complex division, no longer
		// the length of (x, y).
		s = yr*yr + yi*yi;

		if (s != 0)
		{
			ynr = (xr*yr + xi*yi) / s;
			yni = (-xr*yi + xi*yr) / s;
			znr = (zr*yr + zi*yi) / s;
			zni = (-zr*yi + zi*yr) / s;
		}

		if (s != 0) {
			sb.append("y = ");
			formatFrontTermFactor(sb,-ynr,-yni);
			sb.append("x ");
			formatTermConstant(sb,-znr,-zni);
		} else
			sb.append(vertical);

		if (v.invalid != 0)
			sb.append(invalid);
	}
	/**
	 * Mirror of formatLineXY solving for x: y and z are divided by the x coefficient, and a zero x
	 * coefficient prints the horizontal text.
	 */
	public void formatLineYX(StringBuffer sb, Vec v)
	{
		double xnr=0,xni=0,ynr=0,yni=0;

		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;
		double s = Math.sqrt(xr*xr+xi*xi+yr*yr+yi*yi);
		if (s*s < 10e-18) {
			sb.append(infinity);
			if (v.invalid != 0)
				sb.append(invalid);
			return;
		}

		s = xr*xr + xi*xi;

		if (s != 0)
		{
			xnr = (yr*xr + yi*xi) / s;
			xni = (-yr*xi + yi*xr) / s;
			ynr = (zr*xr + zi*xi) / s;
			yni = (-zr*xi + zi*xr) / s;
		}

		if (s != 0) {
			sb.append("x = ");
			formatFrontTermFactor(sb,-xnr,-xni);
			sb.append("y ");
			formatTermConstant(sb,-ynr,-yni);
		} else
			sb.append(horizontal);

		if (v.invalid != 0)
			sb.append(invalid);
	}
	
	
	public void formatLine(StringBuffer sb, Vec v) {
		switch (lineFormat.getValue()) {
		case LINE_NORMAL:
			formatLineNormal(sb,v);
			break;
		case LINE_XY:
			formatLineXY(sb,v);
			break;
		case LINE_YX:
			formatLineYX(sb,v);
			break;
		}
	}
	
	
	/**
	 * An invalid point prints only the invalid marker; otherwise it uses the same divide-by-z and
	 * 10000 limit as formatFlippedY, falling back to formatPointHomo.
	 */
	public void formatPointXY(StringBuffer sb, Vec v)
	{

		if (v.invalid != 0)
		{
			sb.append( invalid);
			return;
		}

		double     xnr=0,xni=0,ynr=0,yni=0;  // normalized complex vector components

		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;
		double s = zr*zr + zi*zi;

		if (s != 0)
		{
			xnr = (xr*zr + xi*zi) / s;
			xni = (-xr*zi + xi*zr) / s;
			ynr = (yr*zr + yi*zi) / s;
			yni = (-yr*zi + yi*zr) / s;
		}	

		
		if (s != 0 && xnr*xnr + xni*xni + ynr*ynr + yni*yni < 10000) {  // use normalized coords
			sb.append("(");
			format (sb,xnr,xni);
			sb.append(delimiter);
			format (sb,ynr,yni);
			sb.append(")");
		} else {                                     // use homogeneous coords
			formatPointHomo(sb,v);
		}

	}

	/**
	 * Prints (x:y:z) at a quarter of the stored values with y negated; an invalid point prints
	 * only the marker.
	 */
	public void formatPointHomo(StringBuffer sb, Vec v)
	{

		if (v.invalid != 0)
		{
			sb.append( invalid);
			return;
		}

		double     xr = v.xr/4, xi = v.xi/4;
		double     yr = -v.yr/4, yi = -v.yi/4;
		double     zr = v.zr/4, zi = v.zi/4;


		sb.append("(");
		format(sb,xr,xi);
		sb.append(":");
		format(sb,yr,yi);
		sb.append(":");
		format (sb,zr,zi);
		sb.append(")");
	}

	public void formatPoint(StringBuffer sb, Vec v) {
		switch (pointFormat.getValue()) {
		case POINT_HOMO:
			formatPointHomo(sb,v);
			break;
		case POINT_XY:
			formatPointXY(sb,v);
			break;
		}
	}

	
	/**
	 * Writes the conic as a x² + b y² + c xy + d x + e y + f = 0. The off-diagonal pairs are
	 * summed into the xy, x and y coefficients, and the ones involving y are negated in step with
	 * the y flip used for points and lines.
	 */
	public void format(StringBuffer sb, Mat m)
	{

		double xxnr=0,xxni=0,yynr=0,yyni=0,zznr=0,zzni=0,xynr=0,xyni=0,xznr=0,xzni=0,yznr=0,yzni=0;  // normalized complex matrix components



		double xxr = m.axr;
		double xxi = m.axi;
		double yyr = m.byr;
		double yyi = m.byi;
		double zzr = m.czr;
		double zzi = m.czi;
		double xyr = -m.bxr-m.ayr;
		double xyi = -m.bxi-m.ayi;
		double xzr = m.cxr+m.azr;
		double xzi = m.cxi+m.azi;
		double yzr = -m.cyr-m.bzr;
		double yzi = -m.cyi-m.bzi;


		// All coefficients are divided by the first of z², x², y², xy whose squared magnitude
		// reaches 1e-14, which keeps the printed numbers on a usable scale.
		double s = zzr*zzr + zzi*zzi;
		double r =zzr, i =zzi;


		if(s < 10e-15) {
			s = xxr*xxr + xxi*xxi;
			r =xxr; i =xxi;
		}

		if(s < 10e-15) {
			s = yyr*yyr + yyi*yyi;
			r =yyr; i = yyi;
		}

		if(s < 10e-15) {
			s = xyr*xyr + xyi*xyi;
			r =xyr; i =xyi;
		}

		// When all four are below the threshold, s becomes 1, so no division by a near-zero
		// magnitude takes place.
		if(s < 10e-15) 
			s = 1;

		if (s != 0)
		{
			xxnr = (xxr*r + xxi*i) / s;
			xxni = (-xxr*i + xxi*r) / s;
			yynr = (yyr*r + yyi*i) / s;
			yyni = (-yyr*i + yyi*r) / s;
			zznr = (zzr*r + zzi*i) / s;
			zzni = (-zzr*i + zzi*r) / s;

			xynr = (xyr*r + xyi*i) / s;
			xyni = (-xyr*i + xyi*r) / s;
			xznr = (xzr*r + xzi*i) / s;
			xzni = (-xzr*i + xzi*r) / s;
			yznr = (yzr*r + yzi*i) / s;
			yzni = (-yzr*i + yzi*r) / s;



		}

		formatFrontTermFactor(sb, xxnr,xxni);
		sb.append("x\u00B2 ");
		formatTermFactor(sb, yynr,yyni);
		sb.append("y\u00B2 ");
		formatTermFactor(sb, xynr, xyni);
		sb.append("xy ");
		formatTermFactor(sb,xznr,xzni);
		sb.append("x ");
		formatTermFactor(sb,yznr,yzni);
		sb.append("y ");
		formatTermConstant(sb,zznr,zzni);
		sb.append(" = 0");

		if (m.invalid != 0)
			sb.append(invalid);
	}


	/**
	 * Treats the conic as a circle: after dividing by the x² coefficient it has the form x² + y² +
	 * Dx + Ey + F = 0. Completing squares gives centre (-D/2, -E/2) and r² = D²/4 + E²/4 - F. For
	 * x² + y² - 2x - 4y + 1 = 0 this yields centre (1, 2) and radius 2.
	 */
	public void formatCircleMP(StringBuffer sb, Mat m)
	{

		double zznr=0,zzni=0,xznr=0,xzni=0,yznr=0,yzni=0;  // normalized complex matrix components


		double xxr = m.axr;
		double xxi = m.axi;
		double zzr = m.czr;
		double zzi = m.czi;
		double xzr = m.cxr+m.azr;
		double xzi = m.cxi+m.azi;
		double yzr = -m.cyr-m.bzr;
		double yzi = -m.cyi-m.bzi;


		double s = xxr*xxr + xxi*xxi;
		double r =xxr, i =xxi;

		// A near-zero x² coefficient cannot be normalised, so the general conic equation is
		// printed instead.
		if (s < 10e-15)
		{
			format(sb, m);
			return;
		}
		if (s != 0)
		{
			zznr = (zzr*r + zzi*i) / s;
			zzni = (-zzr*i + zzi*r) / s;
			xznr = (xzr*r + xzi*i) / s;
			xzni = (-xzr*i + xzi*r) / s;
			yznr = (yzr*r + yzi*i) / s;
			yzni = (-yzr*i + yzi*r) / s;
		}

		// center and radius
		double txr = -xznr/2, txi = -xzni/2;
		double tyr = -yznr/2, tyi = -yzni/2;

		// Real and imaginary parts of tx² + ty² - F, computed with complex squares so complex
		// circles also work.
		double sqr = (txr*txr - txi*txi + tyr*tyr - tyi*tyi - zznr);
		double sqi = (2*txr*txi + 2*tyr*tyi - zzni);
		double radr,radi;

		// A squared radius that is real and not clearly negative gets an ordinary square root.
		if (sqr  >= -10e-17 && sqi*sqi < 10e-14) {
			radr = Math.sqrt(sqr);
			radi = 0;
		} else {
			// Otherwise the complex square root comes from the polar form: the root of the
			// magnitude at half the angle. For r² = -4 this gives 2i, printed as "( i*2)²".
			s = Math.sqrt(sqr*sqr+sqi*sqi);
			s = Math.sqrt(s);
			double w = Math.atan2(sqi,sqr);
			radi = s * Math.sin(w/2);
			radr = s * Math.cos(w/2);
			// Of the two roots, the one with a non-negative imaginary part is kept, so the output
			// stays the same for conjugate inputs.
			if(radi < 0) {
				radi = -radi;
				radr = -radr;
			}
		}	

		sb.append("(x ");
		formatTermConstant(sb, -txr, -txi);
		sb.append(")\u00B2 + (y ");
		formatTermConstant(sb, -tyr, -tyi);
		sb.append(")\u00B2 = ");
		formatFrontTermConstant(sb,radr,radi);
		sb.append("\u00B2");

		if (m.invalid != 0)
			sb.append(invalid);
	}


	/**
	 * Writes the circle as x² + y² + Dx + Ey + F = 0, using the same normalisation and the same
	 * fallback to the general conic form as formatCircleMP.
	 */
	public void formatCircleEqu(StringBuffer sb, Mat m) {
		double zznr=0,zzni=0,xznr=0,xzni=0,yznr=0,yzni=0;  // normalized complex matrix components


		double xxr = m.axr;
		double xxi = m.axi;
		double zzr = m.czr;
		double zzi = m.czi;
		double xzr = m.cxr+m.azr;
		double xzi = m.cxi+m.azi;
		double yzr = -m.cyr-m.bzr;
		double yzi = -m.cyi-m.bzi;


		double s = xxr*xxr + xxi*xxi;
		double r =xxr, i =xxi;


		if (s < 10e-15)
		{
			format(sb, m);
			return;
		}

		if (s != 0)
		{
			zznr = (zzr*r + zzi*i) / s;
			zzni = (-zzr*i + zzi*r) / s;
			xznr = (xzr*r + xzi*i) / s;
			xzni = (-xzr*i + xzi*r) / s;
			yznr = (yzr*r + yzi*i) / s;
			yzni = (-yzr*i + yzi*r) / s;
		}


		sb.append("x\u00B2 + y\u00B2");
		formatTermFactor(sb, xznr,xzni);
		sb.append("x ");
		formatTermFactor(sb, yznr,yzni);
		sb.append("y ");
		formatTermConstant(sb, zznr,zzni);
		sb.append(" = 0");

		if (m.invalid != 0)
			sb.append(invalid);
	}




	public void formatCircle(StringBuffer sb, Mat m) {
		switch (circleFormat.getValue()) {
		case CIRCLE_EQU:
			formatCircleEqu(sb,m);
			break;
		case CIRCLE_MP:
			formatCircleMP(sb,m);
			break;
		}
	}

	/**
	 * Homogeneous triple with y negated but, unlike formatPointHomo, not scaled, and the invalid
	 * marker follows the value instead of replacing it.
	 */
	public void formatHomo(StringBuffer sb, Vec v) {
		double xr = v.xr;
		double xi = v.xi;
		double yr = -v.yr;
		double yi = -v.yi;
		double zr = v.zr;
		double zi = v.zi;

			sb.append("(");
			format(sb,xr,xi);
			sb.append(":");
			format(sb,yr,yi);
			sb.append(":");
			format(sb,zr,zi);
			sb.append(")");

		if (v.invalid != 0)
			sb.append(invalid);
	}

	/**
	 * Static, so the chosen range applies to every formatter instance; only 1, 2 or 3 select a
	 * reduction.
	 */
	public static void setangmodulo(int modulo) {
		CindyFormatter.modulo = modulo;
	}

	/**
	 * Removes every observer of the five settings, including the FormatUpdater and the distance
	 * listener added by the dispatcher constructor.
	 */
	public void removeObservers() {
		lineFormat.deleteObservers();
		angleFormat.deleteObservers();
		circleFormat.deleteObservers();
		pointFormat.deleteObservers();
		distanceFormat.deleteObservers();
	}
}
