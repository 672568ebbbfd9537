package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

/**
 * An graphical element which displays a color and allows its selection by an appropriate dialog.
 * Do not add this component to inspectables {@link de.telnetec.inspector.InspectorElement} directly - 
 * because of missing AWT-functions inspectables can not find the instances of this component to 
 * place them (see <code>Component.replace(...)</code>). 
 * <p />
 * If neither <code>getColor()</code> nor <code>getColorAll()</code> (depending on previous call of <code>setMultiple(boolean)</code>)
 * are called the calling inspectable has to call {@link #addInspectorController(de.telnetec.inspector.InspectorElement)
 * addInspectorController(this)} on the instance, which causes, that the inspectable will get removed from this 
 * component if needed. 
 *
 */
public interface CColorWell extends CComponent, InspectorController { 

}
