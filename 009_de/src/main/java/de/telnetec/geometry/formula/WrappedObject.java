/*
 * Wraps any object as a value of type code 15 that is never empty, never an operator and never
 * defined, and accepts no other value. copy and getPrimary return the same instance. Its text is
 * the object's toString, and any field lookup returns a string naming the field and the object.
 */
package de.telnetec.geometry.formula;

public class WrappedObject extends AbstractValue implements de.telnetec.math.Value { 
    
    
    private Object value;
    private CindyScriptCompiler compiler;

    public WrappedObject(Object value, CindyScriptCompiler compiler) {
        this.value = value;
        this.compiler = compiler;
    }
    
    
    public int typeCode() {
        return 15;
    }    

    public boolean isOperator() {
		return false;
    }

    public boolean isDefined() {
      	return false;
    }

    public boolean accepts(de.telnetec.math.Value other) {
      	return false;
    }

    public String getText() {
		return value.toString();
    }

    public de.telnetec.math.Value getPrimary() {
		return this;
    }

    public de.telnetec.math.Value fieldOf(String name) {
		return new StringValue(compiler, 
		        "field " + name + " of " + value);
    }

    public de.telnetec.math.Value copy() {
		return this;
    }

	public boolean isEmpty() {
		return false;
	}
	
}
