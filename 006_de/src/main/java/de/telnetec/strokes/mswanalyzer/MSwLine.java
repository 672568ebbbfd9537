/*
 * Scores the current stroke as a straight line: 95 when the two-point segmentation finds exactly
 * one segment whose largest deviation is at most 0.2, otherwise 0.
 */
package de.telnetec.strokes.mswanalyzer;

import analyzer.StrokeSegments;
import analyzer.TwoPointStroke;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.SaveChoice;

@Application
public class MSwLine extends MSwAnalyzerBase {
    
  @Override
  public final int score () { 
    StrokeSegments segments;
    if ((segments=TwoPointStroke.analyze (MSwAnalyzerBase.currentStroke ())).getSegmentCount() != 1)
      return 0;
    // A deviation of exactly 0.2 still passes; only larger values reject.
    if (segments.getMaxDistance () > 0.2)
      return 0;
    return 95;
  }

  
  private SaveChoice[] recognizers = { new TwoPointStroke () };
  @Override
  public final SaveChoice[] getRecognizers () {
    return recognizers;
  }

  @Override
  public final int getCode () { return 133; }
}
