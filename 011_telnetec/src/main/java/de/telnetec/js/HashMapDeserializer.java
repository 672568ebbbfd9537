/*
 * Reads a JSON object into a HashMap from each key to the MathValue that FormulaValueReader makes
 * of its value. Keys whose value reads as null are left out, and a non-object input makes
 * getAsJsonObject throw.
 */
package de.telnetec.js;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.telnetec.math.MathValue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

class HashMapDeserializer implements JsonDeserializer<HashMap<Object, Object>> {

   public HashMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      HashMap m = new HashMap();
      JsonObject obj = json.getAsJsonObject();
      for( Map.Entry<String, JsonElement> e : obj.entrySet() ) {
         String key = e.getKey();
         MathValue value = FormulaValueReader.readValue(e.getValue(), context);
         if( value != null ) {
            m.put(key, value);
         }
      }
      return m;
   } 
}
