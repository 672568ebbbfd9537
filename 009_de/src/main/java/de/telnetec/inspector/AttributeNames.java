/*
 * Turns the integer codes used for attributes into fixed string keys: getIdString maps an
 * attribute id to a name such as "mass.mass", getGroupName maps a group index to a name such as
 * "physics", and getSubgroupName maps a group index plus a subgroup index to a name inside that
 * group. The three lookups share no state, and each answer comes from a hard-coded switch. An
 * unknown attribute id throws IllegalArgumentException, while an unknown group or subgroup returns
 * the string "unknown", so only getIdString can fail on out-of-range input. The first argument of
 * getSubgroupName uses the same group numbering as getGroupName.
 */
package de.telnetec.inspector;

/**
 * Has no fields and no explicit constructor; every method is static, so callers use the class name
 * and never need an instance.
 */
public class AttributeNames {

    /**
     * Looks up the id the attribute reports, so it gives the same string, and throws for the same
     * ids, as the int overload; a null attribute ends in a NullPointerException from the getId
     * call.
     */
    public static String getIdString (Attribute a) {
	return getIdString (a.getId());
    }

    /**
     * Returns a literal for each listed id, for example 25 gives "mass.mass" and 40 gives
     * "motor.speed"; listed ids run from 0 to 248, and negative or higher ids reach the default
     * branch and throw.
     */
    public static String getIdString (int id) {
	// Every case returns at once, so no case falls through into the next and the order of cases
	// carries no meaning.
	switch (id) {
	 // Ids 0 to 17 map to plain names without a dot.
	 case 0: return "name";
         case 1: return "ptsize";
         case 2: return "incidences";
         case 3: return "orthogonals";
         case 4: return "color";
         case 5: return "visibility";
         // From here most names put a prefix and a dot before the setting, which groups related
         // ids: sun for 18, velocity for 19 and 20, and mass for 25 to 29.
         case 6: return "pinning";
         case 7: return "drawtrace";
         case 8: return "tracelength";
         case 9: return "traceskip";
         case 10: return "tracedim";
         case 11: return "render";
         case 12: return "linesize";
         case 13: return "overlap";
         case 14: return "clipline";
         case 15: return "linedashing";
         case 16: return "lineborder";
         case 17: return "labeled";
         case 18: return "sun.mass";
         // Spring settings are spread out: 31 to 34 here, 43 for spring.type, 98 for
         // spring.readoninit and 227 for spring.speed.
         case 19: return "velocity.factor";
         case 20: return "velocity.readoninit";
         case 21: return "behavior.xdamp";
         case 22: return "behavior.ydamp";
         // Ids 35 to 39 share the physenv prefix, and 113 adds physenv.ballinteraction later on.
         case 23: return "floory.yoff";
         case 24: return "gravity.strength";
         case 25: return "mass.mass";
         case 26: return "mass.friction";
         case 27: return "mass.charge";
         case 28: return "mass.fixed";
         case 29: return "mass.limitspeed";
         // The same string comes back for 116, so the name alone does not tell 42 from 116.
         case 30: return "bouncer.motorchanger";
         case 31: return "spring.strength";
         case 32: return "spring.amplitude";
         case 33: return "spring.phase";
         case 34: return "spring.l0";
         case 35: return "physenv.springstrength";
         case 36: return "physenv.gravity";
         case 37: return "physenv.friction";
         case 38: return "physenv.massinteraction";
         case 39: return "physenv.chargeinteraction";
         case 40: return "motor.speed";
         case 41: return "motor.amplitude";
         case 42: return "animation.speed";
         case 43: return "spring.type";
         case 44: return "doublebuffer";
         case 45: return "locusFollowsTracerColor";
         // Ids 58 to 64 carry the graphalg prefix; graphalg.linesize comes much later, at 161.
         case 46: return "circlesAsConics";
         case 47: return "portsize";
         case 48: return "port.bgcolor";
         case 49: return "mesh.rectangular";
         case 50: return "mesh.triangular";
         case 51: return "axes.show";
         case 52: return "snap";
         case 53: return "mesh.density";
         case 54: return "altmodes.rightclick";
         case 55: return "altmodes.middleclick";
         case 56: return "physics.accuracy";
         case 57: return "physics.frames";
         case 58: return "graphalg.flash";
         case 59: return "graphalg.singlestep";
         case 60: return "graphalg.waittime";
         case 61: return "graphalg.randomness";
         case 62: return "graphalg.linestep";
         case 63: return "graphalg.showPseudocode";
         case 64: return "graphalg.showMatrix";
         // The digit in ifs.color is the id minus 77, so 77 gives ifs.color0 and 80 gives
         // ifs.color3.
         case 65: return "tg.depth";
         case 66: return "tg.maxelements";
         case 67: return "tg.connect";
         case 68: return "tg.proof";
         case 69: return "tg.leaves";
         case 70: return "tg.depth";
         case 71: return "tg.maxelements";
         case 72: return "tg.connect";
         case 73: return "tg.proof";
         case 74: return "tg.leaves";
         // All ten ids from 87 to 96 return "ifs.prob", so the returned string cannot be turned
         // back into one of these ids.
         case 75: return "tg.twigsize";
         case 76: return "tg.twigcolor";
         case 77: return "ifs.color0";
         case 78: return "ifs.color1";
         case 79: return "ifs.color2";
         case 80: return "ifs.color3";
         case 81: return "ifs.color4";
         case 82: return "ifs.color5";
         case 83: return "ifs.color6";
         case 84: return "ifs.color7";
         case 85: return "ifs.color8";
         case 86: return "ifs.color9";
         case 87: return "ifs.prob";
         case 88: return "ifs.prob";
         case 89: return "ifs.prob";
         case 90: return "ifs.prob";
         case 91: return "ifs.prob";
         case 92: return "ifs.prob";
         case 93: return "ifs.prob";
         case 94: return "ifs.prob";
         case 95: return "ifs.prob";
         case 96: return "ifs.prob";
         case 97: return "locus.literal";
	 case 98: return "spring.readoninit";
	 // Nothing is listed for 99, so getIdString(99) reaches the default branch and throws like any
	 // other unlisted id.
	 case 100: return "arrow.type";
	 case 101: return "arrow.mode";
	 case 102: return "arrow.size";
	 case 103: return "arrow.fraction";
	 case 104: return "locus.literalresolution";
	 case 105: return "locus.follow";
	 case 106: return "locus.updateinanim";
	 case 107: return "definition";
	 case 108: return "freept.pos";
	 case 109: return "circlebyradius.radius";
	 case 110: return "through.angle";
	 case 111: return "through.slope";
	 case 112: return "mass.radius";
	 // Most scribble settings sit in 124 to 158, then 160 and 205 to 217; 159, which falls between
	 // them, is linkvisibility.
	 case 113: return "physenv.ballinteraction";
         case 114: return "region.magnetic";
         case 115: return "region.friction";
         case 116: return "animation.speed";
         case 117: return "animation.running";
	 case 118: return "pointborder";
	 case 119: return "filled";
	 case 120: return "colorfill";
	 case 121: return "visibilityfill";
	 case 122: return "poly.bordered";
	 case 123: return "poly.bordercolor";
	 case 124: return "scribble.edge.undirected";
	 case 125: return "scribble.select";
	 case 126: return "scribble.circle";
	 case 127: return "scribble.line";
	 case 128: return "scribble.point";
	 case 129: return "scribble.polyline";
	 case 130: return "scribble.arrow";
	 case 131: return "scribble.fakeint";
	 case 132: return "scribble.msw.circle";
	 case 133: return "scribble.msw.line";
	 case 134: return "scribble.msw.next";
	 case 135: return "scribble.msw.point";
	 case 136: return "scribble.msw.prev";
	 case 137: return "scribble.floor";
	 case 138: return "scribble.sun";
	 case 139: return "scribble.freemass";
	 case 140: return "scribble.rubber";
	 case 141: return "scribble.segments";
	 case 142: return "scribble.spring";
	 case 143: return "scribble.getinfo";
	 case 144: return "scribble.rightclick";
	 case 145: return "scribble.undo";
	 case 146: return "scribble.redo";
	 case 147: return "scribble.deleteall";
	 case 148: return "scribble.select.maxtime";
	 case 149: return "scribble.select.maxlen";
	 case 150: return "scribble.select.dblclicktime";
	 case 151: return "scribble.point.midp.maxdist";
	 case 152: return "scribble.point.maxarea";
	 case 153: return "scribble.point.maxdim";
	 case 154: return "scribble.circle.maxdiff";
	 case 155: return "scribble.circle.startend";
	 case 156: return "scribble.undo.mintime";
	 case 157: return "scribble.undo.maxtime";
	 case 158: return "scribble.undo.horiz";
	 case 159: return "linkvisibility";
	 case 160: return "scribble.undo.percent";
	 case 161: return "graphalg.linesize";
	 // Ids 173 to 192 all start with "default.", covering colors, sizes and arrow settings among
	 // others.
	 case 162: return "prefs.locale";
	 case 163: return "prefs.menu";
	 case 164: return "imagescalemode";
	 case 165: return "imagealpha";
	 case 166: return "image.filename";
	 case 167: return "show.adjacencymatrix";
	 case 168: return "show.vertexqueue";
	 case 169: return "show.pseudocode";
	 case 170: return "show.stack";
	 case 171: return "function.text";
	 case 172: return "save.toolbars";
	 case 173: return "default.line.color";
	 case 174: return "default.point.color";
	 case 175: return "default.loci.color";
	 case 176: return "default.poly.color";
	 case 177: return "default.clipping";
	 case 178: return "default.labeled";
	 case 179: return "default.pinned";
	 case 180: return "default.tracelength";
	 case 181: return "default.render";
	 case 182: return "default.renderloci";
	 case 183: return "default.plane";
	 case 184: return "default.overlap";
	 case 185: return "default.visibility";
	 // The four license fields take 197 to 200; 204 is enter.license, which has no dot.
	 case 186: return "default.pointsize";
	 case 187: return "default.linesize";
	 case 188: return "default.arrow.type";
	 case 189: return "default.arrow.mode";
	 case 190: return "default.arrow.fraction";
	 case 191: return "default.arrow.size";
	 case 192: return "default.text.color";
	 case 193: return "background.color";
	 case 194: return "selection.color";
	 case 195: return "highlight.color";
	 case 196: return "label.color";
	 case 197: return "license.name";
	 case 198: return "license.org";
	 case 199: return "license.email";
	 case 200: return "license.expires";
	 case 201: return "param.angle";
	 case 202: return "param.radius";
	 case 203: return "show.scribble.inspector";
	 case 204: return "enter.license";
	 case 205: return "scribble.line.clipmaxpercent";
	 case 206: return "scribble.line.maxdeviation";
	 case 207: return "scribble.line.maxanglediff";
	 case 208: return "scribble.line.mindistanceangbisector";
	 case 209: return "showlabelsinbuttons";
	 case 210: return "scribble.polyline.consolidatepointsmaxdiff";
	 case 211: return "scribble.polyline.maxpointdim";
	 case 212: return "scribble.polyline.minpointdim";
	 case 213: return "scribble.polyline.insertpolygon";
	 case 214: return "scribble.new.cover1";
	 case 215: return "scribble.new.cover2";
	 case 216: return "scribble.new.maxtime";
	 case 217: return "scribble.options.save";
	 case 218: return "exportBackground";
	 // Each .int variant sits three ids after its base name, so 230 precision.measure pairs with
	 // 233 precision.measure.int.
	 case 219: return "changebackground";
	 case 220: return "writeautostart";
	 case 221: return "showanimationcontroller";
	 case 222: return "proveequality";
	 case 223: return "usemagicscripts";
	 case 224: return "realgravity";
	 case 225: return "storedefaults";
	 case 226: return "textsize";
	 case 227: return "spring.speed";
	 case 228: return "visage.graphalgorithm";
	 case 229: return "antialiasing";
	 case 230: return "precision.measure";
	 case 231: return "precision.angle";
	 case 232: return "precision.formula";
	 case 233: return "precision.measure.int";
	 case 234: return "precision.angle.int";
	 // 248 is the highest id listed; anything above it throws.
	 case 235: return "precision.formula.int";
	 case 236: return "eulertour.waitcycle";
	 case 237: return "textborder";
	 case 238: return "text.minwidth";
	 case 239: return "eulertour.sequencelabel";
         case 240: return "textbutton";
	 case 241: return "texttoggle";
         case 242: return "button.script";
         case 243: return "gaext.weight";
         case 244: return "gaext.capacity";
         case 245: return "text.text";
	 case 246: return "anglemark.fullcircle";
	 case 247: return "anglemark.specialrect";
	 case 248: return "anglemodulo";

         // Unlisted ids fail with an exception instead of returning null; for example 249 throws
         // with the message "No idstring for attribute 249".
         default: throw new IllegalArgumentException ("No idstring for attribute "+id);
        }
    }

    /**
     * Maps group indexes 0 to 17 to names, for example 3 gives "physics" and 12 gives "defaults";
     * any other index, negative ones included, returns "unknown", so this method never throws.
     */
    public static String getGroupName (int i) {
	switch (i) {
    	 case 0: return "info";
    	 case 1: return "appearance";
	 case 2: return "special";
	 case 3: return "physics";
	 case 4: return "global";
	 case 5: return "file";
	 case 6: return "port";
	 case 7: return "graphalg";
	 case 8: return "scribblemode";
	 case 9: return "scribblebasic";
	 case 10: return "scribblegestures";
	 case 11: return "menuconf";
	 case 12: return "defaults";
	 case 13: return "rendering";
	 case 14: return "extendeddefaults";
	 case 15: return "license";
	 case 16: return "ATT-error 33";
	 case 17: return "gaatt";

         // Unlike getIdString, an unknown index falls back to a string instead of an exception.
         default: return "unknown";
        }
    }

    /**
     * Looks up the outer group i first and then the subgroup s inside it, so the same s means
     * different things per group: (3, 3) gives "spring.actuation" while (12, 3) gives "arrows".
     * Any pair without a case returns "unknown", so the method never throws.
     */
    public static String getSubgroupName (int i, int s) {
	// Each group's inner switch ends with a default that returns, which keeps control from falling
	// through into the next group's case; an inner switch added without such a default would fall
	// into the following group.
	switch (i) {
	 case 0: switch (s) { 
	 	 case 0: return "single";
	 	 case 1: return "function";
	 	 case 2: return "angle";
	 	 case 3: return "radius";
	 	 case 4: return "scribble";
	 	 case 5: return "button";
	 	 case 6: return "anglemark";
	         default: return "unknown";
	 	}
	 case 1: switch (s) {
	         case 0: return "generic";
	         case 1: return "fill";
	         case 2: return "points";
        	 case 3: return "lines";
	         case 4: return "twig";
        	 case 5: return "ifs";
	         case 6: return "locus";
		 case 7: return "text";
	         default: return "unknown";
                }
	 case 2: switch (s) {
	         case 0: return "traces";
	         case 1: return "arrow";
	         case 2: return "render";
	         default: return "unknown";
                }
	 case 3: switch (s) {
                 case 0: return "mass";
                 case 1: return "velocity";
                 case 2: return "spring";
		 case 3: return "spring.actuation";
                 case 4: return "damping";
                 case 5: return "gravity";
                 case 6: return "forcefield";
                 case 7: return "sun";
                 case 8: return "motor";
                 default: return "unknown";
                }
	 case 4: switch (s) {
	         case 0: return "accuracy";
	         case 1: return "physics";
	         case 2: return "environment";
	         case 3: return "manybody";
	         case 4: return "motor";
	         case 5: return "actuation";
	         default: return "unknown";
                }
	 // Group 5 defines only subgroup 3, so (5, 0) returns "unknown".
	 case 5: switch (s) {
	         case 3: return "save";
	         default: return "unknown";
                }
	 case 6: switch (s) {
	         case 0: return "general";
	         case 1: return "colors";
	         case 2: return "precision";
	         case 3: return "image";
	         case 4: return "decorations";
	         case 5: return "insertion";
	         default: return "unknown";
                }
	 case 7: switch (s) {
        	 case 0: return "general";
	         default: return "unknown";
                }
	 case 8: switch (s) {
		 case 0: return "analyzers";
                 case 1: return "options";
                 default: return "unknown";
                }
	 // Group 9 numbers its subgroups from 1; (9, 0) returns "unknown".
	 case 9: switch (s) {
        	 case 1: return "point";
	         case 2: return "circle";
        	 case 3: return "line";
	         case 4: return "polyline";
		 default: return "unknown";
                }
	 case 10: switch (s) {
	         case 0: return "select";
	         case 1: return "undo";
	         case 2: return "new";
	         default: return "unknown";
                }
	 // Group 11 likewise has only subgroups 1 and 2.
	 case 11: switch (s) {
		 case 1: return "locale";
		 case 2: return "modes";
		 default: return "unknown";
                }
	 case 12: switch (s) {
         	 case 0: return "colors";
	         case 1: return "sizes";
        	 case 2: return "misc";
	         case 3: return "arrows";
        	 default: return "unknown";
                }
	 case 13: switch (s) {
		 case 0: return "basic";
		 case 1: return "advanced";
                 default: return "unknown";
                }
	 // Group 14 starts at 2, leaving subgroups 0 and 1 unknown.
	 case 14: switch (s) {
		 case 2: return "misc";
		 case 3: return "arrows";
		 case 4: return "traces";
		 default: return "unknown";
                }
	 case 15: switch (s) {
		 case 0: return "info";
		 default: return "unknown";
                }
	 // Group 16 has no case here, so every (16, s) pair falls to the outer default even though
	 // getGroupName gives group 16 a name.
	 case 17: switch (s) {
		 case 0: return "generic";
		 default: return "unknown";
		}
         // Reached for negative groups, for groups above 17 and for group 16.
         default: return "unknown";
        }
    }
}
