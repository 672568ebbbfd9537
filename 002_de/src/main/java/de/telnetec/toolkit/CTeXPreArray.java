/*
 * Lays out the body of an array as a grid of cells. parse splits the text into cells at top-level
 * & and into rows at top-level double backslashes, and turns each cell into its own renderer
 * through createFormula. calculateLayout then measures column widths and row spacing, and
 * renderFormula draws every cell at the computed offsets. Nested \begin...\end blocks are tracked
 * by a depth counter, so their separators stay inside the cell text. Rows are stored bottom-up and
 * their vertical offsets grow upward, and master must be set before parse because each cell copies
 * its fonts from it.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * \begin{array}...\end{array} with several columns
 *
 */
public class CTeXPreArray extends CTeXFunction implements CTeXLayouter {
	
	/**
	 * Alignment codes for each column are read from alignments in renderFormula, and a column that
	 * has no entry there is centred.
	 */
	static final int LEFT=0;
	static final int RIGHT=1;
	static final int MID=2;
	
	public CTeXPreArray() {
		source=" ";
	}
	
	Vector<String> lines = new Vector<String>();
	
	StringTokenizer st;
	
	CTeXRenderer master;
	
	public CTeXRenderer getMaster() {
		return master;
	}

	public void setMaster(CTeXRenderer master) {
		this.master = master;
	}
	/**
	 * rows0 keeps the rows in source order, while rows holds the same row vectors reversed, so
	 * index 0 is the last source row.
	 */
	Vector<Vector> rows0 = new Vector<Vector>();

	Vector<Vector> rows = new Vector<Vector>();
	
	public void parse(String text) {

		source = text;
		// The delimiters come back as tokens, so backslashes, braces, & and whitespace can be
		// recognised one by one and appended to the cell text unchanged.
		st = new StringTokenizer(source, " &{}()[]\\\n", true);
		parse(st);
	}
	public void parse(StringTokenizer st) {
		rows.clear();
		rows0.clear();
		
		Vector<CTeXFormula> entries = new Vector<CTeXFormula>();
		String next="", next1="";
		int count=0;
		String sub="";
		boolean added=false;
		while (st.hasMoreTokens()) {
			next=st.nextToken();
			// added stays true only while nothing but whitespace has followed a row break at depth
			// 0, so trailing spaces or newlines after a final row break produce no extra empty
			// row.
			if (count==0 && !next.equals(" ") && !next.equals("\n"))
				added=false;
			
			if (count==0 && next.equals("&")) {
				CTeXFormula subformula = createFormula(sub, level, fracLevel, 1);
				entries.add(subformula);
				sub="";
				continue;
			}else if (next.equals("\\")) {
				// A backslash always takes the following token with it. begin and end change the
				// depth, a second backslash at depth 0 closes the row, and any other pair such as
				// "\alpha" is kept in the cell text.
				next1=st.nextToken();
				if (next1.equals("begin"))
					count++;
				else if (next1.equals("end"))
					count--;
				
				if (count==0&&next1.equals("\\")) {
					CTeXFormula subformula = createFormula(sub, level, fracLevel, 1);
					entries.add(subformula);
					rows0.add(entries);
					added = true;
					entries = new Vector<CTeXFormula>();
					sub="";
					// Clearing next stops the break token from being appended again at the end of
					// the loop body.
					next="";
				}else {
					sub+=next+next1;
					next="";
				}
			}
			sub+=next;
		}
		CTeXFormula subformula = createFormula(sub, level, fracLevel, 1);
		// The text after the last separator becomes the final cell and row unless a row break
		// already closed the row, in which case the renderer built just above is dropped.
		if (!added) {
			entries.add(subformula);
			rows0.add(entries);
		}
		
		// The order is reversed because the bottom source row is given offset 0 and later rows are
		// placed above it.
		for (int i=rows0.size()-1; i>=0; i--) {
			Vector row = rows0.elementAt(i);
			rows.add(row);
		}
		calculateLayout(rows);
	}

	Vector<Double> columnWidths = new Vector<Double>();
	Vector<Double> widthsAccumulate = new Vector<Double>();
	Vector<Double> ascsAccumulate = new Vector<Double>();
	Vector<Double> descsAccumulate = new Vector<Double>();
	Vector<Double> posyAccumulate = new Vector<Double>();
	Vector<Integer> alignments = new Vector<Integer>();
	double shift=0;
	
	private void calculateLayout(Vector<Vector> rows) {
		
		// The gap between columns is twice the width of a space in the current font. With column
		// widths 10, 20 and 5 and a gap of 6, the x offsets are 0, 16 and 42, and the total width
		// is 47.
		double measuredwidth = fm(level,fracLevel).stringWidth(" ")*2; 
		int measuredasc = fm(level,fracLevel).getAscent();
		int measureddesc = fm(level,fracLevel).getDescent();
		columnWidths.clear();
		ascsAccumulate.clear();
		descsAccumulate.clear();
		posyAccumulate.clear();
		widthsAccumulate.clear();
		for (Vector<CTeXFormula> row : rows) {
			int i=0;
			double asc=0, desc=0;
			for (CTeXFormula entry : row) {
				if (i>=columnWidths.size())
					columnWidths.add(0.0);
				columnWidths.set(i, Math.max(entry.getWidth(),columnWidths.get(i)));
				asc=Math.max(asc,entry.getAsc());
				desc=Math.max(desc,entry.getDesc());
				i++;
			}
			ascsAccumulate.add(asc);
			descsAccumulate.add(desc);
		}
		width=0;
		widthsAccumulate.add(0.0);
		for (int i=0; i<columnWidths.size()-1; i++) {
			widthsAccumulate.add(columnWidths.get(i)+widthsAccumulate.get(i)+measuredwidth);
		}
		width = widthsAccumulate.lastElement()+columnWidths.lastElement();
		posyAccumulate.add(0.0);
		// Between row i and the row above it, the step is the ascent of row i plus the descent of
		// row i+1 plus 0.2 of the font ascent, but never less than 1.7 font ascents.
		for (int i=0; i<descsAccumulate.size()-1; i++)
			posyAccumulate.add(posyAccumulate.get(i)
					+Math.max(
							descsAccumulate.get(i+1)+ascsAccumulate.get(i)+measuredasc*0.2
							,measuredasc*1.7));
		
		double height = 
			descsAccumulate.get(0) +
			posyAccumulate.lastElement() +
			ascsAccumulate.lastElement();
		// shift places the grid's vertical centre on the middle of the font's
		// ascent-minus-descent. For example, with height 40, bottom descent 5, ascent 12 and
		// descent 4, shift is 20 - 5 - 4 = 11, giving asc 24 and desc 16.
		shift=height/2-descsAccumulate.get(0)-(measuredasc-measureddesc)/2.0;
		asc = height-shift-descsAccumulate.get(0);
		desc=height-asc;
	}
	
	private CTeXRenderer createFormula(String sub, int level,int fracLevel, int type) {
		CTeXRenderer tr = new CTeXRenderer();
		tr.type= type;
		// The cell takes its fonts from master, so setMaster must run before parse.
		tr.copyFonts(master);
		tr.setFormula(sub,level,fracLevel);
		return tr;
	}

	@Override
	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {
		Font f = g.getFont();
		showTokenBox(false,g,x,y);
		g.setFont(font(level,fracLevel));
		showFormulaBox(false,g,x,y);
		for (int i=0; i<rows.size(); i++) {
			Vector<CTeXFormula> row = rows.elementAt(i);
			for (int j=0; j<row.size(); j++) {
				CTeXFormula formula = row.elementAt(j);
				
				int align=MID;
				if (alignments.size()>j)
					align=alignments.get(j);
				double xshift = 0;
				switch(align) {
				case MID:
					// The cell is centred in its column, so a 20-wide cell in a 30-wide column is
					// shifted right by 5.
					xshift = ((columnWidths.get(j)-formula.getWidth())*0.5);
					// Subtracting the row offset moves later rows upward on screen, and shift
					// lowers the whole grid so that it is centred on the surrounding baseline.
					formula.renderFormula(posx+x+xshift+widthsAccumulate.get(j), posy+y-posyAccumulate.get(i)+shift, g, this);
					break;
				case LEFT:
					formula.renderFormula(posx+x+widthsAccumulate.get(j), posy+y-posyAccumulate.get(i)+shift, g, this);
					break;
				case RIGHT:
					xshift = (columnWidths.get(j)-formula.getWidth());
					formula.renderFormula(posx+x+xshift+widthsAccumulate.get(j), posy+y-posyAccumulate.get(i)+shift, g, this);
					break;
				}
			}
		}
		// The caller's font is restored because the cells change the font of the shared
		// Graphics2D.
		g.setFont(f);
	}

	public void createDims() {
	}

	public boolean dominatesLayout() {
		return false;
	}

	public boolean increasesFraclevel() {
		return false;
	}
	
}
