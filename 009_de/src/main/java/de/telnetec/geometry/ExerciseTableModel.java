/*
 * Drives an exercise and exposes its steps as a two-column read-only Swing table. Steps are added
 * in table-row order and linked by initSteps. activate then moves them from pendingSteps to
 * incompleteSteps as their conditions are met. onElementAppeared and onHintRequest advance the
 * exercise, mark finished steps and update currentStep, while listeners receive messages through
 * fireEvent. writeTo saves the input block and each step in the file format read back through the
 * setters.
 */
package de.telnetec.geometry;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ExerciseTableModel implements TableModel {

  Dispatcher dispatcher;
  public boolean suspended=false;
  private Vector modes;
  ArrayList steps = new ArrayList(10);
  private ElementList elementList = new ElementList();
  private String name;
  private String preText;
  private String blockMessage;
  private ArrayList incompleteSteps;
  private ArrayList pendingSteps;
  private ExerciseStep currentStep;
  private boolean completed;
  private ExerciseStep firstStep;
  private Vector tableListeners = new Vector();
  private ArrayList changeListeners = new ArrayList();
  private boolean active;

  /**
   * Default modes are loaded from preferences only while no mode has been added; once addMode
   * creates the vector, the defaults are never loaded.
   */
  public Vector getModes() {
    if (modes == null){
      loadDefaultModes();
    }
    return modes;
  }

  public void addMode(StringPGPair sp){
    if (modes == null){
      modes = new Vector();
    }
    modes.addElement(sp.text);
  }	
	
  public void setBlockMessage(StringPGPair spp){
    blockMessage = spp.text;
  }
	

  public ExerciseTableModel(Dispatcher dispatcher){
    this.dispatcher = dispatcher;
  }
	
  public void loadDefaultModes(){
    String defMenu = Preferences.getProperty("cinderella.exercise.menu.default");
    CindyFunction [] defFunctions = dispatcher.functionRegistry.getFunctions(defMenu,false);
    modes = new Vector();
    for (int i = 0; i < defFunctions.length; i++) {
      modes.addElement(defFunctions[i].describe());
    }
  }
	
  public void setName(StringPGPair sp){
    name = sp.text;
  }
  public void setPreText(StringPGPair sp) {
    preText = sp.text;
  }
  /**
   * Each entry must be a StringPGPair; only its element is kept, and any earlier list is replaced.
   */
  public void setElements(Vector ves) {
    elementList.clear();
    for (int i=0; i<ves.size(); i++) {
      StringPGPair spp = (StringPGPair)ves.elementAt(i);
      elementList.add(spp.element);
    }
  }
  /**
   * Only the real part counts; zero adds no step. The delay step takes the block message set so
   * far, so setBlockMessage must come first to have effect.
   */
  public void setWaitBefore(Complex cc) {
    if (cc.real != 0.0) {
    	addStep(ExerciseStep.createDelayStep("Initial Wait",cc.real,blockMessage,new ArrayList()));
    }
  }

  /**
   * Writes nothing while modes is null. The name is written between plain quotes, while the
   * pre-text goes through FileOps.quoteString.
   */
  public void writeTo(PrintWriter pw){
    if (modes == null){
      return;
    }
    pw.println("exercise {");
    pw.println("  input {");
    pw.println("    setName(\""+name+"\");");
    pw.println("    setPreText("+FileOps.quoteString(preText)+");");
    pw.println("    setElements("+elementList.format()+");");
    for (int i=0;i<modes.size();i++){
      pw.println("    addMode(\""+modes.elementAt(i)+"\");");
    }
    pw.println("  }");
    for (int i = 0; i < steps.size(); i++) {
      ExerciseStep step = (ExerciseStep)steps.get(i);
      step.writeStep(pw);
    }
    pw.println("}");
  }


  public boolean matchesElement(PGElement el) {
    return active && el instanceof Point2;
  }

  /**
   * Uses pendingSteps and incompleteSteps, which activate creates, so this is only valid after
   * activate.
   */
  public void onElementAppeared(PGElement el) {
    System.out.println(el+" appeared in ports!");

    for (int i = 0; i < pendingSteps.size(); i++) {
      ExerciseStep step = (ExerciseStep)pendingSteps.get(i);
      if (step.canProceed()) {
        incompleteSteps.add(step);
        step.activate(dispatcher);
      }
    }
    
    // Done steps that are also predecessors, directly or through recursive steps, of another done
    // step are dropped from allCompleted. Only the latest finished steps then show success and
    // pass on their next steps. For A→B with both done, A is dropped and only B shows success.
    ArrayList allCompleted = new ArrayList();
    for (int i = 0; i < incompleteSteps.size(); i++) {
      ExerciseStep step = (ExerciseStep)incompleteSteps.get(i);
      if (step.isDone()) {
        allCompleted.add(step);
      }
    }
    ArrayList allCompletedByRecursion = new ArrayList();
    for (int i = 0; i < incompleteSteps.size(); i++) {
      ExerciseStep step = (ExerciseStep)incompleteSteps.get(i);
      if (step.isDone()) addRecursive(allCompletedByRecursion,step.getPreviousSteps());
    }
    
    allCompleted.removeAll(allCompletedByRecursion);
    
    System.out.println("all completed = "+allCompleted);
    System.out.println("all completed by recursion = "+allCompletedByRecursion);
    incompleteSteps.removeAll(allCompleted);
    incompleteSteps.removeAll(allCompletedByRecursion);
    System.out.println("incompleteSteps = "+incompleteSteps);
    
    ArrayList nextSteps = new ArrayList();
    Iterator it = allCompleted.iterator();
    while (it.hasNext()) {
      ExerciseStep step = (ExerciseStep)it.next();
      step.showSuccess();
      if (step.isCompletesExercise()) {
        completed = true;
      }
      nextSteps.addAll(step.getNextSteps());
    }
    // Once any finished step completes the exercise, all tracking is cleared and currentStep
    // becomes null, so hints stop.
    if (completed) {
      postMessage("",8);
      currentStep = null;
      incompleteSteps.clear();
      pendingSteps.clear();
    }
    else {
      checkForActivation2(nextSteps);
    }
  }

  /**
   * The found list stops revisiting a step, which also ends loops in cyclic step links. The walk
   * goes deeper only through steps marked recursive.
   */
  private void addRecursive(ArrayList found, ArrayList next) {
    for (int i = 0; i < next.size(); i++) {
      ExerciseStep step = (ExerciseStep)next.get(i);
      if (!found.contains(step)) {
        found.add(step);
        if (step.isRecursive()) addRecursive(found,step.getPreviousSteps());
        else System.out.println(step+" IS NOT RECURSIVE!!!!");
      }
    }
  }

  public boolean isActive() {
    return active;
  }

  public void onHintRequest() {
    System.out.println("Hint request, rechecking activation for "+currentStep);
    // checkForActivation2 sets currentStep, so each pass moves past a step that has already been
    // passed until a step not yet passed, or null, remains.
    while (currentStep != null && currentStep.isPassed()) {
      activateNextSteps();
    }
    if (currentStep != null) {
      currentStep.showHint();
      if (currentStep.isPassed()) activateNextSteps();
    }
  }

  private void activateNextSteps() {
    ArrayList candidates = new ArrayList();
    Iterator it = currentStep.getNextSteps().iterator();
    while (it.hasNext()) {
      ExerciseStep step = (ExerciseStep)it.next();
      if (!step.isPassed()) candidates.add(step);
    }
    checkForActivation2(candidates);
  }

  public void notifyListener(ExerciseListener l) {
    ExtendedEvent e = new ExtendedEvent(this,preText,7);
    l.exerciseChanged(e);
  }

    public String getBlockMessage() {
	return this.blockMessage;
    }

  /**
   * The step learns its row index before it is appended, so index and row match. Column -1 is
   * TableModelEvent.ALL_COLUMNS, announcing one inserted row.
   */
  public void addStep(ExerciseStep step) {
    System.out.println("step = "+step);
    step.setView(this);
    step.setIndex(steps.size());
    steps.add(step);
    int row = steps.size()-1;
    TableModelEvent tme = new TableModelEvent(this,row,row,-1,TableModelEvent.INSERT);
    for (int j=0;j<tableListeners.size();j++){
      TableModelListener listener = (TableModelListener)tableListeners.elementAt(j);
      listener.tableChanged(tme);
    }
  } // addStep

  public int getRowCount() {
    return steps.size();
  }

  public int getColumnCount() {
    return 2;
  }

  /**
   * Names exist for columns 2 and 3, but getColumnCount reports only 2, so a table shows just name
   * and action.
   */
  public String getColumnName(int columnIndex) {
    switch(columnIndex){
      case 0: return Intl.getText("exercise.table.name");
      case 1: return Intl.getText("exercise.table.action");
      case 2: return "Previous";
      case 3: return "Next";
      default: return null;
    }
  }

  static Class stringClass;

  /**
   * Every column is String; the Class object is looked up once and cached in a static field.
   */
  public Class getColumnClass(int columnIndex) {
    return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
	  ExerciseStep step = getStep(rowIndex);
	  switch(columnIndex){
	  case 0: return step.getName2();
	  case 1: return step.getDescription();
	  case 2: return step.getPreviousSteps().toString();
	  case 3: return step.getNextSteps().toString();
	  default: return null;
	  }
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
  }

  public void addTableModelListener(TableModelListener l) {
    tableListeners.add(l);
  }

  public void removeTableModelListener(TableModelListener l) {
    tableListeners.remove(l);
  }

  public ExerciseStep getStep(int row){
    return (ExerciseStep)steps.get(row);
  }

  /**
   * firstStep is set only by initSteps, so initSteps must run first for the first step to be
   * completed here. Passing null to checkForActivation2 completes nothing further and only
   * activates steps that can already proceed.
   */
  public void activate(Dispatcher dispatcher, ViewPort viewPort){
    for (int p=0; p<elementList.size(); p++) dispatcher.showInPort(elementList.getByIndex(p),viewPort);
    active=true;
    pendingSteps = new ArrayList(steps);
    if (firstStep != null) {
      firstStep.onComplete();
    }
    incompleteSteps = new ArrayList();
    checkForActivation2(null);
  }	

  /**
   * Steps in done are completed first so that steps depending on them can proceed in the same
   * pass. Pending steps that can proceed move to incompleteSteps and are activated, and any
   * already done are then dropped. currentStep is the last entry of done when there is one,
   * otherwise the first incomplete step, and null when nothing is incomplete. It can therefore be
   * a finished step.
   */
  private void checkForActivation2(ArrayList done) {
    System.out.println("checkForActivation("+done+")");
    if (done != null) {
      for (int i = 0; i < done.size(); i++) {
        ExerciseStep step = (ExerciseStep)done.get(i);
        System.out.println("may be next: "+step);
        step.onComplete();
      }
    }
    Iterator it = pendingSteps.iterator();
    while (it.hasNext()) {
      ExerciseStep step = (ExerciseStep)it.next();
      if (step.canProceed()) {
        incompleteSteps.add(step);
        it.remove();
        step.activate(dispatcher);
      }
    }
    for (it=incompleteSteps.iterator();it.hasNext();) {
      ExerciseStep step = (ExerciseStep)it.next();
      if (step.isDone()) {
        it.remove();
      }
    }
    if (!incompleteSteps.isEmpty()) {
      if (done != null && done.size() > 0) {
        currentStep = (ExerciseStep)done.get(done.size()-1);
      }
      else {
        currentStep = (ExerciseStep)incompleteSteps.get(0);
      }
    }
    else currentStep = null;
  }
	
  /**
   * The step lists are left as they are; activate rebuilds them.
   */
  public void deactivate(){
    active=false;
    completed=false;
    for (Iterator it=steps.iterator();it.hasNext();) {
      ExerciseStep step = (ExerciseStep)it.next();
      step.reset();
    }
  }

  public void postMessage(String text, int severity) {
    fireEvent(new ExtendedEvent(this,text,severity));
  }

  /**
   * Deletes depth first: the element goes before its dependencies, and fixed dependencies, along
   * with everything reached only through them, are kept.
   */
  public void removeElementTree(PGElement el) {
    dispatcher.deleteElement(el);
    PGElement [] deps = el.getDependencies();
    for (int i = 0; i < deps.length; i++) {
      PGElement dep = deps[i];
      if (!dep.fixed) removeElementTree(dep);
    }
  }

  public void initSteps() {
    for (Iterator it=steps.iterator();it.hasNext();) {
      ExerciseStep step = (ExerciseStep)it.next();
      step.resolveSteps(this);
    }
    if (steps.size() > 0) {
      firstStep = (ExerciseStep)steps.get(0);
    }
  }

  /**
   * A new listener receives the pre-text immediately, with code 7, before any fireEvent.
   */
  public void addExerciseListener(ExerciseListener l) {
    changeListeners.add(l);
    notifyListener(l);
  }

  public void removeExerciseListener(ExerciseListener l) {
    changeListeners.remove(l);
  }

  public void fireEvent(ExtendedEvent ee) {
    for (int i=0; i<changeListeners.size(); i++) {
      ExerciseListener el = (ExerciseListener)changeListeners.get(i);
      el.exerciseChanged(ee);
    }
  }

  /**
   * An element already in the exercise's own list is refused, and so is one that any single step
   * rejects; with no steps every other element is accepted.
   */
  public boolean isElementAcceptable(PGElement el) {
    if (elementList.contains(el)) return false;
    for (int i = 0; i < steps.size(); i++) {
      ExerciseStep step = (ExerciseStep)steps.get(i);
      if (!step.accepts(el)) return false;
    }
    return true;

  }

  /**
   * A missing class becomes a NoClassDefFoundError, an unchecked error, so callers need no try
   * block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
