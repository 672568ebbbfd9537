/*
 * Shared helpers that turn elements, homogeneous vectors and complex numbers into Gson trees. They
 * also copy non-default attribute values, recursing into child elements.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ConstructionElement;
import de.telnetec.math.Vec;

/// helper elements to turn a construction into geometry for shipping
abstract class GeometryJsonWriter {

    protected String elementName(PGElement e) {
        return e.getName();
    }

    protected JsonArray vectorToJson(Vec p) {
        JsonArray vector = new JsonArray();

        vector.add( complexToJson(p.xRe, p.xIm) );
        // The y components are written negated, so a vector (1, 2, 1) becomes [1, -2, 1].
        vector.add( complexToJson(-p.yRe, -p.yIm) );
        vector.add( complexToJson(p.zRe, p.zIm) );

        return vector;
    }

    protected JsonElement complexToJson(double real, double imag) {
        // Only an exactly zero imaginary part yields a plain number; otherwise the result is an
        // object with r and i, e.g. {"r":1.0,"i":0.5}.
        if(imag == 0) {
            return new JsonPrimitive(real);
        }

        JsonObject complex = new JsonObject();
        complex.add("r", new JsonPrimitive(real));
        complex.add("i", new JsonPrimitive(imag));

        return complex;
    }

    /// add properties to the JsonObject for serialization
    protected void addProperties(ConstructionElement ob, JsonObject json, JsonSerializationContext ctx, AttributeSet2 attributes) {

        // Attributes unknown to the set, and values equal to their default, are skipped. Child
        // values are added after the parent's and overwrite keys of the same name.
        for (Attribute attr : ob.getAttributes()) {

            JsAttribute attr2 = attributes.getAttribute(attr.getKey());
            if (attr2 == null) continue;
            Object val = attr2.evaluate(ob, attr);
            val = attr2.valueIfNonDefault(val);
            if( val == null ) continue;
            json.add(attr2.inputName, ctx.serialize(val));
        }

        for( ConstructionElement child : ob.getChildren() ) {
            if( child == null ) continue ;
            addProperties(child, json, ctx, attributes);
        }
    }
}
