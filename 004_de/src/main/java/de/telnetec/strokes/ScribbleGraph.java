/*
 * Scribble mode for a controller with a graph algorithm. It offers five scribble elements, all
 * visible by default, and one decorator drawing the algorithm's graph, enabled by the single flag.
 * Elements and decorator are built on first request and reused after that. Both need
 * controller.getAlgorithm() to be non-null, otherwise an IllegalStateException is thrown.
 */
package de.telnetec.strokes;

import app.export.AlgorithmStroke;
import app.export.DefaultStroke;
import app.export.FilteredStroke;
import app.export.GraphDecorator;
import app.export.InfoStroke;
import app.export.SelectStroke;

public class ScribbleGraph extends ScribbleMode {
    private ScribbleElement[] elements;
    private boolean[] visibility = {true, true, true, true, true};
    private ElementDecorator[] decorators;
    private boolean[] flags = {true};

    public static String[] legalParameters() {
        return null;
    }

    @Override
    public final ScribbleElement[] getScribbles() {
        // The check runs on every call, even after the elements exist.
        checkAlgorithm();
        if (elements == null) {
            // This order fixes the index that the visibility array and the per-index inspector
            // keys built in ScribbleMode.start refer to.
            elements = new ScribbleElement[]{
                    new SelectStroke(),
                    new FilteredStroke(new int[]{5}),
                    new AlgorithmStroke(controller
                            .getAlgorithm()),
                    new DefaultStroke(),
                    new InfoStroke()
            };
        }
        return elements;
    }

    private void checkAlgorithm() {
        if (null == controller.getAlgorithm()) {
            throw new IllegalStateException("need to call setAlg() first");
        }
    }

    @Override
    public final boolean[] getVisibility() {
        return visibility;
    }

    @Override
    final ElementDecorator[] getDecorators() {
        checkAlgorithm();
        if (decorators == null) {
            GraphDecorator gg = new GraphDecorator();
            gg.setGraph(controller.getAlgorithm()
                    .getGraph());
            decorators = new ElementDecorator[]{gg};
        }
        return decorators;
    }

    @Override
    final boolean[] getFlags() {
        return flags;
    }

}
