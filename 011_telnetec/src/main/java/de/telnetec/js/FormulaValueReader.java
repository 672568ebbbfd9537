package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.FormulaMap;
import de.telnetec.geometry.formula.FormulaText;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

public class FormulaValueReader {
    private FormulaValueReader() {
    }

    /**
     * Dispatches on JSON shape. Arrays become Formula, booleans become Bool, strings become
     * Complex or FormulaText, and objects become FormulaMap.
     */
    public static MathValue readValue(JsonElement element, JsonDeserializationContext context) {
        if (element.isJsonArray()) {
            return context.deserialize(element, Formula.class);
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return context.deserialize(element, Bool.class);
            } else if (primitive.isString()) {
                // A string is tested as complex first, and any other string becomes text.
                if (Complex.isComplex(primitive.getAsString()))
                    return context.deserialize(element, Complex.class);
                else
                    return context.deserialize(element, FormulaText.class);
            }
        } else if (element.isJsonObject()) {
            return context.deserialize(element, FormulaMap.class);
        }
        // Numbers and JSON null fall through to here and yield null.
        return null;
    }
}
