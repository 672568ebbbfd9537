/*
 * Common base for this package's stroke-gesture analyzers: applyTo defaults to doing nothing, and
 * drawHighlight is final and empty, so no subclass draws a highlight.
 */
package de.telnetec.strokes.mswanalyzer;

import analyzer.AbstractStrokeAnalyzer;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

public
abstract class MSwAnalyzerBase extends AbstractStrokeAnalyzer
{
  @Override
  public void applyTo (Dispatcher disp, ViewPort vp)
  {
  }
  
  @Override
  public final void drawHighlight (Graphics2D g,
				   int          x,
				   int          y,
				   int          width,
				   int          height
				   ) {
  }
}
