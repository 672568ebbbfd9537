/*
 * Records the labels of deleted elements as a dispatcher event of type deleteelements.
 */
package de.telnetec.comm;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

public class DeleteElementsEvent extends CinderellaEvent {

  public static String TYPE_DELETEELEMENTS = "deleteelements";

  private ArrayList<String> labels = new ArrayList<String>(3);

  public DeleteElementsEvent(Dispatcher source, ArrayList<StringPGPair> deletedElements) {
    super(source);
    for (StringPGPair deletedElement : deletedElements) {
      labels.add(deletedElement.s);
    }
    type = TYPE_DELETEELEMENTS;
  }

  public ArrayList getLabels() {
    // Returns a shallow copy, so callers can change the list without changing the event.
    return (ArrayList)labels.clone();
  }

  public String toString() {
    // e.g. two deleted elements A and B give type=deleteelements;when=...;elements=[A, B].
    return "type="+type+";"+"when="+when+";elements="+labels;
  }

}
