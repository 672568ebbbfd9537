/*
 * Represents a list of expressions that works both as a nested matrix (a list of row lists holding
 * Complex cells) and as a geometric tuple of two or three Complex points. Shape checks
 * (getGridColumns, isPointGrid, isAllPoints) gate every matrix operation. Each operation converts
 * to a Matrix with 1-based indices, delegates to LUDecomposition or Elimination, and converts the
 * result back, returning BlankFormula.INSTANCE on a shape mismatch or a singular matrix.
 * Elementwise arithmetic recurses into nested lists and first unwraps elements whose count() is 11
 * through PGElement.getValue(). Vec and Vec2 conversions reuse one cached object per list, and
 * multiplyMatrices shares two static scratch values across all calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import de.telnetec.geometry.formula.ComplexValue;
import de.telnetec.geometry.formula.EigenResult;
import de.telnetec.geometry.formula.Elimination;
import de.telnetec.geometry.formula.LUDecomposition;
import de.telnetec.geometry.formula.Matrix;
import de.telnetec.geometry.formula.SingularMatrixException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * count() returns 14 for every TupleList, so code in this file tests for count() == 14 before
 * casting an element to TupleList and for count() == 2 before casting it to Complex.
 */
public final class TupleList extends ArrayList implements SymbolTables,Expression,Countable{
	/**
	 * Reused by toGeometry and toVec, so each Vec they return is overwritten by the next
	 * conversion on the same list.
	 */
	private Vec vecCache;
	private Vec2 vec2Cache;
	/**
	 * Copied into the cached Vec by toGeometry and toVec, and carried over by copy().
	 */
	public int variant=0;
	/**
	 * Created lazily by getVariables; getFunctions returns this same map, which is still null
	 * until getVariables has run once.
	 */
	private HashMap properties=null;
	@Override
	public final HashMap getVariables(){
		if(properties==null)
			properties=new HashMap();
		return properties;
	}
	@Override
	public final HashMap getFunctions(){
		return this.properties;
	}
	@Override
	public final boolean hasElements() {
		return this.size()>0; 
	}
	/**
	 * True when every element is a Complex; an empty list counts as all points.
	 */
	public final boolean isAllPoints() {
		for(int i=0;i<this.size();++i){
			Expression d;
			if((d=(Expression)this.get(i)).count()!=2)
				return false;
		}
		return true;
	}
	/**
	 * Requires a rectangular grid (see getGridColumns) whose every cell is a Complex; an empty
	 * list is not a grid because getGridColumns returns -1 for it.
	 */
	public final boolean isPointGrid() {
		int cols=getGridColumns();
		if(cols==-1)
			return false;
		for(int i=0,rows=this.size();i<rows;++i) {
			final TupleList row=(TupleList)this.get(i);
			for(int j=0;j<cols;++j){
				final Expression d;
				if((d=(Expression)row.get(j)).count()!=2)
					return false;
			}
		}
		return true;
	}
	/**
	 * Returns the length shared by all rows, or -1 if the list is empty, an element is not a list,
	 * or two rows differ in length. For example [[1,2],[3,4],[5,6]] gives 2, while [[1,2],[3]]
	 * gives -1.
	 */
	public final int getGridColumns() {
		int cols=-1;
		for(int j=0;j<this.size();++j) {
			final Expression d;
			if((d=(Expression)this.get(j)).count()!=14)
				return -1;
			if(cols==-1) {
				cols=((TupleList)d).size();
			}else{
				if(cols!=((TupleList)d).size())
					return -1;
			}
		}
		return cols;
	}
	/**
	 * New row i collects cell i of every original row, so a 2x3 grid becomes 3x2; the cells are
	 * the same objects, not copies.
	 */
	public final TupleList transpose() {
		final int cc=getGridColumns();
		if(cc==-1)
			return null;
		final int rows=this.size();
		final TupleList m=new TupleList();
		for(int i=0;i<cc;++i){
			final TupleList row=new TupleList();
			for(int j=0;j<rows;++j){
				row.add(((TupleList)this.get(j)).get(i));
			}
			m.add(row);
		}		
		return m;
	}
	/**
	 * Matrix indices are 1-based, hence the i+1 and j+1; returns null for anything other than a
	 * grid of Complex cells.
	 */
	private Matrix toMatrix(){
		final int cols=getGridColumns();
		if(cols==-1)
			return null;
		final int rows=this.size();
		if(isPointGrid()){
			final Matrix m=new Matrix(rows,cols);
			for(int j=0;j<cols;++j)
				for(int i=0;i<rows;++i){
					final Complex c=(Complex)((TupleList)this.get(i)).get(j);
					m.set(i+1,j+1,new ComplexValue(c.re,c.im));
				}
			return m;
		}else
			return null;
	}
	/**
	 * Builds fresh Complex cells from the 1-based Matrix entries, so the result shares nothing
	 * with m.
	 */
	private static TupleList fromMatrix(Matrix m) {
		int rows=m.rows;
		int cols=m.cols;
		TupleList t=new TupleList();
		for(int i=0;i<rows;++i){
			TupleList c=new TupleList();
			for(int j=0;j<cols;++j){
				ComplexValue cv=m.get(i+1,j+1);
				c.add(new Complex(cv.re,cv.im));
			}
			t.add(c);
		}
		return t;
	}
	/**
	 * Non-grid input and singular matrices both yield BlankFormula.INSTANCE; the singular case
	 * also prints the stack trace to stderr.
	 */
	public final Expression inverse() {
		final Matrix a=toMatrix();
		if(a==null)
			return BlankFormula.INSTANCE;
		try{
			return fromMatrix(LUDecomposition.inverse(a));
		}catch(SingularMatrixException e){
			e.printStackTrace(System.err);
			return BlankFormula.INSTANCE;
		}
	}
	/**
	 * Solves this · x = t with LUDecomposition.solve rather than forming a product. A flat list of
	 * Complex values is treated as a single column and the solution is returned flat. For example,
	 * a 2x2 grid with t = [5,6] becomes a 2x1 system, and the result is a two-element list.
	 */
	public final Expression multiply(TupleList t) {
		final boolean columnList=t.isAllPoints();
		Matrix b=null;
		if(columnList){
			//list of points to a column vector
			final int rows=t.size();
			if(t.isAllPoints()){
				b=new Matrix(rows,1);
				for(int i=0;i<rows;++i){
					final Complex c=(Complex)t.get(i);
					b.set(i+1,1,new ComplexValue(c.re,c.im));
				}
			}
		}else
			b=t.toMatrix();
		// Either matrix can be null here: this may not be a grid, and t may be neither flat points
		// nor a grid.
		final Matrix a=toMatrix();
		if(a!=null&&b!=null){
			Matrix c;
			try {
				c = LUDecomposition.solve(a,b);
				if(columnList){
					int rows=c.rows;
					TupleList r=new TupleList();
					for(int i=0;i<rows;++i){
						ComplexValue cv=c.get(i+1,1);
						r.add(new Complex(cv.re,cv.im));
					}
					return r;
				}else
					return fromMatrix(c);
			} catch (SingularMatrixException e) {
				e.printStackTrace(System.err);
				return BlankFormula.INSTANCE;
			}
		}else
			return BlankFormula.INSTANCE;
	}
	/**
	 * Reads the eigenvalues that the LUDecomposition constructor exposes, indexed 1..size, and
	 * returns them as a flat list of Complex values.
	 */
	public final Expression eigenvalues(){
		final Matrix a=toMatrix();
		if(a==null)
			return BlankFormula.INSTANCE;
		try{
			LUDecomposition lu = new LUDecomposition(a);
			EigenResult e = lu.eigenvalues;
			int rows = e.size;
			TupleList t = new TupleList();
			for(int i=0;i<rows;++i){
				ComplexValue cv = e.get(i+1);
				t.add(new Complex(cv.re,cv.im));
			}
			return t;
		}catch(SingularMatrixException e){
			e.printStackTrace(System.err);
			return BlankFormula.INSTANCE;
		}
	}
	/**
	 * Returns the factor matrix computed by LUDecomposition as a new nested list.
	 */
	public final Expression triangularFactor(){
		final Matrix a=toMatrix();
		if(a==null)
			return BlankFormula.INSTANCE;
		try{
			LUDecomposition lu=new LUDecomposition(a);
			Matrix m = lu.factor;
			return fromMatrix(m);
		}catch(SingularMatrixException e){
			e.printStackTrace(System.err);
			return BlankFormula.INSTANCE;
		}		
	}
	/**
	 * Starts at 1 and multiplies in each diagonal entry of the matrix reduced by Elimination.
	 */
	public final Expression determinant(){
		final Matrix a=toMatrix();
		if(a==null)
			return BlankFormula.INSTANCE;
		try{
			Elimination e=new Elimination(a);
			final Complex det=new Complex(1,0);
			for(int i=0;i<e.reduced.rows;++i){
				//multiply the number in the diagonal
				//alternating sign
				final ComplexValue c=e.reduced.get(i+1,i+1);
				det.multiplyBy(c.re,c.im);
				// This test depends only on the row count. With an odd count the sign flips once
				// for each diagonal entry; with an even count it never flips.
				if(this.size()%2==1)
					det.scale(-1);
			}
			return det;
		}catch(SingularMatrixException e){
			e.printStackTrace(System.err);
			return BlankFormula.INSTANCE;
		}		
	}
	/**
	 * Wraps each element in its own one-element row, so [a,b] becomes [[a],[b]]; the elements
	 * themselves are not copied.
	 */
	public final TupleList toColumnVector(){
		final int size=this.size();
		final TupleList t=new TupleList();
		for(int i=0;i<size;++i){
			final TupleList r=new TupleList();
			r.add(this.get(i));
			t.add(r);
		}
		return t;
	}
	public final TupleList wrapInList(){
		final TupleList t=new TupleList();
		t.add(this);
		return t;
	}
	/**
	 * create a new matrix from this matrix by excluding one row and one 
	 * column
	 * @param ex row to exclude (zero-based)
	 * @param ey column to exclude (zero-based)
	 * @param rows row count of this matrix
	 * @param cols column count of this matrix
	 * @return new matrix 
	 */
	private TupleList submatrix(int ex, int ey, int rows, int cols) {
		// Cells are duplicated with copy(), so changing the result does not touch this list.
		final TupleList t=new TupleList();
		for(int i=0;i<rows;++i){
			if(i==ex)
				continue;
			final TupleList c=new TupleList();
			for(int j=0;j<cols;++j){
				if(j==ey)
					continue;
				c.add(((Expression)((TupleList)this.get(i)).get(j)).copy());
			}
			t.add(c);
		}
		return t;
	}
	/**
	 * Both indices are 1-based and are shifted down before the range check: x picks the row and y
	 * the column. On a 3x3 grid, minorAt(1,2) drops row 0 and column 1 and returns a 2x2 grid.
	 */
	public final TupleList minorAt(int x,int y){
		x--;
		y--;
		final int cols=getGridColumns();
		if(cols==-1)
			return null;
		final int rows=this.size();
		if(y<0||y>=cols||x<0||x>=rows)
			return null;
		return submatrix(x,y,rows,cols);
	}
	/**
	 * calculate the determinant (laplace expansion)
	 * only for square matrices!
	 * @param m size of the matrix
	 * @return determinant
	 */
	private Complex laplaceDeterminant(int m){
		// Expands along the first column, alternating the sign +,-,+ and recursing on each
		// (m-1)-sized minor. For [[a,b],[c,d]]: i=0 adds a·d, and i=1 adds -(c·b), giving ad-bc.
		int sign=1;
		Complex sum=new Complex();
		Complex d=new Complex();
		if(m==1){
			// At size 1 the stored cell itself is returned, not a copy.
			return (Complex)((TupleList)this.get(0)).get(0);
		}
		for(int i=0;i<m;++i){
			final Complex a=(Complex)((TupleList)this.get(i)).get(0); 
			Complex b=submatrix(i,0,m,m).laplaceDeterminant(m-1);
			// d is reused on every pass, so it must be added to sum before the next iteration
			// overwrites it.
			d.setProduct(a,b).scale(sign);
			sign=-sign;
			sum.add(d);
		}
		return (Complex)sum.copy();
	}
	/**
	 * Shared scratch values for multiplyMatrices across every call and instance; each result is
	 * taken with copy() before the scratch value is reset.
	 */
	private final static Complex sum=new Complex();
	private final static Complex term=new Complex();
	/**
	 * Requires a square grid of Complex cells, otherwise returns null. Entry (i,j) is the Laplace
	 * determinant of the submatrix without row j and column i, negated when i+j is odd.
	 */
	public final TupleList cofactorMatrix() {
		final int cols=getGridColumns();
		if(cols==-1)
			return null;
		final int rows=this.size();
		if(!isPointGrid()||cols!=rows)
			return null;
		final TupleList m=new TupleList();
		for(int i=0;i<rows;++i){
			final TupleList row=new TupleList();
			for(int j=0;j<cols;++j){
				final TupleList matrix=this.submatrix(j,i,rows,cols);
				Complex det = matrix.laplaceDeterminant(rows-1);
				if((i+j)%2==1){
					det.negate();
				}
				row.add(det);
			}
			m.add(row);
		}
		return m;
	}
	/**
	 * Chooses the first case that matches the shapes, in this order: two flat lists, grid by flat
	 * list, flat list by grid, grid by grid. Any other combination, or a null argument, yields
	 * BlankFormula.INSTANCE.
	 */
	public final static Countable multiplyMatrices(TupleList a,TupleList b) {
		// Two flat lists of equal length are checked first, so they always give a scalar sum of
		// plain products with no conjugation. For example [1,2] and [3,4] give 1·3+2·4 = 11.
		if(a!=null&&b!=null&&a.size()==b.size()&&a.isAllPoints()&&b.isAllPoints()){
			//two column vectors (dot product)
			int rows=a.size();
			sum.set(0,0);
			for(int i=0;i<rows;++i){
				term.setProduct((Complex)a.get(i),(Complex)b.get(i));
				sum.add(term);
			}
			return sum.copy();
		}else if(a!=null&&a.isPointGrid()&&b!=null&&b.isAllPoints()&&a.getGridColumns()==b.size()){
			//multiply matrix with column vector
			int rows=a.size();
			int cols=b.size();
			TupleList m=new TupleList();
			for(int i=0;i<rows;++i){
				sum.set(0,0);
				for(int j=0;j<cols;++j){
					term.setProduct((Complex)((TupleList)a.get(i)).get(j),(Complex)b.get(j));
					sum.add(term);
				}
				m.add(sum.copy());
			}
			return m;
		}else if(b!=null&&b.isPointGrid()&&a!=null&&a.isAllPoints()&&a.size()==b.size()){
			//multiply row vector with matrix
			int cols=b.getGridColumns();
			int rows=a.size();
			TupleList m=new TupleList();
			for(int i=0;i<cols;++i){
				sum.set(0,0);
				for(int j=0;j<rows;++j){
					term.setProduct((Complex)((TupleList)b.get(j)).get(i),(Complex)a.get(j));
					sum.add(term);
				}
				m.add(sum.copy());
			}
			return m;
		}else if(a!=null&&a.isPointGrid()&&b!=null&&b.isPointGrid()&&a.getGridColumns()==b.size()){
			//multiply matrix with matrix
			int cols=b.getGridColumns();
			int rows=a.size();
			int cols2=b.size();
			TupleList m2=new TupleList();
			for(int i=0;i<rows;++i){
				TupleList m=new TupleList();
				for(int j=0;j<cols;++j){
					sum.set(0,0);
					for(int k=0;k<cols2;++k){
						term.setProduct((Complex)((TupleList)a.get(i)).get(k),(Complex)((TupleList)b.get(k)).get(j));
						sum.add(term);
					}
					m.add(sum.copy());
				}
				m2.add(m);
			}
			return m2;
		}else
			return BlankFormula.INSTANCE;
	}
	/**
	 * The row number is 1-based. Returns BlankFormula.INSTANCE for a non-grid or an out-of-range
	 * row, and otherwise a new list holding the same cell objects.
	 */
	public final Expression getRow(int row){
		row--;
		final int cols=getGridColumns();
		if(cols==-1)
			return BlankFormula.INSTANCE;
		if(row>=this.size()||row<0)
			return BlankFormula.INSTANCE;
		final TupleList t=new TupleList();
		for(int i=0;i<cols;++i)
			t.add(((TupleList)this.get(row)).get(i));
		return t;
	}
	/**
	 * Same as getRow but selects the 1-based column from every row.
	 */
	public final Expression getColumn(int col){
		col--;
		final int cols=getGridColumns();
		if(cols==-1)
			return BlankFormula.INSTANCE;
		final int rows=this.size();
		if(col>=cols||col<0)
			return BlankFormula.INSTANCE;
		final TupleList t=new TupleList();
		for(int i=0;i<rows;++i)
			t.add(((TupleList)this.get(i)).get(col));
		return t;
	}
	private void initVec2() {
		if(vec2Cache==null){
			vec2Cache=new Vec2();
		}
	}
	private void initVec() {
		if(vecCache==null){
			vecCache=new Vec(0,0,0);
		}
	}
	/**
	 * True exactly when isSegment or isTriangle would be true: two or three Complex elements.
	 */
	public final boolean isPointList() {
		if(this.size()==2){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			if(a.count()==2&&b.count()==2)
				return true;
			else
				return false;
		}else if(this.size()==3){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			final Expression c=(Expression)this.get(2);
			if(a.count()==2&&b.count()==2&&c.count()==2)
				return true;
			else
				return false;
		}else
			return false;
	}
	@Override
	public final Expression toGeometry() {
		if(this.size()==2){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			if(a.count()==2&&b.count()==2){
				initVec2();
				vec2Cache.set(((Complex)a).re,((Complex)a).im,
						((Complex)b).re,((Complex)b).im);
				return vec2Cache;
			}
		}
		if(this.size()==3){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			final Expression c=(Expression)this.get(2);
			if(a.count()==2&&b.count()==2&&c.count()==2){
				initVec();
				vecCache.set(((Complex)a).re,((Complex)a).im,
						((Complex)b).re,((Complex)b).im,
						((Complex)c).re,((Complex)c).im);
				vecCache.variant=this.variant;
				return vecCache;
			}
		}
		return this;
	}

	public final boolean isTriangle() {
		if(this.size()==3){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			final Expression c=(Expression)this.get(2);
			if(a.count()==2&&b.count()==2&&c.count()==2)
				return true;
		}
		return false;
	}
	public final boolean isSegment() {
		if(this.size()==2){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			if(a.count()==2&&b.count()==2)
				return true;
		}
		return false;
	}
	/**
	 * A two-point list is padded with a third component of real 1 and imaginary 0. Returns null
	 * unless the list holds two or three Complex elements.
	 */
	public final Vec toVec() {
		if(this.size()==3){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			final Expression c=(Expression)this.get(2);
			if(a.count()==2&&b.count()==2&&c.count()==2){
				initVec();
				vecCache.set(((Complex)a).re,((Complex)a).im,
					((Complex)b).re,((Complex)b).im,
					((Complex)c).re,((Complex)c).im);
				vecCache.variant=this.variant;
				return vecCache;
			}
		}
		if(this.size()==2){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			if(a.count()==2&&b.count()==2){
				initVec();
				vecCache.set(((Complex)a).re,((Complex)a).im,
						((Complex)b).re,((Complex)b).im,
						1,0);
				vecCache.variant=this.variant;
				return vecCache;
			}
		}
		return null;
	}
	/**
	 * Returns null unless the list is exactly two Complex elements.
	 */
	public final Vec2 toVec2() {
		if(this.size()==2){
			final Expression a=(Expression)this.get(0);
			final Expression b=(Expression)this.get(1);
			if(a.count()==2&&b.count()==2){
				initVec2();
				vec2Cache.set(((Complex)a).re,((Complex)a).im,
						((Complex)b).re,((Complex)b).im);
				return vec2Cache;
			}
		}
		return null;
	}
	@Override
	public final TupleList asMatrix(){
		return this;
	}
	@Override
	public final boolean isLessThan(Expression other) {
		if(other.count()!=count()){
			return FormulaUtils.lessThan(this,other);
		}else{
			TupleList e=this;
			TupleList t=(TupleList)other;
			int i=0;
			int ts=t.size();
			int es=e.size();
			while(i<es&&i<ts&&FormulaUtils.equal((Expression)e.get(i),
					(Expression)t.get(i))){
				++i;
			}
			// For example, [1,2] against [1,2,0] stops with i == 2 == es < ts, so the shorter list
			// is less. [1,3] against [1,2,5] stops at i == 1 and compares 3 with 2.
			if(i==es&&i<ts){
				//all items of e equal so far, but t has further items
				return true;
			}else if(i==ts&&i<es){
				//list e is longer than t
				return false;
			}else if(i==es&&i==ts){
				//both are of the same length and all items are equal
				return false;
			}else{
				return FormulaUtils.lessThan((Expression)e.get(i),(Expression)t.get(i));
			}
		}
	}

	@Override
	public final int count() {
		return 14;
	}
	@Override
	public final boolean isScalar() {
		return false;
	}
	@Override
	public final boolean isList() {
		return true;
	}
	@Override
	public final String toString2() {
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<size();++i){
			if(i!=0)
				sb.append(",");
			sb.append(((Expression)this.get(i)).toString2());
		}
		sb.append("]");
		return sb.toString();
	}
	@Override
	public final String format(GeometryFormatter f) {
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		for(int i=0;i<size();++i){
			if(i!=0)
				sb.append(",");
			sb.append(((Expression)this.get(i)).format(f));
		}
		sb.append("]");
		return sb.toString();
	}
	
	
	/**
	 * Lists of different length are never equal; otherwise the lists are compared element by
	 * element with FormulaUtils.equal.
	 */
	public final boolean isEqualTo(TupleList b) {
		int len=this.size();
		if(len!=b.size())
			return false;
		if(len==0)
			return true;
		for(int i=0;i<this.size();++i){
			if(!FormulaUtils.equal((Expression)this.get(i),
					(Expression)b.get(i))){
				return false;
			}
		}
		return true;
	}
	/**
	 * Same as isEqualTo but uses FormulaUtils.almostEqual for each pair.
	 */
	public final boolean isAlmostEqual(TupleList b) {
		int len=this.size();
		if(len!=b.size())
			return false;
		if(len==0)
			return true;
		for(int i=0;i<this.size();++i){
			if(!FormulaUtils.almostEqual((Expression)this.get(i),
					(Expression)b.get(i))){
				return false;
			}
		}
		return true;
	}
	/**
	 * multiply each element of this list (recursively) with a complex number
	 * in place
	 * @param z number 
	 * @return this list
	 */
	public final TupleList multiplyBy(Complex z) {
		for(int i=0;i<this.size();++i){
			Expression e=(Expression)this.get(i);
			// A reference element is replaced in this list by its value before scaling, so the
			// list no longer holds the reference afterwards.
			if(e.count()==11){
				this.set(i,((PGElement)e).getValue());
				e=(Expression)this.get(i);
			}
			// Elements that are neither Complex nor lists are left unchanged. Complex cells are
			// changed in place, so other lists holding the same objects (from transpose or getRow,
			// for example) see the change too.
			switch(e.count()){
				case 2:
					((Complex)e).multiply(z);
				break;
				case 14:
					((TupleList)e).multiplyBy(z);
				break;
			}
		}
		return this;
	}
	/**
	 * Works in place and recursively, like multiplyBy, and also replaces reference elements with
	 * their values.
	 */
	public final TupleList conjugate() {
		for(int i=0;i<this.size();++i){
			Expression e=(Expression)this.get(i);
			if(e.count()==11){
				this.set(i,((PGElement)e).getValue());
				e=(Expression)this.get(i);
			}
			if(e.count()==14)
				((TupleList)e).conjugate();
			if(e.count()==2){
				//complex conjugate
				((Complex)e).im=-((Complex)e).im;
			}
		}
		return this;
	}
	

	/**
	 * Static scratch value used by dotProduct to hold the conjugate of b's element.
	 */
	private static Complex negScratch=new Complex();
	/**
	 * Both lists must have the same length or the whole result is BlankFormula.INSTANCE. Inside, a
	 * null operand or mismatched kinds give BlankFormula.INSTANCE only for that position, and
	 * nested lists recurse. The inputs are not modified.
	 */
	public static Expression subtractElementwise(TupleList a,TupleList b) {
		if(a.size()!=b.size())
			return BlankFormula.INSTANCE;
		else{
			TupleList r=new TupleList();
			for(int i=0;i<a.size();++i){
				Expression d1=resolveRef((Expression)a.get(i));
				Expression d2=resolveRef((Expression)b.get(i));
				if(d1.isNull()||d2.isNull())
					r.add(BlankFormula.INSTANCE);
				else if(d1.count()==2&&d2.count()==2){
					Complex diff=new Complex();
					diff.setDifference((Complex)d1,(Complex)d2);
					r.add(diff);
				}else if(d1.count()==14&&d2.count()==14){
					r.add(subtractElementwise((TupleList)d1,(TupleList)d2));
				}else
					r.add(BlankFormula.INSTANCE);
			}
			return r;
		}
	}
	/**
	 * Unwraps an element whose count() is 11 to its PGElement value; any other element is returned
	 * as is.
	 */
	private static Expression resolveRef(Expression d1) {
		if(d1.count()==11)
			d1=((PGElement)d1).getValue();
		return d1;
	}
	/**
	 * Follows the same shape rules as subtractElementwise, with each entry a newly allocated sum.
	 */
	public static Expression addElementwise(TupleList a,TupleList b) {
		if(a.size()!=b.size())
			return BlankFormula.INSTANCE;
		else{
			TupleList r=new TupleList();
			for(int i=0;i<a.size();++i){
				Expression d1=resolveRef((Expression)a.get(i));
				Expression d2=resolveRef((Expression)b.get(i));
				if(d1.isNull()||d2.isNull())
					r.add(BlankFormula.INSTANCE);
				else if(d1.count()==2&&d2.count()==2){
					Complex sum=new Complex();
					sum.setSum((Complex)d1,(Complex)d2);
					r.add(sum);
				}else if(d1.count()==14&&d2.count()==14){
					r.add(addElementwise((TupleList)d1,(TupleList)d2));
				}else
					r.add(BlankFormula.INSTANCE);
			}
			return r;
		}
	}
	/**
	 * Follows the same shape rules as subtractElementwise, combining Complex pairs with
	 * setElementProduct.
	 */
	public static Expression multiplyElementwise(TupleList a,TupleList b) {
		if(a.size()!=b.size())
			return BlankFormula.INSTANCE;
		else{
			TupleList r=new TupleList();
			for(int i=0;i<a.size();++i){
				Expression d1=resolveRef((Expression)a.get(i));
				Expression d2=resolveRef((Expression)b.get(i));
				if(d1.isNull()||d2.isNull()){
					r.add(BlankFormula.INSTANCE);
				}else if(d1.count()==2&&d2.count()==2){
					Complex prod=new Complex();
					prod.setElementProduct((Complex)d1,(Complex)d2);
					r.add(prod);
				}else if(d1.count()==14&&d2.count()==14){
					r.add(multiplyElementwise((TupleList)d1,(TupleList)d2));
				}else
					r.add(BlankFormula.INSTANCE);
			}
			return r;
		}
	}
	/**
	 * Sums a[i]·conj(b[i]), so [i]·[i] gives i·(-i) = 1. Nested list pairs add their own dot
	 * product. Unlike the elementwise methods, a mismatched pair makes the whole result
	 * BlankFormula.INSTANCE.
	 */
	public static Expression dotProduct(TupleList a,TupleList b) {
		if(a.size()!=b.size())
			return BlankFormula.INSTANCE;
		else{
			final Complex product=new Complex(0);
			for(int i=0;i<a.size();++i){
				Expression d1=resolveRef((Expression)a.get(i));
				Expression d2=resolveRef((Expression)b.get(i));
				if(d1.isNull()||d2.isNull())
					product.addExpression(BlankFormula.INSTANCE);
				else if(d1.count()==2&&d2.count()==2){
					final Complex c2=negScratch.set(((Complex)d2).re,-((Complex)d2).im);
					c2.multiply((Complex)d1);
					product.add(c2);
				}else if(d1.count()==14&&d2.count()==14){
					product.addExpression(dotProduct((TupleList)d1,(TupleList)d2));
				}else
					return BlankFormula.INSTANCE;
			}
			return product;
		}
	}
	/**
	 * Follows the same shape rules as subtractElementwise, with each entry a newly allocated
	 * quotient.
	 */
	public static Expression divideElementwise(TupleList a,TupleList b) {
		if(a.size()!=b.size())
			return BlankFormula.INSTANCE;
		else{
			TupleList r=new TupleList();
			for(int i=0;i<a.size();++i){
				Expression d1=resolveRef((Expression)a.get(i));
				Expression d2=resolveRef((Expression)b.get(i));
				if(d1.isNull()||d2.isNull())
					r.add(BlankFormula.INSTANCE);
				else if(d1.count()==2&&d2.count()==2){
					Complex quota=new Complex();
					quota.setQuotient((Complex)d1,(Complex)d2);
					r.add(quota);
				}else if(d1.count()==14&&d2.count()==14){
					r.add(divideElementwise((TupleList)d1,(TupleList)d2));
				}else
					r.add(BlankFormula.INSTANCE);
			}
			return r;
		}
	}
	/**
	 * In-place recursive division that mirrors multiplyBy, including the unwrapping of references.
	 */
	public final TupleList divideBy(Complex b) {
		for(int i=0;i<this.size();++i){
			Expression e=(Expression)this.get(i);
			if(e.count()==11){
				this.set(i,((PGElement)e).getValue());
				e=(Expression)this.get(i);
			}
			switch(e.count()){
				case 2:
					((Complex)e).divide(b);
				break;
				case 14:
					((TupleList)e).divideBy(b);
				break;
			}
		}
		return this;
	}
	/**
	 * Adds the absolute values of all Complex cells at any depth; other elements contribute
	 * nothing. For example [3+4i,[1,-2]] gives 5+1+2 = 8.
	 */
	public final double sumMagnitudes() {
		double sum=0;
		for(int i=0;i<this.size();++i){
			Expression e=null;
			switch((e=(Expression)this.get(i)).count()){
				case 2:
					sum+=((Complex)e).abs();
				break;
				case 14:
					sum+=((TupleList)e).sumMagnitudes();
				break;
			}
		}
		return sum;
	}
	@Override
	public final boolean isNull() {
		return false;
	}
	@Override
	public final Expression copy() {
		TupleList c=new TupleList();
		for(int i=0;i<this.size();++i){
			Expression e=(Expression)this.get(i);
			c.add(e.copy());
		}
		c.variant=this.variant;
		return c;
	}

	@Override
	public final double getDefaultValue() {
		return Double.NaN;
	}
	@Override
	public final boolean isValid() {
		return false;
	}
	/**
	 * Replaces the whole contents with three Complex values built from the given numbers.
	 */
	public final void setPoints(double x, double y,double z) {
		this.clear();
		this.add(new Complex(x));
		this.add(new Complex(y));
		this.add(new Complex(z));
	}
	public final void setFromVec(Vec v) {
		this.clear();
		this.add(new Complex(v.re1,v.im1));
		this.add(new Complex(v.re2,v.im2));
		this.add(new Complex(v.re3,v.im3));
	}
	@Override
	public final void fillVec(Vec v) {
		if(isSegment()){
			Vec2 v2=toVec2();
			if(Math.abs(v2.re1)<3000&&Math.abs(v2.im1)<3000
					&&Math.abs(v2.re2)<3000&&Math.abs(v2.im2)<3000)
				v.set(v2.re1,v2.im1,v2.re2,v2.im2,1,0);
			else
				//coordinates out of range, use a fixed fallback point
				v.setReal(3000,3000,1);
		}else if(isTriangle()){
			v.assign(this.toVec());
		}
	}
	static TupleList ofPoints(double a, double b) {
		TupleList t = new TupleList();
		t.add(new Complex(a));
		t.add(new Complex(b));
		return t;
	}
	@Override
	public final String toLatex() {
		StringBuffer sb=new StringBuffer();
		sb.append("\\left[");
		for(int i=0;i<size();++i){
			if(i!=0)
				sb.append(",");
			sb.append(((Expression)this.get(i)).toLatex());
		}
		sb.append("\\right]");
		return sb.toString();
	}
	/**
	 * Removes only one level of nesting, so [1,[2,[3]]] becomes [1,2,[3]]; the elements are
	 * shared, not copied.
	 */
	public final TupleList flatten(){
		TupleList t=new TupleList();
		for(int i=0;i<size();++i){
			Expression e=(Expression)this.get(i);
			if(e.count()==14){
				TupleList t2=(TupleList)e;
				for(int j=0;j<t2.size();++j){
					t.add(t2.get(j));
				}
			}else
				t.add(e);
		}
		return t;
	}
	/**
	 * A list with no nested lists has depth 1, including the empty list. Each level of nesting
	 * adds one, taking the deepest element, so [[1],[[2]]] has depth 3.
	 */
	public final int depth(){
		TupleList t=new TupleList();
		int max=0;
		for(int i=0;i<size();++i){
			Expression e=(Expression)this.get(i);
			if(e.count()==14){
				int depth=((TupleList)e).depth();
				if(depth>max){
					max=depth;
				}
			}else
				t.add(e);
		}
		return max+1;
	}
}
