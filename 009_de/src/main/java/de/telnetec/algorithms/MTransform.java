/*
 * Runs a transformation tree step by step on a start element. The start element is input[0] and a
 * PGTG tree element is input[1]. The tree string marks each step with an 'm'. createOutput fills
 * one PGMElement with one inner Transform result per step. When connectTheDots is on, it also adds
 * segments between the step points listed in the tree element's dotIndices. execute saves the tree
 * element's settings, pushes this object's own settings into it, rebuilds and applies the output,
 * and then restores the saved settings. The tree string, step count, pointElements and dotStart
 * are shared by all of these methods.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.FigureElement;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.MathObject;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Style;
import de.telnetec.toolkit.undo.UndoTarget;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Applies the transformations described by a tree element step by step
 * to a start element.
 */
public class MTransform extends AbstractAlgorithm implements Definable, MathObject, UndoTarget
{

 /**
  * Tree string copied from treeElement in setElements, createOutput, rebuildOutput and
  * pushSettings; each 'm' in it marks one step for sliceTree.
  */
 String tree = "";

 int maxEls = 0;
 int maxDepth = 0;
 public boolean onlyLeafes = false;
 public boolean prove = true;

 /**
  * runCount goes up once per execute; dotStart is the index in the PGMElement where the connecting
  * segments begin.
  */
 public int runCount = 0;
 public int dotStart = 0;

 public int getMaxEls() {
  return maxEls;
 }

 public void setMaxEls(int m) {
  maxEls = m;
 }

 public int getMaxDepth() {
  return maxDepth;
 }

 public void setMaxDepth(int m) {
  maxDepth = m;
 }

 public boolean getOnlyleafes() {
  return onlyLeafes;
 }

 public void setOnlyleafes(boolean v) {
  onlyLeafes = v;
 }

 public boolean getProve() {
  return prove;
 }

 public void setProve(boolean v) {
  prove = v;
 }

 boolean connectTheDots = false;

 public boolean getConnectTheDots() {
  return connectTheDots;
 }

 public void setConnectTheDots(boolean v) {
  connectTheDots = v;
 }


 PGElement startElement;
 public int elementType = 0;
 PGElement[] pointElements;

 public PGTG treeElement;
 PGMElement mTransElement;

 public void setTree(String s) {
  tree = s;
 }

 /**
  * A single inner Transform is reused for every step; each of its createOutput calls yields a new
  * element that is mapped from the start element and the tree's first transform element.
  */
 Transform transform = new Transform();

 public Transform getTransform() {
  return transform;
 }

 /**
  * Snapshot of the tree element's settings, taken by saveSettings and restored by isDefined2, so
  * that execute can push this object's values only for the length of one run.
  */
 int savedMaxDepth;
 int savedMaxEls;
 boolean savedProve;
 boolean savedConnectTheDots;
 boolean savedOnlyLeafes;
 String savedTree;

 public void saveSettings() {
  savedMaxDepth = treeElement.getMaxDepth();
  savedMaxEls = treeElement.getMaxEls();
  savedProve = treeElement.getProve();
  savedConnectTheDots = treeElement.getConnectTheDots();
  savedOnlyLeafes = treeElement.getOnlyleafes();
  savedTree = treeElement.getTreeString();
 }

 /**
  * Puts the snapshot back into the tree element, reloads the saved tree string and refreshes it;
  * execute calls this last.
  */
 public void isDefined2() {
  treeElement.setMaxDepth(savedMaxDepth);
  treeElement.setMaxEls(savedMaxEls);
  treeElement.setProve(savedProve);
  treeElement.setConnectTheDots(savedConnectTheDots);
  treeElement.setOnlyleafes(savedOnlyLeafes);

  treeElement.loadTree(savedTree);
  treeElement.refresh();
 }


 /**
  * After copying the parameters, the tree is rebuilt and its string read back, so later slicing
  * and applyTree work on the rebuilt tree.
  */
 public void pushSettings() {
  treeElement.setMaxDepth(maxDepth);
  treeElement.setMaxEls(maxEls);
  treeElement.setProve(prove);
  treeElement.setConnectTheDots(connectTheDots);
  treeElement.setOnlyleafes(onlyLeafes);
  treeElement.rebuildTree();
  tree = treeElement.getTreeString();
 }


 public void updateResult() {
  treeElement.applyTree(startElement, mTransElement, tree);
 }

 /**
  * Keeps the prefix of the tree up to and including the (nsteps+1)-th 'm', or the whole tree if
  * there are fewer. It then cuts out every closed <...> group. Example: for "m<m>m" with nsteps 2,
  * the prefix is "m<m>m", which becomes "m[m]m" and then "mm".
  */
 public String sliceTree(int nsteps) {
  String res = "";
  int k = 0;
  int l = 0;

  while (l < tree.length() && k!= nsteps+1) {
   if (tree.charAt(l) == 'm') k++;
   l++;
  }
  res = tree.substring(0,l);


  res = res.replace('<','[');
  res = res.replace('>',']');
  
  // collapse
  int i = res.lastIndexOf(']');
  // Walks left from the last ']' while counting depth; when the count reaches zero, j sits just
  // before the matching '['. If there is no match, j runs to -1 and all text before the ']' is
  // dropped with it.
  while (i!=-1) {
   int cnt = 1;
   int j = i-1;
   while (j>=0 && cnt!=0) {
    if (res.charAt(j) == '[') cnt--;
    if (res.charAt(j) == ']') cnt++;
    j--;
   }
   String pre = res.substring(0,j+1);
   String post = res.substring(i+1);
   res = pre + post;
   i = res.lastIndexOf(']');
  }
  // Only unmatched openings are left, and they go back to '<'.
  res = res.replace('[','<');
  return res;
 }


 public String getTreeAt(int step) {
  return sliceTree(step);
 }

 /**
  * The array is cloned; input[0] is the start element and input[1] must be a PGTG. Any exception,
  * such as a bad cast or a short array, is only printed and can leave the fields partly set.
  */
 public void setElements(PGElement[] ptrs) {
  input = ptrs.clone();
  try {
   startElement = input[0];

   detectElementType(startElement);

   treeElement = (PGTG)input[1];
   tree = treeElement.getTreeString();

   ElementList l = new ElementList();
   l.add(startElement);
   l.add(treeElement.transformElements[0]);

   transform.acceptsInput(l);
   transform.setInput(l);
  }
  catch (Exception exc) {
   exc.printStackTrace();
  }
 }


 int steps;
 public void setSteps(int steps) {
  this.steps = steps;
 }

 /**
  * The output size is steps, plus one segment per dotIndices pair when connectTheDots is on.
  * Example: 5 steps and 4 indices give size 7, with the segments at 5 and 6.
  */
 public PGElement[] createOutput() {
  tree = treeElement.getTreeString();
  setSteps(treeElement.getStepCount());
  output = new PGElement[1];
  output[0] = new PGMElement();
  output[0].algorithm = this;
  mTransElement = (PGMElement)output[0];
  mTransElement.setSize(connectTheDots ? steps+treeElement.dotIndices.size()/2 : steps);

  mTransElement.clearElements();
  // transform.createOutput is called on each pass, so each step owns a separate result element.
  for (int i = 0; i < steps; i++) {
   transform.createOutput();
   PGElement result = transform.getOutput()[0];
   mTransElement.addElement(result);
   mTransElement.nextElement();
  }
  // pointElements refers to the PGMElement's own element array, so dot indices address the step
  // results directly.
  pointElements = mTransElement.elements;

  if (connectTheDots) {
   dotStart = steps;
   Vector dotIds = treeElement.dotIndices;
   // dotIndices holds 1-based pairs read as (i, i+1), and i is advanced twice per pass. Index 0
   // gives a == -1, which starts the segment at the start element; for example, the pair (0,3)
   // joins the start element to pointElements[2].
   for (int i = 0; i < dotIds.size(); i++) {
    mTransElement.addElement(new SegmentElement());
    int a = ((Integer)dotIds.elementAt(i)).intValue() - 1;
    int b = ((Integer)dotIds.elementAt(i+1)).intValue() - 1;
    if (a != -1)
     ((SegmentElement)mTransElement.currentElement()).begin = ((PointElement)pointElements[a]).coords;
    else 
     ((SegmentElement)mTransElement.currentElement()).begin = ((PointElement)startElement).coords;
    ((SegmentElement)mTransElement.currentElement()).end = ((PointElement)pointElements[b]).coords;
    mTransElement.nextElement();
    i++;
   }
  }
  return output;
 }

 public boolean isConnectorStep(int step) {
  return step >= dotStart && connectTheDots;
 }

 /**
  * Reuses the existing output[0] rather than making a new one. The inner transform is set up again
  * from the current start element and tree, and the appearance is kept across the rebuild.
  * Segments are added only when the start element is a point.
  */
 public PGElement[] rebuildOutput() {
  Style savedAppearance = output[0].getAppearance();
  
  tree = treeElement.getTreeString();
  setSteps(treeElement.getStepCount());
  mTransElement = (PGMElement)output[0];
  mTransElement.setSize(connectTheDots ? steps+treeElement.dotIndices.size()/2 : steps);

  mTransElement.clearElements();
  ElementList l = new ElementList();
  l.add(startElement);
  l.add(treeElement.transformElements[0]);
  transform.acceptsInput(l);
  transform.setInput(l);
  
  for (int i = 0; i < steps; i++) {
   transform.createOutput();
   PGElement result = transform.getOutput()[0];
   mTransElement.addElement(result);
   mTransElement.nextElement();
  }
  pointElements = mTransElement.elements;
  if (connectTheDots && elementType == 0) {
   dotStart = steps;
   Vector dotIds = treeElement.dotIndices;
   for (int i = 0; i < dotIds.size(); i++) {
    mTransElement.addElement(new SegmentElement());
    int a = ((Integer)dotIds.elementAt(i)).intValue() - 1;
    int b = ((Integer)dotIds.elementAt(i+1)).intValue() - 1;
    if (a != -1)
    ((SegmentElement)mTransElement.currentElement()).begin = ((PointElement)pointElements[a]).coords;
    else ((SegmentElement)mTransElement.currentElement()).begin = ((PointElement)startElement).coords;
    ((SegmentElement)mTransElement.currentElement()).end = ((PointElement)pointElements[b]).coords;
    mTransElement.nextElement();
    i++;
   }
  }
  output[0].setAppearance(savedAppearance);
  // Passes the element's own selection flag back in, so it is applied again after the contents
  // have been replaced.
  mTransElement.setSelected(mTransElement.isSelected());
  return output;
 }

 /**
  * With no point it returns 1, with one point 2, and with two or more 0.
  */
 public int classifyInput(ElementList l) {
  int tg = l.countPoints();
  if (tg < 2) return 1+tg;
  return 0; 
 }

 /**
  * Relies on elementType being set by an earlier acceptsInput call. Dots are enabled only for a
  * point start element whose text graphic has dotsEnabled set.
  */
 public void setInput(ElementList l) {
  PGElement[] elements = new PGElement[2];
  switch(elementType) {
   case 0: elements[0] = l.getPoint(0); break;
   case 5: elements[0] = l.getConstruction(0); break;
   case 1: elements[0] = l.getLine(0); break;
   case 2: elements[0] = l.getSegment(0); break;
   case 3: elements[0] = l.getLocus(0); break;
  }
  elements[1] = l.getTextGraphic(0);
  connectTheDots = l.getTextGraphic(0).dotsEnabled && 
                   elementType == 0;
  setElements(elements);
 }

 /**
  * Exactly one text graphic is needed. The tests run in a fixed order and the first count that
  * matches decides, so a list with one point and one line gives type 0.
  */
 public boolean acceptsInput(ElementList l) {
  if (l.countTextGraphics() == 1) {
   if (l.countPoints() == 1) {
    elementType = 0;
    return true;
   }
   if (l.countSpecialLines() == 1) {
    elementType = 5;
    return true;
   }
   if (l.countLines() == 1) {
    elementType = 1;
    return true;
   }
   if (l.countSegments() == 1) {
    elementType = 2;
    return true;
   }
   if (l.countPolygons() == 1) {
    // Not accepted: setInput and the inner Transform map no element of this kind.
    elementType = 4;
    return false;
   }
   if (l.countLoci() == 1) {
    elementType = 3;
    return true;
   }
  }
  return false;
 }


 /**
  * The tests are independent ifs, so the last matching instanceof wins, and null leaves the type
  * unchanged. The codes differ from those of acceptsInput: a segment gives 5, a circle 2 and a
  * polygon 3. setElements calls this, so it replaces the type that acceptsInput chose.
  */
 public void detectElementType(PGElement e) {
  if (e != null) {
  if (e instanceof PointElement) {
   elementType = 0;
  }
  if (e instanceof SegmentElement) {
   elementType = 5;
  }
  if (e instanceof LineElement) {
   elementType = 1;
  }
  if (e instanceof Circle) {
   elementType = 2;
  }
  if (e instanceof FigureElement) {
   elementType = 4;
  }
  if (e instanceof PolygonElement) {
   elementType = 3;
  }
  }
 }

 /**
  * The order matters: the snapshot must come before the push, and the restore comes after the
  * output has been rebuilt and applied.
  */
 public void execute() {
  saveSettings();
  pushSettings();
  rebuildOutput();
  updateResult();
  runCount++;
  isDefined2();
 }

       /**
        * Appends the tree and the parameters to the inherited commands. Type 2 records the fill
        * colour; any other type records the line colour.
        */
       public void writeCommands(
               PrintWriter pw,
               boolean tmp,
               ParserHelper ph,
               Vector preConstruction) {
    super.writeCommands(pw, tmp, ph, preConstruction);

    // save the tree!
    pw.println(output[0]+".setTree(\""+tree+"\");");


    // save the status
    if (elementType == 2)
     pw.println(output[0]+".setMTransParams("+maxDepth+","+maxEls+","+connectTheDots+","+onlyLeafes+","+prove+","+output[0].appearance.getFillColor()+");");
    else
     pw.println(output[0]+".setMTransParams("+maxDepth+","+maxEls+","+connectTheDots+","+onlyLeafes+","+prove+","+output[0].appearance.getColor()+");");
   }

 /**
  * Besides the inherited wiring, this registers as a dependent of c and with the painter;
  * removeFromGraph undoes both.
  */
 public void addToGraph(TypedElement c, Painter p) {
   super.addToGraph(c, p);
   c.addDependent(this);
   p.register(this);
 }

 public void removeFromGraph(TypedElement c, Painter p) {
   super.removeFromGraph(c, p);
   c.removeDependent(this);
   p.unregister(this);
 }

 public void setMathListener(MathObject pl) {
 }

 public MathObject getMath() {
  return this;
 }


 /**
  * The undo hooks do nothing, copy returns this same object, and hasValue is always false.
  */
 public void revert(Object savedState) {
 }

 public void apply(Object savedState) {
 }

 public UndoTarget copy() {
  return this;
 }

 public boolean hasValue(Object savedState) {
  return false;
 }

 
 /**
  * Set once by markFinished; nothing in this class clears it.
  */
 public boolean finished = false;
 public void markFinished() {
  finished = true;
 }



}
