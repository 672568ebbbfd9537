/*
 * A list of formula values that serves as vector, matrix and tuple in the formula language. A
 * vector is a list of Complex entries, and a matrix is a list of equal-length lists whose entries
 * are all Complex. Linear algebra either runs on this nested form directly (cofactor determinant,
 * adjugate, products in times) or goes through Jampack. In that path the matrix is converted with
 * zmat or zmatFromVector, the library is called, and the result is converted back by the enumFrom
 * helpers, with library exceptions turned into Nada. Element-wise arithmetic recurses into nested
 * lists and resolves PGElement entries through defaultVal. Vec and Vec2 conversions reuse one
 * cached object per instance, and times and scalarProduct share static Complex scratch values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.Jampack.Eig;
import de.telnetec.geometry.formula.Jampack.Inv;
import de.telnetec.geometry.formula.Jampack.JampackException;
import de.telnetec.geometry.formula.Jampack.Solve;
import de.telnetec.geometry.formula.Jampack.Z;
import de.telnetec.geometry.formula.Jampack.Zdiagmat;
import de.telnetec.geometry.formula.Jampack.Zmat;
import de.telnetec.geometry.formula.Jampack.Zqrd;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.HashMap;

import org.python.core.PyArray;
import org.python.core.PyObject;

public class CEnum extends ArrayList<FormulaValue> implements FormulaValue,
		UserData, TypedObject {
	/**
	 * Cached 3-component vector, created lazily by createV3 and overwritten by every conversion,
	 * so all callers get the same object back.
	 */
	private Vec asVec;
	/**
	 * Cached 2-component vector, created lazily by createV2 and overwritten the same way.
	 */
	private Vec2 asVec2;
	
	// values for usage
	public int usage = NONE;
	/**
	 * usage holds one of these four constants; copy carries it over, and each conversion to Vec
	 * passes it on.
	 */
	public final static int NONE = 0;
	public final static int POINT = 1;
	public final static int LINE = 2;
	public final static int ANGLE = 3;
	/**
	 * Created on demand by createData; getData returns null until that has been called.
	 */
	HashMap data = null;

	/**
	 * Creates the map only on the first call, so later calls return the same instance.
	 */
	public HashMap createData() {
		if (data == null) {
			data = new HashMap();
		}
		return data;
	}

	public HashMap getData() {
		return data;
	}

	/**
	 * The truth value depends only on the list being non-empty; the element values play no part.
	 */
	public boolean isTrue() {
		return size() > 0;
	}

	/**
	 * An empty list counts as a complex vector, because the loop finds no non-Complex entry.
	 */
	public boolean isComplexVector() {
		for (int i = 0; i < size(); i++) {
			FormulaValue o = get(i);
			if (o.getType() != COMPLEX)
				return false;
		}
		return true;
	}
	/**
	 * Requires the rectangular shape checked by matrixColumnNumber, then requires every entry to
	 * be Complex.
	 */
	public boolean isComplexMatrix() {
		int col=matrixColumnNumber();
		if(col==-1) return false;
		int row=size();
		for (int i = 0; i < row; i++) {
			CEnum en1 = (CEnum)get(i);
			for(int j=0;j<col;j++) {
				FormulaValue o = en1.get(j);
				if (o.getType() != COMPLEX)
					return false;
			}			
		}
		return true;
	}
	/**
	 * Returns the common row length. It returns -1 when any element is not a list, when row
	 * lengths differ, or when the list is empty. Example: [[1,2],[3,4]] gives 2, and [[1,2],[3]]
	 * gives -1.
	 */
	public int matrixColumnNumber() {
		int ind=-1;
		for (int i = 0; i < size(); i++) {
			FormulaValue o = get(i);
			if(o.getType() != ENUM) return -1;
			if(ind==-1) ind=((CEnum)o).size();
			else if(ind!=((CEnum)o).size()) return -1;
		}
		return ind;
	}
	/**
	 * Builds a new list of columns whose entries are shared, not copied; returns null for a
	 * non-matrix. Example: [[1,2],[3,4]] becomes [[1,3],[2,4]].
	 */
	public CEnum transpose() {
		int col=matrixColumnNumber();
		if(col==-1) return null;
		int row=size();
		CEnum en=new CEnum();
		for (int i = 0; i < col; i++) {
			CEnum v=new CEnum();
			for(int j=0;j<row;j++) {
				v.add(((CEnum)get(j)).get(i));
			}
			en.add(v);
		}
		return en;
	}
	/**
	 * Adjugate: entry (i,j) is the determinant of the minor with row j and column i removed,
	 * negated when i+j is odd. Example: [[a,b],[c,d]] gives [[d,-b],[-c,a]]. For a 1×1 matrix the
	 * minor is empty and the cofactor is 1. Returns null unless the matrix is square with all
	 * Complex entries.
	 */
	public CEnum adjoint() {
		int col=matrixColumnNumber();
		if(col==-1) return null;
		int row=size();
		if(!isComplexMatrix()) return null;
		if(col!=row) return null;
		CEnum en=new CEnum();
		for (int i = 0; i < row; i++) {
			CEnum v=new CEnum();
			for(int j=0;j<col;j++) {
				CEnum sub=submatrix1(j,i,row,col);
				Complex aa=row==1?new Complex(1,0):sub.det1(row-1);
				// neg works in place on aa, which comes from the copied minor rather than from
				// this matrix.
				if((i+j)%2==1) aa.neg();
				v.add(aa);
			}
			en.add(v);
		}

		return en;
	}
	/**
	 * Builds an n×1 Zmat. The put indices used here start at 1, hence i+1. Returns null if any
	 * entry is not Complex.
	 */
	public Zmat zmatFromVector() {
		int row=size();
		if(!isComplexVector()) return null;
		Zmat mat=new Zmat(row,1);
		for (int i = 0; i < row; i++) {
			Complex a=(Complex)get(i);
			Z z=new Z(a.real,a.imag);
			mat.put(i+1,1,z);
		}
		
		return mat;
	}
	/**
	 * List row j, column i goes to Zmat position (j+1, i+1); null for a non-rectangular or
	 * non-Complex list.
	 */
	public Zmat zmat() {
		int col=matrixColumnNumber();
		if(col==-1) return null;
		int row=size();
		if(!isComplexMatrix()) return null;
		Zmat mat=new Zmat(row,col);
		for (int i = 0; i < col; i++) {
			for(int j=0;j<row;j++) {
				Complex a=(Complex)((CEnum)get(j)).get(i);
				Z z=new Z(a.real,a.imag);
				mat.put(j+1,i+1,z);
			}
		}
		
		return mat;
	}
	/**
	 * Reverses zmat: reads the 1-based entries back into a list of rows holding new Complex
	 * values.
	 */
	public static CEnum enumFromZmat(Zmat mat) {
		int row=mat.rx;
		int col=mat.cx;
		CEnum en=new CEnum();
		for (int i = 0; i < row; i++) {
			CEnum v=new CEnum();
			for(int j=0;j<col;j++) {
				Z z=mat.get(i+1,j+1);
				v.add(new Complex(z.re,z.im));
			}
			en.add(v);
		}
		
		return en;
	}
	/**
	 * Reads only the first column, giving a flat list.
	 */
	public static CEnum enumVectorFromZmat(Zmat mat) {
		int row=mat.rx;
		CEnum en=new CEnum();
		for (int i = 0; i < row; i++) {
			Z z=mat.get(i+1,1);
			en.add(new Complex(z.re,z.im));
		}
		
		return en;
	}
	/**
	 * Collects the n diagonal entries into a flat list.
	 */
	public static CEnum enumFromZdiagmat(Zdiagmat mat) {
		int n=mat.n;
		CEnum en=new CEnum();
		for (int i = 0; i < n; i++) {
			Z z=mat.get(i+1);
			en.add(new Complex(z.re,z.im));
		}
		return en;
	}
	/**
	 * Inverse as adjugate divided by determinant, computed entirely in the nested form. Returns
	 * null when the matrix is not square and complex, or when the determinant is zero. div changes
	 * the fresh adjugate list in place.
	 */
	public CEnum inverseX() {
		CEnum adj=adjoint();
		Complex det=det();
		if(det!=null && !det.isZero() && adj!=null) {
			adj.div(det);
			return adj;
		}
		return null;
	}
	/**
	 * Inverse through Jampack. Returns Nada when this is not a complex matrix or when Inv throws;
	 * the stack trace goes to standard error.
	 */
	public FormulaValue inverse() {
		Zmat mat=zmat();
		if(mat==null) return Nada.INSTANCE;
		
		try {
			Zmat inv=Inv.o(mat);
			return enumFromZmat(inv);

		} catch (JampackException e) {
			e.printStackTrace(System.err);
			return Nada.INSTANCE;
		}

	}
	/**
	 * A complex vector b is passed as a single column, and the result comes back as a flat list.
	 * Otherwise b must be a complex matrix, and the result is a list of rows. flag records which
	 * form to return.
	 */
	public FormulaValue solve(CEnum b) {
		boolean flag;
		Zmat matb;
		if(flag=b.isComplexVector()) {
			matb=b.zmatFromVector();
		} else {
			matb=b.zmat();
		}
		Zmat matm=zmat();
		// Checked after both conversions, so a non-numeric or non-rectangular operand on either
		// side gives Nada.
		if(matm==null || matb==null) return Nada.INSTANCE;
		
		try {
			Zmat erg=Solve.aib(matm,matb);
			if(flag) {
				return enumVectorFromZmat(erg);
			} else {
				return enumFromZmat(erg);
			}

		} catch (JampackException e) {
			e.printStackTrace(System.err);
			return Nada.INSTANCE;
		}

	}
	/**
	 * Returns the diagonal of Eig's D as a flat list, or Nada on a non-matrix or exception.
	 */
	public FormulaValue eigenvalues() {
		Zmat mat=zmat();
		if(mat==null) return Nada.INSTANCE;
		try {
			Eig eig=new Eig(mat);
			return enumFromZdiagmat(eig.D);
		} catch (JampackException e) {
			e.printStackTrace(System.err);
			return Nada.INSTANCE;
		}
	}
	/**
	 * Returns Eig's X as a list of rows, so each eigenvector appears as a column of the result.
	 */
	public FormulaValue eigenvectors() {
		Zmat mat=zmat();
		if(mat==null) return Nada.INSTANCE;
		try {
			Eig eig=new Eig(mat);
			return enumFromZmat(eig.X);
		} catch (JampackException e) {
			e.printStackTrace(System.err);
			return Nada.INSTANCE;
		}
	}
	/**
	 * Multiplies the diagonal entries of R from the QR decomposition. When the row count is odd,
	 * the sign of the running product flips once per diagonal entry. Returns Nada on a non-matrix
	 * or exception.
	 */
	public FormulaValue determinante() {
		Zmat mat=zmat();
		if(mat==null) return Nada.INSTANCE;
		try {
			Zqrd qr=new Zqrd(mat);
			
			Complex erg=new Complex(1,0);
			for (int i = 0; i < qr.R.rx; i++) {
				Z z=qr.R.get(i+1,i+1);
				erg.mul(z.re,z.im);
				if(size()%2==1) {
					erg.mul(-1.0);
				}
			}
			return erg;
		} catch (JampackException e) {
			e.printStackTrace(System.err);
			return Nada.INSTANCE;
		}
	}
	/**
	 * Turns [a,b] into [[a],[b]]; the entries are shared.
	 */
	public CEnum columnmatrix() {
		int size=size();
		CEnum en=new CEnum();
		for (int i = 0; i < size; i++) {
			CEnum v=new CEnum();
			v.add(get(i));
			en.add(v);
		}
		return en;
	}
	/**
	 * Wraps this list itself, not a copy, as the single row, so changes to that row change this
	 * list.
	 */
	public CEnum rowmatrix() {
		CEnum en=new CEnum();
		en.add(this);
		return en;
	}
	/**
	 * Minor with 0-based row r and column c left out. row and col give the dimensions and must not
	 * exceed the actual sizes. Entries are copied, so callers may change the result freely.
	 */
	public CEnum submatrix1(int r, int c, int row, int col) {
		CEnum en=new CEnum();
		for (int i = 0; i < row; i++) {
			if(i==r) continue;
			CEnum v=new CEnum();
			for(int j=0;j<col;j++) {
				if(j==c) continue;
				v.add(((CEnum)get(i)).get(j).copy());
			}
			en.add(v);
		}
		return en;
	}
	/**
	 * 1-based public version. Returns null for a non-matrix or an out-of-range index. Example:
	 * submatrix(1,2) on [[1,2],[3,4]] gives [[3]].
	 */
	public CEnum submatrix(int r, int c) {
		r--;
		c--;
		int col=matrixColumnNumber();
		if(col==-1) return null;
		int row=size();
		if(c<0 || c>=col) return null;
		if(r<0 || r>=row) return null;
		return submatrix1(r,c,row,col);
	}
	/**
	 * Returns null unless this is a square complex matrix.
	 */
	public Complex det() {
		int n;
		if(!isComplexMatrix()) return null;
		if((n=matrixColumnNumber())!=size()) return null;
		return det1(n);
	}
	/**
	 * Laplace expansion down the first column with alternating sign s; each minor comes from
	 * submatrix1 and recurses with n-1. Example [[1,2],[3,4]]: 1·4 − 3·2 = −2. For n==1 the stored
	 * entry itself is returned. The work grows factorially with n.
	 */
	public Complex det1(int n) {
		Complex sum=new Complex();
		Complex tmp=new Complex();
		int s=1;
		if(n==1) return (Complex)((CEnum)get(0)).get(0);
		for (int i = 0; i < n; i++) {
			tmp.prod((Complex)((CEnum)get(i)).get(0),submatrix1(i,0,n,n).det1(n-1));
			tmp.mul(s);
			s*=-1;
			sum.add(tmp);
		}
		
		return (Complex) sum.copy();
	}
	/**
	 * Scratch values shared by all calls to times. Each result is copied out before it is
	 * returned.
	 */
	static Complex tmp1 = new Complex();
	static Complex tmp2 = new Complex();

	/**
	 * Picks a case by shape, in this order. Two equal-length complex vectors give their dot
	 * product, without conjugation. Matrix times vector gives the vector of row products. Vector
	 * times matrix, then matrix times matrix. Any other shape gives Nada. Example: [1,2]·[3,4] = 3
	 * + 8 = 11.
	 */
	public static TypedObject times(CEnum a, CEnum b) {
		if (a!=null && b!=null && a.size()==b.size() &&
				a.isComplexVector() && b.isComplexVector()) {
			tmp1.assign(0,0);
			int size=a.size();
			for (int i = 0; i < size; i++) {
				tmp2.prod((Complex)a.get(i),(Complex)b.get(i));
				tmp1.add(tmp2);
			}
			return tmp1.copy();
		}
		if (a!=null && a.isComplexMatrix() &&
			b!=null && b.isComplexVector() &&
			a.matrixColumnNumber()==b.size()) { 
			int rows=a.size();
			int columns=b.size();
			CEnum out=new CEnum();
			for (int r = 0; r < rows; r++) {
				tmp1.assign(0,0);
				for (int i = 0; i < columns; i++) {
					tmp2.prod((Complex)((CEnum)a.get(r)).get(i),(Complex)b.get(i));
					tmp1.add(tmp2);
				}
				out.add(tmp1.copy());
			}
			return out;
		}
		// Entry r of the result is the sum over i of b[i][r]·a[i], so a acts as a row vector
		// multiplied from the left.
		if (b!=null && b.isComplexMatrix() &&
				a!=null && a.isComplexVector() &&
				a.size()==b.size()) { 
				int columns=b.matrixColumnNumber();
				int rows=a.size();
				CEnum out=new CEnum();
				for (int r = 0; r < columns; r++) {
					tmp1.assign(0,0);
					for (int i = 0; i < rows; i++) {
						tmp2.prod((Complex)((CEnum)b.get(i)).get(r),(Complex)a.get(i));
						tmp1.add(tmp2);
					}
					out.add(tmp1.copy());
				}
				return out;
			}
		// a's column count must equal b's row count; the result has a's rows and b's columns.
		if (a!=null && a.isComplexMatrix() &&
				b!=null && b.isComplexMatrix() &&
				a.matrixColumnNumber()==b.size()) { 
				int columnsb=b.matrixColumnNumber();
				int rows=a.size();
				int columns=b.size();
				CEnum out=new CEnum();
				for (int r = 0; r < rows; r++) {
					CEnum en=new CEnum();
					for(int c=0;c<columnsb;c++) {
						tmp1.assign(0,0);
						for (int i = 0; i < columns; i++) {
							tmp2.prod((Complex)((CEnum)a.get(r)).get(i),(Complex)((CEnum)b.get(i)).get(c));
							tmp1.add(tmp2);
						}
						en.add(tmp1.copy());
					}
					out.add(en);
				}
				return out;
			}
		return Nada.INSTANCE;
	}

	/**
	 * 1-based row as a new list sharing the entries; Nada for a non-matrix or an out-of-range
	 * index.
	 */
	public FormulaValue row(int r) {
		r--;
		int col=matrixColumnNumber();
		if(col==-1) return Nada.INSTANCE;
		int row=size();
		if(r>=row || r<0) return Nada.INSTANCE;
		CEnum en=new CEnum();
		for(int c=0;c<col;c++) {
			en.add(((CEnum)get(r)).get(c));
		}
		return en;
	}
	/**
	 * 1-based column, with the same sharing and bounds rules as row.
	 */
	public FormulaValue column(int c) {
		c--;
		int col=matrixColumnNumber();
		if(col==-1) return Nada.INSTANCE;
		int row=size();
		if(c>=col || c<0) return Nada.INSTANCE;
		CEnum en=new CEnum();
		for(int r=0;r<row;r++) {
			en.add(((CEnum)get(r)).get(c));
		}
		return en;
	}
	private void createV2() {
		if (asVec2 == null)
			asVec2 = new Vec2();
	}

	private void createV3() {
		if (asVec == null)
			asVec = new Vec(0, 0, 0);
	}

	/**
	 * True only for exactly two or exactly three Complex entries.
	 */
	public boolean isKindOfVec() {
		if (size() == 2) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			return (el1.getType() == COMPLEX && el2.getType() == COMPLEX);
		}
		if (size() == 3) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			FormulaValue el3 = get(2);
			return (el1.getType() == COMPLEX
					&& el2.getType() == COMPLEX && el3.getType() == COMPLEX);
		}
		return false;
	}

	/**
	 * Behaves like asVec2 for two entries and asVec3 for three, but returns this list itself for
	 * other shapes. The vector returned is the cached one and changes on the next conversion.
	 */
	public FormulaValue asKindOfVec() {
		if (size() == 2) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX) {
				createV2();
				
				// The Vec2 receives the real and imaginary parts of each entry in order.
				asVec2.assign(((Complex)el1).real,((Complex) el1).imag, ((Complex) el2).real, ((Complex) el2).imag);
				return asVec2;
			}
		}
		if (size() == 3) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			FormulaValue el3 = get(2);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX && el3.getType() == COMPLEX) {
				createV3();
				asVec.assign(((Complex)el1).real,((Complex) el1).imag, ((Complex) el2).real, ((Complex) el2).imag, ((Complex) el3).real, ((Complex) el3).imag);
				asVec.usage = usage;
				return asVec;
			}
		}
		return this;
	}

	public boolean isVec() {
		if (size() == 3) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			FormulaValue el3 = get(2);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX && el3.getType() == COMPLEX) {
				return true;
			}
		}
		return false;
	}

	public boolean isVec2() {
		if (size() == 2) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A two-entry list is lifted to homogeneous form with 1+0i as third coordinate, so [2,3] gives
	 * (2,3,1). Returns null for any other shape.
	 */
	public Vec asVec3() {
		if (size() == 3) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			FormulaValue el3 = get(2);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX && el3.getType() == COMPLEX) {
				createV3();
				asVec.assign(((Complex)el1).real,((Complex) el1).imag, ((Complex) el2).real, ((Complex) el2).imag, ((Complex) el3).real, ((Complex) el3).imag);
				asVec.usage = usage;
				return asVec;
			}
		}
		if (size() == 2) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX) {
				createV3();
				asVec.assign(((Complex)el1).real,((Complex) el1).imag, ((Complex) el2).real, ((Complex) el2).imag, 1,0);
				asVec.usage = usage;
				return asVec;
			}
		}
		return null;
	}

	/**
	 * Returns null unless there are exactly two Complex entries.
	 */
	public Vec2 asVec2() {
		if (size() == 2) {
			FormulaValue el1 = get(0);
			FormulaValue el2 = get(1);
			if (el1.getType() == COMPLEX && el2.getType() == COMPLEX) {
				createV2();
				asVec2.assign(((Complex)el1).real,((Complex) el1).imag, ((Complex) el2).real, ((Complex) el2).imag);
				return asVec2;
			}
		}
		return null;
	}

	public CEnum asEnum() {
		return this;
	}

	/**
	 * Lexicographic order. After the common prefix of equal elements, a shorter list is less, and
	 * equal lists are not less. Otherwise the first differing elements decide. Example: [1,2] <
	 * [1,2,0], while [1,3] is not less than [1,2]. A non-list argument goes to
	 * FormulaHelper.lessthen.
	 */
	public boolean lessthen(FormulaValue v) {
		if(v.getType() != ENUM)
			return FormulaHelper.lessthen(this,v);
		CEnum en1=this;
		CEnum en2=(CEnum)v;
		int s1=en1.size();
		int s2=en2.size();
		int i;
		for(i=0;i<s1 && i<s2;i++) {
			if(!FormulaHelper.equal(en1.get(i),en2.get(i))) break;
		}
		if(i==s1 && i<s2) return true;
		if(i==s2 && i<s1) return false;
		if(i==s1 && i==s2) return false;
		return FormulaHelper.lessthen(en1.get(i),en2.get(i));
	}
	public int getType() {
		return ENUM;
	}
	public boolean isTerm() {
		return false;
	}
	public boolean isMathLike() {
		return true;
	}
	/**
	 * Bracketed, comma-separated form built from each element's own nicePrint.
	 */
	public String nicePrint() {
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<size();i++) {
			if(i!=0) sb.append(",");
			FormulaValue o=get(i);
			sb.append(o.nicePrint());
		}
		return sb.append("]").toString();
	}
	/**
	 * Same layout, with the formatter passed down to every element.
	 */
	public String nicePrint(CindyFormatter f) {
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<size();i++) {
			if(i!=0) sb.append(",");
			FormulaValue o=get(i);
			sb.append(o.nicePrint(f));
		}
		return sb.append("]").toString();
	}
	/**
	 * Sizes must match; elements are then compared pairwise with FormulaHelper.equal.
	 */
	public boolean equals(CEnum enumeration) {
		int s1=size();
		int s2=enumeration.size();
		if(s1!=s2) return false;
		if(s1==0) return true;
		for(int i=0;i<size();i++) {
			FormulaValue value1=get(i);
			FormulaValue value2=enumeration.get(i);
			if(!FormulaHelper.equal(value1,value2)) return false;
		}
		return true;
	}
	/**
	 * Same as equals, but with FormulaHelper.almostEquals on each pair.
	 */
	public boolean almostEquals(CEnum enumeration) {
		int s1=size();
		int s2=enumeration.size();
		if(s1!=s2) return false;
		if(s1==0) return true;
		for(int i=0;i<size();i++) {
			FormulaValue value1=get(i);
			FormulaValue value2=enumeration.get(i);
			if(!FormulaHelper.almostEquals(value1,value2)) return false;
		}
		return true;
	}
	/**
	 * Scales in place, recursing into nested lists. A PGElement entry is first replaced in the
	 * list by its defaultVal. Other types are left unchanged. Returns this for chaining.
	 */
	public CEnum mul(Complex c) {
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			if(value.getType() == PGELEMENT) {
				FormulaValue v=((PGElement)value).defaultVal();
				set(i,v);
				value=v;
			}
			switch(value.getType()) {
				case COMPLEX: {
					((Complex)value).mul(c);
					break;
				}
				case ENUM: {
					((CEnum)value).mul(c);
					break;
				}
			}
		}
		return this;
	}
	/**
	 * Conjugates in place by negating imaginary parts, with the same recursion and PGElement
	 * replacement as mul.
	 */
	public CEnum conjugate() {
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			if(value.getType() == PGELEMENT) {
				FormulaValue v=((PGElement)value).defaultVal();
				set(i,v);
				value=v;
			}
			if(value.getType() == ENUM) {
				((CEnum)value).conjugate();
			}
			if(value.getType() == COMPLEX) {
				((Complex)value).imag*=-1;
			}
		}
		return this;
	}
	/**
	 * Element-wise sum into a new list. Different lengths make the whole result Nada. A pair where
	 * either side isNull, or whose types differ, gives a Nada entry while the other entries are
	 * still added. Example: [1,[2]] + [3,[4]] = [4,[6]].
	 */
	static public FormulaValue add(CEnum en1,CEnum en2) {
		if(en1.size() != en2.size()) return Nada.INSTANCE;
		CEnum erg=new CEnum();
		for(int i=0;i<en1.size();i++) {
			FormulaValue value1=en1.get(i);
			FormulaValue value2=en2.get(i);
			value1=evalPGElement(value1);
			value2=evalPGElement(value2);
			if(value1.isNull() || value2.isNull()) {
				erg.add(Nada.INSTANCE);
			} else if(value1.getType() == COMPLEX &&
				value2.getType() == COMPLEX) {
				Complex c=new Complex();
				c.sum((Complex)value1,(Complex)value2);
				erg.add(c);
			} else if(value1.getType() == ENUM &&
				value2.getType() == ENUM) {
				FormulaValue c=add((CEnum)value1,(CEnum)value2);
				erg.add(c);
			} else {
				erg.add(Nada.INSTANCE);
			}
		}
		return erg;
	}

	/**
	 * Resolves a PGElement to its defaultVal without storing it back into any list.
	 */
	private static FormulaValue evalPGElement(FormulaValue value1) {
		if(value1.getType() == PGELEMENT) {
			value1=((PGElement)value1).defaultVal();
		}
		return value1;
	}
	/**
	 * Element-wise Complex.min under the same length, null and type rules as add.
	 */
	static public FormulaValue min(CEnum en1,CEnum en2) {
		if(en1.size() != en2.size()) return Nada.INSTANCE;
		CEnum erg=new CEnum();
		for(int i=0;i<en1.size();i++) {
			FormulaValue value1=en1.get(i);
			FormulaValue value2=en2.get(i);
			value1=evalPGElement(value1);
			value2=evalPGElement(value2);
			if(value1.isNull() || value2.isNull()) {
				erg.add(Nada.INSTANCE);
			} else if(value1.getType() == COMPLEX &&
				value2.getType() == COMPLEX) {
				Complex c=new Complex();
				c.min((Complex)value1,(Complex)value2);
				erg.add(c);
			} else if(value1.getType() == ENUM &&
				value2.getType() == ENUM) {
				FormulaValue c=min((CEnum)value1,(CEnum)value2);
				erg.add(c);
			} else {
				erg.add(Nada.INSTANCE);
			}
		}
		return erg;
	}
	
	/**
	 * Element-wise Complex.max under the same rules as add.
	 */
	static public FormulaValue max(CEnum en1,CEnum en2) {
		if(en1.size() != en2.size()) return Nada.INSTANCE;
		CEnum erg=new CEnum();
		for(int i=0;i<en1.size();i++) {
			FormulaValue value1=en1.get(i);
			FormulaValue value2=en2.get(i);
			value1=evalPGElement(value1);
			value2=evalPGElement(value2);
			if(value1.isNull() || value2.isNull()) {
				erg.add(Nada.INSTANCE);
			} else if(value1.getType() == COMPLEX &&
				value2.getType() == COMPLEX) {
				Complex c=new Complex();
				c.max((Complex)value1,(Complex)value2);
				erg.add(c);
			} else if(value1.getType() == ENUM &&
				value2.getType() == ENUM) {
				FormulaValue c=max((CEnum)value1,(CEnum)value2);
				erg.add(c);
			} else {
				erg.add(Nada.INSTANCE);
			}
		}
		return erg;
	}
	/**
	 * Scratch value shared by every scalarProduct call.
	 */
	static Complex cp=new Complex();
	/**
	 * Sums value1 times the conjugate of value2, recursing into nested lists. Any type mismatch
	 * makes the whole result Nada. Example: [i]·[i] uses conj(i) = −i, and i·(−i) = 1.
	 */
	static public FormulaValue scalarProduct(CEnum en1,CEnum en2) {
		if(en1.size() != en2.size()) return Nada.INSTANCE;
		Complex erg=new Complex(0);
		for(int i=0;i<en1.size();i++) {
			FormulaValue value1=en1.get(i);
			FormulaValue value2=en2.get(i);
			value1=evalPGElement(value1);
			value2=evalPGElement(value2);
			if(value1.isNull() || value2.isNull()) {
				erg.add(Nada.INSTANCE);
			} else if(value1.getType() == COMPLEX &&
				value2.getType() == COMPLEX) {
				cp.assign(((Complex)value2).real,-((Complex)value2).imag).mul((Complex)value1);
				erg.add(cp);
			} else if(value1.getType() == ENUM &&
				value2.getType() == ENUM) {
				erg.add(scalarProduct((CEnum)value1,(CEnum)value2));
			} else {
				return Nada.INSTANCE;
			}
		}
		return erg;
	}

	/**
	 * Element-wise difference en1 − en2, under the same rules as add.
	 */
	static public FormulaValue sub(CEnum en1,CEnum en2) {
		if(en1.size() != en2.size()) return Nada.INSTANCE;
		CEnum erg=new CEnum();
		for(int i=0;i<en1.size();i++) {
			FormulaValue value1=en1.get(i);
			FormulaValue value2=en2.get(i);
			value1=evalPGElement(value1);
			value2=evalPGElement(value2);
			if(value1.isNull() || value2.isNull()) {
				erg.add(Nada.INSTANCE);
			} else if(value1.getType() == COMPLEX &&
				value2.getType() == COMPLEX) {
				Complex c=new Complex();
				c.diff((Complex)value1,(Complex)value2);
				erg.add(c);
			} else if(value1.getType() == ENUM &&
				value2.getType() == ENUM) {
				FormulaValue c=sub((CEnum)value1,(CEnum)value2);
				erg.add(c);
			} else {
				erg.add(Nada.INSTANCE);
			}
		}
		return erg;
	}
	/**
	 * Divides in place, with the same recursion and PGElement replacement as mul.
	 */
	public CEnum div(Complex c) {
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			if(value.getType() == PGELEMENT) {
				FormulaValue v=((PGElement)value).defaultVal();
				set(i,v);
				value=v;
			}
			switch(value.getType()) {
				case COMPLEX: {
					((Complex)value).div(c);
					break;
				}
				case ENUM: {
					((CEnum)value).div(c);
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Squared Euclidean norm over all nested Complex entries; other types add nothing. Example:
	 * [3,[4i]] gives 9 + 16 = 25.
	 */
	public double abs2() {
		double v=0.0;
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			switch(value.getType()) {
				case COMPLEX: {
					v+=((Complex)value).abs2();
					break;
				}
				case ENUM: {
					v+=((CEnum)value).abs2();
					break;
				}
			}
		}
		return v;
	}
	
	/**
	 * Deep copy through each element's copy; usage is kept.
	 */
	public FormulaValue copy() {
		CEnum en=new CEnum();
		for (int i = 0; i < size(); i++) {
			FormulaValue o=get(i).copy();
			en.add(o);
		}
		en.usage=usage;
		return en;
	}

	public boolean isNull() {
		return false;
	}
	/**
	 * Every assign clears first, so the list then holds exactly the new entries. The double forms
	 * create real entries.
	 */
	public void assign(double x,double y) {
		clear();
		add(new Complex(x));
		add(new Complex(y));
	}
	public void assign(double x,double y,double z) {
		clear();
		add(new Complex(x));
		add(new Complex(y));
		add(new Complex(z));
	}
	public void assign(double xr,double xi,double yr,double yi) {
		clear();
		add(new Complex(xr,xi));
		add(new Complex(yr,yi));
	}
	public void assign(Vec2 v) {
		clear();
		add(new Complex(v.xr,v.xi));
		add(new Complex(v.yr,v.yi));
	}
	public void assign(Vec v) {
		clear();
		add(new Complex(v.xr,v.xi));
		add(new Complex(v.yr,v.yi));
		add(new Complex(v.zr,v.zi));
	}
	public void assign(double xr,double xi,double yr,double yi,double zr,double zi) {
		clear();
		add(new Complex(xr,xi));
		add(new Complex(yr,yi));
		add(new Complex(zr,zi));
	}
	/**
	 * The Complex arguments are copied, so later changes to them do not reach this list.
	 */
	public void assign(Complex x, Complex y, Complex z) {
		clear();
		add(new Complex(x));
		add(new Complex(y));
		add(new Complex(z));
	}
	public void assign(Complex x,Complex y) {
		clear();
		add(new Complex(x));
		add(new Complex(y));
	}
	/**
	 * Writes this list into homog. Two entries whose parts are all below 3000 in magnitude become
	 * (x, −y, 1); otherwise homog gets (3000, 3000, 1). Three entries are copied unchanged. Any
	 * other shape leaves homog as it was.
	 */
	public void toVec(Vec homog) {
		if (isVec2()) {
			Vec2 v = asVec2();
			if (Math.abs(v.xr) < 3000 && Math.abs(v.xi) < 3000
					&& Math.abs(v.yr) < 3000 && Math.abs(v.yi) < 3000) {
				homog.assign(v.xr, v.xi, -v.yr, -v.yi, 1, 0);

			} else {
				homog.assign(3000, 3000, 1);
			}

		} else if (isVec()) {
			homog.assign(this.asVec3());
		}
	}
	/**
	 * Fresh list of two real entries.
	 */
	static CEnum getVec(double x,double y) {
		CEnum en=new CEnum();
		en.add(new Complex(x));
		en.add(new Complex(y));
		return en;
	}
	/**
	 * Fresh list of three real entries.
	 */
	static CEnum getVec(double x,double y,double z) {
		CEnum en=new CEnum();
		en.add(new Complex(x));
		en.add(new Complex(y));
		en.add(new Complex(z));
		return en;
	}
	//liefert Latex Term für diese Liste zurück
	public String toTeXForm() {
		// Same layout as nicePrint, with TeX \left[ and \right] delimiters around each element's
		// toTeXForm.
		StringBuffer sb=new StringBuffer();
		sb.append("\\left[");
		for(int i=0;i<size();i++) {
			if(i!=0) sb.append(",");
			FormulaValue o=get(i);
			sb.append(o.toTeXForm());
		}	
		return sb.append("\\right]").toString();
	}
	/**
	 * Removes one level of nesting and keeps deeper lists intact. Example: [[1,[2]],3] gives
	 * [1,[2],3]. Entries are shared.
	 */
	public CEnum flattenOneLevel() {
		CEnum en=new CEnum();
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			if(value.getType()==ENUM) {
				CEnum liste=(CEnum)value;
				for(int j=0;j<liste.size();j++) {
					en.add(liste.get(j));
				}
			} else {
				en.add(value);
			}
		}
		return en;
	}
	/**
	 * One plus the greatest depth among nested lists, so a flat or empty list gives 1. Example:
	 * [[1],[[2]]] gives 3.
	 */
	public int depth() {
		CEnum en=new CEnum();
		int d=0;
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			if(value.getType()==ENUM) {
				int dd=((CEnum)value).depth();
				if(dd>d) d=dd;
			} else {
				en.add(value);
			}
		}
		return d+1;
	}
	/**
	 * Python array holding each element converted by its own coerceToPy.
	 */
	public PyObject coerceToPy() {
		PyArray pyArray=new PyArray(PyObject.class,0);
		for(int i=0;i<size();i++) {
			FormulaValue value=get(i);
			pyArray.append(value.coerceToPy());
		}
		return pyArray;
	}
	/**
	 * A list has no numeric value, so NaN is returned.
	 */
	public double getAsDouble() {
		return Double.NaN;
	}
	public boolean isVariable() {
		return false;
	}

	/**
	 * Always false, whatever the contents, unlike isTrue.
	 */
	public boolean getAsBoolean() {
		return false;
	}

}
