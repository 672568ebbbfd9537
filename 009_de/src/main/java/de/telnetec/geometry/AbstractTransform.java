/*
 * Applies a transform element to every currently selected element and adds the results to the
 * construction. handlePress pairs this element with each selected element and runs a Transform
 * algorithm over the pair. It adds the first output to the dispatcher and copies the source
 * element's look onto it. It then selects the results, commits the undo step and fires a change
 * notification. The four matrices are created empty the first time their getter is called.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Transform;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;

public abstract class AbstractTransform extends GeometricElement {

  /**
   * The four matrices stay null until their getter is called; code that reads these public fields
   * directly must allow for null.
   */
  public de.telnetec.math.ComplexMatrix firstMatrix=null;
  public de.telnetec.math.ComplexMatrix secondMatrix=null;
  public de.telnetec.math.ComplexMatrix thirdMatrix=null;
  public de.telnetec.math.ComplexMatrix fourthMatrix=null;

  public int style=1;

  public boolean fixed2=false;
  public boolean hidden2=false;
  public boolean selected2=false;
  public boolean preview=false;
 
  public int getStyle() { return style; }
  public void setStyle(int i) { style=i; }
  /**
   * Each getter creates an empty ComplexMatrix on first use and returns that same instance
   * afterwards.
   */
  public de.telnetec.math.ComplexMatrix getThirdMatrix() { if (thirdMatrix==null) thirdMatrix=new de.telnetec.math.ComplexMatrix(); return thirdMatrix; }
  public de.telnetec.math.ComplexMatrix getFourthMatrix() { if (fourthMatrix==null) fourthMatrix=new de.telnetec.math.ComplexMatrix(); return fourthMatrix; }

  public de.telnetec.math.ComplexMatrix getFirstMatrix() { 
    if (firstMatrix==null) firstMatrix=new de.telnetec.math.ComplexMatrix();
    return firstMatrix; 
  }
  public de.telnetec.math.ComplexMatrix getSecondMatrix() { 
    if (secondMatrix==null) secondMatrix=new de.telnetec.math.ComplexMatrix();
    return secondMatrix; 
  }

  public boolean isExpandable() { return true; }

  /**
   * Always returns true, even when nothing is selected; the empty result list is then still
   * selected, committed and notified.
   */
  public boolean handlePress(Dispatcher dispatcher, int x, int y) {

    ElementList geometricElements=dispatcher.selectionManager.selection.getElements();
    ElementList aList=new ElementList();
    ElementList resultList=new ElementList();

    for (int refIndex=0; refIndex<geometricElements.size(); refIndex++) {
      aList.clear();
      aList.add(this);
      aList.add(geometricElements.getByIndex(refIndex));
      // A new calculator is built for each selected element, so no input or state carries over
      // between pairs; the pair is always [this, selected element].
      Transform transformCalculator=new Transform();
      if (transformCalculator.accepts(aList)) {
        // The lifecycle runs in this fixed order, and the output is read only after finish.
        transformCalculator.setInput(aList);
        transformCalculator.prepare();
        transformCalculator.setContext(dispatcher.selectionManager.getContext());
        transformCalculator.resolve();
        transformCalculator.evaluate();
        transformCalculator.finish();
        PGElement [] transformedElements=transformCalculator.getOutput();
        // Only the first output element is used. The dispatcher may hand back a different object
        // than the one passed in, and that returned object is the one collected for selection.
        PGElement tempElement=dispatcher.addElement(transformedElements[0]);
        resultList.add(tempElement);
        // Style is copied only when the dispatcher kept the new element itself, so an element it
        // returned in its place keeps its own appearance.
        if (tempElement==transformedElements[0]) {
          tempElement.setAppearanceObject(new Style(geometricElements.getByIndex(refIndex).getAppearance()));
          // Segments and arrows also take the source element's paint style through an ArrowStyle.
          if (tempElement instanceof SegmentElement || tempElement instanceof ArrowElement) {
            tempElement.setPaint(new ArrowStyle(geometricElements.getByIndex(refIndex),geometricElements.getByIndex(refIndex).getPaintStyle()));
          }
        } 
      }
    }

    dispatcher.selectionManager.select(resultList);

    // The whole loop is committed as one undo step, and listeners are notified only after that.
    dispatcher.undoManager.commit(null);
    Dispatcher.changeNotifier.notifyChanged(dispatcher);

    return true;
  }

  public String getTypeCode() { return "Tr"; }

}
