/*
 * Draws an iterated function system as a point cloud that builds up over time. draw clears or
 * creates an off-screen image sized to the viewport and, if no job is running, adds an IFSJob to
 * the dispatcher's background jobs; later paints copy that image. Each run of the job iterates the
 * algorithm 50 times, blends a running color toward the chosen transformation's palette color, and
 * plots each point both on screen and into the image. recalc and a port resize force a fresh
 * clear; dispose, cleanup and a resize stop the job.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.kernel.BackgroundJob;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Transparency;

import org.apache.log4j.Logger;

public class GenericIFS extends ViewPortElement {
	
	 private static final Logger cat = Logger.getLogger("de.telnetec.ports.GenericIFS");

	 /** The background job we use to calculate points for the IFS */
	 private IFSJob calculator;

	    protected int len;
	    protected Polygon poly = new Polygon();
	    protected Point p = new Point();
	    PGIFS idea2 = null;
	    Graphics gra;
	    private int[] red, green, blue;
	    private double r, g, b; // visited color
	    /**
	     * Palette index for each transformation, filled from the element's color choices; there
	     * are 13 slots.
	     */
	    private int[] icolors = new int[13]; // color index per transformation
	    private Vec vp = new Vec(0, 0, 0);

	    private Image buffer;
	    private Graphics bufferGraphics;

	    protected boolean needsClear;

	public GenericIFS(PGElement pe, ViewPort po) {
		super(pe, po);
	}
	
	/**
	 * Resolves each palette index to RGB and starts the running color at the mean over all slots
	 * of icolors.
	 */
	private void initColors() {
		red = new int[icolors.length];
		green = new int[icolors.length];
		blue = new int[icolors.length];
		for (int i = 0; i < icolors.length; i++) {
			int icolor = icolors[i];
			Color aa = viewport.colorSpace.getMixedColor(icolor, 1.0);
			red[i] = aa.getRed();
			green[i] = aa.getGreen();
			blue[i] = aa.getBlue();
		}
		double sr = 0, sb = 0, sg = 0;
		for (int i = 0; i < red.length; i++) {
			sr += red[i];
			sg += green[i];
			sb += blue[i];
		}
		sr /= red.length;
		sg /= red.length;
		sb /= red.length;
		r = sr;
		g = sg;
		b = sb;
	}
	


	/**
	 *  stops the background job before disposing
	 */
	public void dispose() {
	  System.err.println("IFS dispose");
	  requestStop();
	  super.dispose();
	}
	  /**
	 * stops the calculator (if one is running)
	 */
	void requestStop() {
	    if (calculator != null) {
	      calculator.stopJob();
	    }
	}

	protected void drawPoint(Color col, Point p) {
	    // A new graphics context is taken for each point and disposed right after. When none is
	    // available the point is skipped and is not stored in the buffer either.
	    gra = viewport.getGraphics();
	    if (gra != null) {
	      gra.setColor(col);
	      gra.drawLine(p.x, p.y, p.x, p.y);
	      // The buffer copy lets later paints redraw the points already plotted.
	      bufferGraphics.setColor(col);
	      bufferGraphics.drawLine(p.x, p.y, p.x, p.y);
	      gra.dispose();
	    }
	}

	public void recalc() {
		needsClear = true;
		// Valid only when the element is valid and is either real or shown in a complex viewport.
		valid = idea.valid
				&& (idea.real || viewport.complex);
	}


	private void createBuffer() {
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();

		// The image is translucent so the viewport shows through wherever no point has been
		// plotted.
		buffer = gc.createCompatibleImage(viewport.getWidth(), viewport
				.getHeight(), Transparency.TRANSLUCENT);
		bufferGraphics = buffer.getGraphics();
	}

	
	public int getDefaultPlane() {
		return 2;
	}
	
	private void clearBuffer() {
		if (buffer == null)
			createBuffer();
		else {
			// A zero-alpha fill under the default source-over rule would leave pixels unchanged,
			// so the composite is switched around the fill and set back afterwards.
			bufferGraphics.setColor(Java2DHelper.getColor(1,1,1,0));
			Java2DHelper.setCompositingSrc(bufferGraphics);
			
			bufferGraphics.fillRect(0, 0, viewport.getWidth(), viewport
					.getHeight());
			
			Java2DHelper.setCompositingSourceOver(bufferGraphics);
		}
		
		needsClear = false;
	}	

	public void portSizeHasChanged() {
		// Dropping the buffer and the job makes the next draw build an image of the new size and
		// start a new job.
		buffer = null;
		if (calculator != null)
			calculator.stopJob();
		calculator = null;

		recalc();
	}

	/**
	 * Appearance serial last applied by the job; the starting value of -1 forces an update on the
	 * first run unless the element's serial is also -1.
	 */
	int appearanceSeriealNr = -1;
	
	public void draw(Graphics2D g) {

		// A paint that clears does not copy the image; the points appear as the job draws them
		// directly.
		if (buffer == null || needsClear) {
			clearBuffer();
			// A job that survives the clear keeps running and fills the cleared image.
			if (calculator == null) {
				calculator = new IFSJob();
				Dispatcher.jobs.addBackgroundJob(calculator);
			}
		} else {
			if (ideaSelOrHigh() || isVisible())
				g.drawImage(buffer, 0, 0, viewport);
		}

	}

	  public void draft(Graphics2D g) {
	  }
	  

	  
	  private class IFSJob extends BackgroundJob {

	      private static final int POINTS_PER_EXEC = 50;

	      private Point p = new Point();

	      /**
	       * Counts plotted points; at 10000, the construction's locusRecursion flag, which is
	       * raised when the job is created, is lowered.
	       */
	      private int animBlock = 0;

	      /**
	       * Alpha applied to every plotted color, taken from the element's visibility.
	       */
	      private double vis;

	      private boolean stopJob = false;

	      public IFSJob() {
	        idea2 = (PGIFS) idea;
	        idea2.initColors(viewport.colorSpace.getBackground(), viewport.colorSpace);
	  	    vis = idea.getAlphaIfVisible(idea.getAppearance()); // Visibility.
	  	    vp.assign(0, 0, 1);
	  	    // Reads one palette index per transformation probability.
	  	    for (int i = 0; i < ((IFS) idea.algorithm).rawprobs.length; i++) {
	  		icolors[i] = ((PGIFS) idea).colorchoice
	  			.elementAt(i).i;
	  	    }
	  	    initColors();
	        idea.dispatcher.construction.locusRecursion = true;
	      }

	      void updateApp() {
	        idea2.initColors(viewport.colorSpace.getBackground(), viewport.colorSpace);
	  	    vis = idea.getAlphaIfVisible(idea.getAppearance()); // Visibility.
	  	    for (int i = 0; i < ((IFS) idea.algorithm).rawprobs.length; i++) {
	  		icolors[i] = ((PGIFS) idea).colorchoice
	  			.elementAt(i).i;
	  	    }
	  	    initColors();
	      }
	      
	      public void execute() {
	  		  // A stopped job may run once more after dispose has cleared idea.
	  		  if (stopJob) return;

	  		  // Picks up color changes made while the job is running.
	  		  if (((PGIFS)idea).appearanceSerialNr != appearanceSeriealNr) {
	  			  appearanceSeriealNr = ((PGIFS)idea).appearanceSerialNr;
	  			  updateApp();
	  		  }
	  		  
		        for (int i = 0; i < POINTS_PER_EXEC
		    	    && !stopJob; i++) { // only POINTS_PER_EXEC steps per call
			    animBlock++;
			    int tr = ((IFS) idea.algorithm).iterate(vp); // random update
			    // and determine the color, weighted by probability
			    double pr = ((IFS) idea.algorithm).rawprobs[tr];
			    // mix
			    viewport.toPoint(vp, p);
			    // Only points that map onto the viewport are plotted, but the running color is
			    // updated for every point.
			    boolean isLegal = viewport.toPoint(vp, p);
			    if (animBlock == 10000)
			        idea.dispatcher.construction.locusRecursion = false;
			
			    // The new color keeps the old one weighted by the transformation's probability;
			    // with pr 0.25, r 100 and red 200 it becomes 0.25*100 + 0.75*200 = 175.
			    r = r * pr + (1 - pr) * red[tr];
			    g = g * pr + (1 - pr) * green[tr];
			    b = b * pr + (1 - pr) * blue[tr];
			    Color colo = MixColor.getHashedColor((int) r, (int) g,
				        (int) b, vis);
			
			    if (isLegal)
				        drawPoint(colo, p);
			    
		        }
	      }

	      /**
	       * The dispatcher treats the job as finished once stopJob has been called.
	       */
	      public boolean finished() {
	        return stopJob;
	      }

	      public void returnToCache() {
	      }

	      /**
	       * Method to flag that this background job should stop. If
	       * it is already finished this will do nothing.
	       */
	      public void stopJob() {
	        stopJob= true;
	      }
	    }
	  

	    public boolean needsCleanup() {
	        return true;
	     }
	    
	    /**
	     * Stops the job but keeps the buffer, unlike portSizeHasChanged.
	     */
	    public void cleanup() {
	        if (calculator != null)
	            calculator.stopJob();
	      }
	    
}
