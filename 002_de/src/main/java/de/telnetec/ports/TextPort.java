/*
 * Lists all elements as text rows in three columns (label, algorithm, coordinates) below a fixed
 * header, with a scroll bar on the right and mouse-wheel scrolling. The shared scroll offsets xoff
 * and yoff, the header height head and the column starts set by doDraw are read by the header
 * painting, the background, the scroll bar and printing. doDraw must set the columns before the
 * inherited drawing runs. paintScrollbar and toTop refresh all from the element count each time,
 * and adding an element scrolls to the end of the list.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.Mat;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.ArrayList;

/**
 * Port listing the elements as text lines with label, algorithm and
 * coordinates, with a vertical slider.
 */
public class TextPort extends ViewPort implements MouseWheelListener {

	/** column start */
    public int bStart = 20;

    /** column width label */
    public int bLabel = 50;

    /** column width algorithm */
   public  int bAlg = 150;

    /** column width coordinates */
    public int bCoord = 1000;

    /** start pos for label, alg, coord */
    public int posLabel, posAlg, posCoord, posEnd;

    /** proportion of the slider */
    public double slifact;
    /** current offset */
    public int xoff = 0;
    /** offset */
    public int head = textViewA + textViewD + 10;
    /** current offset */
    public int yoff = head;

    /** position of the upper slider end */
    public int slitop = 0;

    /** position of the lower slider end */
    public int slibot = 0;

    /** position of the top of the visible part */
    public int top = 0;

    /** position of the bottom of the visible part */
    public int bot = 0;

    /** size of the visible part */
    public int show = 0;

    /** total height of all lines */
    public int all = 0;

    /* Font and default size of TextView */
    public static Font textViewFont = Preferences
            .getFont("cinderella.textview.font");

    /**
     * Metrics come from the default toolkit when the class loads; the static ascent and descent
     * derived from them size head and LINE_HEIGHT.
     */
    public static FontMetrics textViewFM = Toolkit.getDefaultToolkit()
            .getFontMetrics(textViewFont);

    /** ascent of a typical alphanumeric char */
    public static int textViewA = textViewFM.getAscent();

    /**
     * With ascent and descent plus 3 pixels this gives LINE_HEIGHT; for example ascent 12 and
     * descent 3 give rows of 18 and head = 25.
     */
    public static int textViewD = textViewFM.getDescent();

    /** height of one text line */
    public static final int LINE_HEIGHT = textViewD + textViewA + 3;

    /** colors */
    private Color scrollbarBack = Color.gray;
    private Color scrollbarFill = Color.white;
    private Color scrollbarBorder = Color.black;

    /**
     * back colors the header band and the page background; text is used for the column titles.
     */
    Color text = Color.black, back = MixColor.getHashedColor(168, 176, 192);
  
    
 
	/**
	 * Drawing on this port goes through a GenericRenderer bound to the port itself.
	 */
	@Override
	protected Renderer createRenderer() {
		return new GenericRenderer(this);
	}
  
  /** constructor */
    public TextPort() {
        // Installs the text coordinate transformation, then resets, then registers for wheel
        // events so mouseWheelMoved can scroll.
        trans = new TextCoordinateTransformation();
        reset();
        addMouseWheelListener(this);
    }
    
    /**
     * Field initializers run before the constructor body, so the mapper already exists when
     * reset() is called.
     */
    private PGVPMapper mapper = new TextPGVPMapper(this);
    

    PGVPMapper getMapper() { return mapper; }
    
    public void doSizeChange() {
        super.doSizeChange();
        // Skips updating while the component has zero width or height, e.g. before it is laid out.
        if (getWidth() > 0 && getHeight() > 0) {
            updateBounds();
        }
    }

    /** initialize / update virt/real mappings */
    public void updateBounds() {
        // There is no coordinate mapping to adjust; the element list is only asked to recalculate.
        elements.forceRecalc();
    }

    public CindyMouseListener setupListeners(Dispatcher kernel) {
        // One listener object handles mouse, motion and key events and is returned to the caller.
        CindyMouseListener myListener = new TextPortListener(kernel);

        addMouseListener(myListener);
        addMouseMotionListener(myListener);
        addKeyListener(myListener);
        return myListener;
    }

    /** paint a vertical slider at the right of the window */
    public void paintScrollbar(Graphics g) {
        double topfrac;
        double botfrac;
        int slisize;
        // Worked example: 50 rows of 18 give all = 900; height 425 and head 25 give show = 399;
        // yoff = -175 gives top = 200 and bot = 599.
        all = elements.size() * LINE_HEIGHT;
        show = getHeight() - head - 1;
        top = head - yoff;
        bot = top + show;
        topfrac = (double) top / all;
        botfrac = (double) bot / all;
        slifact = (double) show / all;
        // Continuing: 399 * 200/900 truncates to 88, so slitop = 113, and 399 * 599/900 gives
        // slibot = 290; the clamps keep the thumb between the header and the window bottom.
        slitop = Math.max(head, head + (int) (show * topfrac));
        slibot = Math.min(getHeight(), head + (int) (show * botfrac));
        slisize = slibot - slitop;

        g.setColor(scrollbarBack);
        // The track is 10 pixels wide at the right edge, running from the header down; the thumb
        // outline is inset by one pixel.
        g.fillRect(getWidth() - 10, head, 10, getHeight() - head - 1);
        g.setColor(scrollbarFill);
        g.fillRect(getWidth() - 10, slitop, 10, slisize);
        g.setColor(scrollbarBorder);
        g.drawRect(getWidth() - 9, slitop, 8, slisize);
    }

    /** paint bars at the top of the window */
    public void paintAfterMesh(Graphics g) {
        // Title baselines sit 10 pixels above head, with a 5-pixel indent inside each column.
        int y = -10, x = 5;

        g.setColor(back);
        g.fillRect(0, 0, getWidth(), head);

        g.setColor(text);
        g
                .drawString(Intl.getString("TextPortLabel"), x + posLabel
                        + xoff, y + head);
        // ..text label in column 1 in the color of text
        g.setColor(back);
        // Each title is drawn over a back-colored box that starts one pixel right of the column
        // line and is as tall as a text line.
        g.fillRect(1 + posAlg + xoff, y + head - textViewA, bAlg - 1, textViewD
               + textViewA);

        g.setColor(text);
        g.drawString(Intl.getString("TextPortAlgorithm"), x + posAlg, y + head);
        // ..same for column 2
        g.setColor(back);
        g.fillRect(1 + posCoord + xoff, y + head - textViewA, bCoord
                - 1, textViewD + textViewA);

        g.setColor(text);
        g.drawString(Intl.getString("TextPortCoord"), x + posCoord, y
                + head);
        // ..same for column 3
        // separation lines between fixed (head) and movable parts (elements)
        g.setColor(scrollbarBorder);
        // A double rule at head - 2 and head separates the fixed header from the scrolling rows.
        g.drawLine(0, head - 2, getWidth(), head - 2);
        g.drawLine(0, head, getWidth(), head);

        // The column lines run the full height and are not shifted by xoff.
        g.drawLine(posLabel, 0, posLabel, getHeight());
        g.drawLine((posAlg), 0, (posAlg), getHeight());
        g.drawLine((posCoord), 0, (posCoord), getHeight());

        // Besides drawing the bar, this also refreshes all, show, top, bot and slifact.
        paintScrollbar(g);
        // ..draw scroller
    }
    
    
    @Override
    public void setPortFont(Graphics g) {
    	// All port text uses the shared text-view font, matching the metrics behind LINE_HEIGHT
    	// and head.
    	g.setFont(textViewFont);
    }
    
    /** compute the column positions, then draw */
    public void doDraw() {
        // Column starts are running sums of the widths; the defaults give 20, 70, 220 and 1220.
        posLabel = bStart;
        posAlg = posLabel + bLabel;
        posCoord = posAlg + bAlg;
        posEnd = posCoord + bCoord;
        super.doDraw();
    }

    /** paint background */
    public void paintBackground(Graphics2D g) {
        g.setColor(back);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(colorSpace.getBackground());
        // Below the header, the strip left of the label column is painted in the color-space
        // background, and its width grows with xoff.
        g.fillRect(0, head + 1, posLabel + xoff, getHeight());
    }

    public String getKey() {
        return "TextPort";
    }

    // scroll handling
    
    /** scroll so that the last lines are visible */
    public void toTop() {
        // When the rows fit, i exceeds head and yoff stays at head; otherwise the last row ends 4
        // pixels above the bottom, e.g. height 425 and all 900 give yoff = -479.
        all = elements.size() * LINE_HEIGHT;
        int i = getHeight() - 4 - all;
        yoff = (i > head) ? head : i;
    }

    /** scroll back to the first line */
    public void toBot() {
        // yoff = head puts the first row directly under the header.
        yoff = head;
    }

    public boolean defaultCollapse() {
        return true;
    }

    public boolean supportsPGElementHints() {
        return false;
    }

    
    public void addTmpPGElement(PGElement pp) {
        // no tmp ports in textports
    }

    public void addPortButtonFor(PGElement pp, Dispatcher dispatcher) {
        // no buttons in TextPort
    }

    public void updateScreenBounds(CEnum bounds) {
        // TextPort seem not to care.
    }

    /** put a new line */
    public void addVPElementFor(PGElement pp) {
        super.addVPElementFor(pp);
        // After the element is added, the view scrolls so the end of the list is visible.
        toTop();
    }

    public void print(Graphics g, PageFormat pf, double unitsize) {
        // Printing measures with the printer graphics' own metrics; th is the row height with the
        // same 3-unit gap as LINE_HEIGHT.
        g.setFont(Preferences.getFont("cinderella.textview.font"));

        g.translate(30, 0);
        FontMetrics FM = g.getFontMetrics();
        int asc = FM.getAscent();
        int desc = FM.getDescent();
        int th = asc + desc + 3;

        // MAX is the number of rows per block; it is a double, so i % MAX is a floating remainder,
        // e.g. an imageable height of 700 and th 15 give 42.
        double MAX = (pf.getImageableHeight() - 70) / th;

        for (int i = 0; i < elements.size(); i++) {
            PGElement e;
            // Text starts 10 units right of each column's left edge.
            int x = 10;
            // Row y restarts every MAX rows. With th = 15 and MAX = 40, rows 0 and 40 both land at
            // 30 before head is added.
            double y = (1 + i % MAX) * th + th;
            e = elements.elementAt(i).getIdea();

            // Elements without an algorithm print empty strings in all three columns.
            String sl = "", sa = "", sc = "";

            if (e.algorithm != null) {
                sl = e.printLabel();
                sa = e.algorithm.printName() + "("
                        + e.algorithm.printParameters(formatter) + ")";
                sc = e.printCoord(formatter);
            }

            g.setColor(Color.white);
            // Positions reuse the screen's column layout and the horizontal offset xoff; rows
            // start below the header height head.
            g.fillRect(1 + posLabel + xoff, (int) (y + head - asc),
                    bLabel - 1, asc + desc);
            g.setColor(Color.black);
            // ..text label in column 1 in the color of text
            g.drawString(sl, x + posLabel + xoff, (int) (y + head));

            g.setColor(Color.white);
            g.fillRect(1 + posAlg + xoff, (int) (y + head - asc),
                    bAlg - 1, asc + desc);
            g.setColor(Color.black);
            // ..same for column 2
            g.drawString(sa, x + posAlg, (int) (y + head));

            g.setColor(Color.white);
            g.fillRect((1 + posCoord + xoff), (int) (y + head - asc),
                    bCoord - 1, asc + desc);
            g.setColor(Color.black);
            // ..same for column 3
            g.drawString(sc, x + posCoord, (int) (y + head));
            // The row that fills a block (1 + i % MAX reaching MAX, i = 41 when MAX is 42)
            // switches to the print font and shifts the output 30 units further right.
            if (1 + i % MAX >= MAX) {
                g.setFont(Preferences.getFont("cinderella.textprint.font"));
                g.translate(30, 0);
            }
        }
    }

    /**
     * No overlay UI is painted on this port.
     */
    protected void drawOverlayUI(Graphics g) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        
        // A positive rotation lowers yoff and moves the rows up; a block scroll moves 10 rows per
        // notch and then also applies the unit amount below.
        switch (e.getScrollType()) {
        case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
            yoff -= 10 * e.getWheelRotation() * LINE_HEIGHT;
            
            //$FALL-THROUGH$
        case MouseWheelEvent.WHEEL_UNIT_SCROLL:
            // Unit scrolling moves rotation times scroll amount pixels, e.g. 1 * 3 lowers yoff by
            // 3.
            yoff -= e.getWheelRotation() * e.getScrollAmount();
            
        }

     	// prevent scrolling below top
     	if (yoff > head) yoff = head;

     	// ..bottom
     	all = elements.size() * LINE_HEIGHT;
     	int i = getHeight() - 4 - all;
     	// The bottom clamp runs after the top clamp and never goes past head, so a list shorter
     	// than the window stays just below the header.
     	if (i > yoff) yoff = Math.min(i, head);

        // The repaint goes through the dispatcher's job queue instead of painting directly.
        Dispatcher.jobs.requestRepaint(this);
    }

    /**
     * Renderer that accepts every call and does nothing; its constructor ignores the port, and the
     * methods that return values return null.
     */
    private class NonRenderer implements Renderer {

		public NonRenderer(ViewPort port1) {
		}

		public void drawPointStroke(Vec coo, Graphics2D g2d) {
		}

		public void drawPointBoxStroke(Graphics2D g, Vec coo) {
			
		}

		public void drawSegmentStroke(Graphics2D g, Vec coo1, Vec coo2,
				boolean throughInfinity, LineStorage linestorage) {
			
		}

		public void renderImageAlongLine(Graphics2D g, Vec coo1, Vec coo2,
				boolean throughInfinity, LineStorage linestorage,
				BufferedImage image, float alpha, int scalemode) {
			
		}

		public void fillPolygonStroke(Vec[] pts, int count, Graphics2D g) {
			
		}

		public void setClip(Vec[] pts, int count, Graphics2D g, int mode) {
			
		}

		public void drawShape(Shape s, Graphics2D g) {
			
		}

		public void fillShape(Shape s, Graphics2D g) {
			
		}

		public void clipShape(Shape s, Graphics2D g, int mode) {
			
		}

		public void drawSegmentStroke(Vec coo1, Vec coo2, Vec via,
				Graphics2D g) {
			
		}

		public void drawStringStroke(Graphics2D g, Vec coo, String text) {
			
		}

		public void drawStringStroke(Graphics2D g, String text, double offx,
				double offy, int Align) {
			
		}

		public void drawNobleStringStroke(Graphics2D g, Vec coo, String text,
				double size, boolean bold, boolean italics,
				String fontfamily) {
			
		}

		public void drawNobleStringStroke(Graphics2D g, String text,
				double offx, double offy, int Align, boolean bold,
				boolean italics, String fontfamily) {
			
		}

		public void drawLineStroke(Graphics2D g, Vec coo,
				LineStorage lineStorage) {
			
		}

		public void setTextStrokeSize(double si) {
			
		}

		public void setPointStrokeSize(double si) {
			
		}

		public void setLineStrokeSize(double si) {
			
		}

		public void setAlpha(double alpha) {
			
		}

		public void setRender(double render) {
			
		}

		public void setPointBorder(boolean border) {
			
		}

		public void setLineStrokeColor(Vec col) {
			
		}

		public void setPointStrokeColor(Vec col) {
			
		}

		public void setTextStrokeColor(Vec col) {
			
		}

		public void setPolyStrokeColor(Vec col) {
			
		}

		public void reset(Graphics2D g) {
			
		}

		public void clearStacks(Graphics2D g) {
			
		}

		public void gsave(Graphics2D g) {
			
		}

		public void grestore(Graphics2D g) {
			
		}

		public void setPointBorderColor(Vec col) {
			
		}

		public void drawPointSelection(Vec vec, Graphics2D g2d) {
			
		}

		public void drawPointHighlight(Vec vec, Graphics2D g2d) {
			
		}

		public void applyTransformation(Mat bas, Mat invbas) {
			
		}

		public void setTransformation(Mat bas, Mat invbas) {
			
		}

		public ColorPlotJob doColorPlot(Vec upperleft, Vec lowerright,
				ColorOracle v, int startResolution, int endResolution,
				Graphics2D myGraphics, ColorPlotJob cpj) {
			return null;
		}

		public void doForcePlot(VectorOracle v, Graphics g,
				ForcePlotParameters param) {
			
		}

		public void drawImageUpperLeft(BufferedImage myImage, Vec upperleft,
				Graphics2D g, RMat transform) {
			
		}

		public void drawImageCentered(BufferedImage myImage, Vec center,
				Graphics2D g, RMat transform) {
			
		}

		public void drawImageMatrix(BufferedImage myImage, Graphics2D g,
				RMat transform) {
			
		}

		public RMat calcImageTrafoUpperleft(Vec upperleft, RMat transform) {
			return null;
		}

		public RMat calcImageTrafoMatrix(BufferedImage myImage, RMat transform) {
			return null;
		}

		public void drawDeformedImage(Vec ul, Vec lr, PositionOracle po,
				int n, Graphics2D g, ImageData image) {
			
		}

		public void drawDeformedGrid(Vec ul, Vec lr, PositionOracle po, int nx,
				int ny, Graphics2D g, int curve) {		
		}

		public void setOrigin(Vec origin) {
			
		}

		public void drawPointStroke(double x, double y, Graphics2D g) {
			
		}

		public void drawSegment(double x1, double y1, double x2, double y2,
				Graphics2D g) {
			
		}

		public void drawText(double x, double y, String text, Graphics2D g) {
			
		}

		public void drawRectAbs(double x, double y, double w, double h,
				Graphics2D myGraphics) {
			
		}

		public void fillRectAbs(double x, double y, double w, double h,
				Graphics2D graphics) {
			
		}

		public void setDashing(double data) {
			
		}

		public void setDashPattern(float[] data) {
			
		}

		public void setDashType(double data) {
			
		}

		public void setLineBorderColor(Vec data) {
			
		}

		public void setLineBorder(boolean b) {
			
		}

		public void drawLineSelection(Vec myRef, Graphics2D myGraphics) {
			
		}

		public void drawSegmentSelection(Vec myStart, Vec myEnd,
				Graphics2D myGraphics, boolean throughInfinity) {
			
		}

		public void setOrigin(Vec a, Vec b, Vec via, double percentage) {
			
		}

		public void drawArrow(Graphics2D myGraphics, int type, double size,
				double linesize) {
			
		}

		public void drawEuclideanCircle(double xr, double yr, double radius,
				Graphics2D graphics) {
			
		}

		public void fillEuclideanCircle(double xr, double yr, double radius,
				Graphics2D graphics) {
			
		}

		public void setOriginAbs(double data) {
			
		}

		public void plotPolyLine(Graphics2D myGraphics, ArrayList<Vec> vecs) {
			
		}

		public void drawPolygonStroke(Vec[] myPts, int myCount,
				Graphics2D myGraphics) {
			
		}

		/**
		 * No basis is available from this renderer, so callers receive null.
		 */
		public PGBasis getBas() {
			return null;
		}
		
    	
    }
}
