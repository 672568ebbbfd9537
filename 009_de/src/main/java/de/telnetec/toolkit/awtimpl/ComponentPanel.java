/*
 * A lightweight AWT container that uses an EasyLayout unless told otherwise and never reports a
 * zero size. Components added without constraints get "*c" if they are first and "c" after that,
 * but only while the layout is still an EasyLayout; any other layout gets a plain add.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ElementVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class ComponentPanel extends Container implements ElementVector {
   private static final transient Dimension MIN_SIZE = new Dimension(1,1);
   

   public java.awt.Dimension getMinimumSize() {
      return MIN_SIZE;
   }
   
   /**
    * A panel not yet laid out (0x0) reports 1x1, like getMinimumSize; a size with only one zero
    * side is returned as it is.
    */
   public Dimension getSize() {
           Dimension d = super.getSize();
           if (d.width == 0 && d.height == 0)
               return MIN_SIZE;
           else
               return d;
       }

 
   public ComponentPanel() {
       setLayout(new EasyLayout());
   }
    
  
   
   public void update(Graphics g) {
       paint(g);
   }

   public void addComponent(ComponentWrapper c) {
       if (getLayout() instanceof EasyLayout) {
           // The first component gets a different constraint string from all later ones; what each
           // string means is up to EasyLayout.
           if (getComponentCount() == 0)
               add("*c", (Component) c);
           else
               add("c", (Component) c);
       } else {
           add((Component) c);
       }
   }  
  
   public void addComponent(String layoutConstraints, ComponentWrapper c) {
       add(layoutConstraints, (Component) c);
      }
  
   public void setLayoutManager(LayoutManager l) {
       setLayout(l);
   }
  
  
  
}
