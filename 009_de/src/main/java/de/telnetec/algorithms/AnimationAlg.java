/*
 * Turns a pair of inputs into one movable point that animates the first input along the second. It
 * also paints a play or pause image with a label naming both inputs. setElements loads the two
 * images. createOutput reads inputs 0 and 1, so the inputs must be set first, and paint2 picks the
 * image from playing.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.MovablePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Algorithm to implement an animation "button".
 */

public class AnimationAlg extends AbstractAlgorithm implements Paintable {

	private Image playImage;
	private Image pauseImage;

	public boolean playing = false;

	public void updateResult() {
	}

	public void setElements(PGElement objects[]) {
		super.setElements(objects);

		playImage = ResourceImage.getImage("play.png");
		pauseImage = ResourceImage.getImage("pause.png");
		System.out.println("buffer1 = " + playImage);
	}

	public PGElement[] createOutput() {

		MovablePoint movePoint = new MovablePoint();
		output = new PGElement[1];
		output[0] = movePoint;
		movePoint.algorithm = this;

		PGElement one = input[0];
		PGElement two = input[1];

		// the animation type depends on the kinds of the two inputs
		if (one instanceof de.telnetec.geometry.PointElement
				&& two instanceof de.telnetec.geometry.SegmentElement
				&& one.algorithm.getSettings() != null) {
			// Checks run in order and the first match wins. A point with a segment gives 8 when
			// the point's algorithm has settings, else 4. A line with a point gives 7 when the
			// line's style is a EuclideanBasis, else 2. With no match, animationType is not
			// assigned here.
			movePoint.animationType = 8;
		} else if (one instanceof de.telnetec.geometry.PointElement
				&& two instanceof de.telnetec.geometry.SegmentElement) {
			movePoint.animationType = 4;
		} else if (one instanceof de.telnetec.geometry.LineElement
				&& two instanceof de.telnetec.geometry.PointElement
				&& one.algorithm.getStyle() instanceof de.telnetec.geometry.EuclideanBasis) {
			movePoint.animationType = 7;
		} else if (one instanceof de.telnetec.geometry.PointElement
				&& two instanceof de.telnetec.geometry.LineElement) {
			movePoint.animationType = 1;
		} else if (one instanceof de.telnetec.geometry.LineElement
				&& two instanceof de.telnetec.geometry.PointElement) {
			movePoint.animationType = 2;
		} else if (one instanceof de.telnetec.geometry.PointElement
				&& two instanceof de.telnetec.geometry.ArrowElement) {
			movePoint.animationType = 3;
		} else if (one instanceof de.telnetec.geometry.PointElement
				&& two instanceof de.telnetec.geometry.Circle) {
			// A point on a circle gives 5 only when the point comes from PointOnCircleBasis, and 0
			// otherwise.
			if (one.algorithm instanceof de.telnetec.algorithms.PointOnCircleBasis)
				movePoint.animationType = 5;
			else
				movePoint.animationType = 0;
		}

		movePoint.target = two;
		movePoint.source = one;
		movePoint.state.setSelected(true);

		return output;
	}

	protected void drawLabel(int x, int y, String label, ViewPort viewport,
			Graphics g) {
		// The previous font is restored after drawing; the label sits 4 pixels right of and 28
		// pixels below the given corner.
		Font save = g.getFont();
		g.setFont(de.telnetec.controls.Fonts.tinyFont);
		g.setColor(viewport.renderer.getForeground());
		g.drawString(label, x + 4, y + 28);
		g.setFont(save);
	}

	public void paint2(Graphics g, int x, int y, ViewPort viewport) {
		g.setColor(viewport.renderer.getAlphaColor(0.8));

		// A true playing flag shows the play image, and a false one shows the pause image.
		g.drawImage(playing ? playImage : pauseImage, x, y, viewport);

		drawLabel(x, y, input[0].name + " on " + input[1].name, viewport, g);
	}

}
