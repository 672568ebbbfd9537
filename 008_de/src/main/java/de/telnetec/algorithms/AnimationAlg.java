/*
 * Turns two inputs, a moving element and the element it travels on, into one AnimationElement
 * whose mode number is chosen from their types. It also paints an icon: a play or pause image
 * chosen by the playing flag, with a label naming both inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.Curve;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.Frames;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationAlg extends AlgorithmBase implements IconPainter {

	private Image playIcon;
	private Image pauseIcon;

	public void update() {

	}

	@Override
	public void setInput(PGElement []input){
	    super.setInput(input);
		playIcon = Frames.loadImage("play.png");
		pauseIcon = Frames.loadImage("pause.png");
		System.out.println("buffer1 = " + playIcon);
	}
	
	
	/**
	 * Needs setInput first with at least two elements: input[0] becomes the animator's moving
	 * element and input[1] its target.
	 */
	public PGElement[] createOutput(Dispatcher dispatcher) {
		AnimationElement animator = new AnimationElement(dispatcher);
		output = new PGElement[] { animator };
		
		animator.algorithm = this;

		PGElement i0 = input[0];
		PGElement i1 = input[1];
		
		// the animation mode depends on the kinds of the moving element and its track
		if (i0 instanceof PGPoint && i1 instanceof Line && i0.algorithm.getCarrier() != null  ) {
			animator.mode = 8;
		}
		else if (i0 instanceof PGPoint && i1 instanceof Line ) {
			animator.mode = 4;
		}
		else if (i0 instanceof PGLine && i1 instanceof PGPoint && i0.algorithm.getBasis() instanceof EuclideanBasis  ) {
			animator.mode = 7;
		}
		else if (i0 instanceof PGPoint && i1 instanceof PGLine) {
			animator.mode = 1;
		}
		else if (i0 instanceof PGLine && i1 instanceof PGPoint) {
			animator.mode = 2;
		}
		else if (i0 instanceof PGPoint && i1 instanceof Curve) {
			animator.mode = 3;
		}
		else if (i0 instanceof PGPoint && i1 instanceof PGConic && i0.algorithm instanceof PointOnCircleBasis) {
			animator.mode = 5;
		}
		else if (i0 instanceof PGPoint && i1 instanceof PGConic) {
			animator.mode = 0;
		}

		animator.target = i1;
		animator.moving = i0;
        animator.state.setActive(true);
		return output;
	}

    /**
     * Read by paintIcon: true draws the play image, false the pause image.
     */
    public boolean playing = false;

	protected void drawLabel(int x,int y,String label,View view,Graphics g) {
		Font font = g.getFont();
	    g.setFont(Fonts.labelFont);
	    g.setColor(view.palette.textColor());
	    // The label is drawn 4 px right of and 28 px below the icon origin, and the caller's font
	    // is restored afterward.
	    g.drawString(label,x+4,y+28);
	    g.setFont(font);
	}


	public void paintIcon(Graphics g,int x,int y,View view) {
	    g.setColor(view.palette.textColorWithAlpha(.8));
        g.drawImage(playing?playIcon:pauseIcon,x,y,view); 
        drawLabel(x,y,input[0].name+" on "+input[1].name, view, g);
	}

}
