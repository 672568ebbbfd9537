/*
 * Computes a yes/no result for a pair of input elements and renders it as localized text.
 * createOutput builds one PointElement2 whose point value starts true and clears decided. Each
 * later updateResult call ANDs canUseAsParent into that value, and marks the check decided, only
 * when neither input reports itself copyable. toString picks a text key from decided and the
 * stored value, and substitutePlaceholders fills the $A and $B placeholders with the two inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement2;

import java.util.StringTokenizer;

public class EqualityCheck extends BooleanResultAlgorithm {
        public void updateResult() {
            // the result is only decided once neither input is copyable
            boolean isClean = !input[0].isCopyable() &&
                    !input[1].isCopyable();
            // decided is sticky: once true it stays true on later updates, even if an input
            // becomes copyable again.
            decided = decided || isClean;

            // Because the value is ANDed, it can only go from true to false here; after one failed
            // comparison, no later call restores true.
            if (isClean)
                ((PointElement2) output[0]).point.value =
                        ((PointElement2) output[0]).point.value &&
                                input[0].canUseAsParent(input[1]);
        }

        public PGElement[] createOutput() {
            output = new PGElement[1];
            PGElement res = new PointElement2();
            output[0] = res;
            decided = false;
            res.algorithm = this;
            ((PointElement2) output[0]).point.value = true;
            return output;
        }

        //*** Constructor methods ***
        public void initFrom(ElementList tgb) {
            setElements(tgb.toArray());
            result = tgb.getPolygon(0);
        }

        public String toString() {
            String template;
            if (!decided) {
                template = "unsure";
            } else if (output[0] == null || ((PointElement2) output[0]).point.value) {
                if (input[0].name != null && input[1].name != null) {
                    template = "equals";
                } else {
                    // "known" is used when at least one of the two inputs has no name.
                    template = "known";
                }
            } else {
                template = "differs";
            }
            return substitutePlaceholders(template);
        }

        /**
         * Looks up the text for the key and substitutes the $A and $B
         * placeholders with the two inputs, a named one first.
         */
        private String substitutePlaceholders(String key) {
            // aInput is 0 when input[0] is named and 1 otherwise; for example, an unnamed input[0]
            // gives a = input[1] and b = input[0], so $A gets a named input where one exists.
            int aInput = (input[0].name != null) ? 0 : 1;
            PGElement a = input[0 + aInput];
            PGElement b = input[1 - aInput];
            String text = Intl.getText(key);
            // Delimiters are returned as tokens and appended back, so spacing and punctuation
            // survive; a placeholder only matches as a whole token, so "$A." splits into "$A" and
            // ".".
            StringTokenizer tok = new StringTokenizer(text, " .,!?", true);

            // The extra 20 is only the initial capacity; the buffer grows if the substituted names
            // are longer.
            StringBuffer res = new StringBuffer(text.length() + 20);
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                if (token.equals("$A"))
                    token = a.toString();
                else if (token.equals("$B"))
                    token = b.toString();
                res.append(token);
            }
            return res.toString();
        }
    }
