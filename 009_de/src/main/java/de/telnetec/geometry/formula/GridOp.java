/*
 * Draws a table of values on the current port. The first argument gives the placement as a pair or
 * triple, which is written into the shared transform. The second argument is a list of entries,
 * laid out one per row, or as rows of cells when any entry is itself a list. Before each drawing
 * pass, readSettings resets layout fields and fills them from named attachments, so it runs before
 * any size is computed. drawGrid paints the background and the cell lines, and evaluate then draws
 * each entry at its cell offset. Nothing is drawn unless the compiler is enabled, and every path
 * returns empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class GridOp extends VisualOperator {
 
	
	/**
	 * True once a height attachment has been read; otherwise evaluate derives the height from the
	 * port scale.
	 */
	boolean heightSet = false;
	/**
	 * Cell width in port units. Only an attachment changes it, and readSettings does not reset it,
	 * so a value carries over to later evaluations, as flip and border do.
	 */
	int width = 100;
	int height = 20;	
	double originX = 0;
	double originY = 0;
	/**
	 * 1 for a flat list and 2 for rows of cells. evaluate first derives it from the data, then a
	 * depth attachment can override it, clamped to 1..2.
	 */
	int depth = 1;
	boolean flip = false;
	boolean border = true;
	Vec backColor = new Vec(1.0, 1.0, 1.0);
	double backAlpha = 0.5;
	boolean drawBack = true;
	
	
	public GridOp(CindyScriptCompiler c) { 			super(c);
}

	public de.telnetec.math.Value evaluate() {
		if (args[0].isEmpty() || args[1].isEmpty())
		return de.telnetec.math.EmptyNode.INSTANCE;

		de.telnetec.math.MathValue a1 = evaluate(args[0]);
		ArrayList elems = args[1].evaluate().asList();
		// Depth starts at 1 and becomes 2 as soon as any entry has type code 14, so one nested
		// list puts the whole grid into row-of-cells layout.
		depth = 1;
		if (elems == null)
			return de.telnetec.math.EmptyNode.INSTANCE;
		for (int i = 0; i < elems.size(); i++)
		{
			if (((de.telnetec.math.Value)elems.get(i)).typeCode() == 14)
				depth = 2;
		}

		if (a1.typeCode() != 14) {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

		if (compiler.enabled) {
			// Settings are read before the height fallback and the offsets, because reading them
			// clears heightSet and can change width, height and depth.
			readSettings();
        
        	// Without an explicit height, the row height is the port scale times 1.6, truncated; a
        	// scale of 20 gives 32.
        	if (!heightSet)
        		height = (int) (compiler.currentPort().getScale() * 1.6);
        	
            int offs = 0;
			// Padding is 30 percent of the row height, truncated, so a height of 32 gives 9.
			int deltaX = (int) (height * 0.30);
			int deltaY = (int) (height * 0.30);
            // The horizontal offset depends on alignment: 0 adds the padding, 1 uses half the
            // width, and 2 uses the width less the padding. With width 100 and padding 9 these
            // give 9, 50 and 91; any other alignment leaves 0.
            if(alignment == 0) offs += deltaX;
			else if(alignment == 1) offs = width/2;
			else if(alignment == 2) offs = width - deltaX;

			int lines = 1;
			int cols = 1;
			de.telnetec.math.Value v;
			
			if (depth == 1) {
				// A pair fills the first four transform entries, negating c and d, and fixes the
				// last two at 1 and 0. A triple supplies those last two from e and f. Anything
				// else returns before drawing.
				if (((ComplexMatrix)a1).isPair()) {
					Vec2 trans2 = ((ComplexMatrix)a1).toVec2();
					
	            	super.transform.set(trans2.a, trans2.b, -trans2.c, -trans2.d, 1.0, 0.0);
				} else if (((ComplexMatrix)a1).isTriple()) {
					Vec trans3 = ((ComplexMatrix)a1).toVec3();
					super.transform.set(trans3.a, trans3.b, -trans3.c, -trans3.d, trans3.e, trans3.f);
				} else
					return de.telnetec.math.EmptyNode.INSTANCE;
	
				lines = elems.size();
		    	
				if (border)
					drawGrid(lines, cols);
			
		    	for (int i = 0; i < elems.size(); i++)
				{
		    		v = (de.telnetec.math.Value) elems.get(i);
		    		compiler.currentPort().setMatrix(super.transform);
		    		// With flip, the entries run along one row at x = offset + i*width + offs.
		    		// Otherwise entry i is raised by (lines-1-i) row heights plus spaceChar and
		    		// the padding; with 3 entries and height 32, entry 0 gets 64 plus that
		    		// remainder and the last entry gets 0 plus it.
		    		if (flip)
		    			compiler.currentPort().drawValue(v.evaluate(compiler.getDispatcher().eventHandler), super.offset + i * width + offs, -(-spaceChar - deltaY), alignment);
		    		else
		    			compiler.currentPort().drawValue(v.evaluate(compiler.getDispatcher().eventHandler), super.offset + offs, -(-(lines - 1 - i) * height - spaceChar - deltaY), alignment);
				}
			}

			if (depth == 2) {
				if (((ComplexMatrix)a1).isPair()) {
					Vec2 trans2 = ((ComplexMatrix)a1).toVec2();
					
	            	super.transform.set(trans2.a, trans2.b, -trans2.c, -trans2.d, 1.0, 0.0);
				} else if (((ComplexMatrix)a1).isTriple()) {
					Vec trans3 = ((ComplexMatrix)a1).toVec3();
					super.transform.set(trans3.a, trans3.b, -trans3.c, -trans3.d, trans3.e, trans3.f);
				} else
					return de.telnetec.math.EmptyNode.INSTANCE;
	
				lines = elems.size();
				// The column count is the length of the longest row, at least 1. Entries that
				// yield no list are skipped both here and while drawing.
				for(int y = 0; y < elems.size(); y++) {
					ArrayList row = ((de.telnetec.math.Value) elems.get(y)).asList();
					if (row != null)
						cols = Math.max(cols, row.size());
				}
			
				if (border)
					drawGrid(lines, cols);
				
				for(int y = 0; y < elems.size(); y++) {
					ArrayList row = ((de.telnetec.math.Value) elems.get(y)).asList();
					if (row == null)
						continue;
					for(int x = 0; x < row.size(); x++) {
						v = (de.telnetec.math.Value) row.get(x);
	                	compiler.currentPort().setMatrix(super.transform);
						// Without flip, cell (x, y) is placed x widths across and (lines-y-1)
						// heights up. Flip swaps the roles: y chooses the column and (cols-x-1)
						// sets the height step.
						if (flip)
		    				compiler.currentPort().drawValue(v.evaluate(compiler.getDispatcher().eventHandler), super.offset + y * width + offs, -(-spaceChar - (cols - x - 1) * height - deltaY), alignment);
		    			else
		    				compiler.currentPort().drawValue(v.evaluate(compiler.getDispatcher().eventHandler), super.offset + x * width + offs, -(-spaceChar - (lines - y - 1) * height - deltaY), alignment);
	    			}
				}
			}
			currentVariable();
		}
		return de.telnetec.math.EmptyNode.INSTANCE;
	}

	/**
	 * Paints the optional background rectangle of cols*width by lines*height, then lines+1
	 * horizontal and cols+1 vertical rules, then redraws the four outer edges one unit thicker.
	 * For 3 lines, 2 columns, width 100 and height 32, that is a 200 by 96 area with 4 horizontal
	 * and 3 vertical rules. Flip swaps the two counts to match the transposed placement.
	 */
	private void drawGrid(int lines, int cols) {
		compiler.currentPort().beginPath();
		if (flip) {
			int l = lines;
			lines = cols;
			cols = l;
		}
		compiler.currentPort().setMatrix(super.transform);
		// background
		if (drawBack) {
			compiler.currentPort().beginPath();
			compiler.currentPort().setAlpha(backAlpha);
			compiler.currentPort().setColor(backColor);
	    	compiler.currentPort().setMatrix(super.transform);
			compiler.currentPort().fillRect(0.0, 0.0, cols * width, lines * height);
			compiler.currentPort().endPath();
		}
		for (int y = 0; y <= lines; y++) {
			compiler.currentPort().drawLine(0.0, y * height, cols * width, y * height);
		}
		for (int x = 0; x <= cols; x++) {
			compiler.currentPort().drawLine(x * width, 0.0, x * width, lines * height);
		}
		// The line width is raised by one for the outer frame and lowered by the same amount after
		// endPath.
		compiler.currentPort().setLineWidth(compiler.currentPort().getLineWidth() + 1.0);
		compiler.currentPort().drawLine(0.0, lines * height, cols * width, lines * height);
		compiler.currentPort().drawLine(0.0, 0.0, cols * width, 0.0);
		compiler.currentPort().drawLine(cols * width, 0.0, cols * width, lines * height);
		compiler.currentPort().drawLine(0.0, 0.0, 0.0, lines * height);
		
		compiler.currentPort().endPath();
		compiler.currentPort().setLineWidth(compiler.currentPort().getLineWidth() - 1.0);
	}

	/**
	 * Clears committing, drawBack, heightSet and the origin, then lets the superclass read its own
	 * settings. After that it applies each named attachment whose value has the expected type, and
	 * ignores attachments of any other type. Because drawBack starts false here, a background is
	 * drawn only when a back or backalpha attachment turns it on.
	 */
	void readSettings() {
		committing = false;
		drawBack = false;
		heightSet = false;
		originX = 0;
		originY = 0;
		
		super.readSettings();
		
		for (int i = 0; i < getAttachments().size(); i++) {
			String name;
			de.telnetec.math.MathValue a1;
			NamedArgument n = (NamedArgument) getAttachments().get(i);

			name = n.getName();
			a1 = (de.telnetec.math.MathValue) n.args[0].evaluate();	

			// The value is truncated before clamping, so 1.7 gives 1, 5 gives 2 and 0 gives 1.
			if (name.equals("depth") && a1.typeCode() == 2) {
				depth = (int) ((Complex) a1).re;
				if (depth < 1) depth = 1;
				if (depth > 2) depth = 2;
			}
			if (name.equals("width") && a1.typeCode() == 2)
				width = (int) ((Complex) a1).re;
			if (name.equals("height") && a1.typeCode() == 2) {
				height = (int) ((Complex) a1).re;
				heightSet = true;
			}
			if (name.equals("flip") && a1.typeCode() == 1)
				flip = ((de.telnetec.math.BooleanValue) a1).value;
			if (name.equals("border") && a1.typeCode() == 1)
				border = ((de.telnetec.math.BooleanValue) a1).value;
			if (name.equals("back") && a1.typeCode() == 1)
				drawBack = ((de.telnetec.math.BooleanValue) a1).value;
			// A back value of type code 14 sets the colour from that matrix and turns the
			// background on, while a boolean back value only switches it on or off.
			if (name.equals("back") && a1.typeCode() == 14) {
				backColor.set((ComplexMatrix) a1);
				drawBack = true;
			}
			if (name.equals("backalpha") && a1.typeCode() == 2) {
				backAlpha = ((Complex) a1).re;
				drawBack = true;
			}
		}
	}

	
}
