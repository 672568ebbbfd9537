package de.telnetec.api.visage;

import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Graphics2D;

/**
 * An object which holds visual items on a vertical stack.
 * <p> 
 */
@Applet
@Application
@API
public class VertexStack extends ElementStack {
    @API
    public VertexStack(){
        super();
    }

    /**
     * Pushes a Vertex on the top of the stack.
     */
    @API
    public void push(Vertex v) {
        push2(v);
    }
    
    /**
     * Pops the first Vertex from the top of the stack.
     * @return the popped Vertex
     */
    @API
    public Vertex pop () {
       // The cast throws ClassCastException if pop2 yields something that is not a Vertex.
       return (Vertex) pop2();
    }
    
    /**
     * Returns the first Vertex from the top of the stack, does not pop itself.
     * @return the first Vertex
     */
    @API
    public Vertex peek () {
       return (Vertex) peek2();
    }

   /**
    * Checks whether this stack is empty or not.
    * @return true if the stack is empty, false when the stack has Elements in it.
    */
    @Override
    @API
    public boolean isEmpty() {
        return super.isEmpty();
    }    
    
    /**
     * x, h and w are not used: the circle is always at x=2 with diameter 11, and the label starts
     * at x=17 with its baseline 12 pixels below y.
     */
    @Override
    protected final void drawItem(Graphics2D g, Object item, int x, int y, int h, int w) {
      
        Vertex v = (Vertex) item;
        g.setColor(v.getColor());
        g.fillOval(2, y + 2, 11, 11);
        g.setColor(java.awt.Color.black);
        final String name = getLabel(v);
        g.drawString(name, 17, y + 12);
    }
    
    /**
     * Not final, so subclasses can change the label. An empty name throws
     * StringIndexOutOfBoundsException.
     */
    protected String getLabel(Vertex v) {
      return v.name().substring(0, 1);
    }

}
