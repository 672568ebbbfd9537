package de.telnetec.toolkit;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A dummy component of zero size, meant to be used as a place holder.
 *
 */

public class NullComponent extends Component implements CComponent {
   /**
    * The same instance is returned on every call, so callers must not modify it.
    */
   private static final Dimension dimension = new Dimension(0,0);
	
   public Dimension getPreferredSize() {
		   return dimension;
   }
 }
