/*
 * Describes an inspector attribute that the visitor shows as a media browser; it is not persisted,
 * and values for it are wrapped as string attribute values.
 */
package de.telnetec.inspector;

public class MediaAttr extends Attribute {
   
    public MediaAttr(int tab, int group, int order, int id) {
        this(tab,group,order,id,false);
    }
    
    public MediaAttr(int tab, int group, int order, int id, boolean undoable) {
        super(tab, group, order, id,undoable);
    }
    
    public void acceptVisitor(InspectorVisitor iv, String hint) {
        iv.visitMediaBrowser(this);
    }

    public boolean isPersistent() {
        return false;
    }

    /**
     * The cast requires a String and throws ClassCastException for any other object.
     */
    public AttributeValue createAttributeValue(Object o) {
        return new StringAttributeValue((String)o);
    }
    
    public String explain() {
        return "MediaBrowser[]";
    }
    
    private String textKey;
    
}
