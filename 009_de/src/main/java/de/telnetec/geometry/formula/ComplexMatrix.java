/*
 * A nestable list of values that serves as a flat vector, as a matrix stored as a list of
 * equal-length row lists, or as a 2D/3D point; type code 14 marks a list and 2 a complex number.
 * Shape checks (getColumnCount, isComplexMatrix, isDeferred) gate every matrix operation, and each
 * one returns null or EmptyNode when its shape test fails. Inversion, eigen-decomposition and the
 * determinant go through Jampack Zmat conversions with 1-based indices, while inverse,
 * laplaceDeterminant and multiplyAny work directly on the nested lists. The static Complex fields
 * sum, term and scratch are shared by every call to multiplyAny and dot. Point conversions hand
 * out per-instance cached Vec2/Vec objects.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.Jampack.Zqrd;
import de.telnetec.geometry.formula.Jampack.Z;
import de.telnetec.geometry.formula.Jampack.Inv;
import de.telnetec.geometry.formula.Jampack.Zdiagmat;
import de.telnetec.geometry.formula.Jampack.JampackException;
import de.telnetec.geometry.formula.Jampack.Zmat;
import de.telnetec.geometry.formula.Jampack.Eig;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Typed;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplexMatrix extends ArrayList implements Value, MapProvider, Typed {
	/**
	 * Created lazily by ensureVec3 and returned directly by toPoint and toVec3, so each call
	 * overwrites the point an earlier call returned.
	 */
	private Vec vec3;
	private Vec2 vec2;
	/**
	 * Copied into the cached Vec on 3D conversion and into deep copies.
	 */
	public int flags=0;
	/**
	 * Creates the map on first use; getReverseLookup returns the same map, or null if getLookup
	 * has never been called.
	 */
	public HashMap getLookup() {
		if(properties==null)properties = new HashMap();
		return properties;
	}
	public HashMap getReverseLookup() {
		return properties;
	}
	// true if every element is a complex number
	public boolean isDeferred() {
		for(int i=0;i<size();i++) {
			if(((Value)get(i)).getType()!=2) return false;
		}
		return true;
	}
	/**
	 * True only for a rectangular list of rows whose entries are all complex; an empty list fails
	 * because getColumnCount gives -1 for it.
	 */
	public boolean isComplexMatrix() {
		int c = getColumnCount();
		if(c==-1) return false;
		int r = size();
		for(int i=0;i<r;i++) {
			ComplexMatrix w = (ComplexMatrix)get(i);
			for(int j=0;j<c;j++) {
				if(((Value)w.get(j)).getType()!=2) return false;
			}
		}
		return true;
	}
	/**
	 * Returns the shared row length, or -1 for an empty list, for any entry that is not a list, or
	 * for ragged rows; for example [[1,2],[3,4,5]] gives -1.
	 */
	public int getColumnCount() {
		int res = -1;
		for(int i=0;i<this.size();i++) {
			Value v = (Value)get(i);
			if(v.getType()==14) {
				if(res==-1) res = ((ComplexMatrix)v).size();
				else if(res!=((ComplexMatrix)v).size()) return -1;
			} else return -1;
		}
		return res;
	}
	/**
	 * Row i of the result is column i of this list; entries are shared, not copied, so
	 * [[a,b,c],[d,e]] gives null, while a 2x3 list gives a 3x2 one.
	 */
	public ComplexMatrix transpose() {
		int cols = getColumnCount();
		if(cols==-1) return null;
		int rows = size();
		ComplexMatrix res = new ComplexMatrix();
			for(int i=0;i<cols;i++) {
				ComplexMatrix w = new ComplexMatrix();
			for(int j=0;j<rows;j++) {
				w.add(((ComplexMatrix)get(j)).get(i));
			}
			res.add(w);
		}
		return res;
	}
	// signed cofactors at transposed positions; the result is not divided by the determinant
	public ComplexMatrix inverse() {
		int cols = getColumnCount();
		if(cols==-1) return null;
		int rows = size();
		if(isComplexMatrix() && cols==rows) {
			ComplexMatrix res = new ComplexMatrix();
			for(int i=0;i<rows;i++) {
				ComplexMatrix row = new ComplexMatrix();
				for(int j=0;j<cols;j++) {
					// Deleting row j and column i places each cofactor at its transposed position;
					// minor deep-copies its entries, so negating x never touches this matrix.
					Complex x = minor(j, i, rows,cols).laplaceDeterminant(rows-1);
					// Sign (-1)^(i+j): position (0,1) is negated, (1,1) is not.
					if((i+j)%2==1) x.negate();
					row.add(x);
				}
				res.add(row);
			}
			return res;
		}
		return null;
	}
	/**
	 * Only a flat all-complex list converts; indices into the Zmat start at 1.
	 */
	public Zmat toColumnMatrix() {
		int rows = size();
		if(isDeferred()) {
			Zmat res = new Zmat(rows, 1);
			for(int i=0;i<rows;i++) {
				Complex c = (Complex)get(i);
				res.put(i+1,1, new Z(c.re,c.im));
			}
			return res;
		}
		return null;
	}
	public Zmat toMatrix() {
		int cols = getColumnCount();
		if(cols==-1) return null;
		int rows = size();
		if(isComplexMatrix()) {
			Zmat res = new Zmat(rows, cols);
			for(int j=0;j<cols;j++) {
				for(int i=0;i<rows;i++) {
					Complex c = (Complex)((ComplexMatrix)get(i)).get(j);
					// Jampack indices start at 1, so list entry (i,j) goes to (i+1,j+1).
					res.put(i+1,j+1, new Z(c.re, c.im));
				}
			}
			return res;
		}
		return null;
	}
	public static ComplexMatrix fromMatrix(Zmat m) {
		int rows = m.rx;
		int cols = m.cx;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<rows;i++) {
			ComplexMatrix r = new ComplexMatrix();
			for(int j=0;j<cols;j++) {
				Z x = m.get(i+1,j+1);
				r.add(new Complex(x.re, x.im));
			}
			res.add(r);
		}
		return res;
	}
	/**
	 * Reads only column 1 and returns a flat list of its entries.
	 */
	public static ComplexMatrix fromColumnMatrix(Zmat m) {
		int rows = m.rx;
		int cols = 1;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<rows;i++) {
				Z x = m.get(i+1,1);
				res.add(new Complex(x.re, x.im));
		}
		return res;
	}
	/**
	 * Turns an n-entry Zdiagmat into a flat list, shifting its 1-based indices down to 0.
	 */
	public static ComplexMatrix fromVector(Zdiagmat v) {
		int rows = v.n;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<rows;i++) {
				Z x = v.get(i+1);
				res.add(new Complex(x.re, x.im));
		}
		return res;
	}

	/**
	 * Returns null when this is not an all-complex matrix or when Inv.o throws JampackException.
	 */
	public ComplexMatrix invert() {
		Zmat jm = toMatrix();
		if(jm==null) return null;
		try {
			Zmat inv = Inv.o(jm);
			return fromMatrix(inv);
		} catch(JampackException e) { }
		return null;
	}
	/**
	 * If b is a flat list of numbers, it is used as a single column and the product is returned as
	 * a flat list. Shape mismatches or a thrown JampackException give EmptyNode.
	 */
	public Value multiply(ComplexMatrix b) {
		Zmat mb = null;
		boolean deferred = false;
		// The assignment inside the condition records whether b was flat, so the result can be
		// turned back into a flat list of the same form.
		if(deferred = b.isDeferred()) mb = b.toColumnMatrix();
		else mb = b.toMatrix();
		Zmat ma = toMatrix();
		if(ma==null || mb==null) return EmptyNode.INSTANCE;
		try {
			Zmat res = de.telnetec.geometry.formula.Jampack.a.a(ma, mb);
			if(deferred) return fromColumnMatrix(res);
			else return fromMatrix(res);
		} catch(JampackException e) { return EmptyNode.INSTANCE; }
	}
	/**
	 * Returns EmptyNode when this is not an all-complex matrix or when Eig throws
	 * JampackException.
	 */
	public Value getEigenvalues() {
		Zmat m = toMatrix();
		if(m==null) return EmptyNode.INSTANCE;
		try {
			Eig ev = new Eig(m);
		return fromVector(ev.D);
		} catch(JampackException e) { return EmptyNode.INSTANCE; }
	}
	public Value getEigenvectors() {
		Zmat m = toMatrix();
		if(m==null) return EmptyNode.INSTANCE;
		try {
			Eig ev = new Eig(m);
		return fromVector(ev.X);
		} catch(JampackException exc) { return EmptyNode.INSTANCE; }
	}
	/**
	 * Any JampackException thrown while building the Zqrd makes the result EmptyNode. Each
	 * Householder reflection of Q has determinant -1, so every diagonal entry of R enters negated.
	 */
	public Value determinant() {
		Zmat A = toMatrix();
		if(A==null) return EmptyNode.INSTANCE;
		try {
			Zqrd qr = new Zqrd(A);
			// Worked case: diagonal entries 2 and 3 take dd from 1 to -2, then to 6.
			Complex dd = new Complex(1,0);
			for(int i=0;i<qr.R.rx;i++) {
				Z r_ii = qr.R.get(i+1,i+1);
				dd.multiply(-r_ii.re, -r_ii.im);
			}
			return dd;
		} catch(JampackException exc) { } 
		return EmptyNode.INSTANCE;
	}
	/**
	 * Turns a flat [a,b] into the column [[a],[b]]; the entries themselves are shared with this
	 * list.
	 */
	public ComplexMatrix wrapEachElement() {
		int n2 = size();
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<n2;i++) {
			ComplexMatrix r = new ComplexMatrix();
			r.add(get(i));
			res.add(r);
		}
		return res;
	}
	/**
	 * Makes this list the single row of a new list, without copying it.
	 */
	public ComplexMatrix wrapInList() {
		ComplexMatrix res = new ComplexMatrix();
		res.add(this);
		return res;
	}

	/**
	 * Uses 0-based indices and only the leading rows x cols block, which lets laplaceDeterminant
	 * pass its own n; for example minor(0,1,2,2) of [[a,b],[c,d]] gives [[c]] with c deep-copied.
	 */
	public ComplexMatrix minor(int row, int col, int rows, int cols) {
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<rows;i++) {
			if(i==row) continue;
			ComplexMatrix c = new ComplexMatrix();
			for(int j=0;j<cols;j++) {
				if(j==col) continue;
				c.add(((Value)((ComplexMatrix)get(i)).get(j)).deepCopy());
			}
			res.add(c);
		}
		return res;
	}
	/**
	 * Takes 1-based indices and returns null for a ragged list or an index outside its bounds.
	 */
	public ComplexMatrix minorAt(int r, int c) {
		r--; c--;
		int cols = getColumnCount();
		if(cols==-1) return null;
		int rows = size();
		if(c<0 || c>=cols) return null;
		if(r<0 || r>=rows) return null;
		return minor(r,c,rows,cols);
	}
	/**
	 * Cofactor expansion down the first column of the leading n x n block, with j alternating +1
	 * and -1; each level builds n minors, so work grows factorially with n. Example [[1,2],[3,4]]:
	 * 1*4 - 3*2 = -2.
	 */
	public Complex laplaceDeterminant(int n) {
		Complex cc=new Complex();
		Complex bb = new Complex();
		if(n==0) return new Complex(1,0);
		// Returns the stored element itself rather than a copy.
		if(n==1) return (Complex)((ComplexMatrix)get(0)).get(0);
		int j=1;
		for(int i=0;i<n;i++) {
			// bb is reused for every term, so it must be added into cc before the next
			// assignProduct overwrites it.
			bb.assignProduct((Complex)((ComplexMatrix)get(i)).get(0),minor(i,0,n,n).laplaceDeterminant(n-1)).scale(j);
			j = j*-1;
			cc.add(bb);
		}
		return (Complex)cc.deepCopy();
	}
	/**
	 * Cases are tried in order: two equal-length flat lists give a scalar sum of products (no
	 * conjugation, unlike dot), then matrix times flat vector, flat vector times matrix, and
	 * matrix times matrix; any other combination gives EmptyNode.
	 */
	public static Typed multiplyAny(ComplexMatrix op1, ComplexMatrix op2) {
		if(op1!=null && op2!=null && op1.size()==op2.size() && op1.isDeferred() && op2.isDeferred()) {
			sum.set(0,0);
			int k = op1.size();
			for(int i=0;i<k;i++) {
				term.assignProduct((Complex)op1.get(i), (Complex)op2.get(i));
				sum.add(term);
			}
			// sum is static and reset on the next call, so a copy is returned instead of sum
			// itself.
			return (Complex)sum.deepCopy();
		}
		 // Matrix times vector, for example [[1,2],[3,4]] times [5,6] gives [17,39].
		 if(op1.isComplexMatrix() && op2.isDeferred() && op1.getColumnCount()==op2.size()) {
			int rows1 = op1.size();
			int rows2 = op2.size();
			ComplexMatrix res = new ComplexMatrix();
			for(int i=0;i<rows1; i++) {
				sum.set(0,0);
				for(int j=0;j<rows2;j++) {
					term.assignProduct((Complex)((ComplexMatrix)op1.get(i)).get(j), (Complex)op2.get(j));
					sum.add(term);
				}
			  res.add(sum.deepCopy());
			}
			return res;
		} else if(op2.isComplexMatrix() && op1.isDeferred() && op1.size()==op2.size()) {
			int cols1 = op2.getColumnCount();
			int rows2 = op1.size();
			ComplexMatrix res = new ComplexMatrix();
			for(int i=0;i<cols1; i++) {
				sum.set(0,0);
				for(int j=0;j<rows2;j++) {
					term.assignProduct((Complex)((ComplexMatrix)op2.get(j)).get(i), (Complex)op1.get(j));
					sum.add(term);
				}
			  res.add(sum.deepCopy());
			}
			return res;
		} else if(op1.isComplexMatrix() && op2.isComplexMatrix() && op1.getColumnCount()==op2.size()) {
			int cols1 = op2.getColumnCount();
			int rows1 = op1.size();
			int rows2 = op2.size();
			ComplexMatrix res = new ComplexMatrix();
			for(int i=0;i<rows1; i++) {
			  ComplexMatrix row = new ComplexMatrix();
				for(int j=0;j<cols1; j++) {
					sum.set(0,0);
					for(int k=0;k<rows2;k++) {
						term.assignProduct((Complex)((ComplexMatrix)op1.get(i)).get(k), (Complex)((ComplexMatrix)op2.get(k)).get(j));
						sum.add(term);
					}
					row.add(sum.deepCopy());
				}
				res.add(row);
			}
			return res;
		}
		return EmptyNode.INSTANCE;
	}
	/**
	 * Takes a 1-based index and gives EmptyNode for a ragged list or an index out of range; the
	 * returned row shares its entries with this list.
	 */
	public Value getRow(int index) {
		index--;
		int cols = getColumnCount();
		if(cols==-1) return EmptyNode.INSTANCE;
		int rows = size();
		if(index>=rows || index<0) return EmptyNode.INSTANCE;
			
		ComplexMatrix r = new ComplexMatrix();
		for(int j=0;j<cols;j++) {
			r.add(((ComplexMatrix)get(index)).get(j));
		}
		return r;
	}
	/**
	 * Same 1-based rules as getRow, with the index checked against the column count.
	 */
	public Value getColumn(int index) {
		index--;
		int cols = getColumnCount();
		if(cols==-1) return EmptyNode.INSTANCE;
		int rows = size();
		if(index>=cols || index<0) return EmptyNode.INSTANCE;
		ComplexMatrix r = new ComplexMatrix();
		for(int i=0;i<rows;i++) {
			r.add(((ComplexMatrix)get(i)).get(index));
		}
		return r;
	}
	private void ensureVec2() {
		if(vec2==null) vec2 = new Vec2();
	}
	private void ensureVec3() {
		if(vec3==null) vec3 = new Vec();
	}
	public boolean isProjectivePoint() {
		if(size()==2) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			if(c1.getType()==2 && c2.getType()==2) return true;
		}
		if(size()==3) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			Typed c3 = (Value)get(2);
			return (c1.getType()==2 && c2.getType()==2 && c3.getType()==2);
		}
		return false;
	}
	/**
	 * A pair fills the cached Vec2 and a triple fills the cached Vec, which also takes flags; any
	 * other content returns this list unchanged.
	 */
	public Value toPoint() {
		if(size()==2) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			if(c1.getType()==2 && c2.getType()==2) {
				ensureVec2();
				vec2.set(((Complex)c1).re,((Complex)c1).im,((Complex)c2).re,((Complex)c2).im);
				return vec2;
			}
		}
		if(size()==3) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			Typed c3 = (Value)get(2);
			if(c1.getType()==2 && c2.getType()==2 && c3.getType()==2) {
				ensureVec3();
				vec3.set(((Complex)c1).re,((Complex)c1).im,((Complex)c2).re,((Complex)c2).im,
					((Complex)c3).re,((Complex)c3).im);
				vec3.flags=flags;
				return vec3;
			}
		}
		return this;
	}
	public boolean isTriple() {
		if(size()==3) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			Typed c3 = (Value)get(2);
			if(c1.getType()==2 && c2.getType()==2 && c3.getType()==2) {
				return true;
			}
		}
		return false;
	}
	public boolean isPair() {
		if(size()==2) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			if(c1.getType()==2 && c2.getType()==2) {
				return true;
			}
		}
		return false;
	}
	public Vec toVec3() {
		if(size()==3) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			Typed c3 = (Value)get(2);
			if(c1.getType()==2 && c2.getType()==2 && c3.getType()==2) {
				ensureVec3();
				vec3.set(((Complex)c1).re,((Complex)c1).im,((Complex)c2).re,
						((Complex)c2).im,((Complex)c3).re,((Complex)c3).im);
				vec3.flags=flags;
				return vec3;
			}
		}
		// A pair is lifted to homogeneous form with 1+0i as its third coordinate.
		if(size()==2) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			if(c1.getType()==2 && c2.getType()==2) {
				ensureVec3();
				vec3.set(((Complex)c1).re,((Complex)c1).im,((Complex)c2).re,
						((Complex)c2).im,1,0);
				vec3.flags=flags;
				return vec3;
			}
		}
		return null;
	}
	public Vec2 toVec2() {
		if(size()==2) {
			Typed c1 = (Value)get(0);
			Typed c2 = (Value)get(1);
			if(c1.getType()==2 && c2.getType()==2) {
				ensureVec2();
				vec2.set(((Complex)c1).re,((Complex)c1).im,((Complex)c2).re,((Complex)c2).im);
				return vec2;
			}
		}
		return null;
	}
	public ComplexMatrix asList() { return this; }
	/**
	 * Lexicographic: identical leading entries are skipped, then the list that runs out first is
	 * less; equal lists are not less. For example [1,2] is less than [1,2,0], and [1,3] against
	 * [1,2] compares 3 with 2.
	 */
	public boolean isLessThan(Value other) { 
		if(other.getType()!=14) return Comparisons.isLess(this, other);
		ComplexMatrix l1 = this;
		ComplexMatrix l2 = (ComplexMatrix)other;
		int sz1 = l1.size();
		int sz2 = l2.size();
		int i=0;
		for(;i<sz1 && i<sz2 && Comparisons.isIdentical((Value)l1.get(i),(Value)l2.get(i));i++);
		if(i==sz1 && i<sz2) return true;
		if(i==sz2 && i<sz1) return false;
		if(i==sz1 && i==sz2) return false;
		return Comparisons.isLess((Value)l1.get(i),(Value)l2.get(i));
	}
	// type code of a list; 2 stands for a complex number and 11 for a geometric element
	public int getType() { return 14; }
	public boolean isScalar() { return false; }
	public boolean isContainer() { return true; }
	/**
	 * Recursive text of the form [a,b,c], using each element's own format.
	 */
	public String format() {
		StringBuffer b = new StringBuffer();
		b.append("[");
		for(int i=0;i<size();i++) {
			if(i != 0)
				b.append(",");
			b.append(((Value)get(i)).format());
		}
		b.append("]");
		return b.toString();
	}
	public String format(Attribute a) {
		StringBuffer b = new StringBuffer();
		b.append("[");
		for(int i=0;i<size();i++) {
			if(i!=0)
				b.append(",");
			b.append(((Value)get(i)).format(a));
		}
		b.append("]");
		return b.toString();
	}

	/**
	 * Compares element by element with Comparisons.isIdentical, after first requiring equal sizes;
	 * equalsApprox below uses Comparisons.isEqual instead.
	 */
	public boolean equalsExact(ComplexMatrix op) {
		int sz1=size();
		int sz2=op.size();
		if(sz1!=sz2) return false;
		if(sz1==0 && sz2==0) return true;
		for(int i=0;i<size();i++) {
			if(!Comparisons.isIdentical((Value)this.get(i), (Value)op.get(i))) return false;
		}
		return true;
	}
	public boolean equalsApprox(ComplexMatrix op) {
		int sz1=size();
		int sz2=op.size();
		if(sz1!=sz2) return false;
		if(sz1==0 && sz2==0) return true;
		for(int i=0;i<size();i++) {
			if(!Comparisons.isEqual((Value)this.get(i), (Value)op.get(i))) return false;
		}
		return true;
	}
	/**
	 * Changes this list in place and recurses into nested lists; a type-11 element is replaced in
	 * this list by its evaluated value before being scaled, and entries of other types are left
	 * unchanged.
	 */
	public ComplexMatrix multiplyBy(Complex s) {
		for(int i=0;i<size();i++) {
			Typed c = (Value)get(i);
			if(c.getType()==11) { c = ((PGElement)c).getEvaluatedValue(); set(i,c); }
			if(c.getType()==14) {
				((ComplexMatrix)c).multiplyBy(s);
			}
			if(c.getType()==2) {
				((Complex)c).multiply(s);
			}
		}
		return this;
	}
	/**
	 * In place, like multiplyBy: negates the imaginary part of each complex entry at any depth.
	 */
	public ComplexMatrix conjugate() {
		for(int i=0;i<size();i++) {
			Typed c = (Value)get(i);
			if(c.getType()==11) { c = ((PGElement)c).getEvaluatedValue(); set(i,c); }
			if(c.getType()==14) {
				((ComplexMatrix)c).conjugate();
			}
			if(c.getType()==2) {
				((Complex)c).im=-((Complex)c).im;
			}
		}
		return this;
	}
	public boolean isUndefined() { return false; }
	
	/**
	 * Shared by every call and every instance; results are always copied out of them before being
	 * stored.
	 */
	static Complex sum = new Complex();
	static Complex term = new Complex();
	static Complex scratch = new Complex();
	/**
	 * Sizes must match or the whole result is EmptyNode; otherwise each position gets EmptyNode if
	 * either side is undefined or the types differ, a new sum for two complexes, or a recursive
	 * sum for two lists. Type-11 entries are evaluated but, unlike multiplyBy, not written back
	 * into the inputs.
	 */
	public static Value elementwiseAdd(ComplexMatrix l1, ComplexMatrix l2) {
		if(l1.size()!=l2.size()) return EmptyNode.INSTANCE;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<l1.size();i++) {
			Value a = (Value)l1.get(i);
			Value b = (Value)l2.get(i);
			if(a.getType()==11) a = ((PGElement)a).getEvaluatedValue();
			if(b.getType()==11) b = ((PGElement)b).getEvaluatedValue();
			if(a.isUndefined() || b.isUndefined()) 
				res.add(EmptyNode.INSTANCE);
			else if(a.getType()==2 && b.getType()==2) {
				Complex c = new Complex();
				c.setSum((Complex)a, (Complex)b);
				res.add(c);
			}
			else if(a.getType()==14 && b.getType()==14) {
				res.add(elementwiseAdd((ComplexMatrix)a,(ComplexMatrix)b));
			}
			else res.add(EmptyNode.INSTANCE);
		}
		return res;
	}
	/**
	 * Same per-position rules as elementwiseAdd, producing a - b.
	 */
	public static Value elementwiseSubtract(ComplexMatrix l1, ComplexMatrix l2) {
		if(l1.size()!=l2.size()) return EmptyNode.INSTANCE;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<l1.size();i++) {
			Value a = (Value)l1.get(i);
			Value b = (Value)l2.get(i);
			if(a.getType()==11) a = ((PGElement)a).getEvaluatedValue();
			if(b.getType()==11) b = ((PGElement)b).getEvaluatedValue();
			if(a.isUndefined() || b.isUndefined()) 
				res.add(EmptyNode.INSTANCE);
			else if(a.getType()==2 && b.getType()==2) {
				Complex c = new Complex();
				c.setDifference((Complex)a, (Complex)b);
				res.add(c);
			}
			else if(a.getType()==14 && b.getType()==14) {
				res.add(elementwiseSubtract((ComplexMatrix)a,(ComplexMatrix)b));
			}
			else res.add(EmptyNode.INSTANCE);
		}
		return res;
	}
	/**
	 * Same per-position rules as elementwiseAdd, producing a * b.
	 */
	public static Value elementwiseMultiply(ComplexMatrix l1, ComplexMatrix l2) {
		if(l1.size()!=l2.size()) return EmptyNode.INSTANCE;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<l1.size();i++) {
			Value a = (Value)l1.get(i);
			Value b = (Value)l2.get(i);
			if(a.getType()==11) a = ((PGElement)a).getEvaluatedValue();
			if(b.getType()==11) b = ((PGElement)b).getEvaluatedValue();
			if(a.isUndefined() || b.isUndefined()) 
				res.add(EmptyNode.INSTANCE);
			else if(a.getType()==2 && b.getType()==2) {
				Complex c = new Complex();
				c.setProduct((Complex)a, (Complex)b);
				res.add(c);
			}
			else if(a.getType()==14 && b.getType()==14) {
				res.add(elementwiseMultiply((ComplexMatrix)a,(ComplexMatrix)b));
			}
			else res.add(EmptyNode.INSTANCE);
		}
		return res;
	}
	/**
	 * Sums a_i times the conjugate of b_i, so [i] dot [i] gives i*(-i) = 1; nested lists add their
	 * own recursive dot, and a complex paired with a list makes the whole result EmptyNode.
	 */
	public static Value dot(ComplexMatrix l1, ComplexMatrix l2) {
		if(l1.size()!=l2.size()) return EmptyNode.INSTANCE;
		Complex c = new Complex(0);
		for(int i=0;i<l1.size();i++) {
		 	Value a = (Value)l1.get(i);
			Value b = (Value)l2.get(i);
			if(a.getType()==11) a = ((PGElement)a).getEvaluatedValue();
			if(b.getType()==11) b = ((PGElement)b).getEvaluatedValue();
			if(a.isUndefined() || b.isUndefined()) {
				c.addValue(EmptyNode.INSTANCE);
				continue;
			}
			if(a.getType()==2 && b.getType()==2) {
				scratch.set(((Complex)b).re, -((Complex)b).im).multiply((Complex)a);
				c.add(scratch);
			}
			else if(a.getType()==14 && b.getType()==14) {
				Value dot=dot((ComplexMatrix)a, (ComplexMatrix)b);
				c.addValue(dot);
			}
			else return EmptyNode.INSTANCE;
		}
		return c;
	}
	/**
	 * Same per-position rules as elementwiseAdd, producing a / b.
	 */
	public static Value elementwiseDivide(ComplexMatrix l1, ComplexMatrix l2) {
		if(l1.size()!=l2.size()) return EmptyNode.INSTANCE;
		ComplexMatrix res = new ComplexMatrix();
		for(int i=0;i<l1.size();i++) {
			Value a = (Value)l1.get(i);
			Value b = (Value)l2.get(i);
			if(a.getType()==11) a = ((PGElement)a).getEvaluatedValue();
			if(b.getType()==11) b = ((PGElement)b).getEvaluatedValue();
			if(a.isUndefined() || b.isUndefined()) 
				res.add(EmptyNode.INSTANCE);
			else if(a.getType()==2 && b.getType()==2) {
				Complex c = new Complex();
				c.setQuotient((Complex)a, (Complex)b);
				res.add(c);
			}
			else if(a.getType()==14 && b.getType()==14) {
				res.add(elementwiseDivide((ComplexMatrix)a,(ComplexMatrix)b));
			}
			else res.add(EmptyNode.INSTANCE);
		}
		return res;
	}
	/**
	 * In place: adds s to every complex entry at any depth, evaluating type-11 entries and storing
	 * them back in this list first.
	 */
	public ComplexMatrix addScalar(Complex s) {
		for(int i=0;i<size();i++) {
			Typed c = (Value)get(i);
			if(c.getType()==11) { c = ((PGElement)c).getEvaluatedValue(); set(i,c); }
			if(c.getType()==14) {
				((ComplexMatrix)c).addScalar(s);
			}
			if(c.getType()==2) {
				((Complex)c).plus(s);
			}
		}
		return this;
	}
	/**
	 * Recurses into nested lists and skips entries of any other type; an empty list gives 0.
	 */
	public double sumRealParts() {
		double ret = 0;
		for(int i=0;i<size();i++) {
			Typed c = (Value)get(i);
			switch(c.getType()) {
				case 2: 
					ret+=((Complex)c).realPart();
					break;
				case 14:
					ret+=((ComplexMatrix)c).sumRealParts();
					break;
			}
		}
		return ret;
	}
	/**
	 * Copies entries recursively and keeps flags; the lookup map and the cached points are not
	 * carried over.
	 */
	public Value deepCopy() {
		ComplexMatrix c = new ComplexMatrix();
		for(int i=0;i<this.size();i++) {
			Value x = (Value)get(i);
			c.add(x.deepCopy());
		}
		c.flags = flags;
		return c;
	}
	HashMap properties = null;
	public void setScalars(double r, double i, double j) {
		this.clear();
		add(new Complex(r)); add(new Complex(i)); add(new Complex(j));
	}
	public void setFromVec3(Vec v) {
		this.clear();
		add(new Complex(v.xr,v.xi)); add(new Complex(v.yr,v.yi)); add(new Complex(v.zr,v.zi));
	}
	/**
	 * A pair becomes (x, -y, 1) when every real and imaginary part is below 3000 in magnitude,
	 * else the real point (3000,3000,1); for example [1,2] gives (1,-2,1). A triple is copied as
	 * is, and any other content leaves v unchanged.
	 */
	public void writeTo(Vec v) {
		if(isPair()) {
			Vec2 c = toVec2();
			if(Math.abs(c.xr)<3000 && Math.abs(c.xi)<3000 && Math.abs(c.yr)<3000 && Math.abs(c.yi)<3000)
				v.set(c.xr, c.xi, -c.yr, -c.yi,1,0);
			else 
				v.setReal(3000,3000,1);
		} else if(isTriple()) {
			v.copyFrom(toVec3());
		}
	}
	/**
	 * Builds the flat list [x+0i, y+0i].
	 */
	static ComplexMatrix ofScalars(double x, double y) {
		ComplexMatrix res = new ComplexMatrix();
		res.add(new Complex(x)); res.add(new Complex(y));
		return res;
	}
 
}
