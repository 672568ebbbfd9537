/*
 * Helpers for reading and writing constructions. The static methods act on a Dispatcher: they add
 * a geometry model by name, fetch the construction's elements, run a GeometryObject after prepare,
 * and resolve a name to a PGElement. The instance methods print script-like text to the
 * PrintWriter given to the constructor. The setter writers require openObject to have been called
 * first and throw IllegalAccessError otherwise.
 */
package de.telnetec.parser;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.hardware.GeometryObject;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class ParserHelper {
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.parser.ParserHelper");
    public ParserHelper(PrintWriter writer){
	this.writer= writer;

    }

    public static void addGeometry(Dispatcher dispatcher, String s){		


	GeometryModel eg = null;

	// The three built-in names reuse shared models. Any other name must be a no-argument class in
	// de.telnetec.geometry; failures are logged and nothing is added.
	if(s.equals("Euclidean")){
	    eg=GeometryModel.euclidean;
	}else if(s.equals("Elliptic")){
	    eg=GeometryModel.elliptic;
	}else if(s.equals("Hyperbolic")){
	    eg=GeometryModel.hyperbolic;
	}else {
	    try{
		// For a name such as Foo this loads de.telnetec.geometry.Foo and calls its no-argument
		// constructor; the ClassCastException catch covers a class that exists but is not a
		// GeometryModel.
		Class geoClass=Class.forName("de.telnetec.geometry."+s);
		eg=(GeometryModel) geoClass.newInstance();
	    }catch(ClassNotFoundException e){

		log.debug("unknown element type:"+s);
	    }catch(IllegalAccessException e){
		log.debug("illegal access:"+s);				
	    }catch(InstantiationException e){
		log.debug("instantiation exception:"+s);
	    }catch(ClassCastException e){
		log.debug("wrong class (not a geometry):"+s);
	    }
	}		    
	if (eg!=null){
	    dispatcher.construction.geometries.addGeometry(eg);	    
	}
    }

    public static Hashtable getElements(Dispatcher dispatcher){
	return dispatcher.construction.getElements();
    }


    /**
     * Set by openObject and never reset, so closeObject does not stop later setter calls from
     * passing the check.
     */
    private boolean opened;
    private PrintWriter writer;
  
    public  void  openObject(String type, String name) {
	// openObject("Point", "A") prints Point A() {, which closeObject later ends with a lone }.
	writer.println(type+" "+name+"() {");
	opened =true;
    }


    public void writeIntSetter(String property, int value){
	if(!opened){
	    throw new IllegalAccessError("did not open object first");
	}
	// writeIntSetter("Size", 3) prints three spaces then setSize(3);, matching the indent of the
	// opened object body.
	writer.println("   set".concat(property).concat("(").concat(Integer.toString(value)).concat(");"));
    }

    public void closeObject() {
    	if(!opened){
	    throw new IllegalAccessError("did not open object first");
	}
	writer.println("}");
    }

    public void writeDoubleSetter(String property, double value){
	if(!opened){
	    throw new IllegalAccessError("did not open object first");
	}
	writer.println("   set".concat(property).concat("(").concat(Double.toString(value)).concat(");"));
    }

    public void writeColor(String property, Color c) {
        // Unlike the setters this neither checks opened nor indents; writeColor("color", red)
        // prints color(255,0,0);.
        writer.println(property+"("+c.getRed()+","+c.getGreen()+","+c.getBlue()+");");	  
    }

    public void writeIndexedColor(String property, int num, Color c){
	writer.println(property+"("+num+","+c.getRed()+","+c.getGreen()+","+c.getBlue()+");");	  
    }

    public void writeBooleanSetter(String property, boolean b) {
	if(!opened){
	    throw new IllegalAccessError("did not open object first");
	}
	writer.println("   set".concat(property).concat("(").concat(b?"true":"false").concat(");"));

    }

    public static void runHardware(Dispatcher dispatcher, GeometryObject go) {
	dispatcher.prepare();
	go.run(dispatcher);	
    }


    private void writeAttribute(String object, de.telnetec.inspector.Attribute attribute, Object value){
	// The object string is joined directly before setAttribute, so callers pass either an indent
	// or a name ending in a dot.
	writer.println(object+"setAttribute("+de.telnetec.controls.FileOps.quoteString(AttributeNames.getIdString(attribute.getId()))+","+
		       de.telnetec.controls.FileOps.quoteString(value.toString())+");");

    }


    public void writeProperties(String object, AttributeNode node){
	// write all persistent attributes of the node


	String prefix="   ";

	if(object!=null){
	    // not at root
	    prefix=object.concat(".");
	}

   

	Vector attributes = node.getChildren();

	 for(int i=0;i<attributes.size();i++){
	     de.telnetec.inspector.Attribute attribute = (de.telnetec.inspector.Attribute)attributes.elementAt(i);
	     // Only persistent attributes are written, each with its value evaluated at
	     // Attribute.DEFAULT; an AttributeException is logged, that attribute is skipped and the
	     // loop continues.
	     if(attribute.isPersistent()){
		 try{
		     writeAttribute(prefix,attribute,node.evaluate(attribute,Attribute.DEFAULT));
		 }catch(de.telnetec.inspector.AttributeException e){
		     log.error("should not happen "+attribute,e);
		 }
	     }	     
	 }
    }

    public static StringPGPair lookupPair(String s, Hashtable partsToIndex, Hashtable elementList) {
	StringPGPair result = new StringPGPair(de.telnetec.controls.FileOps.unescapeBackslashes(s));
	log.debug("retrieving "+s);

	if(s!=null){
	    // The result always carries the unescaped name; an element is attached only when the name
	    // maps to an index in partsToIndex, and elementList's entry for that index may itself be
	    // null.
	    if(partsToIndex.get(s)!=null){
	        PGElement e = (PGElement)elementList.get(
				partsToIndex.get(s));
		log.debug("pge"+e);
		result.setElement(e);
	    }
	}

	return result;	    	    
    }


}
