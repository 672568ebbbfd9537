/*
 * Backs a text element whose content is computed from a source string. setSource parses the source
 * against the text's geometry and dock element, stores the parsed form on the PGText and makes the
 * referenced elements parents. updateText then evaluates the source into the displayed text.
 * refresh and reload both re-run setSource with the current source.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class Text extends AlgorithmBase implements TextSource {
  private PGText text;
  private TextHelper th=new TextHelper();

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    text=new PGText(geom);
    outputs = new PGElement[1];
	  outputs[0]=text;
    text.algorithm = this;
    text.setFloating(Vec.DEFAULT_POSITION);
    return outputs;
  }

  public final String getText() {
	  return text.text;
  }
  
  @Override
  public final void recalc() {
	  // a docked text follows the location of its element
	  if(text.getDockMode()==1){
		  // Only dock mode 1 copies the dock element's location; in other modes the location is
		  // left as it is.
		  text.location.assign(text.getDockElement().getLocation());
	  }
	  text.text.length();
  }
  
  @Override
  public final void updateText(GeometryContext context) {
	  text.text=th.evaluate(context);
  }
  
  @Override
  public final void refresh() {
    setSource(th.getSource());
  }

  @Override
  public final void setSource(String t) {
	PGElement dockElement=text.getDockElement();
    // The geometry is set before parse, so the helper parses against the text's current geometry.
    th.setGeometry(text.geometry);
    PGElement[] elements=th.parse(t,dockElement);
    text.parsed=th.getParsed();
    // Elements named in the source become parents, so the text depends on them.
    setParents(elements);
  }
  
  @Override
  public final void setStyle(int mode) {}  

  @Override
  public final String getSource() {
    return th.getSource();
  }
  
  @Override
  public final String getInfo() {
     // Reads as "Text: " followed by the source, " = " and the current text.
     StringBuilder sb=new StringBuilder("Text: ");
     sb.append(th.getSource());
     sb.append(" = ").append(text.text);
     return sb.toString();
  }
  
  public final AbstractDockablePG getElement() {
      return text;
  }
  
  @Override
  public final void reload() {
     setSource(th.getSource());
  }
}
