/*
 * Treats a single segment with an eastward share of at least 0.8 as a gesture that advances the
 * dispatcher's primary mode to the next entry of the mode ring holding it, wrapping at the ring's
 * end.
 */
package de.telnetec.strokes.mswanalyzer;

import analyzer.StrokeSegments;
import analyzer.TwoPointStroke;

import de.telnetec.modes.ModeBase;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.SaveChoice;

@Application
public class MSwNext extends MSwAnalyzerBase {
    
    private ModeBase[][] rings;
    
    public MSwNext(ModeBase[][] rings) {
	this.rings= rings;
    }
    
    @Override
    public final int score () { 
	StrokeSegments segments;
	if ((segments=TwoPointStroke.analyze (MSwAnalyzerBase.currentStroke ())).getSegmentCount() != 1)
	    return 0;
	if (segments.getEastDist (0) < 0.8)
	    return 0;
	return 100;
    }
    
    @Override
    public final void applyTo(de.telnetec.ports.Dispatcher disp, de.telnetec.ports.ViewPort vp) {
	Object cur= disp.primaryMode.mode;
	
	ModeBase res= null;
	
	// Rings are searched in order, and only the first ring that holds the current mode, matched by
	// identity, is used; if none holds it, res stays null and the mode is left as it is.
	for (int i= 0; i < rings.length; i++) {
	    item: {
		for (int j= 0; j < rings[i].length; j++) {
		    ModeBase test= rings[i][j];
		    if (test == cur) {
			// The modulo wraps the last entry to the first: in a ring of 3, j = 2 gives index 0.
			res= rings[i][(j+1)%rings[i].length];
			break item;
		    }
		}
		continue;
	    }
	    break;
	}
	
	if (res != null) {
	    disp.primaryMode.setMode(res);
	}
	
    }
    
    private SaveChoice[] recognizers = { new TwoPointStroke () };
    @Override
    public final SaveChoice[] getRecognizers () {
	return recognizers;
    }
    
    @Override
    public final int getCode () { return 134; }
}
