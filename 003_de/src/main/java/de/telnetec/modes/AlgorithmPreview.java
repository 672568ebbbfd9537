/*
 * Builds preview copies of a Definable algorithm's output and paints them as a view overlay. The
 * constructor sets the algorithm's metric and inputs, asks it to create its elements, gives each
 * the default appearance and render style 22, and wraps each in a drawable made by the view. paint
 * refreshes and draws every wrapper on each call, and does nothing while the view has previews
 * disabled.
 */
package de.telnetec.modes;

import cinderella.files.Appearance;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Metric;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class AlgorithmPreview implements ModeListener {

    private Definable algorithm;

    private PortView view;

    /**
     * Holds the Drawable wrappers made in the constructor, in the order the algorithm returned its
     * elements.
     */
    private ArrayList previews = new ArrayList();

    public AlgorithmPreview(Definable c, Metric kind, ElementList set,
                            Appearance defaultStyle, PortView view, ConstructionPort p) {
        this.algorithm = c;
        this.view = view;
        algorithm.setMetric(kind);
        algorithm.setInputs(set);
        PGElement[] res = algorithm.createElements(p);
        for (int i = 0; i < res.length; i++) {
            PGElement e = res[i];
            e.setAppearance(defaultStyle);
            e.getRenderStyle().setStyle(22);
            Drawable jp =
                view.createDrawable(e);
            jp.element = e;
            previews.add(jp);
        }
    }

    public void finish() {
        view.removeOverlay(this);
    }

    public void cancel() {
        algorithm.update();
    }

    public void paintOverlay(Graphics2D g, PortView p) {
    }

    public void paint(Graphics2D g, PortView p) {
        if (!p.isPreviewEnabled())
            return;
        for (int i = 0; i < previews.size(); i++) {
            Drawable jp =
                (Drawable)previews.get(i);
            // The drawable is updated before painting so it shows the element's current state, not
            // the state at construction.
            jp.update();
            jp.paint(g);
        }
    }
}
