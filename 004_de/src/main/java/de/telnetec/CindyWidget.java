package de.telnetec;

import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.ck;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.CBookWidgetIF;
import org.cbook.cbookif.CBookWidgetInstanceIF;

/**
 * Implement the API from package <code>org.cbook.cbookif</code> to integrate a scripting instance into the widget
 * plugin.
 */
@Applet
public class CindyWidget implements CBookWidgetIF {

    /**
     * Creates a new instance using the given interfaces and returns CindyWidgetInstance created
     * 
     * @param context interfaces needed to access CBook or FrindlyNet
     * @return CindyWidgetInstance to work with
     */
    public CBookWidgetInstanceIF getInstance(CBookContext context) {
        // Each call builds a separate instance with its own state map and construction, so no two
        // instances share launch data or scores.
        return new CindyWidgetInstance(context);
    }

    public CBookWidgetEditIF getEditor(CBookContext context) {
        // Each call returns a new editor bound to the given context.
        return new CindyWidgetEditor(context);
    }

    /**
     * The icon to use in the component library
     * 
     * @return ImageIcon
     */
    public javax.swing.Icon getIcon() {
        // A new icon object is built on every call; nothing is cached.
        return new javax.swing.ImageIcon(ck.d("icon.128.png"));
    }

    /**
     * The visible name of this widget
     * 
     * @return "CindyWidget"
     */
    @Override
    public String toString() {
        return "CindyWidget";
    }

}
