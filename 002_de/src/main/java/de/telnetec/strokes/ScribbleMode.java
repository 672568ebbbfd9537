/*
 * Turns mouse strokes on a viewport into recognised actions. A press picks the first applicable
 * mouse behavior, and that behavior then gets the drag and release events of the same gesture.
 * Strokes collect in one shared StrokeSequence that the active analyzers, the distillers they need
 * and the chosen hinters are all bound to. recalcBestAnalyzer picks the analyzer with the highest
 * confidence, which the best-analyzer hinter shows and can execute. On select(), an
 * inspector-built configurator is fetched asynchronously and decides which analyzers and hinters
 * are active, while the inspector attributes built in init() let single analyzers be switched by
 * id.
 */
package de.telnetec.strokes;

import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.ButtonAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.strokes.analyzer.SelectA;
import de.telnetec.strokes.hinter.BestAnalyzerHinter;
import de.telnetec.toolkit.Tools;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class ScribbleMode extends Mode implements Inspectable {
  private static final Logger cat=Logger.getLogger(ScribbleMode.class);

  private StrokeSequence strokeseq;
  private ScribbleHinter[] hinters;
  private Distiller[] distillers;
  /**
   * Active subset of the analyzers; setAnalyzers always replaces it with a new Vector, so the
   * configurator can be given both the old and the new list.
   */
  private Vector<Analyzer> analyzers=new Vector<Analyzer>();
  private BestAnalyzerHinter bestAnalyzerHinter=new BestAnalyzerHinter(this);
  protected ScribbleModeConfigurator configurator;
  private PGElement highlightElement;
  protected ViewPort lastPort;
  private MouseMoveBehavior behavior;
  /**
   * Kept in a field so setAnalyzers can hand it the SelectA analyzer; it is listed first in
   * allBehaviors, so it is tried before scribbling on every press.
   */
  private ScribbleMoveB moveB=new ScribbleMoveB();
  private MouseMoveBehavior[] allBehaviors=new MouseMoveBehavior[]{
      moveB,
      new ScribblingB(this)
      };
  /**
   * Stays null when no active analyzer reports a confidence above zero.
   */
  private Analyzer bestAnalyzer;
  private String argument;
  /**
   * Set on each select from an argument equal to "debug" in any case; when true, hinters stay on
   * the viewport after a release.
   */
  private boolean debug;
  
  /**
   * Null until the first init(); after that it is built once and returned as is by
   * getInspectableAttributes.
   */
  private Vector<Attribute> inspectableAttributes;
            
  /**
   * Fetched once in init(); an analyzer's position here is the index of its BooleanAttr, and its
   * inspectable id is the attribute id findAnalyzer matches.
   */
  private Analyzer[] allAnalyzers;
  
  public static final Attribute showScribbleInspectorAtt=
    new ButtonAttr(
                   ATT.TAB_INFO,
                   ATT.G_INFO_SCRIBBLE,
                   0,
                   ATT.SHOW_SCRIBBLE_INSPECTOR,
                   "inspector.show.scribble.inspector.buttontext", null);

  public static final Attribute saveCurrentConfigAtt=
    new ButtonAttr(
                   ATT.TAB_SCRIBBLEMODE,
                   ATT.G_SCRIB_OPTIONS,
                   0,
                   ATT.SAVE_SCRIBBLE_OPTIONS,
                   "inspector.scribble.saveconfig.buttontext", null);

  protected void init() {
    // Guard makes init idempotent, so repeated select() calls neither duplicate attributes nor
    // refetch the analyzers.
    if (inspectableAttributes!=null)
      return;
    
    inspectableAttributes=new Vector<Attribute>();
    inspectableAttributes.add(showScribbleInspectorAtt);
    inspectableAttributes.add(saveCurrentConfigAtt);

    allAnalyzers=getAllAnalyzers();
    // One boolean attribute per analyzer, carrying the analyzer's own inspectable id so
    // setAttribute and getAttribute can map it back.
    for (int i=0; i<allAnalyzers.length; i++) {
      Analyzer candidate=allAnalyzers[i];
      Attribute attr=new BooleanAttr(ATT.TAB_SCRIBBLEMODE,
                                     ATT.G_SCRIB_ANAZ,
                                     i,
                                     candidate.getInspectableId());
      inspectableAttributes.add(attr);
    }
  }
  /* (non-Javadoc)
   * @see de.telnetec.inspector.Inspectable#getInspectableAttributes()
   */
  public Vector<Attribute> getInspectableAttributes() {
    return inspectableAttributes;
  }

  /* (non-Javadoc)
   * @see de.telnetec.inspector.Inspectable#setAttribute(de.telnetec.inspector.Attribute, de.telnetec.inspector.AttributeValue)
   */
  public void setAttribute(Attribute attribute, AttributeValue value)
      throws IllegalValueException, UnsupportedAttributeException {
    Analyzer target;
    // SHOW_SCRIBBLE_INSPECTOR and SAVE_SCRIBBLE_OPTIONS are the two buttons declared above. Any
    // other id must equal some analyzer's inspectable id.
    switch (attribute.getId()) {
    case ATT.SHOW_SCRIBBLE_INSPECTOR:
      InspectorSMConfigurator.uniqueInstance(dispatcher).ensureOnScreen();
      break;
    case ATT.SAVE_SCRIBBLE_OPTIONS:
      InspectorSMConfigurator.uniqueInstance(dispatcher).saveToPrefs();
      MessageDialog.showMessage("scribble.config.save.title", "scribble.config.save.message", JOptionPane.INFORMATION_MESSAGE);
      break;
    default:
      target = findAnalyzer(attribute);
      if (target == null)
        throw new UnsupportedAttributeException(this, attribute, value);
      // Toggling copies the active list and passes the copy to setAnalyzers, which recomputes
      // distillers and notifies the configurator; a request for the state already in place does
      // nothing.
      if (value.getAsBoolean()) {
        if (!analyzers.contains(target)) {
          Vector<Analyzer> v=new Vector<Analyzer>();
          v.addAll(this.analyzers);
          v.add(target);
          setAnalyzers(v);
        }
      } else {
        if (analyzers.contains(target)) {
          Vector<Analyzer> v=new Vector<Analyzer>();
          v.addAll(this.analyzers);
          v.remove(target);
          setAnalyzers(v);
        }
      }
    }
  }

  /**
   * Linear search returning the first analyzer whose inspectable id equals the attribute id, or
   * null when none matches.
   */
  private Analyzer findAnalyzer(Attribute attribute) {
    Analyzer target=null;
    for (Analyzer analyzer : allAnalyzers) {
      if (analyzer.getInspectableId()==attribute.getId()) {
        target=analyzer;
        break;
      }
    }
    return target;
  }

  /* (non-Javadoc)
   * @see de.telnetec.inspector.Inspectable#getAttribute(de.telnetec.inspector.Attribute, de.telnetec.geometry.CindyFormatter)
   */
  public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
    switch (attribute.getId()) {
    case ATT.SHOW_SCRIBBLE_INSPECTOR:
    case ATT.SAVE_SCRIBBLE_OPTIONS:
      // The two buttons carry no state and always report true.
      return Boolean.TRUE;
    default:
      Analyzer target=findAnalyzer(attribute);
      if (target==null)
        throw new UnsupportedAttributeException(this, attribute, null);
      // Autoboxed: true when the matching analyzer is currently active.
      return analyzers.contains(target);
    }
  }

  /* (non-Javadoc)
   * @see de.telnetec.inspector.Inspectable#getInspectableChildren()
   */
  public Inspectable[] getInspectableChildren() {
    return NO_INSPECTABLE_CHILDREN;
  }

  public Analyzer getBestAnalyzer() {
    return bestAnalyzer;
  }

  public void recalcBestAnalyzer() {
    // Starting at 0 with a strict comparison means an analyzer needs a positive confidence, and on
    // ties the earlier one wins; for confidences 0, 40, 40 the second analyzer is chosen. Every
    // active analyzer has its confidence recalculated, even after a leader is found.
    int max=0;
    Analyzer best=null;
    for (Analyzer analyzer : analyzers) {
      int conf=analyzer.recalcConfidence();
      if (cat.isDebugEnabled())
        cat.debug(analyzer.getName()+": "+conf);
      if (conf>max ) {
        max=conf;
        best=analyzer;
      }
    }
    bestAnalyzer=best;
  }

  abstract Analyzer[] getAllAnalyzers();

  abstract boolean[] getAnalyzersDefaultOn();
  
  abstract ScribbleHinter[] getAllHinters();

  abstract boolean[] getHintersDefaultOn();
  
  void setHinters(ViewPort port) {
    // Every possible hinter is removed first, so repeated calls never add one twice; the
    // best-analyzer hinter is added last.
    removeAllHinters(port);
    for (ScribbleHinter hinter : hinters) {
      hinter.setStrokesSeq(strokeseq);
      port.addHinter(hinter);
    }
    port.addHinter(bestAnalyzerHinter);
  }

  protected void removeAllHinters(ViewPort port) {
    // Removes each hinter from getAllHinters, not only the selected ones, plus the best-analyzer
    // hinter.
    Hinter[] allHinters=getAllHinters();
    for (Hinter allHinter : allHinters) {
      port.removeHinter(allHinter);
    }
    port.removeHinter(bestAnalyzerHinter);
  }

  public void setHinters(ScribbleHinter[] hinters) {
    this.hinters=hinters;
    // lastPort is only assigned here in mouseReleased in debug mode; without it the new hinters
    // are first attached by the next newStrokeSeq.
    if (lastPort!=null) {
      setHinters(lastPort);
      lastPort.invalidate();
      lastPort.repaint();
    }
  }


  public void setAnalyzers(Vector<Analyzer> analyzers) {
    // The configurator is told before the field is replaced, so it still sees the old list; it
    // must be non-null, which select() arranges asynchronously.
    configurator.analyzersChanged(this.analyzers, analyzers);
    this.analyzers=analyzers;
    // The selector is cleared and then set to the analyzer named "SelectA"; if none is active the
    // move behavior has no selector, and if several share the name the last one wins.
    moveB.setSelector(null);
    for (Analyzer analyze : analyzers) {
      analyze.setStrokesSeq(strokeseq);
      if (analyze.getName().equals("SelectA"))
        moveB.setSelector((SelectA)analyze);
    }
    // Distillers follow the analyzers, so they must be recomputed here on every change.
    distillers=findNeccessaryDistillers(analyzers);
  }

  /**
   * Returns the union of the distillers the analyzers require, deduplicated with equals and in
   * first-seen order: if A needs d1, d2 and B needs d2, d3, the result is d1, d2, d3.
   */
  public static Distiller[] findNeccessaryDistillers(Vector<Analyzer> analyzers) {
    Vector<Distiller> necD=new Vector<Distiller>();
    for (Analyzer analyzer : analyzers) {
      Distiller[] nec=analyzer.getNecessaryDistillers();
      for (Distiller aNec : nec) {
        if (!necD.contains(aNec)) {
          necD.addElement(aNec);
        }
      }
    }
    Distiller[] distillers=new Distiller[necD.size()];
    for (int i=0; i<necD.size(); i++) {
      distillers[i]=necD.elementAt(i);
    }
    return distillers;
  }

  public Vector getAnalyzers() {
    return analyzers;
  }

  Distiller[] getDistillers() {
    return distillers;
  }

  StrokeSequence getStrokeseq() {
    return strokeseq;
  }

  /**
   * Clears the old sequence and rebinds the analyzers, the selected hinters and the distillers to
   * a fresh sequence on the given port; distillers and hinters must already be set, because both
   * are iterated here.
   */
  void newStrokeSeq(ViewPort port) {
    if (strokeseq!=null)
      strokeseq.clear();
    strokeseq=new StrokeSequence(port);
    for (Analyzer analyzer : analyzers) {
      analyzer.setStrokesSeq(strokeseq);
    }
    setHinters(port);
    for (Distiller distiller : distillers) {
      distiller.setStrokesSeq(strokeseq);
    }
  }

  public void executeActionOnNextRepaint() {
    bestAnalyzerHinter.executeActionOnNextRepaint(dispatcher);
  }

  Dispatcher getDispatcher() {
    return dispatcher;
  }

  /**
   * Every analyzer from getAllAnalyzers gets the dispatcher, not only the active ones, so an
   * analyzer switched on later already has it.
   */
  public void setDispatcher(Dispatcher newDispatcher) {
    super.setDispatcher(newDispatcher);
    Analyzer[] all=getAllAnalyzers();
    for (Analyzer analyzer : all) {
      analyzer.setDispatcher(newDispatcher);
    }
  }

  public void mousePressed(MouseEvent event, Vec pos, ViewPort port) {
    behavior = null;
    // Order of allBehaviors decides the winner; the chosen behavior is kept for the drag and
    // release events of the same gesture.
    for (MouseMoveBehavior candidate : allBehaviors) {
      if (candidate.applicable(event, pos, port)) {
        behavior = candidate;
        break;
      }
    }
    behavior.mousePressed(event, pos, port, dispatcher);
  }
	
  public void mouseClicked(MouseEvent event, Vec position, ViewPort port) {

  }

  public void mouseReleased(MouseEvent event, Vec position, final ViewPort viewport) {
    behavior.mouseReleased(event, position, viewport);
    // Debug mode leaves the hints visible and remembers the viewport; otherwise the selected
    // hinters go at once and the best-analyzer hint is removed later.
    if (debug)
      lastPort=viewport;
    else {
      for (ScribbleHinter hinter : hinters) {
        viewport.removeHinter(hinter);
      }
      // Captured so the delayed task can tell whether a new stroke sequence replaced this one.
      final StrokeSequence seq=strokeseq;
      // remove the best-analyzer hint after a delay unless a new stroke sequence has started
      new Thread(
                 new Runnable() {
                   public void run() {
                     try {
                       // Waits 1.5 seconds off the event thread; an interruption just ends the
                       // wait early.
                       Thread.sleep(1500);
                     } catch (InterruptedException e1) {
                     }
                     // Runs the removal as a job; the identity check keeps the hint when
                     // newStrokeSeq has since installed a new sequence.
                     Tools.runInJobExecutor(new UncachedJob() {
                       public void execute() {
                         if (seq==strokeseq) {
                           viewport.removeHinter(bestAnalyzerHinter);
                           viewport.repaint();
                         }
                       }
                     });
                   }
                 }).start();
    }
  }

  public void mouseDragged(MouseEvent event, Vec position, ViewPort port) {
    behavior.mouseDragged(event, position, port);
  }

  public void mouseMoved(MouseEvent event, Vec position, ViewPort port) {
    int y=event.getY();
    int x=event.getX();
    ViewPortElement movableViewPortElement = port.findMovableViewPortElement(x, y);
    // Unhighlights the previous element when the pointer has left it or moved onto a different
    // element.
    if (highlightElement!=null
        && (movableViewPortElement==null
            || highlightElement!=movableViewPortElement.idea)) {
      highlightElement.setHighlight(false);
      dispatcher.repaint();
    }
    if (movableViewPortElement!=null)
      highlightElement=movableViewPortElement.idea;
    else
      highlightElement=null;
    
    if (highlightElement!=null) {
      // Highlight is only switched on for unselected elements; a selected one under the pointer
      // gets its highlight turned off.
      highlightElement.setHighlight(!highlightElement.isSelected());
      dispatcher.repaint();
    }
  }

  public void select() {
    super.select();
    // init runs synchronously; the configurator is fetched on the AWT thread and then configured
    // and shown from a job, so it can still be null or stale just after select returns.
    init();
    debug=argument!=null && argument.toLowerCase().equals("debug");
    Tools.runInAWTThread(new Runnable(){
                           public void run() {
                             configurator = InspectorSMConfigurator.uniqueInstance(dispatcher);
                             Tools.runInJobExecutor(new UncachedJob(){
                                                       public void execute() {
                                                         configurator.configure(ScribbleMode.this);
                                                         configurator.modeActivated();
                                                       }});
                              
                           }
                         });
  }

  public void deselect() {
    // Hinters are only removed from a viewport the mode remembered, and the configurator is only
    // told when select has already set it.
    super.deselect();
    if (lastPort!=null)
      removeAllHinters(lastPort);
    if (configurator!=null)
      configurator.modeDeactivated();
  }

  public Class getArgumentType() {
    return String.class;
  }
  
  public void setArgument(Object arg) {
    argument=(String)arg;
  }

  public String getInstanceString() {
    // With argument "debug" this gives the class name followed by "(debug)"; with no argument it
    // gives the class name followed by "()".
    return getClass().getName()+"("+(argument!=null?argument:"")+")";
  }

}
