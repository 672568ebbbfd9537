/*
 * Scores the current stroke as a tap: 80 when the two-point segmentation yields no segments,
 * otherwise 0.
 */
package de.telnetec.strokes.mswanalyzer;

import analyzer.StrokeSegments;
import analyzer.TwoPointStroke;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.SaveChoice;

@Application
public class MSwPoint extends MSwAnalyzerBase {
    
  @Override
  public final int score () { 
    StrokeSegments segments;
    if ((segments=TwoPointStroke.analyze (MSwAnalyzerBase.currentStroke ())).getSegmentCount() != 0)
      return 0;

    return 80;
  }

  
  /**
   * Static, so every MSwPoint instance returns the same recognizer array from getRecognizers.
   */
  private static final SaveChoice[] recognizers = { new TwoPointStroke () };
  
  @Override
  public final SaveChoice[] getRecognizers () {
    return recognizers;
  }

  @Override
  public final int getCode () { return 135; }
}
