/*
 * Creates one AnimationElement from two parents and picks its numeric mode from their types. It
 * also draws a play or pause image with a label that names both parents. The images are loaded in
 * setParents. The mode tests in createChildren run in order and the first match wins, so specific
 * cases must stay ahead of general ones. A pair that matches no test leaves mode unassigned, while
 * the parents and the playing state are still set.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.ControlPanel;
import de.telnetec.geometry.AnimationElement;
import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.ArgList;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ImageLoader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * This algorithm creates an {@link AnimationElement} when given
 * two objects as parameters. The animation mode depends on the
 * types of the two objects.
 */
@Load
public class AnimationAlg extends PointAlgorithm implements Drawable {

    private Image playImage;

    private Image pauseImage;

    @Override
    public void prepare() {
    }

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);
        playImage = ImageLoader.loadImage("play.png");
        pauseImage = ImageLoader.loadImage("pause.png");
        System.out.println("buffer1 = " + playImage);
    }

    @Override
    public PGElement[] createChildren(Port port) {
        AnimationElement pElement = new AnimationElement(port);
        children = new PGElement[]{pElement};
        pElement.algorithm = this;

        PGElement first = parents[0];
        PGElement second = parents[1];

        // A point with an attachment on a circle takes mode 8 before the plain point-on-circle
        // case can reach mode 4.
        if (first instanceof PGPoint && second instanceof Circle && first.algorithm.getAttachment() != null) {
            pElement.mode = 8;
        } else if (first instanceof PGPoint && second instanceof Circle) {
            pElement.mode = 4;
        } else if (first instanceof PGLine && second instanceof PGPoint && first.algorithm.getBasis() instanceof EuclideanBasis) {
            pElement.mode = 7;
        } else if (first instanceof PGPoint && second instanceof PGLine) {
            pElement.mode = 1;
        } else if (first instanceof PGLine && second instanceof PGPoint) {
            pElement.mode = 2;
        } else if (first instanceof PGPoint && second instanceof ArcElement) {
            pElement.mode = 3;
        } else if (first instanceof PGPoint && second instanceof PGConic && first.algorithm instanceof PointOnCircleBasis) {
            pElement.mode = 5;
        } else if (first instanceof PGPoint && second instanceof PGConic) {
            pElement.mode = 0;
        }

        pElement.second = second;
        pElement.first = first;
        pElement.playState.set(true);
        return children;
    }

    /**
     * More than two arguments gives 0, one gives 1, and zero or two give 2.
     */
    public int countArguments(ArgList args) {
        if (args.size() > 2) {
            return 0;
        }

        if (args.size() == 1) {
            return 1;
        }

        return 2;
    }

    public boolean hasTwoArguments(ArgList args) {
        return args.size() == 2;
    }

    public boolean running = false;

    /**
     * The old font is restored after drawing so later painting is unaffected; the text sits 4
     * pixels right of and 28 pixels below the given corner.
     */
    protected void drawLabel(int x, int y, String message, ActionContext view, Graphics graphics) {
        Font oldFont = graphics.getFont();

        graphics.setFont(ControlPanel.labelFont);
        graphics.setColor(view.palette.textColor());
        graphics.drawString(message, x + 4, y + 28);
        graphics.setFont(oldFont);
    }

    @Override
    public void draw(Graphics graphics, int x, int y, final ActionContext view) {

        // drawLabel sets its own text color, so this faded color applies only to the image
        // drawing.
        graphics.setColor(view.palette.fadedColor(0.8));

        // running selects the play image and otherwise the pause image; the label reads e.g. "A on
        // c".
        graphics.drawImage(running ? playImage : pauseImage, x, y, view);
        drawLabel(x, y, parents[0].name + " on " + parents[1].name, view, graphics);
    }
}
