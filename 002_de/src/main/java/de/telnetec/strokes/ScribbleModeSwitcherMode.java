/*
 * Records one pen stroke from press to release and then picks, by confidence, between stepping to
 * the previous or next mode and switching to a configured mode. The configuration comes from
 * numbered preference keys. Each key holds an analyzer class name followed by mode names,
 * separated by semicolons. init turns these into analyzers, per-group mode arrays, the prev/next
 * analyzers over the whole mode table, and a de-duplicated list of the distillers they need.
 * ready() runs init lazily on the first mouse event. A press builds one StrokeSequence that is
 * handed to the hinter and to every analyzer and distiller, drags append points, and the release
 * ranks the analyzers.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.hinter.GhostTraceHinter;
import de.telnetec.strokes.hinter.ModeSwitchedHinter;
import de.telnetec.strokes.mswanalyzer.MSwNext;
import de.telnetec.strokes.mswanalyzer.MSwPrev;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScribbleModeSwitcherMode extends Mode {
    private static final Logger cat = Logger
            .getLogger(ScribbleModeSwitcherMode.class.getName());
    
    public static final String KEY_PREFIX = "cinderella.scribblemodeswitcher";
    public static final String GROUP_SUFFIX = ".group";
    public static final String PACKAGE = "de.telnetec.strokes.mswanalyzer";
    
    private StrokeSequence sequence;
    private Analyzer[] analyzers;
    private Mode[][] modes;
    private Distiller[] distillers;
    private Analyzer next, prev;
    
    private GhostTraceHinter myHinter = new GhostTraceHinter();
    private ModeSwitchedHinter mswHinter;

    private boolean initialized = false;
    
    public void init() {
        int num = 0;
        
        // Counting stops at the first missing index, so with keys for groups 0, 1 and 3 num ends
        // at 2 and group 3 is ignored.
        while (Preferences.getString(KEY_PREFIX+GROUP_SUFFIX+"."+num, null) != null) {
            num++;
        }
        
        if (cat.isDebugEnabled())
            cat.debug("num = " + num);
        
        analyzers = new Analyzer[num];
        modes = new Mode[num][];
        
        for (int i=0; i<num; i++) {
            String cur = Preferences.getString(KEY_PREFIX+GROUP_SUFFIX+"."+i, null);
            
            if (cat.isDebugEnabled())
                cat.debug("i = " + i + "; cur = "+cur);
            
            // StringTokenizer skips empty tokens, so "X;;a" yields two tokens, not three.
            StringTokenizer tok = new StringTokenizer(cur, ";");

            // A group needs the analyzer name plus at least one mode name.
            if (tok.countTokens() < 2) {
                cat.error("error in configuration #" + i + ": too little arguments");
                // Returning here leaves initialized false, so ready() calls init again on the next
                // mouse event and logs the same error again.
                return;
            }
            
            String analyzer = tok.nextToken();
            analyzers[i] = createAnalyzer(analyzer);
            
            if (analyzers[i] == null) {
                // error message handled in createAnalyzer
                return;
            } else
                cat.debug("analyzer created.");
            
            // The analyzer token is already consumed, so the remaining tokens are the modes; for
            // example, "X;a;b" gives two modes.
            modes[i] = new Mode[tok.countTokens()];
            
            if (cat.isDebugEnabled())
                cat.debug("modes[i].length = " + modes[i].length);
            
            for (int j=0; j<modes[i].length; j++) {
                String modename = tok.nextToken();
                cat.debug("modename = " + modename);
                
                // A null result means the name did not resolve to a mode, and init stops at that
                // point.
                modes[i][j] = dispatcher.cffactory.mode(modename, null);
                
                if (cat.isDebugEnabled())
                    cat.debug("modename = " + modename + "; modes[i][j] = " + modes[i][j]);

                if (modes[i][j] == null) {
                    cat.error("config #" + i + ": could not find Mode " + modename);
                    return;
                }
            }
        }
        
        // prev and next get the whole mode table rather than a single group.
        prev = new MSwPrev(modes);
        next = new MSwNext(modes);
        
        Vector necD = new Vector();
        
        // Collection order is prev, next, then the analyzers in config order, and contains() drops
        // repeats, so a shared distiller gets one slot and receives the sequence once.
        addNecc(prev, necD);
        addNecc(next, necD);
        
        for (int i=0; i < analyzers.length; i++)
            addNecc(analyzers[i], necD);
        
        distillers = new Distiller[necD.size()];
        
        for (int i=0; i < necD.size(); i++)
            distillers[i] = (Distiller) necD.elementAt(i);
        
        if (cat.isDebugEnabled()) {
            for (int i=0; i<distillers.length; i++) {
                Distiller d = distillers[i];
                cat.debug(""+i+": "+d.getName());
            }
        }
    
        initialized = true;
    }
    
    private void addNecc(Analyzer analyzer, Vector necD) {
        Distiller[] nec = analyzer.getNecessaryDistillers();

        for (int j=0; j<nec.length; j++) {
            if (!necD.contains(nec[j]))
                necD.addElement(nec[j]);
        }
    }
    
    private Analyzer createAnalyzer(String name) {
        try {
            // The name is resolved relative to PACKAGE. newInstance needs an accessible
            // no-argument constructor. Every failure is logged and ends in null.
            Class clazz = Class.forName(PACKAGE+"."+name);
            if (Analyzer.class.isAssignableFrom(clazz))
                return (Analyzer) clazz.newInstance();
            else
                cat.error(name + " not assignable from Analyzer");
        } catch (ClassNotFoundException e2) {
            cat.error("could not find class " + name);
        } catch (InstantiationException e1) {
            cat.error("could not instantiate class " + name, e1);
        } catch (IllegalAccessException e1) {
            cat.error("not allowed to instantiate class " + name, e1);
        }
        return null;
    }

    /**
     * Runs init on first use; false while init has not succeeded.
     */
    private boolean ready() {
        // Because initialized is set only as init's last step, a failed init is retried on every
        // call.
        if (!initialized)
            init();
        return initialized;
    }

    public void mousePressed(MouseEvent event, Vec position, ViewPort port) {
        if (!ready())
            return;
        
        port.addHinter(myHinter);
        
        // The old sequence is emptied before it is replaced by a new one for this stroke.
        if (sequence != null)
            sequence.clear();
        
        // All analyzers and distillers must share this one sequence, or their confidences would be
        // computed from different points.
        sequence = new StrokeSequence(port);
        myHinter.setStrokesSeq(sequence);
        prev.setStrokesSeq(sequence);
        next.setStrokesSeq(sequence);
        
        for (int i=0; i<analyzers.length; i++) {
            Analyzer analyzer = analyzers[i];
            analyzer.setStrokesSeq(sequence);
        }
        
        for (int i=0; i<distillers.length; i++) {
            Distiller distiller = distillers[i];
            distiller.setStrokesSeq(sequence);
        }
        
        sequence.addPt(StrokePt.getOne(event.getX(),event.getY(),event.getWhen()));
    }

    public void mouseReleased(MouseEvent event, Vec position, ViewPort port) {
        if (!ready())
            return;
        
        port.removeHinter(myHinter);
        
        sequence.addPt(StrokePt.getOne(event.getX(),event.getY(),event.getWhen()));
        
        // best starts at -1, so any confidence of 0 or more picks a winner. Ties keep the earlier
        // candidate, in the order prev, next, then the configured analyzers. idx stays -1 unless a
        // configured analyzer wins.
        int best = -1;
        Analyzer bestA = null;
        int idx = -1;
        
        int cur = prev.recalcConfidence();
        if (cur > best) {
            best = cur;
            bestA = prev;
        }
        
        cur = next.recalcConfidence();
        if (cur > best) {
            best = cur;
            bestA = next;
        }
        
        for (int i=0; i<analyzers.length; i++) {
            Analyzer analyzer = analyzers[i];
            cur = analyzer.recalcConfidence();
            if (cur > best) {
                best = cur;
                bestA = analyzer;
                idx = i;
            }
        }

        // The hinter is built once, from the dispatcher's mode at that moment, and is reused on
        // later releases.
        if (mswHinter == null)
            mswHinter = new ModeSwitchedHinter(dispatcher, dispatcher.mode);
        
        port.addHinter(mswHinter);
            
        
        if (cat.isDebugEnabled())
            cat.debug("bestA.getName() = " + bestA.getName() + "; best = " + best + "; idx = " + idx);
        // A winning confidence of 0 or less triggers no action; only the hinter has been added.
        if (best <= 0) {
        } else {
            if (bestA == prev) {
                bestA.doAction(dispatcher, port);
            } else if (bestA == next) {
                bestA.doAction(dispatcher, port);
            } else {
                if (cat.isDebugEnabled())
                    cat.debug("switching to: " + modes[idx][0].getKey());
                // A configured group always switches to the first mode listed in its preference
                // entry.
                dispatcher.mode.setValue(modes[idx][0]);
            }
        }
    }

    public void mouseDragged(MouseEvent event, Vec position, ViewPort port) {
        if (!ready())
            return;
        
        // This relies on mousePressed having created the sequence.
        sequence.addPt(StrokePt.getOne(event.getX(),event.getY(),event.getWhen()));
    }
}
