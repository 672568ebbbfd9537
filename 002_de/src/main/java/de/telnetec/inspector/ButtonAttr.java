/*
 * Attribute shown as a button that carries an Intl text key and an image string; it is not
 * persisted and its visitor call ignores the passed value.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Intl;

public class ButtonAttr extends Attribute{
  
  private String textKey;
  private String image;

  public ButtonAttr(int tab, int group, int order, int id, String textKey, String image) {
    super(tab, group, order, id);
    this.textKey=textKey;
    this.image=image;
  }

  public void acceptVisitor(InspectorVisitor v, String value) {
    v.visitButton(this);
  }

  public String getButtonText(){
    // Resolves the key on every call rather than storing the resolved text.
    return Intl.getString(textKey);
  }
  
  public String getButtonImage(){
    return image;
  }
  
  public boolean isPersistent(){
    return false;
  }
  
  public String explain(){
    return "Button["+getButtonText()+"]";
  }
}
