/*
 * Turns complex numbers, complex 3-vectors (Vec) and 3x3 complex matrices (ComplexMatrix) into
 * readable text for points, lines, conics, circles, angles, distances and areas. Low-level helpers
 * append one real or complex number to a caller's StringBuffer using the shared static format
 * formatCoords, and the public formatters build whole expressions from them. The instance's
 * FormatSetting fields choose the notation through getValue. The static formats and displayMode
 * are shared by every instance, so calls to setNumberPrecision, setAnglePrecision or
 * setDisplayMode change the output of all later calls. Every method appends and never clears the
 * buffer.
 */
package de.telnetec.geometry;

import app.export.FormatSetting;
import app.export.MenuKeys;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.DisplayObserver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

public final class GeometryFormatter {
    /**
     * Entry n shows at most n fraction digits, for n from 0 to 8, and drops trailing zeros because
     * of the '#' signs. The precision setters index into this table, so a precision outside 0..8
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final DecimalFormat[] decimalFormats = {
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
     * Passed to every format(double, StringBuffer, FieldPosition) call only to satisfy that
     * signature; the position it records is never read in this class.
     */
    private static FieldPosition fi = new FieldPosition(0);
    /**
     * The number format behind formatReal and therefore most output, defaulting to four fraction
     * digits. After setNumberPrecision it is the very same object as an element of decimalFormats.
     */
    private static DecimalFormat formatCoords = new DecimalFormat("##0.####");
    /**
     * Used only for degree output in formatAngle, defaulting to one fraction digit.
     */
    private static DecimalFormat formatAngle = new DecimalFormat("##0.#");
    /**
     * Appended after any value whose unsaved flag is nonzero; the leading space keeps it apart
     * from the number.
     */
    private static String UNSAVED = " " + MenuKeys.getString("formatInvalid");
    /**
     * Hstring, Vstring and Istring are the texts that formatPlaneEquation writes in place of an
     * equation when no x term, no y term, or neither can be solved for.
     */
    private static String Hstring = MenuKeys.getString("formatHorizontal");
    private static String Vstring = MenuKeys.getString("formatVertical");
    private static String Istring = MenuKeys.getString("formatInfinity");
    /**
     * Separates the two dehomogenized coordinates in formatVector and formatPoint; the homogeneous
     * fallbacks use ':' instead.
     */
    private static final String POINTDELIMITER = MenuKeys.getString("formatPointDelimiter");
    /**
     * Each setting's getValue picks a case in the matching formatter. A value none of the switches
     * handles makes that formatter append nothing.
     */
    public FormatSetting lineFormat;
    public FormatSetting angleFormat;
    public FormatSetting circleFormat;
    public FormatSetting pointFormat;
    public FormatSetting distanceFormat;
    /**
     * Static, so one mode governs formatAngle on every instance; 0 and any other unhandled value
     * leave the angle unreduced.
     */
    private static int displayMode;
    /**
     * Declared after the static formats, so it is built while class initialization runs and its
     * no-arg constructor puts Locale.US symbols on every static format before outside code can use
     * them. This shared instance gets no observers.
     */
    public static GeometryFormatter instance = new GeometryFormatter();
    /**
     * Scratch value that formatAngle overwrites on each call; calls on the same instance share it.
     */
    private Complex merker;

    /**
     * Builds the five settings with no observers attached.
     */
    public GeometryFormatter() {
        this.lineFormat = new FormatSetting("lineFormat", 1, true);
        this.angleFormat = new FormatSetting("angleFormat", 0, true);
        this.circleFormat = new FormatSetting("circleFormat", 1, true);
        this.pointFormat = new FormatSetting("pointFormat", 1, true);
        this.distanceFormat = new FormatSetting("distanceFormat", 0, true);
        this.merker = new Complex();

        // US symbols give '.' as the decimal separator whatever the default locale is. The formats
        // are static, so this changes them for every instance, not just this one.
        DecimalFormatSymbols ds = new DecimalFormatSymbols(Locale.US);
        formatCoords.setDecimalFormatSymbols(ds);
        formatAngle.setDecimalFormatSymbols(ds);
        for (DecimalFormat df : decimalFormats) {
            df.setDecimalFormatSymbols(ds);
        }
    }

    /**
     * Same settings as the no-arg constructor, but each setting gets one shared DisplayObserver
     * for the controller. distanceFormat also gets a PortObserver, so a change to it notifies
     * both.
     */
    public GeometryFormatter(CindyController cin) {
        this.lineFormat = new FormatSetting("lineFormat", 1, true);
        
        this.angleFormat = new FormatSetting("angleFormat", 0, true);
        
        this.circleFormat = new FormatSetting("circleFormat", 1, true);

        this.pointFormat = new FormatSetting("pointFormat", 1, true);

        this.distanceFormat = new FormatSetting("distanceFormat", 0, true);

        this.merker = new Complex();

        DisplayObserver obi = new DisplayObserver(cin);

        this.lineFormat.addObserver(obi);
        this.angleFormat.addObserver(obi);
        this.circleFormat.addObserver(obi);
        this.pointFormat.addObserver(obi);
        this.distanceFormat.addObserver(obi);
        this.distanceFormat.addObserver(new PortObserver(cin));

        // Fresh US symbols are applied to the table and to formatCoords, the objects shared with
        // every other instance.
        DecimalFormatSymbols ds = new DecimalFormatSymbols(Locale.US);

        for (DecimalFormat df: decimalFormats) {
            df.setDecimalFormatSymbols(ds);
        }
        formatCoords.setDecimalFormatSymbols(ds);
    }

    /**
     * Replaces the number format for every instance; for example, precision 2 selects "##0.##", so
     * 3.14159 prints as 3.14. Valid range is 0..8.
     */
    public static void setNumberPrecision(int precision) {
        formatCoords = decimalFormats[precision];
    }
    
    /**
     * Selects how many fraction digits degree output shows, for every instance; valid range is
     * 0..8.
     */
    public static void setAnglePrecision(int precision) {
        formatAngle = decimalFormats[precision];
    }
    
    /**
     * Values with modulus below 1e-8 (squared below 1e-16) print as a bare "0". The imaginary part
     * appears only when im² exceeds 1e-7, about |im| > 3.16e-4, and its sign moves into the
     * operator so that only its magnitude is formatted. With default precision, re=1.5, im=-2
     * gives "1.5 - i*2", and re=1.5, im=1e-4 gives just "1.5".
     */
    public static StringBuffer formatComplex(StringBuffer buf, double re, double im) {
        if (im * im + re * re < 1.0E-16D) {
            buf.append("0");
            return buf;
        }
        int l = buf.length();
        formatReal(re, buf);
        // Makes sure the real part always takes at least one character before any imaginary term
        // follows.
        if (buf.length() == l) {
            buf.append("0");
        }
        if (im * im > 1.0E-7D) {
            if (im > 0.0D) {
                buf.append(" + i*");
                l = buf.length();
                formatReal(im, buf);
            } else {
                buf.append(" - i*");
                l = buf.length();
                formatReal(-im, buf);
            }
            if (buf.length() == l) {
                buf.append("0");
            }
        }
        return buf;
    }

    /**
     * Same thresholds as formatComplex, but the unit is written as a trailing "i", so 1.5 - 2i
     * prints as "1.5 - 2i". An infinite or NaN real part becomes the text \infty, while the
     * imaginary part goes through formatReal and so shows ∞ or NaN instead.
     */
    public static StringBuffer formatComplexPlain(StringBuffer buf, double re, double im) {
        if (im * im + re * re < 1.0E-16D) {
            buf.append("0");
            return buf;
        }

        int l = buf.length();
        if (re == Double.POSITIVE_INFINITY || re == Double.NEGATIVE_INFINITY ||
                re != re) {
            buf.append("\\infty");
        } else {
            formatCoords.format(re, buf, fi);
        }
        if (buf.length() == l) {
            buf.append("0");
        }
        if (im * im > 1.0E-7D) {
            if (im > 0.0D) {
                buf.append(" + ");
                l = buf.length();
                formatReal(im, buf);
                buf.append("i");
            } else {
                buf.append(" - ");
                l = buf.length();
                formatReal(-im, buf);
                buf.append("i");
            }
            if (buf.length() == l) {
                buf.append("0");
            }
        }
        return buf;
    }

    /**
     * Both infinities print as the ∞ sign with no minus. NaN is caught by re != re, which holds
     * only for NaN. Every other value uses the current formatCoords.
     */
    private static void formatReal(double re, StringBuffer buf) {
        if (re == Double.POSITIVE_INFINITY || re == Double.NEGATIVE_INFINITY) {
            buf.append("\u221e");
        } else if (re != re) {
            buf.append("NaN");
        } else {
            formatCoords.format(re, buf, fi);
        }
    }

    /**
     * Like formatComplex, but with the caller's format and with no special text for infinity or
     * NaN. The imaginary part is always joined by " + i*" and printed with its own sign, so re=1,
     * im=-2 gives "1 + i*-2".
     */
    public static void formatComplexWith(StringBuffer buf, double re, double im, DecimalFormat f) {
        if (im * im + re * re < 1.0E-16D) {
            buf.append("0");
            return;
        }
        int l = buf.length();
        f.format(re, buf, fi);
        if (buf.length() == l) {
            buf.append("0");
        }
        if (im * im > 1.0E-7D) {
            buf.append(" + i*");
            l = buf.length();
            f.format(im, buf, fi);
            if (buf.length() == l) {
                buf.append("0");
            }
        }
    }

    /**
     * Writes a value as a trailing summand. A non-real value (im² > 1e-7) gives " + (re + i*im)".
     * A real value below -1e-13 gives " - |re|", one above 1e-13 gives " + re", and anything in
     * between gives " + 0". For example, re=-3, im=0 gives " - 3".
     */
    private static void appendComplexTerm(StringBuffer buf, double re, double im) {
        if (im * im > 1.0E-7D) {
            buf.append(" + (");
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(" + i*");
            l = buf.length();
            formatReal(im, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(")");
        } else if (re < -1.0E-13D) {
            buf.append(" - ");
            int l = buf.length();
            formatReal(-re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else if (re > 1.0E-13D) {
            buf.append(" + ");
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else {
            buf.append(" + 0");
        }
    }

    /**
     * Same cases as appendComplexTerm, but a parenthesized complex value ends with "*" so that the
     * variable the caller appends next reads as a product, such as " + (1 + i*2)*y". A real value
     * is followed directly by the variable, such as " - 3y".
     */
    private static void appendComplexTermTimes(StringBuffer buf, double re, double im) {
        if (im * im > 1.0E-7D) {
            buf.append(" + (");
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(" + i*");
            l = buf.length();
            formatReal(im, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(")*");
        } else if (re < -1.0E-13D) {
            buf.append(" - ");
            int l = buf.length();
            formatReal(-re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else if (re > 1.0E-13D) {
            buf.append(" + ");
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else {
            buf.append(" + 0");
        }
    }

    /**
     * Writes a leading coefficient with no " + " in front: a minus sign sits directly on the
     * number, and zero gives "0". For example, 2 followed by the caller's "x" reads "2x", and 1+2i
     * reads "(1 + i*2)*x".
     */
    private static void appendCoefficient(StringBuffer buf, double re, double im) {
        if (im * im > 1.0E-7D) {
            buf.append("(");
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(" + i*");
            l = buf.length();
            formatReal(im, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(")*");
        } else if (re < -1.0E-13D) {
            buf.append("-");
            int l = buf.length();
            formatReal(-re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else if (re > 1.0E-13D) {
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else {
            buf.append("0");
        }
    }

    // Writes a circle radius; a vanishing real part is left out of a complex value.
    private static void appendRadius(StringBuffer buf, double re, double im) {
        if (im * im > 1.0E-7D) {
            buf.append("(");
            int l = buf.length();
            // The real part counts as vanishing when re² ≤ 1e-18, that is |re| ≤ 1e-9, which
            // leaves "( i*im)".
            if (re * re > 1.0E-18D) {
                formatReal(re, buf);
                if (buf.length() == l) {
                    buf.append("0");
                }
                buf.append(" + i*");
            } else {
                buf.append(" i*");
            }
            l = buf.length();
            formatReal(im, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
            buf.append(")");
        } else if (re < -1.0E-13D) {
            buf.append("-");
            int l = buf.length();
            formatReal(-re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else if (re > 1.0E-13D) {
            int l = buf.length();
            formatReal(re, buf);
            if (buf.length() == l) {
                buf.append("0");
            }
        } else {
            buf.append("0");
        }
    }

    /**
     * When z reports itself infinite, only ∞ is written and the unsaved marker is skipped;
     * otherwise the marker follows the formatComplex text.
     */
    public static void formatComplexValue(StringBuffer buf, Complex z) {
        if (z.isInfinite()) {
            buf.append("\u221e");
        } else {
            formatComplex(buf, z.re, z.im);
            if (z.unsaved != 0) buf.append(UNSAVED);
        }
    }

    /**
     * Has no near-zero shortcut and shows the imaginary part whenever |im| > 1e-14, a far smaller
     * threshold than formatComplex uses; the sign moves into the operator. With "##0.##", z = 0 +
     * 1e-10i prints "0 + i*0", because the tiny part passes the threshold but rounds to 0.
     */
    public static void formatComplexValueWith(StringBuffer buf, Complex z, DecimalFormat f) {
        double re = z.re;
        double im = z.im;
        int l = buf.length();
        f.format(re, buf, fi);
        if (buf.length() == l) {
            buf.append("0");
        }
        if (im > 1.0E-14D) {
            buf.append(" + i*");
            l = buf.length();
            f.format(im, buf, fi);
            if (buf.length() == l) {
                buf.append("0");
            }
        }
        if (im < -1.0E-14D) {
            buf.append(" - i*");
            l = buf.length();
            f.format(-im, buf, fi);
            if (buf.length() == l) {
                buf.append("0");
            }
        }
        if (z.unsaved != 0) {
            buf.append(UNSAVED);
        }
    }

    /**
     * The suffix follows the full value text, so an infinite value still gets it, as in "∞cm²".
     */
    private static void appendComplexWithSuffix(StringBuffer buf, Complex z, String suffix) {
        formatComplexValue(buf, z);
        buf.append(suffix);
    }

    /**
     * The unit comes after any unsaved marker, for example "2.5" + UNSAVED + "cm".
     */
    private static void appendComplexWithUnit(StringBuffer buf, Complex z, String unit) {
        formatComplexValue(buf, z);
        buf.append(unit);
    }

    /**
     * Values 0 to 3 of distanceFormat select no unit, cm, mm or inch. The unit is attached with no
     * space, so 2.5 under value 1 gives "2.5cm".
     */
    public final void formatDistance(StringBuffer buf, Complex z) {
        switch (this.distanceFormat.getValue()) {
            case 0:
                appendComplexWithUnit(buf, z, "");
                return;
            case 1:
                appendComplexWithUnit(buf, z, "cm");
                return;
            case 2:
                appendComplexWithUnit(buf, z, "mm");
                return;
            case 3:
                appendComplexWithUnit(buf, z, "inch");
                break;
        }
    }

    /**
     * Same unit choice as formatDistance, driven by distanceFormat, but with squared units such as
     * "cm²".
     */
    public final void formatArea(StringBuffer buf, Complex z) {
        switch (this.distanceFormat.getValue()) {
            case 0:
                appendComplexWithSuffix(buf, z, "");
                return;
            case 1:
                appendComplexWithSuffix(buf, z, "cm\u00b2");
                return;
            case 2:
                appendComplexWithSuffix(buf, z, "mm\u00b2");
                return;
            case 3:
                appendComplexWithSuffix(buf, z, "inch\u00b2");
                break;
        }
    }

    /**
     * Works in two stages: first the real part is reduced according to the static displayMode and
     * stored in merker, then merker is rendered according to angleFormat. The imaginary part
     * passes through both stages unchanged.
     */
    public final void formatAngle(StringBuffer buf, Complex z) {
        switch (displayMode) {
            case 1:
                // Subtracting floor(re/2π)·2π maps re into [0, 2π). Mode 1 then folds values above
                // π to 2π − re, giving [0, π], so 3π/2 becomes π/2.
                this.merker.set(z.re - Math.floor(z.re/(2.0D * Math.PI)) * (2.0D * Math.PI), z.im);
                if (this.merker.re > Math.PI) {
                    this.merker.set((2.0D * Math.PI) - this.merker.re, z.im);
                }
                break;
            case 2:
                // Mode 2 keeps the plain [0, 2π) result.
                this.merker.set(z.re - Math.floor(z.re/(2.0D * Math.PI)) * (2.0D * Math.PI), z.im);
                break;
            case 3:
                // Mode 3 shifts values above π down by 2π, giving (−π, π], so 3π/2 becomes −π/2.
                this.merker.set(z.re - Math.floor(z.re/(2.0D * Math.PI)) * (2.0D * Math.PI), z.im);
                if (this.merker.re > Math.PI) {
                    this.merker.set(this.merker.re - (2.0D * Math.PI), z.im);
                }
                break;
            default:
                this.merker.copyFrom(z);
        }

        // Value 0 converts to degrees with formatAngle, so π/2 gives "90°". Value 1 prints radians
        // with formatCoords. Value 2 prints multiples of π, so π/2 gives "0.5π". The unsaved
        // marker is read from merker, not from z.
        switch (this.angleFormat.getValue()) {
            case 0:
                formatComplexWith(buf, this.merker.re * 180.0D / Math.PI, this.merker.im * 180.0D / Math.PI, formatAngle);
                buf.append("\u00b0");
                if (this.merker.unsaved != 0) buf.append(UNSAVED);
                return;
            case 1:
                formatComplexWith(buf, this.merker.re, this.merker.im, formatCoords);
                if (this.merker.unsaved != 0) buf.append(UNSAVED);
                return;
            case 2:
                formatComplexWith(buf, this.merker.re / Math.PI, this.merker.im / Math.PI, formatCoords);
                buf.append("\u03c0");
                if (this.merker.unsaved != 0) buf.append(UNSAVED);
                break;
        }
    }

    /**
     * Treats v as a homogeneous point (x:y:z) and divides x and −y by z with complex division,
     * (A+Bi)/(E+Fi) = ((AE+BF) + (BE−AF)i)/(E²+F²). The pair is shown only when z ≠ 0 and the four
     * squared parts sum below 10000, which keeps both coordinates within about 100. Otherwise the
     * triple is shown with y negated. For example, real v = (2, −4, 2) gives x=1, y=2.
     */
    public static void formatVector(StringBuffer buf, Vec v) {
        double x1 = 0.0D;
        double y1 = 0.0D;
        double x2 = 0.0D;
        double y2 = 0.0D;

        double _A = v.xr;
        double _B = v.xi;
        // y is negated here and in the other formatters below that read v.yr, so the printed
        // second coordinate is −y.
        double _C = -v.yr;
        double _D = -v.yi;
        double _E = v.zr;
        double _F = v.zi;

        double b1b1 = _E * _E + _F * _F;
        if (b1b1 != 0.0D) {
            x1 = (_A * _E + _B * _F) / b1b1;
            y1 = (-_A * _F + _B * _E) / b1b1;
            x2 = (_C * _E + _D * _F) / b1b1;
            y2 = (-_C * _F + _D * _E) / b1b1;
        }
        buf.append("(");
        if ((b1b1 != 0.0D) &&
                (x1 * x1 + y1 * y1 + x2 * x2 + y2 * y2 < 10000.0D)) {
            formatComplex(buf, x1, y1);
            buf.append(POINTDELIMITER);
            formatComplex(buf, x2, y2);
        } else {
            formatComplex(buf, _A, _B);
            buf.append(":");
            formatComplex(buf, _C, _D);
            buf.append(":");
            formatComplex(buf, _E, _F);
        }
        buf.append(")");
        if (v.unsaved != 0) {
            buf.append(UNSAVED);
        }
    }

    /**
     * Prints all three components exactly as stored, with no negation of y and no division, unlike
     * formatVector.
     */
    public static void formatVectorRaw(StringBuffer buf, Vec v) {
        double _A = v.xr;
        double _B = v.xi;
        double _C = v.yr;
        double _D = v.yi;
        double _E = v.zr;
        double _F = v.zi;
        buf.append("(");
        formatComplex(buf, _A, _B);
        buf.append(":");
        formatComplex(buf, _C, _D);
        buf.append(":");
        formatComplex(buf, _E, _F);
        buf.append(")");
        if (v.unsaved != 0) {
            buf.append(UNSAVED);
        }
    }

    /**
     * Same layout as formatVectorRaw, but through formatComplexWith, so there is no ∞ text and the
     * imaginary parts keep their own signs.
     */
    public static void formatVectorWith(StringBuffer buf, Vec v, DecimalFormat f) {
        double _A = v.xr;
        double _B = v.xi;
        double _C = v.yr;
        double _D = v.yi;
        double _E = v.zr;
        double _F = v.zi;
        buf.append("(");
        formatComplexWith(buf, _A, _B, f);
        buf.append(":");
        formatComplexWith(buf, _C, _D, f);
        buf.append(":");
        formatComplexWith(buf, _E, _F, f);
        buf.append(")");
        if (v.unsaved != 0) {
            buf.append(UNSAVED);
        }
    }

    /**
     * Reads P as a line a·x + c·y + e = 0, where a and e are the x and z parts and c is the
     * negated y part. lineFormat selects general form (0), y solved for (1) or x solved for (2).
     */
    public final void formatPlaneEquation(StringBuffer buf, Vec P) {
        switch (this.lineFormat.getValue()) {
            case 0:
                double _A = P.xr;
                double _B = P.xi;
                double _C = -P.yr;
                double _D = -P.yi;
                double _E = P.zr;
                double _F = P.zi;

                // Dividing by |(a, c)| normalizes the normal vector. Negating the divisor when e >
                // 0 makes the normalized e non-positive, so the right-hand side −e is
                // non-negative. For P = (3, −4, 10): a=3, c=4, e=10, clen becomes −5, and the
                // output has coefficients −0.6 and −0.8 with right side 2.
                double clen = Math.sqrt(_A * _A + _B * _B + _C * _C + _D * _D);
                if (_E > 0.0D) clen = -clen;
                if (clen != 0.0D) {
                    _A /= clen;
                    _B /= clen;
                    _C /= clen;
                    _D /= clen;
                    _E /= clen;
                    _F /= clen;
                }
                // A squared normal length below 1e-17 means both a and c vanish, so the line is
                // printed as the infinity text; in this case no unsaved marker is added.
                if (clen * clen < 1.0E-17D) {
                    buf.append(Istring);
                } else {
                    appendCoefficient(buf, _A, _B);
                    buf.append("x ");
                    appendComplexTermTimes(buf, _C, _D);
                    buf.append("y = ");
                    appendCoefficient(buf, -_E, -_F);
                    if (P.unsaved != 0) {
                        buf.append(UNSAVED);
                    }
                }
                break;
            // Solves for y: y = −(a/c)x − e/c, with both quotients taken by complex division by c.
            // For example, P = (2, −1, 3) gives a=2, c=1, e=3, which prints "y = -2x" followed by
            // " - 3". Only an exactly zero c selects the vertical text, so a tiny nonzero c
            // produces very large coefficients.
            case 1:
                double x1 = 0.0D;
                double y1 = 0.0D;
                double x0 = 0.0D;
                double y0 = 0.0D;

                _A = P.xr;
                _B = P.xi;
                _C = -P.yr;
                _D = -P.yi;
                _E = P.zr;
                _F = P.zi;

                clen = Math.sqrt(_A * _A + _B * _B + _C * _C + _D * _D);
                // Unlike case 0, the infinity text here is followed by the unsaved marker.
                if (clen * clen < 1.0E-17D) {
                    buf.append(Istring);
                    if (P.unsaved != 0) {
                        buf.append(UNSAVED);
                    }
                    break;
                }
                double b2b2 = _C * _C + _D * _D;
                if (b2b2 != 0.0D) {
                    x1 = (_A * _C + _B * _D) / b2b2;
                    y1 = (-_A * _D + _B * _C) / b2b2;
                    x0 = (_E * _C + _F * _D) / b2b2;
                    y0 = (-_E * _D + _F * _C) / b2b2;
                }

                if (b2b2 != 0.0D) {
                    buf.append("y = ");
                    appendCoefficient(buf, -x1, -y1);
                    buf.append("x ");
                    appendComplexTerm(buf, -x0, -y0);
                } else {
                        buf.append(Vstring);
                }
                if (P.unsaved != 0) {
                    buf.append(UNSAVED);
                }
                break;
            // Solves for x: x = −(c/a)y − e/a, where (C+Di)/(A+Bi) = ((AC+BD) + (AD−BC)i)/(A²+B²).
            // An exactly zero a gives the horizontal text.
            case 2:
                x1 = 0.0D;
                y1 = 0.0D;
                x0 = 0.0D;
                y0 = 0.0D;

                _A = P.xr;
                _B = P.xi;
                _C = -P.yr;
                _D = -P.yi;
                _E = P.zr;
                _F = P.zi;

                clen = Math.sqrt(_A * _A + _B * _B + _C * _C + _D * _D);
                if (clen * clen < 1.0E-17D) {
                    buf.append(Istring);
                    if (P.unsaved != 0) {
                        buf.append(UNSAVED);
                    }
                    return;
                }
                double a2a2 = _A * _A + _B * _B;
                if (a2a2 != 0.0D) {
                    x1 = (_A * _C + _B * _D) / a2a2;
                    y1 = (_A * _D - _B * _C) / a2a2;
                    x0 = (_A * _E + _B * _F) / a2a2;
                    y0 = (_A * _F - _B * _E) / a2a2;
                }

                if (a2a2 != 0.0D) {
                    buf.append("x = ");
                    appendCoefficient(buf, -x1, -y1);
                    buf.append("y ");
                    appendComplexTerm(buf, -x0, -y0);
                } else {
                        buf.append(Hstring);
                }
                if (P.unsaved != 0) {
                    buf.append(UNSAVED);
                }
                break;
        }
    }

    /**
     * An unsaved vector writes only the marker and no numbers. Otherwise every component is
     * divided by 4 and y is negated. The uniform division leaves the projective point unchanged,
     * so (4, 8, 4) prints as "(1:-2:1)".
     */
    private static void formatVectorQuarter(StringBuffer buf, Vec v) {
        if (v.unsaved != 0) {
            buf.append(UNSAVED);
            return;
        }
        double _A = v.xr / 4.0D;
        double _B = v.xi / 4.0D;
        double _C = -v.yr / 4.0D;
        double _D = -v.yi / 4.0D;
        double _E = v.zr / 4.0D;
        double _F = v.zi / 4.0D;
        buf.append("(");
        formatComplex(buf, _A, _B);
        buf.append(":");
        formatComplex(buf, _C, _D);
        buf.append(":");
        formatComplex(buf, _E, _F);
        buf.append(")");
    }

    /**
     * Value 0 always prints the quarter-scaled triple. Value 1 dehomogenizes as formatVector does,
     * but falls back to formatVectorQuarter rather than the raw triple. In both cases an unsaved
     * point shows only the marker.
     */
    public final void formatPoint(StringBuffer buf, Vec in) {
        double x1 = 0.0D;
        double y1 = 0.0D;
        double x2 = 0.0D;
        double y2 = 0.0D;
        switch (this.pointFormat.getValue()) {
            case 0:
                formatVectorQuarter(buf, in);
                return;
            case 1:
                if (in.unsaved != 0) {
                    buf.append(UNSAVED);
                    return;
                }
                double _A = in.xr;
                double _B = in.xi;
                double _C = -in.yr;
                double _D = -in.yi;
                double _E = in.zr;
                double _F = in.zi;

                double a2a2 = _E * _E + _F * _F;
                if (a2a2 != 0.0D) {
                    x1 = (_A * _E + _B * _F) / a2a2;
                    y1 = (-_A * _F + _B * _E) / a2a2;
                    x2 = (_C * _E + _D * _F) / a2a2;
                    y2 = (-_C * _F + _D * _E) / a2a2;
                }
                // The comparison is written negated, so a NaN sum fails the "< 10000" test and
                // also falls back to the triple.
                if ((a2a2 == 0.0D) ||
                        !(x1 * x1 + y1 * y1 + x2 * x2 + y2 * y2 < 10000.0D)) {
                        formatVectorQuarter(buf, in);
                } else {
                    buf.append("(");
                    formatComplex(buf, x1, y1);
                    buf.append(POINTDELIMITER);
                    formatComplex(buf, x2, y2);
                    buf.append(")");
                }
                break;
        }
    }

    /**
     * Reads C as the conic a·x² + c·y² + g·xy + i·x + k·y + e = 0. Here a, c and e are the
     * diagonal entries, and g, i and k are sums of the matching off-diagonal pairs, with the xy
     * and y terms negated to match the y sign flip used elsewhere. In the code, xy1/xy2 end up
     * holding the constant term and x0/y0 the xy term.
     */
    public final void formatConic(StringBuffer buf, ComplexMatrix C) {
        double x1 = 0.0D;
        double y1 = 0.0D;
        double x2 = 0.0D;
        double y2 = 0.0D;
        double xy1 = 0.0D;
        double xy2 = 0.0D;
        double x0 = 0.0D;
        double y0 = 0.0D;
        double a1 = 0.0D;
        double a2 = 0.0D;
        double b1 = 0.0D;
        double b2 = 0.0D;


        double _A = C.m00r;
        double _B = C.m00i;
        double _C = C.m11r;
        double _D = C.m11i;
        double _E = C.m22r;
        double _F = C.m22i;
        double _G = -C.m10r - C.m01r;
        double _H = -C.m10i - C.m01i;
        double _I = C.m20r + C.m02r;
        double _J = C.m20i + C.m02i;
        double _K = -C.m21r - C.m12r;
        double _L = -C.m21i - C.m12i;
        // Picks the first entry whose squared modulus is at least 1e-14, in the order constant,
        // x², y², xy. Every coefficient is multiplied by its conjugate and divided by div, which
        // divides by that entry; for example, a constant of 2 halves everything and prints the
        // constant as 1. If all four are that small, div becomes 1 and the xy entry remains the
        // multiplier.
        double div = _E * _E + _F * _F;
        double norm1 = _E;
        double norm2 = _F;
        if (div < 1.0E-14D) {
            div = _A * _A + _B * _B;
            norm1 = _A;
            norm2 = _B;
        }
        if (div < 1.0E-14D) {
            div = _C * _C + _D * _D;
            norm1 = _C;
            norm2 = _D;
        }
        if (div < 1.0E-14D) {
            div = _G * _G + _H * _H;
            norm1 = _G;
            norm2 = _H;
        }
        if (div < 1.0E-14D) {
            div = 1.0D;
        }
        if (div != 0.0D) {
            x1 = (_A * norm1 + _B * norm2) / div;
            y1 = (-_A * norm2 + _B * norm1) / div;
            x2 = (_C * norm1 + _D * norm2) / div;
            y2 = (-_C * norm2 + _D * norm1) / div;
            xy1 = (_E * norm1 + _F * norm2) / div;
            xy2 = (-_E * norm2 + _F * norm1) / div;
            x0 = (_G * norm1 + _H * norm2) / div;
            y0 = (-_G * norm2 + _H * norm1) / div;
            a1 = (_I * norm1 + _J * norm2) / div;
            a2 = (-_I * norm2 + _J * norm1) / div;
            b1 = (_K * norm1 + _L * norm2) / div;
            b2 = (-_K * norm2 + _L * norm1) / div;
        }
        // Terms appear in the fixed order x², y², xy, x, y, constant; zero coefficients are still
        // written, as " + 0".
        appendCoefficient(buf, x1, y1);
        buf.append("x\u00b2 ");
        appendComplexTermTimes(buf, x2, y2);
        buf.append("y\u00b2 ");
        appendComplexTermTimes(buf, x0, y0);
        buf.append("xy ");
        appendComplexTermTimes(buf, a1, a2);
        buf.append("x ");
        appendComplexTermTimes(buf, b1, b2);
        buf.append("y ");
        appendComplexTermTimes(buf, xy1, xy2);
        buf.append(" = 0");
        if (C.unsaved != 0) {
            buf.append(UNSAVED);
        }
    }

    /**
     * Divides by the x² entry alone; if its squared modulus is below 1e-14, it falls back to
     * formatConic. The y² entry and the xy entries are not read. Value 0 prints x² + y² followed
     * by the x term, the y term and the constant, all divided by the x² entry.
     */
    public final void formatConicAsCircle(StringBuffer buf, ComplexMatrix C) {
        double x1 = 0.0D;
        double y1 = 0.0D;
        double x2 = 0.0D;
        double y2 = 0.0D;
        double x0 = 0.0D;
        double y0 = 0.0D;
        switch (this.circleFormat.getValue()) {
            case 0:
                double _A = C.m00r;
                double _B = C.m00i;
                double _E = C.m22r;
                double _F = C.m22i;
                double _I = C.m20r + C.m02r;
                double _J = C.m20i + C.m02i;
                double _K = -C.m21r - C.m12r;
                double _L = -C.m21i - C.m12i;

                double norm = _A * _A + _B * _B;
                if (norm < 1.0E-14D) {
                    formatConic(buf, C);
                    return;
                }
                if (norm != 0.0D) {
                    x1 = (_E * _A + _F * _B) / norm;
                    y1 = (-_E * _B + _F * _A) / norm;
                    x2 = (_I * _A + _J * _B) / norm;
                    y2 = (-_I * _B + _J * _A) / norm;
                    x0 = (_K * _A + _L * _B) / norm;
                    y0 = (-_K * _B + _L * _A) / norm;
                }
                buf.append("x\u00B2 + y\u00B2");
                appendComplexTermTimes(buf, x2, y2);
                buf.append("x ");
                appendComplexTermTimes(buf, x0, y0);
                buf.append("y ");
                appendComplexTerm(buf, x1, y1);
                buf.append(" = 0");
                if (C.unsaved != 0) {
                    buf.append(UNSAVED);
                }
                break;
            // Value 1 completes the square: x² + p·x + y² + q·y + r = 0 becomes (x + p/2)² + (y +
            // q/2)² = p²/4 + q²/4 − r, with every quantity complex. centerX/centerY hold −p/2 and
            // cenX/cenY hold −q/2. For x² + y² − 2x − 4y + 1 = 0 this gives centre (1, 2) and
            // squared radius 4, which prints as "(x  - 1)² + (y  - 2)² = 2²".
            case 1:
                _A = C.m00r;
                _B = C.m00i;
                _E = C.m22r;
                _F = C.m22i;
                _I = C.m20r + C.m02r;
                _J = C.m20i + C.m02i;
                _K = -C.m21r - C.m12r;
                _L = -C.m21i - C.m12i;

                norm = _A * _A + _B * _B;
                if (norm < 1.0E-14D) {
                    formatConic(buf, C);
                    return;
                }
                if (norm != 0.0D) {
                    x1 = (_E * _A + _F * _B) / norm;
                    y1 = (-_E * _B + _F * _A) / norm;
                    x2 = (_I * _A + _J * _B) / norm;
                    y2 = (-_I * _B + _J * _A) / norm;
                    x0 = (_K * _A + _L * _B) / norm;
                    y0 = (-_K * _B + _L * _A) / norm;
                }

                double centerX = -x2 / 2.0D;
                double centerY = -y2 / 2.0D;
                double cenX = -x0 / 2.0D;
                double cenY = -y0 / 2.0D;
                // t0 + i·t1 is the squared radius: the complex squares of both centre parts, minus
                // the constant.
                double t0 = centerX * centerX - centerY * centerY + cenX * cenX - cenY * cenY - x1;
                double t1 = centerX * 2.0D * centerY + cenX * 2.0D * cenY - y1;
                // A nearly real, non-negative squared radius takes the real square root. Otherwise
                // the polar form gives the root with modulus sqrt(|t|) and half the argument,
                // flipped to have a non-negative imaginary part. For example, t = −4 gives 2·(cos
                // π/2 + i·sin π/2), which prints as "( i*2)".
                if (!((t0 >= -1.0E-16D) && (t1 * t1 < 1.0E-13D))) {
                    // complex square root of the squared radius
                    double p2l = Math.sqrt(Math.sqrt(t0 * t0 + t1 * t1));
                    double wi = Math.atan2(t1, t0);
                    t1 = p2l * Math.sin(wi / 2.0D);
                    t0 = p2l * Math.cos(wi / 2.0D);
                    if (t1 < 0.0D) {
                        t1 = -t1;
                        t0 = -t0;
                    }
                } else {
                    t1 = 0.0D;
                    t0 = Math.sqrt(t0);
                }
                buf.append("(x ");
                appendComplexTerm(buf, -centerX, -centerY);
                buf.append(")\u00B2 + (y ");
                appendComplexTerm(buf, -cenX, -cenY);
                buf.append(")\u00B2 = ");
                appendRadius(buf, t0, t1);
                buf.append("\u00B2");
                if (C.unsaved != 0) {
                    buf.append(UNSAVED);
                }
        }
    }

    /**
     * Static, so it changes the angle reduction that formatAngle applies on every instance.
     */
    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }
    
	/**
	 * Calls deleteObservers on each of the five settings, which drops the display and port
	 * observers that the controller constructor attached.
	 */
	public final void clearObservers() {
		this.lineFormat.deleteObservers();
		this.angleFormat.deleteObservers();
		this.circleFormat.deleteObservers();
		this.pointFormat.deleteObservers();
		this.distanceFormat.deleteObservers();
	}

}
