/*
 * String attribute that is editable like its parent but is not persisted with the document.
 */
package de.telnetec.inspector;

public class StringAttrVolatile extends StringAttr {
   
    public StringAttrVolatile(int inspector, int group, int position, int id) {
        super(inspector, group, position, id);
    }

    public StringAttrVolatile(int inspector, int group, int position, int id,boolean undo) {
        super(inspector, group, position, id,undo);
    }
    
    public boolean isPersistent() {
        return false;
    }
}
