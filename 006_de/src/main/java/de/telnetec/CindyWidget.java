/*
 * Factory for the widget interface: getInstance and getEditor each build a new instance or editor
 * bound to the given context, and toString returns a fixed name.
 */
package de.telnetec;

import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.Frames;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.CBookWidgetIF;
import org.cbook.cbookif.CBookWidgetInstanceIF;

/**
 * Creates instances and editors for Cinderella constructions.
 */
@Applet
public class CindyWidget implements CBookWidgetIF {

	@Override
	public CBookWidgetInstanceIF getInstance(CBookContext ctx) {
		return new CindyWidgetInstance(ctx);
	}

	@Override
	public CBookWidgetEditIF getEditor(CBookContext ctx) {
		return new CindyWidgetEditor(ctx);
	}

	@Override
	public Icon getIcon() {
		// A new icon is built from the bundled 128-pixel image on every call.
		return new ImageIcon(Frames.getResource("icon.128.png"));
	}

	@Override
	public String toString() {
		return "CindyWidget";
	}
}
