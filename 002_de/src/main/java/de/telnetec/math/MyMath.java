/*
 * Applies element-wise rounding (ceil, floor, round), real/imaginary-part extraction and binary
 * times, plus, min and max to formula values. Each operation has overloads for concrete types and
 * a TypedObject overload that switches on getType(). COMPLEX and ENUM operands are cast and routed
 * to the typed overloads; any other type, or any unmatched pair, yields Nada.INSTANCE. The CEnum
 * overloads build a new CEnum by applying the operation to each element in order. The vector
 * overloads treat each real and imaginary coordinate field on its own.
 */
package de.telnetec.math;

import de.telnetec.geometry.formula.CEnum;

public class MyMath {

	/**
	 * Both parts are rounded up independently, e.g. 1.2-1.7i gives 2-1i, since Math.ceil(-1.7) is
	 * -1.
	 */
	public static Complex ceil(Complex v) {
		return new Complex(Math.ceil(v.real), Math.ceil(v.imag));
	}

	public static Vec2 ceil(Vec2 v) {
		return new Vec2(Math.ceil(v.xr), Math.ceil(v.xi), Math.ceil(v.yr),
				Math.ceil(v.yi));
	}

	public static Vec ceil(Vec v) {
		return new Vec(
				Math.ceil(v.xr),
				Math.ceil(v.xi), Math.ceil(v.yr), Math.ceil(v.yi),
				Math.ceil(v.zr), Math.ceil(v.zi));
	}

	public static CEnum ceil(CEnum v) {
		CEnum en = new CEnum();
		// Non-null elements are ceiled and cast back to FormulaValue, and null slots are filled
		// with Nada.INSTANCE, so the result has one entry per input entry in the same order.
		for (FormulaValue o : v)
			if( o!=null)
				en.add((FormulaValue) ceil(o));
			else
				en.add(Nada.INSTANCE);
		return en;
	}

	public static TypedObject ceil(TypedObject o) {
		// Only COMPLEX and ENUM are handled here, so anything else, including a Nada whose type is
		// NADA, falls through to Nada.INSTANCE.
		switch (o.getType()) {
		case FormulaValue.COMPLEX:
			return ceil((Complex) o);
		case FormulaValue.ENUM:
			return ceil((CEnum) o);
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static Complex floor(Complex v) {
		// Rounds each part down, so 1.2-1.7i becomes 1-2i.
		return new Complex(Math.floor(v.real), Math.floor(v.imag));
	}

	public static Vec2 floor(Vec2 v) {
		return new Vec2(Math.floor(v.xr), Math.floor(v.xi), Math.floor(v.yr),
				Math.floor(v.yi));
	}

	public static Vec floor(Vec v) {
		return new Vec(
				Math.floor(v.xr),
				Math.floor(v.xi), Math.floor(v.yr), Math.floor(v.yi),
				Math.floor(v.zr), Math.floor(v.zi));
	}

	public static CEnum floor(CEnum v) {
		CEnum en = new CEnum();
		// Each element is floored and appended in order, giving a new CEnum of the same length.
		for (FormulaValue aV : v)
			en.add((FormulaValue) floor(aV));
		return en;
	}

	public static TypedObject floor(TypedObject o) {
		switch (o.getType()) {
		case FormulaValue.COMPLEX:
			return floor((Complex) o);
		case FormulaValue.ENUM:
			return floor((CEnum) o);
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static Complex round(Complex v) {
		// Math.round rounds halves toward positive infinity and returns a long, so 2.5-2.5i
		// becomes 3-2i.
		return new Complex(Math.round(v.real), Math.round(v.imag));
	}

	public static Vec2 round(Vec2 v) {
		return new Vec2(Math.round(v.xr), Math.round(v.xi), Math.round(v.yr),
				Math.round(v.yi));
	}

	public static Vec round(Vec v) {
		return new Vec(
				Math.round(v.xr),
				Math.round(v.xi), Math.round(v.yr), Math.round(v.yi),
				Math.round(v.zr), Math.round(v.zi));
	}

	public static CEnum round(CEnum v) {
		CEnum en = new CEnum();
		for (FormulaValue aV : v)
			en.add((FormulaValue) round(aV));
		return en;
	}

	public static TypedObject round(TypedObject o) {
		switch (o.getType()) {
		case FormulaValue.COMPLEX:
			return round((Complex) o);
		case FormulaValue.ENUM:
			return round((CEnum) o);
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static Complex re(Complex v) {
		// Keeps only the real part, passed to the one-argument Complex constructor.
		return new Complex(v.real);
	}

	public static Vec2 re(Vec2 v) {
		return new Vec2(v.xr, v.yr);
	}

	public static Vec re(Vec v) {
		return new Vec(v.xr, v.yr, v.zr);
	}

	public static CEnum re(CEnum v) {
		CEnum en = new CEnum();
		for (FormulaValue aV : v)
			en.add((FormulaValue) re(aV));
		return en;
	}

	public static TypedObject re(TypedObject o) {
		switch (o.getType()) {
		case FormulaValue.COMPLEX:
			return re((Complex) o);
		case FormulaValue.ENUM:
			return re((CEnum) o);
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static Complex im(Complex v) {
		// Wraps v.imag in the same one-argument Complex constructor that re uses for the real
		// part.
		return new Complex(v.imag);
	}

	public static Vec2 im(Vec2 v) {
		return new Vec2(v.xi, v.yi);
	}

	public static Vec im(Vec v) {
		return new Vec(v.xi, v.yi, v.zi);
	}

	public static CEnum im(CEnum v) {
		CEnum en = new CEnum();
		for (FormulaValue aV : v)
			en.add((FormulaValue) im(aV));
		return en;
	}

	public static TypedObject im(TypedObject o) {
		switch (o.getType()) {
		case FormulaValue.COMPLEX:
			return im((Complex) o);
		case FormulaValue.ENUM:
			return im((CEnum) o);
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static TypedObject times(Complex a, Complex b) {
		Complex cVal = new Complex();
		// prod writes the product into the fresh Complex, so neither operand is used as the
		// target.
		cVal.prod(a, b);
		return cVal;
	}

	public static TypedObject times(Complex a, CEnum b) {
		// Works on b.copy(), so the scalar multiplication by a acts on that copy and not on b
		// itself.
		CEnum lVal = (CEnum) b.copy();
		lVal.mul(a);
		return lVal;
	}

	public static TypedObject times(CEnum a, CEnum b) {
		return CEnum.times(a, b);
	}

	public static TypedObject times(TypedObject a, TypedObject b) {
		// Dispatch depends on the pair of types: Complex×Complex, Complex×Enum and Enum×Enum are
		// handled, and any pair involving another type returns Nada.INSTANCE.
		switch (a.getType()) {
		case FormulaValue.COMPLEX:
			switch (b.getType()) {
			case FormulaValue.COMPLEX:
				return times((Complex) a, (Complex) b);
			case FormulaValue.ENUM:
				return times((Complex) a, (CEnum) b);
			default:
				break;
			}
			break;
		case FormulaValue.ENUM:
			switch (b.getType()) {
			case FormulaValue.COMPLEX:
				// Enum times Complex swaps the arguments to reuse the Complex-first overload, so
				// the scalar always multiplies the enum's copy.
				return times((Complex) b, (CEnum) a);
			case FormulaValue.ENUM:
				return times((CEnum) a, (CEnum) b);
			default:
				break;
			}
			break;
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static TypedObject plus(Complex a, Complex b) {
		Complex cVal = new Complex();
		cVal.sum(a, b);
		return cVal;
	}

	public static TypedObject plus(CEnum a, CEnum b) {
		return CEnum.add(a, b);
	}

	public static TypedObject plus(TypedObject a, TypedObject b) {
		// Unlike times, addition only accepts operands of the same type, so a Complex plus a CEnum
		// falls through to Nada.INSTANCE.
		switch (a.getType()) {
		case FormulaValue.COMPLEX:
			switch (b.getType()) {
			case FormulaValue.COMPLEX:
				return plus((Complex) a, (Complex) b);
			default:
				break;
			}
			break;
		case FormulaValue.ENUM:
			switch (b.getType()) {
			case FormulaValue.ENUM:
				return plus((CEnum) a, (CEnum) b);
			default:
				break;
			}
			break;
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static TypedObject min(Complex a, Complex b) {
		Complex cVal = new Complex();
		// Delegates to Complex.min, which writes into the new Complex; the way the two values are
		// compared is defined by that method.
		cVal.min(a, b);
		return cVal;
	}

	public static TypedObject min(CEnum a, CEnum b) {
		return CEnum.min(a, b);
	}

	public static TypedObject min(TypedObject a, TypedObject b) {
		// Uses the same same-type dispatch as plus, so mixed Complex/ENUM pairs give
		// Nada.INSTANCE.
		switch (a.getType()) {
		case FormulaValue.COMPLEX:
			switch (b.getType()) {
			case FormulaValue.COMPLEX:
				return min((Complex) a, (Complex) b);
			default:
				break;
			}
			break;
		case FormulaValue.ENUM:
			switch (b.getType()) {
			case FormulaValue.ENUM:
				return min((CEnum) a, (CEnum) b);
			default:
				break;
			}
			break;
		default:
			break;
		}
		return Nada.INSTANCE;
	}

	public static TypedObject max(Complex a, Complex b) {
		Complex cVal = new Complex();
		cVal.max(a, b);
		return cVal;
	}

	public static TypedObject max(CEnum a, CEnum b) {
		return CEnum.max(a, b);
	}

	public static TypedObject max(TypedObject a, TypedObject b) {
		// Uses the same same-type dispatch as min and plus.
		switch (a.getType()) {
		case FormulaValue.COMPLEX:
			switch (b.getType()) {
			case FormulaValue.COMPLEX:
				return max((Complex) a, (Complex) b);
			default:
				break;
			}
			break;
		case FormulaValue.ENUM:
			switch (b.getType()) {
			case FormulaValue.ENUM:
				return max((CEnum) a, (CEnum) b);
			default:
				break;
			}
			break;
		default:
			break;
		}
		return Nada.INSTANCE;
	}

}
