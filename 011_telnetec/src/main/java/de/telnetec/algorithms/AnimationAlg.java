/*
 * Wraps two parent elements into a running AnimationElement. The first parent becomes the driver
 * and the second the track. A numeric mode is chosen from the types of the two parents. setParents
 * loads play and pause images, and drawIcon draws one of them with a label naming both parents.
 * createElements reads parents, so setParents must come first.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.UiFonts;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ResourceLoader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

@Load
public class AnimationAlg extends Algorithm implements Configurable {

	@Override
	public void update() {
	}

	@Override
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		playImage = ResourceLoader.loadImage("play.png");
		pauseImage = ResourceLoader.loadImage("pause.png");
		System.out.println("buffer1 = " + playImage);
	}

	@Override
	public PGElement[] createElements(AlgorithmPort co) {
		AnimationElement animation = new AnimationElement(co);
		results = new PGElement[] { animation };
		animation.algorithm = this;
		PGElement item1 = parents[0];
		PGElement item2 = parents[1];

		// The order of these branches matters. Tests with an extra condition (auxiliary present,
		// EuclideanBasis geometry, PointOnCircleBasis algorithm) come before the broader test on
		// the same type pair, or they would never match. If no branch matches, mode keeps its
		// initial value.
		if (item1 instanceof PGPoint && item2 instanceof ConstrainedLine
				&& item1.algorithm.getAuxiliary() != null) {
			animation.mode = 8;
		} else if (item1 instanceof PGPoint && item2 instanceof ConstrainedLine) {
			animation.mode = 4;
		} else if (item1 instanceof PGLine && item2 instanceof PGPoint
				&& item1.algorithm.getGeometry() instanceof EuclideanBasis) {
			animation.mode = 7;
		} else if (item1 instanceof PGPoint && item2 instanceof PGLine) {
			animation.mode = 1;
		} else if (item1 instanceof PGLine && item2 instanceof PGPoint) {
			animation.mode = 2;
		} else if (item1 instanceof PGPoint && item2 instanceof ArcElement) {
			animation.mode = 3;
		} else if (item1 instanceof PGPoint && item2 instanceof PGConic
				&& item1.algorithm instanceof PointOnCircleBasis) {
			animation.mode = 5;
		} else if (item1 instanceof PGPoint && item2 instanceof PGConic) {
			animation.mode = 0;
		}
		animation.track = item2;
		animation.driver = item1;
		animation.running.set(true);
		return results;
	}

	public int selectionStep(AlgorithmArgs args) {
		// More than two lines gives step 0, one line gives step 1, and two or none give step 2.
		if (args.lineCount() > 2)
			return 0;
		if (args.lineCount() == 1)
			return 1;
		return 2;
	}

	public boolean canCreate(AlgorithmArgs args) {
		return args.lineCount() == 2;
	}

	public boolean playing = false;

	private Image playImage;
	private Image pauseImage;

	protected void drawLabel(int x, int y, String s, ElementConverter co, Graphics g) {
		// The previous font is restored so that later drawing on the same Graphics is unaffected;
		// the text colour is not restored.
		Font oldFont = g.getFont();
		g.setFont(UiFonts.labelFont);
		g.setColor(co.palette.textColor());
		g.drawString(s, x + 4, y + 28);
		g.setFont(oldFont);
	}

	@Override
	public void drawIcon(Graphics g, int x, int y, ElementConverter co) {
		g.setColor(co.palette.shade(0.8));
		// playing selects the play image; otherwise the pause image is drawn.
		g.drawImage(playing ? playImage : pauseImage, x, y, co);
		drawLabel(x, y, parents[0].name + " on " + parents[1].name, co, g);
	}
}
