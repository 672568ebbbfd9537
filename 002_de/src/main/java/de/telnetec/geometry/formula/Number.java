/*
 * Parses a numeric literal into a real-valued Complex and returns that same object every time it
 * is evaluated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class Number extends Term {

 Complex val;
 char dot='.';

  public Number (CindyScriptCompiler dispatcher)
   {
    super(dispatcher);
   }

  /**
   * Splits at the first dot and scales the digits after it by ten to the power of their count. For
   * example, "3.25" gives 3 + 25/100 = 3.25 and ".5" gives 0 + 0.5. Text that is not digits throws
   * NumberFormatException from Long.
   */
  public void setValFromString(String str)
    {
    val=createComplexVal();
	int pos=str.indexOf(dot);
	if (pos!=-1)
        {
		String head=str.substring(0,pos);
        String tail=str.substring(pos+1);
        Long m= (head.length()>0)?new Long(head):new Long(0);
        Long n= (tail.length()>0)?new Long(tail):new Long(0);
  
        double M=m.longValue();
        double N=n.longValue();
        // The digit count rather than the parsed value sets the scale, so "1.05" gives 5/100 =
        // 0.05.
        double M2=tail.length();
        N/=Math.pow(10.0,M2);
        val.real=M+N;
        val.imag=0.0;
        }
    else
        {
        Long a=new Long(str);
        val.real=a.longValue();
        val.imag=0.0;
        }
    }

  public FormulaValue evaluate()   {return val;}
  public String toString()   {return val.toString();}
  public String getIdentifier() {return toString();}

  /** A printable String that will be shown as operation.
   */
  public String operText() {return val.nicePrint();}
}
