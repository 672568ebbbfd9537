/*
 * Steps the "weight" attribute by 1.0 or -1.0, stored as decimal text since isInteger stays false.
 */
package de.telnetec.api.actions;

public class IncreaseWeight extends IncreaseAttribute
{
   private static final String[] LEGAL_PARAMETERS = {
        "1.0", "-1.0",
    };
    public static String[] legalParameters() { return LEGAL_PARAMETERS; }
    
    protected String targetAttribute() {
    	return "weight";
    }
    
}
