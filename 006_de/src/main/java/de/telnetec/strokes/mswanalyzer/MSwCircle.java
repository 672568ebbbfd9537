/*
 * Scores the current stroke as a closed circle. It must pass the point-stroke check, end within 25
 * units of where it began, and have inner and outer fitted radii within 60 of each other; then it
 * scores 100, otherwise 0.
 */
package de.telnetec.strokes.mswanalyzer;

import analyzer.CircleInfo;
import analyzer.CircleStroke;
import analyzer.PointStroke;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.SaveChoice;
import de.telnetec.strokes.Stroke;

import org.apache.log4j.Logger;

@Application
public class MSwCircle extends MSwAnalyzerBase {

  @Override
  public final int score () {
    Stroke stroke;

    if (!PointStroke.analyze (stroke = MSwAnalyzerBase.currentStroke ()).matches ())
      return 0;   
     
    //check for sufficient closeness
    double len;
    // The squared distance is compared with 25 squared, so a root is taken only for logging;
    // endpoints 30 apart give 900 > 625 and are rejected.
    if ((len = stroke.getLastPoint ().distanceSq (stroke.getFirstPoint ())) > 25 * 25)
      {
        if (logger.isDebugEnabled())
          logger.debug("distance first - last too large: " + Math.sqrt (len));
        return 0;
      }

    //check for sufficient circle fit
    CircleInfo  circle;

    double diff;
    // The radii are stored squared, so both are rooted before subtracting; outer 100 and inner 30
    // give 70 > 60, which fails.
    if ((diff = Math.sqrt ((circle=CircleStroke.analyze (stroke)).outerRadiusSq)-Math.sqrt (circle.innerRadiusSq)) > 60)
      {
        if (logger.isDebugEnabled())
          logger.debug("radii differ too much: " + diff);    
        return 0;     
      }

    if (logger.isDebugEnabled())
      logger.debug("Circle recognized.");

    return 100;
  }


  private SaveChoice[] recognizers = { new CircleStroke (), new PointStroke () };
  
  @Override
  public final SaveChoice[] getRecognizers () {
    return recognizers;
  }

  @Override
  public final int getCode () { return 132; }

  private static final Logger logger = Logger.getLogger(MSwCircle.class.getName());
}
