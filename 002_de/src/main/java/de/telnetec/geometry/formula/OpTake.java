/*
 * Indexes strings and lists with 1-based indices, where negative indices count from the end.
 * evaluate reads one element, or collects several when the index is itself a list. setValue writes
 * one element and then passes the changed list back through the first argument when it is a
 * variable, another indexing term or a field access, so nested assignments reach the outer value.
 * Indices out of range produce a warning and Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpTake extends Term {
    public OpTake(CindyScriptCompiler csc) {
        super(csc);
    }

    /**
     * Writes val at the given index. For a string, the character there is replaced by val's
     * printed text, which may be longer than one character.
     */
    public void setValue(FormulaValue val) {
        FormulaValue liste = argus[0].evaluate();
        FormulaValue liste2 = liste.asEnum();
        FormulaValue nummer = evaluateAndVal(argus[1]);

        if ((liste.getType() == STRING) && (nummer.getType() == COMPLEX)) {
            FormulaString ls = (FormulaString) liste;
            // The real part is truncated, then a negative index is shifted by length+1 and
            // converted to zero-based. For "abc", -1 becomes 3 and then 2, which is 'c'. An index
            // of 0 ends up as -1 and is rejected.
            int nr = (int) ((Complex) nummer).real();
            if (nr < 0)
                nr = ls.string.length() + nr + 1;
            nr--;
            if ((nr < 0) || (nr >= ls.string.length())) {
                warning("String index out of range!");
                return;
            }
            // For example, "abc" at index 2 with "XY" becomes "aXYc".
            String s = ls.string.substring(0, nr) + val.nicePrint() + ls.string.substring(nr + 1, ls.string.length());
            // The evaluated string object is changed in place. There is no write-back step for
            // strings.
            ls.string = s;
        } else {
            if ((liste2.getType() == ENUM) && (nummer.getType() == COMPLEX)) {
                CEnum lili = (CEnum) liste2;
                int nr = (int) ((Complex) nummer).real();
                if (nr < 0)
                    nr = lili.size() + nr + 1;
                nr--;
                if ((nr < 0) || (nr >= lili.size())) {
                    warning("Index out of range!");
                    return;
                }
                // The list is changed in place and then handed up the chain. For a_2_3 = v, the
                // inner list gets v at 3, the outer indexing term stores that list at 2 of a, and
                // a is finally set without copying. A field access receives the list converted by
                // asKindOfVec. Other kinds of first argument get only the in-place change.
                lili.set(nr, val);
                if (argus[0].getType() == VARIABLE) {
                    ((Variable) argus[0]).setValueNoCopy(lili);
                } else if (argus[0] instanceof OpTake) {
                    ((OpTake) argus[0]).setValue(lili);
                } else if (argus[0] instanceof OpGetField) {
                    ((OpGetField) argus[0]).setValue(lili.asKindOfVec());
                }

            }
        }
    }

    /**
     * Branches are tested in order: string with number, list with number, string with index list,
     * list with index list. Anything else goes through typeMismatchIfNoNada and gives Nada.
     */
    @Override
    public FormulaValue evaluate() {

        if ((argus[0].isNull()) || (argus[1].isNull())) {
            return Nada.INSTANCE;
        }

        FormulaValue liste = argus[0].evaluate();
        FormulaValue liste2 = liste.asEnum();
        FormulaValue nummer = evaluateAndVal(argus[1]);

        if ((liste.getType() == STRING) && (nummer.getType() == COMPLEX)) {
            FormulaString ls = (FormulaString) liste;
            // Truncates to the real part and uses the same negative and 1-based conversion as
            // setValue.
            int nr = (int) ((Complex) nummer).real();
            if (nr < 0)
                nr = ls.string.length() + nr + 1;
            nr--;
            if ((nr < 0) || (ls.string == null) || (nr >= ls.string.length())) {
                warning("String index out of range!");
                return Nada.INSTANCE;
            }
            FormulaString cVal = createStringVal();
            // The result is a new one-character string.
            cVal.string = String.valueOf(ls.string.charAt(nr));
            return cVal;
        } else {
            if ((liste2.getType() == ENUM) && (nummer.getType() == COMPLEX)) {
                CEnum lili = (CEnum) liste2;
                int nr = (int) ((Complex) nummer).real();
                if (nr < 0)
                    nr = lili.size() + nr + 1;
                nr--;
                if ((nr < 0) || (nr >= lili.size())) {
                    warning("Index out of range!");
                    return Nada.INSTANCE;
                }
                return lili.get(nr);
            } else {
                // An index list gives one result per index, in order. Non-numeric or out-of-range
                // indices add Nada so positions stay aligned. For example, "abc" with [1, 5, -1]
                // gives ["a", Nada, "c"].
                if ((liste.getType() == STRING) && (nummer.getType() == ENUM)) {
                    FormulaString ls = (FormulaString) liste;
                    CEnum vVal = createListVal();
                    CEnum liste3 = (CEnum) nummer;
                    for (int i = 0; i < liste3.size(); i++) {
                        // An interrupt stops the loop early, and the partial list is returned.
                        if (testForInterruptAndShowMessage())
                            break;
                        FormulaValue el1 = liste3.get(i);
                        if (el1.getType() == COMPLEX) {
                            int nr = (int) ((Complex) el1).real();
                            if (nr < 0)
                                nr = ls.string.length() + nr + 1;
                            nr--;

                            // Prints each zero-based index to standard error.
                            System.err.println("IND" + nr);

                            if ((nr >= 0) && (nr < ls.string.length())) {
                                FormulaString cVal = createStringVal();
                                cVal.string = "" + ls.string.charAt(nr);
                                vVal.add(cVal);
                            } else {
                                warning("String index out of range!");
                                vVal.add(Nada.INSTANCE);
                            }
                        } else {
                            vVal.add(Nada.INSTANCE);
                        }
                    }
                    return vVal;
                } else {
                    // Picks elements of a list by position, and indices may repeat: [x, y] with
                    // [2, 2, 1] gives [y, y, x].
                    if ((liste2.getType() == ENUM) && (nummer.getType() == ENUM)) {
                        CEnum vVal = createListVal();
                        CEnum liste3 = (CEnum) nummer;
                        CEnum liste4 = (CEnum) liste2;
                        for (int i = 0; i < liste3.size(); i++) {
                            if (testForInterruptAndShowMessage())
                                break;
                            FormulaValue el1 = liste3.get(i);
                            if (el1.getType() == COMPLEX) {
                                int nr = (int) ((Complex) el1).real();
                                if (nr < 0)
                                    nr = liste4.size() + nr + 1;
                                nr--;
                                if ((nr >= 0) && (nr < liste4.size())) {
                                    vVal.add(liste4.get(nr));
                                } else {
                                    warning("Index out of range!");
                                    vVal.add(Nada.INSTANCE);
                                }
                            } else {
                                vVal.add(Nada.INSTANCE);
                            }
                        }
                        return vVal;
                    } else {
                        if ((liste.getType() == STRING) && (nummer.getType() == ENUM)) {
                            FormulaString ls = (FormulaString) liste;
                            CEnum vVal = createListVal();
                            CEnum liste3 = (CEnum) nummer;
                            for (int i = 0; i < liste3.size(); i++) {
                                if (testForInterruptAndShowMessage())
                                    break;
                                FormulaValue el1 = liste3.get(i);
                                if (el1.getType() == COMPLEX) {
                                    int nr = (int) ((Complex) el1).real();
                                    if (nr < 0)
                                        nr = ls.string.length() + nr + 1;
                                    nr--;
                                    System.err.println("IND" + nr);
                                    if ((nr >= 0) && (nr < ls.string.length())) {
                                        FormulaString cVal = createStringVal();
                                        cVal.string = "" + ls.string.charAt(nr);
                                        vVal.add(cVal);
                                    } else {
                                        warning("String index out of range!");
                                        vVal.add(Nada.INSTANCE);
                                    }
                                } else {
                                    vVal.add(Nada.INSTANCE);
                                }
                            }
                            return vVal;
                        }

                        else {
                            typeMismatchIfNoNada();
                            return Nada.INSTANCE;
                        }
                    }
                }
            }
        }
    }

}
