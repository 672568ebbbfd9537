package de.telnetec.inspector;

/**
 * Ist eine der Mglichkeiten, die der Anwender mit dem von uns vorgegebenen Wert auswhlen kann;
 * Informationen ber diese Alternativen sind ebenfalls im jeweiligen Attribut gespeichert.
 *
 */
public class EnumerationAttribute extends Attribute {

	/**
	 * The choices offered to the user, kept in the given order; the array passed in is stored, not
	 * copied.
	 */
	private String[] values;	

	public EnumerationAttribute(int theTab,int order,int grp, String theName, String[] thevalues, boolean s) {
		super(theTab,order,grp, theName, s);
		values = thevalues;
	}
	public EnumerationAttribute(int theTab,int order,int grp, String theName, String[] thevalues) {
		this(theTab,order,grp,theName, thevalues, false);
	}

	
	public String[] getValues() {
		return values;
	}
	
	@Override
	public AttributeValue createValue(Object v) {
		// Any value that is not a String throws ClassCastException.
		return new StringValue((String)v);
	}
	
	@Override
	public void accept(AttributeVisitor v, String desc) {
		v.visit(this);
	}
	
	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Enumeration[");
		boolean first = true;
		
		// Joins the choices with commas and no spaces: {"a","b"} gives "Enumeration[a,b]", and an
		// empty array gives "Enumeration[]".
		for (int i = 0; i < this.values.length; i++) {
						
			String value = this.values[i];
			
			if(first) {
				first = false;
			}
			else {
				sb.append(",");
			}
			sb.append(value);
		}
		sb.append("]");
		
		return sb.toString();
	}
	
}
