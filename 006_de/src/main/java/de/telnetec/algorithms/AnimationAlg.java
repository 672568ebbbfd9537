/*
 * Creates one AnimatedPoint that moves the anchor element parents[0] along the target element
 * parents[1]. Its mode is chosen from the two elements' types and their algorithms. As a Drawable
 * it paints a play or pause icon with an "anchor on target" caption. setParents loads the icons
 * and must precede createElements, which reads the parents.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AnimatedPoint;
import de.telnetec.geometry.Arrow;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorScheme;
import de.telnetec.toolkit.Frames;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

@Load
public class AnimationAlg extends AlgorithmBase implements Drawable {
    @Override
    public final void prepare() { }

    private Image playIcon, pauseIcon;

    @Override
    public final void setParents(PGElement[] parents) {
        super.setParents(parents);

        // The icons are reloaded on every setParents call.
        playIcon = Frames.loadImage("play.png");
        pauseIcon = Frames.loadImage("pause.png");

        System.out.println("buffer1 = " + playIcon);
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        AnimatedPoint p = new AnimatedPoint(d);
        outputs = new PGElement[]{p};
        p.algorithm = this;

        // parents[0] is the element that moves and parents[1] is the one it moves along.
        PGElement anchor = parents[0];
        PGElement target = parents[1];

        // Conditions are tested in order and the first match wins, so the more specific tests sit
        // before the general ones for the same pair. Example: a point on a locus whose algorithm
        // has a transform gets 8, never 4. If no test matches, mode keeps AnimatedPoint's default.
        if (anchor instanceof PGPoint && target instanceof PGLocus && anchor.algorithm.getTransform() != null)
            p.mode = 8;
        else if (anchor instanceof PGPoint && target instanceof PGLocus)
            p.mode = 4;
        else if (anchor instanceof PGLine && target instanceof PGPoint && anchor.algorithm.getBaseGeometry() instanceof EuclideanBasis)
            p.mode = 7;
        else if (anchor instanceof PGPoint && target instanceof PGLine)
            p.mode = 1;
        else if (anchor instanceof PGLine && target instanceof PGPoint)
            p.mode = 2;
        else if (anchor instanceof PGPoint && target instanceof Arrow)
            p.mode = 3;
        else if (anchor instanceof PGPoint && target instanceof PGConic && anchor.algorithm instanceof PointOnCircleBasis)
            p.mode = 5;
        else if (anchor instanceof PGPoint && target instanceof PGConic)
            p.mode = 0;

        // Despite the field name, any target type is stored here, not only conics.
        p.conicElement = target;
        p.anchorElement = anchor;

        p.state.set(true);
        return outputs;
    }

    /**
     * Selects the icon drawn: true shows the play icon, false the pause icon.
     */
    public boolean playing = false;

    @Override
    public final void draw(Graphics g, int x, int y, ViewPort vp) {
        ColorScheme cS = vp.background;

        g.setColor(cS.mixSelection(.8));

        g.drawImage(playing ? playIcon : pauseIcon, x, y, vp);

        // The caption reads "anchor on target" using the two parents' labels.
        String text = parents[0].label + " on " + parents[1].label;

        Font f = g.getFont();
        // The caller's font is saved and restored so only the caption uses Config.labelFont.
        g.setFont(Config.labelFont);
        g.setColor(vp.background.blackColor);
        g.drawString(text, x + 4, y + 28);
        g.setFont(f);
    }
}
