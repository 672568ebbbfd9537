/*
 * Base type of the drawing commands that a Renderer executes against a Graphics2D. Each subclass
 * reports one of the integer kinds below through getType and supports copying through getCopy and
 * assign. Commands can be chained through the two link fields. The kind codes are grouped by
 * hundreds, with a further set below 100, and every value in the class is distinct, so getType
 * identifies a kind unambiguously.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public abstract class AbstractStroke {
		
		/**
		 * Codes in the 100s cover drawing primitives and colour setters.
		 */
		public final static int POINT_STROKE = 100; 		// draw point
		public final static int LINE_STROKE = 101;  		// draw line 
		public final static int BOX_STROKE = 102;			// draw box	
		public final static int SET_POLY_COL = 103;		// set polygon color
		public final static int SET_STR_COL = 104;		// set string color
		public final static int SET_PT_COL = 105;			// set point color
		public final static int SET_POINT_BORDER_COL = 106;
		public final static int SET_LINE_COL = 107;
		public final static int SET_ORIGIN_STROKE = 108;
		public final static int DRAW_POINT_ABS = 109;
		public final static int FILL_RECT_ABS = 110;
		public final static int SET_LINE_BORDER_COL = 111;
		public final static int EUCLIDEAN_CIRCLE_STROKE = 112;
		public final static int FILL_EUCLIDEAN_CIRCLE_STROKE = 113;
		
		/**
		 * Codes in the 200s work on the renderer's state stacks.
		 */
		public final static int CLEAR_STACKS = 200;
		public final static int GRESTORE = 201;	
		public final static int GSAVE = 202;	
		public final static int GRESET = 203;	
		
		/**
		 * Codes in the 300s set drawing attributes such as alpha, sizes and dashes.
		 */
		public final static int SET_ALPHA = 300;
		public final static int SET_POINT_BORDER = 301;
		public final static int SET_LINE_SIZE = 302;
		public final static int SET_PT_SIZE = 303;
		public final static int SET_STR_SIZE = 304;
		public final static int SET_DASH = 305;
		public final static int SET_LINEBORDER = 306;
		public final static int SET_DASHTYPE = 307;
		public final static int SET_DASHPATTERN = 308;
		
		
		/**
		 * Codes in the 400s concern transforms.
		 */
		public final static int APPLY_TFM_STROKE = 400;
		public final static int SET_TFM_STROKE = 401;
		
		/**
		 * Codes in the 500s are highlight and selection marks.
		 */
		public final static int PT_HIGHLIGHT = 500;
		public final static int PT_SELECTION = 501;
		public final static int LINE_SELECTION = 502;
		
		public final static int LINE_STROKE_STORAGE = 600;
		public final static int IMAGE_SEGMENT = 602;
		public final static int SEGMENT = 603;
		
		public final static int SET_LINEORIGIN_STROKE = 700;
		public final static int ARROW_STROKE = 701;
		public final static int SEGMENT_SELECTION = 702;
		public final static int SET_ORIGIN_ABS_STROKE = 703;
		
		public final static int POLYVEC_STROKE = 800;
		
		/**
		 * Draw the stroke to the graphics context.
		 */
		public abstract void stroke(Graphics2D g, Renderer r);
		/**
		 * Package-private link field, separate from the public nextInList, so one stroke can sit
		 * in two chains at once.
		 */
		AbstractStroke next;
		
		public AbstractStroke nextInList;
		
		/**
		 * Does nothing by default; subclasses that reuse instances can override it.
		 */
		public void returnToCache(){ }
		
		/**
		 * Copy support: getCopy returns a new stroke, while assign overwrites this stroke from
		 * another; implementations decide how the type of the argument is checked.
		 */
		public abstract AbstractStroke getCopy();
		public abstract int getType();
		public abstract void assign(AbstractStroke as);
		
		
		/**
		 * Codes below 100 are not grouped by hundreds; their values are still distinct from all
		 * codes above.
		 */
		public final static int POLYGON_FILL = 6;
		public final static int POLYGON_DRAW = 44;
		public final static int POLYLINE_STROKE = 14;
		public final static int STRING_STROKE = 15;
		public final static int NOBLESTRING_STROKE = 16;
		public final static int NOBLESTRING_STROKE_OFFSET = 17;
		public final static int SEGMENT_VIA = 23;
		public final static int STRING_STROKE_OFFSET = 24;
		public final static int SEGMENT_ABS= 25;
		public final static int RECT_ABS = 27;
		public final static int DRAW_IMAGE = 28;
		public final static int COLOR_PLOT = 29;
		public final static int FORCE_PLOT = 30;
		public final static int DRAW_STRING_ABS = 33;
		public final static int FUNCTION_PLOT = 34;
		public final static int DEFORM_IMAGE = 35;
		public final static int DRAW_GRID= 36;
		public final static int CLIP = 40;
		public final static int DRAW_SHAPE = 41;
		public final static int FILL_SHAPE = 42;
		public final static int CLIP_SHAPE = 43;
}
