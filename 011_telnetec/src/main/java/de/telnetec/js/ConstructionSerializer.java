/*
 * Serializes the algorithms of a draw context into a JSON array. There is one entry per named
 * output element, plus a shared collection entry for each algorithm with several outputs. For each
 * algorithm it fixes the output order and chooses the type name. It then fills in name, position,
 * angle, colours, algorithm data, arguments, non-default properties and docking, using the
 * GeometryJsonWriter helpers. An empty result is returned as null.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AlgorithmInterface;
import de.telnetec.algorithms.Conic1P4L;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.DrawContext;
import de.telnetec.geometry.ElementPoint;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.ports.ElementAppearance;
import de.telnetec.toolkit.ToolkitSettings;

import java.awt.Color;
import java.lang.reflect.Type;

class ConstructionSerializer extends GeometryJsonWriter implements JsonSerializer<DrawContext> {

    /**
     * Gives access to singlePortHeight, which the exporter's buildData must already have set.
     */
    private CindyJsExporter exporter;

    ConstructionSerializer(CindyJsExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public JsonElement serialize(DrawContext src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (AlgorithmInterface a : src.getAlgorithms()) {
            addConstruction(a, array, context);
        }
        if( array.size() == 0 ) {
            return null;
        }
        return array;
    }

    /**
     * Numbers the Collection__ entries from 1 within this serializer. Because the exporter creates
     * one serializer per Gson, names restart at Collection__1 for each export.
     */
    private int collectionCount = 0;

    private boolean isUnnamed(PGElement e) {
        String n = e.getName();
        // Null and empty names both count as unnamed, and unnamed elements are never written.
        return n == null || n.length() == 0;
    }

    /// Add an algorithm to the json array. Lookup the type-name in the
    /// AlgorithmNames.
    private void addConstruction(AlgorithmInterface ac, JsonArray array, JsonSerializationContext ctx) {
        PGElement[] ch = ac.getParents();
        if (ac instanceof PointOnCircle) {
            if(shouldSwap(ch[0], ch[1])) {
                ch = new PGElement[] {ch[1], ch[0]};
            }
        }
        String algname = AlgorithmNames.algorithmName(ac);

        String collectionId = null;

        // Several outputs, e.g. two points A and B, produce an entry Collection__1 carrying the
        // algorithm type and its real arguments. A and B then get entries whose type comes from
        // the first output's class and whose only argument is "Collection__1".
        if(ch.length > 1 && !(ac instanceof PointOnCircle)) {
            JsonObject o = new JsonObject();
            collectionId = "Collection__" + (++collectionCount);
            o.addProperty("name", collectionId);
            o.addProperty("type", algname);

            addArgs(ac, null, o);
            array.add(o);

            algname = selectType(ch[0]);
        }

        for (PGElement p : ch) {
            if (isUnnamed(p)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", elementName(p));
            o.addProperty("type", algname);
            o.add("pos", positionJson(p));
            o.add("angle", angleJson(p));

            addColors(p, o, ctx);
            ac.addToJson(o, ctx);

            // addArgs runs after ac.addToJson, so a non-empty args array replaces any args set
            // there, because JsonObject.add overwrites members of the same name.
            addArgs(ac, collectionId, o);

            addProperties(p, o, ctx, ElementDefaults.INSTANCE);

            // For dockable elements, addDock may overwrite pos with the element position or add a
            // dock object.
            if (p instanceof AbstractDockablePG) {
                addDock((AbstractDockablePG)p, o, ctx);
            }

            array.add(o);

            // After the first written point of a point-on-circle, later points become
            // OtherPointOnCircle. They take the previous point's name as collectionId, which
            // addArgs emits as their only argument.
            if(ac instanceof PointOnCircle) {
                algname = "OtherPointOnCircle";
                collectionId = p.getName();
            }
        }
    }

    private boolean shouldSwap(PGElement p1, PGElement p2) {
        // Returns true when the first element is unnamed, including when both are, or when only
        // the first is fixed. So with a fixed P1 and a free P2, P2 is written first.
        if(isUnnamed(p1) || isUnnamed(p2)) {
            return isUnnamed(p1);
        }
        
        if(p1.appearance.isFixed() == p2.appearance.isFixed()) {
            return false;
        }
        return p1.appearance.isFixed();
    }

    private String selectType(PGElement e) {
        // Decided from the first output only; any class other than point, line or conic yields
        // SelectUnknown.
        if(e instanceof PGPoint) {
            return "SelectP";
        } else if (e instanceof PGLine) {
            return "SelectL";
        } else if (e instanceof de.telnetec.geometry.PGConic) {
            return "SelectConic";
        } else {
            return "SelectUnknown";
        }
    }

    private JsonElement positionJson(PGElement p) {

        // Non-movable algorithms with a single output get no pos. Any element that is neither a
        // point nor a conic also gets none.
        if(!(p.algorithm instanceof MovableAlgorithm) && 
            p.algorithm.getParents().length == 1) {
            // the position is left out for these elements
            return null;
        }


        if (p instanceof ElementPoint) {
            ElementPoint pp = (ElementPoint) p;
            return vectorToJson(pp.position);
        } else if (p instanceof PGConic) {
            ConicMatrix conic = ((PGConic) p).matrix;
            JsonObject o = new JsonObject();
            o.add("xx", complexToJson(conic.xxRe, conic.xxIm));
            o.add("yy", complexToJson(conic.yyRe, conic.yyIm));
            o.add("zz", complexToJson(conic.zzRe, conic.zzIm));
            // Off-diagonal pairs are summed into one coefficient. For example, xy = yx = 0.5 is
            // written as xy 1, the coefficient of x·y in the quadratic form.
            o.add("xy", complexToJson(conic.xyRe + conic.yxRe, conic.xyIm + conic.yxIm));
            o.add("xz", complexToJson(conic.xzRe + conic.zxRe, conic.xzIm + conic.zxIm));
            o.add("yz", complexToJson(conic.yzRe + conic.zyRe, conic.yzIm + conic.zyIm));
            return o;
        } else {
            return null;
        }
    }

    private JsonElement angleJson(PGElement p) {
        if (p.algorithm instanceof LineByFixedAngle) {
            Complex a = ((LineByFixedAngle)p.algorithm).getAngle();
            // This factor is π/180, so 90 degrees becomes about 1.5708. AngleElement angles are
            // written unchanged.
            double deg = 0.0174532925199432957;
            return complexToJson( deg*a.real, deg*a.imag );
        } else if (p instanceof AngleElement) {
            Complex a = ((AngleElement)p).angle;
            return complexToJson(a.real, a.imag);
        } else {
            return null;
        }
    }

    /// Add the arguments to an algorithm, maybe replacing them with a
    /// collection name.
    private void addArgs(AlgorithmInterface algo, String collectionName, JsonObject o) {
        JsonArray args = new JsonArray();
        if(collectionName != null) {
            args.add(new JsonPrimitive(collectionName));
        } else {
            PGElement[] inputs = algo.getArgs();
            // Clockwise angles swap their first two arguments and drop any further ones. Conic1P4L
            // keeps only its first five arguments and puts the fifth, the conic, first.
            if(algo instanceof Angle) {
                if(((Angle)algo).clockwise) {
                    inputs = new PGElement[] {
                        inputs[1],
                        inputs[0]
                    };
                }
            } else if(algo instanceof Conic1P4L) {
                inputs = new PGElement[] {
                    inputs[4], // conic
                    inputs[0],
                    inputs[1],
                    inputs[2],
                    inputs[3]
                };
            }

            for (PGElement in : inputs) {
                args.add(new JsonPrimitive(in.getName()));
            }
        }

        // An algorithm without inputs gets no args key.
        if (args.size() > 0) {
            o.add("args", args);
        }
    }

    private void addDock(AbstractDockablePG p, JsonObject o, JsonSerializationContext ctx) {
        JsonObject dock = new JsonObject();
        double dx = p.offset.getX();
        double dy = p.offset.getY();
        // Corner 0 only replaces pos with the element position and writes no dock. Corner 1 names
        // the dock target, and corners 2 to 5 give UL, UR, LL and LR. Any other value writes a
        // dock holding only an offset.
        switch (p.getDockCorner()) {
            case 0: // not docked
                o.add("pos", vectorToJson(p.position));
                return;
            case 1: // docked to another element
                dock.addProperty("to", elementName(p.getDockTarget()));
                break;
            case 2:
                dock.addProperty("corner", "UL");
                break;
            case 3:
                dock.addProperty("corner", "UR");
                break;
            case 4:
                dock.addProperty("corner", "LL");
                break;
            case 5:
                dock.addProperty("corner", "LR");
                break;
        }
        // For the lower corners with a single port, integer division rounds the height down to a
        // multiple of 20 and dy shrinks by the remainder. For example, height 487 gives 480 - 487,
        // so dy drops by 7.
        if ((p.getDockCorner() == 4
                || p.getDockCorner() == 5)
                && exporter.singlePortHeight != null) {
            int s = exporter.singlePortHeight;
            dy += s / 20 * 20 - s;
        }
        JsonArray offset = new JsonArray();
        offset.add(new JsonPrimitive(dx));
        // The y offset is written negated.
        offset.add(new JsonPrimitive(-dy));
        dock.add("offset", offset);
        o.add("dock", dock);
    }

    private void addColors(PGElement pg, JsonObject o, JsonSerializationContext ctx) {
        ElementAppearance appearance = pg.appearance;
        int index = appearance.getColorIndex();
        ToolkitSettings toolkit = pg.port.toolkit;
        Color c;
        // Index -1 means an explicit colour, which is also marked dimDependent 1. Otherwise the
        // colour comes from the palette of the element's port toolkit.
        if (index == -1) {
            c = appearance.getColor();
            o.add("dimDependent", new JsonPrimitive(1));
        } else {
            c = toolkit.getColor(index);
        }
        o.add("color", ctx.serialize(c));

        // Fill colour and alpha are written only for a non-zero alpha, and the fill colour follows
        // the same -1 rule as the stroke colour.
        if (appearance.getAlpha() != 0) {
            int i2 = appearance.getFillColorIndex();
            Color c2;
            if (i2 == -1) {
                c2 = appearance.getFillColor();
            } else {
                c2 = toolkit.getColor(i2);
            }
            o.add("fillcolor", ctx.serialize(c2));
            o.addProperty("fillalpha", appearance.getAlpha());
        }
    }

}
