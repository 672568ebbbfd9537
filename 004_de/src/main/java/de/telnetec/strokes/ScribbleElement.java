/*
 * A recognizable stroke kind with its own options. It receives the current stroke list, reports a
 * match score, supplies stroke listeners, and has a type id that serves as its option and
 * preference key.
 */
package de.telnetec.strokes;

import app.export.Extension;

import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.Graphics2D;

public interface ScribbleElement extends Extension {
    void setStrokeContext(StrokeList view);

    int getMatchScore();

    void drawInfo(Graphics2D g, int x, int y, int w, int h);

    void activateFlowMenu(CindyController canvas, Port area);

    StrokeListener[] getRecognizers();

    String getName2();

    void init(CindyController canvas);

    int getTypeId();
}
