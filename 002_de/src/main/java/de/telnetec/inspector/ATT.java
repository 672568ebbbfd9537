/*
 * Defines integer ids for inspector tabs, for the groups inside those tabs and for element
 * attributes, and turns each id into a string key through the nested Helper class. attToString
 * maps an attribute id to its key, and tabToString and groupToString do the same for tabs and for
 * groups within a given tab. registerkey hands out new attribute ids above 0xFFFF for names added
 * at run time. Registered names live in two shared static tables, one from key to id and one from
 * id to key, so attToString can resolve a run-time id only after registerkey has issued it.
 * Unresolved tabs and groups yield "unknown", while an unresolved built-in attribute id throws
 * IllegalArgumentException.
 */
package de.telnetec.inspector;

import java.util.Hashtable;

/**
 * Every field declared here is implicitly public, static and final, so a class that implements the
 * interface can use the ids unqualified. Helper is an implicitly static nested class, reached from
 * outside as ATT.Helper.
 */
public interface ATT {
	/**
	 * These two fields have no modifiers, but as interface fields they are still public static
	 * final constants, equal to true and false.
	 */
	static boolean UNDOABLE = true;
	static boolean NOT_UNDOABLE = false;

	/**
	 * Tab ids run from 0 to 22 without gaps. A new tab needs a case in tabToString to get a key
	 * other than unknown; in groupToString it lands in the default branch unless it gets a case of
	 * its own.
	 */
	public static final int TAB_INFO = 0;
	public static final int TAB_APPEARANCE = 1;
	public static final int TAB_APPEARANCE_PLUS = 2;
	public static final int TAB_PHYSICS = 3;
	public static final int TAB_GLOBAL_PHYSICS = 4;

	public static final int TAB_FILE_PREFS = 5;

	public static final int TAB_PORT = 6;
	public static final int TAB_GRAPHALG = 7;

	public static final int TAB_SCRIBBLEMODE = 8;
	public static final int TAB_SCR_BASIC = 9;
	public static final int TAB_SCR_GESTURES = 10;

	public static final int TAB_MENU_CONFIGURATION = 11;
	public static final int TAB_APP_DEFAULTS = 12;
	public static final int TAB_APPLICATION = 13;
	public static final int TAB_APPPLUS_DEFAULTS = 14;

	public static final int TAB_LICENSE = 15;
	public static final int TAB_PERSISTENT = 16;
	
	/**
	 * groupToString resolves only G_GAEXT_GENERIC under this tab, to the key generic.
	 */
	public static final int TAB_GA_EXTATTS = 17; // inspector tab for graph algorithms' global attributes

	public static final int TAB_EXERCISE = 18;
	public static final int TAB_EXERCISE_STEP = 19;
	/**
	 * groupToString lets TAB_PORT_2 share every group key with TAB_PORT, yet tabToString gives it
	 * the separate key port2.
	 */
	public static final int TAB_PORT_2 = 20;
	public static final int TAB_BLOGGING = 21;
	/**
	 * tabToString has no case for this id, so its default returns unknown for it.
	 */
	public static final int TAB_COMPATIBILITY = 22;

	/**
	 * Group ids continue from one tab's block to the next rather than restarting at zero.
	 * groupToString therefore takes the tab id as well and resolves a group only under a tab whose
	 * switch lists it: groupToString(TAB_PHYSICS, G_INFO_ANGLE), that is (3, 2), finds no match in
	 * the physics switch and returns unknown.
	 */
	public static final int G_INFO_TOP = 0;
	public static final int G_INFO_FUNCTION = 1;
	public static final int G_INFO_ANGLE = 2;
	public static final int G_INFO_RADIUS = 3;
	public static final int G_INFO_SCRIBBLE = 4;
	public static final int G_INFO_BUTTON = 5;
	public static final int G_INFO_ANGLEMARK = 6;
	public static final int G_INFO_SCRIPT = 7;
	public static final int G_APP_GENERIC = 8;
	/**
	 * Appearance groups 8 to 16 resolve only under TAB_APPEARANCE, for example G_APP_PT to points
	 * and G_APP_LINE to lines.
	 */
	public static final int G_APP_FILL = 9;
	public static final int G_APP_PT = 10;
	public static final int G_APP_LINE = 11;
	public static final int G_APP_TWIG = 12;
	public static final int G_APP_IFS = 13;
	public static final int G_APP_LOCUS = 14;
	public static final int G_APP_TEXT = 15;
	public static final int G_APP_FONT = 16;
	/**
	 * These three groups resolve only under TAB_APPEARANCE_PLUS, to traces, arrow and render.
	 */
	public static final int G_SPC_TRACES = 17;
	public static final int G_SPC_ARROW = 18;
	public static final int G_SPC_RENDER = 19;
	/**
	 * Physics groups resolve under TAB_PHYSICS; G_PHY_REG maps to forcefield and
	 * G_PHY_SPRING_ACTUATION to spring.actuation.
	 */
	public static final int G_PHY_MASS = 20;
	public static final int G_PHY_VELO = 21;
	public static final int G_PHY_SPRING = 22;
	public static final int G_PHY_SPRING_ACTUATION = 23;
	public static final int G_PHY_DAMPING = 24;
	public static final int G_PHY_GRAV = 25;
	public static final int G_PHY_REG = 26;
	public static final int G_PHY_SUN = 27;
	public static final int G_PHY_MOTOR = 28;
	/**
	 * The value 30 is left unused between G_GLOB_ACC and G_GLOB_PHY, and both resolve only under
	 * TAB_GLOBAL_PHYSICS.
	 */
	public static final int G_GLOB_ACC = 29;
	public static final int G_GLOB_PHY = 31;
	public static final int G_GLOB_ENV = 32;
	public static final int G_GLOB_BODY = 33;
	public static final int G_GLOB_MOTOR = 34;
	public static final int G_GLOB_ACTUATION = 35;
	/**
	 * These three, along with G_APPLICATION_ADVANCED, G_APPLICATION_BASIC and G_APPLICATION_TUIO,
	 * are resolved in the default branch of groupToString. They get the same key under any tab
	 * that has no case of its own, such as TAB_MENU_CONFIGURATION (11) or TAB_APPLICATION (13).
	 */
	public static final int G_MENU_MODES = 36;
	public static final int G_MENU_GENERAL = 37;
	public static final int G_PREFS_SAVE = 38;

	/**
	 * These resolve under both TAB_PORT and TAB_PORT_2, which share one case list; G_PORT_RENDER
	 * maps to insertion, not render.
	 */
	public static final int G_PORT_GENERAL = 40;
	public static final int G_PORT_COLORS = 41;
	public static final int G_PORT_PRECISION = 42;
	public static final int G_PORT_IMAGE = 43;
	public static final int G_PORT_DECO = 44;
	public static final int G_PORT_PRINT = 45;
	public static final int G_PORT_RENDER = 46;

	public static final int G_APPLICATION_ADVANCED = 47;
	public static final int G_APPLICATION_BASIC = 48;

	public static final int G_GA_GENERIC = 49;

	/**
	 * The scribble groups are split across three tabs: 50 and 51 under TAB_SCRIBBLEMODE, 52 to 55
	 * under TAB_SCR_BASIC and 56 to 58 under TAB_SCR_GESTURES.
	 */
	public static final int G_SCRIB_ANAZ = 50;
	public static final int G_SCRIB_OPTIONS = 51;
	public static final int G_SCRIBB_POINT = 52;
	public static final int G_SCRIBB_CIRCLE = 53;
	public static final int G_SCRIBB_LINE = 54;
	public static final int G_SCRIBB_POLYLINE = 55;
	public static final int G_SG_SELECT = 56;
	public static final int G_SG_UNDO = 57;
	public static final int G_SG_NEW = 58;

	/**
	 * TAB_APP_DEFAULTS and TAB_APPPLUS_DEFAULTS both resolve G_DEFAULTS_MISC and G_DEFAULTS_ARROW.
	 * Only the latter resolves G_DEFAULTS_TRACES, and only the former resolves the colors, sizes
	 * and fonts groups.
	 */
	public static final int G_DEFAULTS_COLORS = 59;
	public static final int G_DEFAULTS_SIZES = 6;
	public static final int G_DEFAULTS_FONTS = 62;
	public static final int G_DEFAULTS_MISC = 63;
	public static final int G_DEFAULTS_ARROW = 64;
	public static final int G_DEFAULTS_TRACES = 65;

	/**
	 * Both license groups resolve only under TAB_LICENSE, to info and drm.
	 */
	public static final int G_LIC_INFO = 70;
	public static final int G_LIC_SETTINGS = 71;
	public static final int G_GAEXT_GENERIC = 72;

	/**
	 * These three resolve under both TAB_EXERCISE and TAB_EXERCISE_STEP, which share one case list
	 * in groupToString.
	 */
	public static final int G_EX_GENERAL = 73;
	public static final int G_EX_ELEMENTS = 74;
	public static final int G_EX_ACTIVATION = 75;

	public static final int G_BLOGLOGIN = 76;


	/**
	 * G_NONE has no case anywhere in groupToString, so passing it returns unknown under any tab.
	 */
	public static final int G_NONE = -1;

	/**
	 * Although it is declared after G_NONE, this id continues the positive numbering at 77.
	 * groupToString maps it to multitouch only through the default branch.
	 */
	public static final int G_APPLICATION_TUIO = 77;
	
	
	// Attribute ids must stay in sync with the id strings in help and locale files.

	public static final int ELEM_NAME = 0;
	/**
	 * Attribute ids are numbered upward from 0 with ELEM_NAME. Any id up to 0xFFFF that should
	 * have a key needs a case in attToString, because an id without one makes that method throw.
	 */
	public static final int POINT_SIZE = 1;
	public static final int INCIDENCES = 2;
	public static final int ORTHOGONAL_TO = 3;
	public static final int COLOR = 4;
	public static final int VISIBILITY = 5;
	public static final int PINNING = 6;

	/**
	 * The trace ids 7 to 10 map to keys that join the word trace with the setting, such as
	 * TRACE_SKIP to traceskip.
	 */
	public static final int DRAW_TRACE = 7;
	public static final int TRACE_LENGTH = 8;
	public static final int TRACE_SKIP = 9;
	public static final int TRACE_DIM = 10;

	public static final int RENDER = 11;

	public static final int LINE_SIZE = 12;
	public static final int OVERLAP = 13;
	public static final int CLIP_LINE = 14;
	public static final int LINE_DASHING = 15;
	public static final int LINE_BORDERED = 16;

	public static final int LABELED = 17;

	/**
	 * From SUN_MASS on, most keys carry a dotted prefix such as sun., velocity., behavior. or
	 * gravity., which attToString spells out case by case.
	 */
	public static final int SUN_MASS = 18;

	public static final int VELOCITY_FACTOR = 19;
	public static final int VELOCITY_READ_ON_INIT = 20;

	public static final int BEHAVIOR_XDAMP = 21;
	public static final int BEHAVIOR_YDAMP = 22;

	public static final int FLOOR_YOFF = 23;

	public static final int GRAVITY_STRENGTH = 24;

	/**
	 * Each mass id maps to a key under mass., for example MASS_CHARGE (27) to mass.charge;
	 * MASS_RADIUS further down, at 112, joins the same prefix.
	 */
	public static final int MASS_MASS = 25;
	public static final int MASS_FRICTION = 26;
	public static final int MASS_CHARGE = 27;
	public static final int MASS_FIXED = 28;
	public static final int MASS_LIMITSPEED = 29;

	public static final int BOUNCER_MOTORCHANGER = 30;

	/**
	 * Spring ids map under spring., and the PHYSENV_ ids 35 to 39 map under physenv.
	 */
	public static final int SPRING_STRENGTH = 31;
	public static final int SPRING_AMPLITUDE = 32;
	public static final int SPRING_PHASE = 33;
	public static final int SPRING_L0 = 34;
	public static final int PHYSENV_SPRINGSTRENGTH = 35;
	public static final int PHYSENV_GRAVITY = 36;
	public static final int PHYSENV_FRICTION = 37;
	public static final int PHYSENV_MASSINTERACTION = 38;
	public static final int PHYSENV_CHARGEINTERACTION = 39;

	public static final int MOTOR_SPEED = 40;
	public static final int MOTOR_AMPLITUDE = 41;

	public static final int ANIMATION_SPEED = 42;

	public static final int SPRING_TYPE = 43;

	public static final int DOUBLE_BUFFER = 44;

	public static final int LOCUS_FTC = 45;

	public static final int CIRCLES_AS_CONICS = 46;

	/**
	 * Port and mesh ids 47 to 53 map to keys such as port.bgcolor, mesh.rectangular and axes.show,
	 * and the click-mode ids map under altmodes.
	 */
	public static final int PORT_SIZE = 47;
	public static final int PORT_BGCOLOR = 48;
	public static final int SHOW_MESH = 49;
	public static final int SHOW_TRI_MESH = 50;
	public static final int SHOW_AXES = 51;
	public static final int SNAP = 52;

	public static final int MESH_DENSITY = 53;
	public static final int RIGHT_CLICK_MODE = 54;
	public static final int MIDDLE_CLICK_MODE = 55;
	public static final int PHY_ACCURACY = 56;
	public static final int PHY_FRAMES = 57;

	/**
	 * Graph algorithm ids 58 to 64 map under graphalg., for example GA_RAND to
	 * graphalg.randomness.
	 */
	public static final int GA_FLASH = 58;
	public static final int GA_SINGLESTEP = 59;
	public static final int GA_WAIT_TIME = 60;
	public static final int GA_RAND = 61;
	public static final int GA_LINESTEP = 62;
	public static final int GA_SHOW_PSEUDO = 63;
	public static final int GA_SHOW_MATRIX = 64;

	/**
	 * The TG_ and TGM_ blocks are parallel. attToString gives the first five TGM_ ids the same
	 * keys as the matching TG_ ids.
	 */
	public static final int TG_DEPTH = 65;
	public static final int TG_N_OF_ELEMENTS = 66;
	public static final int TG_CONNECT = 67;
	public static final int TG_PROOF = 68;
	public static final int TG_LEAVES = 69;

	public static final int TGM_DEPTH = 70;
	public static final int TGM_N_OF_ELEMENTS = 71;
	public static final int TGM_CONNECT = 72;
	public static final int TGM_PROOF = 73;
	public static final int TGM_LEAVES = 74;
	public static final int TGM_SIZE_TWIG = 75;
	public static final int TGM_COLOR_TWIG = 76;

	/**
	 * Ten colour ids are followed by ten probability ids. Index n of a block is its first id plus
	 * n, so IFS_PROB_3 is 87 + 3 = 90, and attToString turns it into ifs.prob3.
	 */
	public static final int IFS_COLOR_0 = 77;
	public static final int IFS_COLOR_1 = 78;
	public static final int IFS_COLOR_2 = 79;
	public static final int IFS_COLOR_3 = 80;
	public static final int IFS_COLOR_4 = 81;
	public static final int IFS_COLOR_5 = 82;
	public static final int IFS_COLOR_6 = 83;
	public static final int IFS_COLOR_7 = 84;
	public static final int IFS_COLOR_8 = 85;
	public static final int IFS_COLOR_9 = 86;
	public static final int IFS_PROB_0 = 87;
	public static final int IFS_PROB_1 = 88;
	public static final int IFS_PROB_2 = 89;
	public static final int IFS_PROB_3 = 90;
	public static final int IFS_PROB_4 = 91;
	public static final int IFS_PROB_5 = 92;
	public static final int IFS_PROB_6 = 93;
	public static final int IFS_PROB_7 = 94;
	public static final int IFS_PROB_8 = 95;
	public static final int IFS_PROB_9 = 96;

	public static final int LOCUS_LITERAL = 97;

	public static final int SPRING_READ_ON_INIT = 98;

	public static final int GA_ADJMAT_DIRECTED = 99;

	/**
	 * Arrow ids map under arrow., and their defaults DEFAULT_ARROWTYPE to DEFAULT_ARROWSIZE (188
	 * to 191) map under default.arrow.
	 */
	public static final int ARROW_TYPE = 100;
	public static final int ARROW_MODE = 101;
	public static final int ARROW_SIZE = 102;
	public static final int ARROW_FRACTION = 103;

	public static final int LOCUS_LITERAL_SLIDER = 104;
	public static final int LOCUS_FOLLOW = 105;
	public static final int LOCUS_UPDATEANIM = 106;

	public static final int ELEM_ALG = 107;

	public static final int FREEPOINT_POS = 108;
	public static final int CIRCLEBYRADIUS_RADIUS = 109;

	public static final int THROUGH_ANGLE = 110;
	public static final int THROUGH_SLOPE = 111;
	public static final int MASS_RADIUS = 112;

	public static final int PHYSENV_BALLINTERACTION = 113;

	public static final int REGION_MAGNETIC = 114;
	public static final int REGION_FRICTION = 115;

	public static final int ANIM_SPEED = 116;
	public static final int ANIM_RUNNING = 117;
	public static final int POINT_BORDERED = 118;
	public static final int FILLED = 119;

	public static final int COLORFILL = 120;
	public static final int VISIBILITYFILL = 121;
	public static final int POLY_BORDERED = 122;
	public static final int POLY_BORDERCOLOR = 123;

	/**
	 * From AN_UNDIR_EDGE through SAVE_SCRIBBLE_OPTIONS, apart from LINKVISIBILITY and the ids from
	 * GA_LINESIZE to LICENSE_EXPIRES, every key begins with scribble., including DELETE_ALL and
	 * the SB_ and SG_ settings.
	 */
	public static final int AN_UNDIR_EDGE = 124;

	public static final int AN_SELECT = 125;
	public static final int AN_CIRCLE = 126;
	public static final int AN_LINE = 127;
	public static final int AN_POINT = 128;
	public static final int AN_POLYLINE = 129;
	public static final int AN_ARROW = 130;
	public static final int AN_FAKE_INT = 131;
	public static final int AN_MSW_CIRCLE = 132;
	public static final int AN_MSW_LINE = 133;
	public static final int AN_MSW_NEXT = 134;
	public static final int AN_MSW_POINT = 135;
	public static final int AN_MSW_PREV = 136;
	public static final int AN_FLOOR = 137;
	public static final int AN_SUN = 138;
	public static final int AN_FREEMASS = 139;
	public static final int AN_RUBBER = 140;
	public static final int AN_SEGMENTS = 141;
	public static final int AN_SPRING = 142;
	public static final int AN_GETINFO = 143;
	public static final int AN_RIGHT_CLICK = 144;
	public static final int AN_UNDO = 145;
	public static final int AN_REDO = 146;

	public static final int DELETE_ALL = 147;

	public static final int SB_SELECT_MAXTIME = 148;
	public static final int SB_SELECT_MAXLEN = 149;
	public static final int SB_SELECT_DBL_CLICK_TIME = 150;

	public static final int SB_POINT_MIDPMAXDIST = 151;
	public static final int SB_POINT_MAXAREA = 152;
	public static final int SB_POINT_MAXDIM = 153;

	public static final int SB_CIR_MAXDIFF = 154;
	public static final int SB_CIR_STARTEND = 155;

	public static final int SG_UNDO_MINTIME = 156;
	public static final int SG_UNDO_MAXTIME = 157;
	public static final int SG_UNDO_HORIZ = 158;

	public static final int LINKVISIBILITY = 159;

	public static final int SG_UNDO_PERCENT = 160;

	public static final int GA_LINESIZE = 161;

	public static final int LOCALE = 162;

	public static final int MENU = 163;

	public static final int IMAGE_SCALE_MODE = 164;
	public static final int IMAGE_ALPHA = 165;
	public static final int IMAGE_FILENAME = 166;
	public static final int IMAGE_SCALE_MODE_INT = 167;
	public static final int IMAGE_URL = 168;


	public static final int SHOW_ADJ_MATRIX = 167;
	public static final int SHOW_VERTEX_QUEUE = 168;
	public static final int SHOW_PSEUDO_CODE = 169;
	public static final int SHOW_STACK = 170;
	public static final int FUNCTION_TEXT = 171;
	public static final int SAVE_TOOLBARS = 172;

	/**
	 * The DEFAULT_ ids 173 to 192 map under default.; DEFAULT_CLIP maps to default.clipping, not
	 * to a key named after the constant.
	 */
	public static final int DEFAULT_LINE_COLOR = 173;
	public static final int DEFAULT_POINT_COLOR = 174;
	public static final int DEFAULT_LOCI_COLOR = 175;
	public static final int DEFAULT_POLY_COLOR = 176;
	public static final int DEFAULT_CLIP = 177;
	public static final int DEFAULT_LABELED = 178;
	public static final int DEFAULT_PINNED = 179;
	public static final int DEFAULT_TRACELENGTH = 180;
	public static final int DEFAULT_RENDER = 181;
	public static final int DEFAULT_RENDERLOCI = 182;
	public static final int DEFAULT_PLANE = 183;
	public static final int DEFAULT_OVERLAP = 184;
	public static final int DEFAULT_VISIBILITY = 185;
	public static final int DEFAULT_POINTSIZE = 186;
	public static final int DEFAULT_LINESIZE = 187;
	public static final int DEFAULT_ARROWTYPE = 188;
	public static final int DEFAULT_ARROWMODE = 189;
	public static final int DEFAULT_ARROWFRACTION = 190;
	public static final int DEFAULT_ARROWSIZE = 191;
	public static final int DEFAULT_TEXT_COLOR = 192;

	public static final int BACKGROUND = 193;
	public static final int SELECTION_COLOR = 194;
	public static final int HIGHLIGHT_COLOR = 195;
	public static final int LABEL_COLOR = 196;

	/**
	 * License ids 197 to 200 map under license.; ENTER_LICENSE at 204 maps to enter.license
	 * instead.
	 */
	public static final int LICENSE_NAME = 197;
	public static final int LICENSE_ORG = 198;
	public static final int LICENSE_EMAIL = 199;
	public static final int LICENSE_EXPIRES = 200;
	public static final int ANGLE_PARAM = 201;

	public static final int RADIUS_PARAM = 202;

	public static final int SHOW_SCRIBBLE_INSPECTOR = 203;

	public static final int ENTER_LICENSE = 204;

	/**
	 * The key for SB_LINE_MAXCUT is scribble.line.clipmaxpercent, so its constant and key names do
	 * not match.
	 */
	public static final int SB_LINE_MAXCUT = 205;
	public static final int SB_LINE_MAXDEVIATION = 206;
	public static final int SB_LINE_MAXANGLEDIFF = 207;
	public static final int SB_LINE_MINDISTANGBIS = 208;

	public static final int LABELS_IN_BUTTONS = 209;

	public static final int SB_PL_CONSOLIDATE = 210;
	public static final int SB_PL_MAX_POINTDIM = 211;
	public static final int SB_PL_MIN_POINTDIM = 212;

	public static final int SB_PL_INSERT_POLYGON = 213;

	public static final int SG_NEW_COV1 = 214;
	public static final int SG_NEW_COV2 = 215;
	public static final int SG_NEW_MAXTIME = 216;
	public static final int SAVE_SCRIBBLE_OPTIONS = 217;

	/**
	 * These ids map to keys without a dotted prefix, some of them mixed case, for example
	 * exportBackground and writeautostart for AUTOSTART_ANIMATIONS.
	 */
	public static final int EXPORT_BACKGROUND = 218;
	public static final int CHANGE_BG = 219;
	public static final int AUTOSTART_ANIMATIONS = 220;
	public static final int SHOW_ANIMATION_CONTROLLER = 221;

	public static final int PROVE_EQUALITY = 222;

	public static final int SCRIPT_MAGIC = 223;

	public static final int PHYSENV_REALGRAVITY = 224;

	public static final int STORE_DEFAULTS = 225;
	public static final int TEXTSIZE = 226;

	public static final int SPRING_SPEED = 227;

	public static final int GRAPHALG = 228;
	public static final int ANTIALIAS = 229;

	/**
	 * Each precision id has an _INT twin three higher, for example ANGLE_PRECISION 231 and
	 * ANGLE_PRECISION_INT 234, and the twin's key adds .int (precision.angle.int).
	 */
	public static final int MEASURE_PRECISION = 230;
	public static final int ANGLE_PRECISION = 231;
	public static final int FORMULA_PRECISION = 232;
	public static final int MEASURE_PRECISION_INT = 233;
	public static final int ANGLE_PRECISION_INT = 234;
	public static final int FORMULA_PRECISION_INT = 235;

	public static final int GA_WAITCYLCLE = 236;

	public static final int TEXT_BORDERED = 237;

	public static final int MIN_WIDTH = 238;
	public static final int GA_DRAWSEQUENCELABEL = 239;

	public static final int TEXT_BUTTON = 240;
	public static final int TEXT_TOGGLE = 241;
	public static final int BUTTON_SCRIPT = 242;

	public static final int GAEXT_WEIGHT = 243;
	public static final int GAEXT_CAPACITY = 244;

	public static final int TEXT_TEXT = 245;
	public static final int FULLCIRCLE = 246;
	public static final int SPECIALRECT = 247;
	
	public static final int ANGLE_MODULO = 248;
	
	/**
	 * PRINT_SCALE_INT follows the same pattern as the precision ids: its key is printscale.int.
	 */
	public static final int PRINT_SCALE = 249;
	public static final int PRINT_SCALE_INT = 250;
	
	public static final int DARKEN_DEPENDENT = 251;
	
	/**
	 * Exercise step ids map under exercise.step., and some keys differ from the constant names:
	 * EX_STEP_COMPLETES maps to exercise.step.issolution, EX_STEP_INPUTSACTIVE to
	 * exercise.step.inputtoactivate.
	 */
	public static final int EX_STEP_NAME = 252;
	public static final int EX_STEP_DELAY = 253;
	public static final int EX_STEP_DELAY_MESSAGE = 254;
	public static final int EX_STEP_HINT = 255;
	public static final int EX_STEP_SUCCESS = 256;
	public static final int EX_STEP_MESSAGE = 257;
	public static final int EX_STEP_COMPLETES = 258;

	public static final int EX_STEP_GETSELECTION = 259;
	public static final int EX_STEP_SETSELECTION = 260;

	public static final int EXERCISE_NAME = 261;
	public static final int EXERCISE_MESSAGE = 262;
	
	public static final int EX_STEP_INPUTSACTIVE = 263;
	public static final int EX_STEP_INPUTTOHINT = 264;

	/**
	 * EX_GETSELECTION and EX_SETSELECTION map to exercise.getelements and exercise.setelements,
	 * not to names built from selection.
	 */
	public static final int EX_GETSELECTION = 265;
	public static final int EX_SETSELECTION = 266;

	public static final int EX_SCRIPT_HINT = 267;
	public static final int EX_SCRIPT_TEST = 268;
	public static final int EX_SCRIPT_COMPLETION = 269;
	
	/**
	 * VISIBLE maps to isvisible, which is a key separate from visibility, the key for VISIBILITY
	 * (5).
	 */
	public static final int VISIBLE = 270;
	
	public static final int ELEM_PRINTNAME = 271;
	public static final int TEXT_SIZE = 272;

	public static final int TEXT_BOLD = 273;
	public static final int TEXT_ITALICS = 274;
	public static final int TEXT_FAMILY = 275;
	
	/**
	 * The default font ids map under default.text., for example TEXT_DEFAULT_BOLD to
	 * default.text.bold.
	 */
	public static final int DEFAULT_TEXTSIZE = 276;
	public static final int DEFAULT_FONT = 277;
	public static final int TEXT_DEFAULT_BOLD = 278;
	public static final int TEXT_DEFAULT_ITALICS = 279;
	/**
	 * The B64 and BASE64 image ids pair with POINT_IMAGE, BACKGROUND_IMAGE and LINE_IMAGE at 311
	 * to 313. POINT_IMAGE_BASE64 maps to point.image while POINT_IMAGE maps to point.image.media,
	 * and the line and background pairs differ in the same way.
	 */
	public static final int BACKGROUND_IMAGE_B64 = 280;
	public static final int POINT_IMAGE_BASE64 = 281;
	public static final int POINT_IMAGE_ROT = 282;

	/**
	 * The blog ids map under blog.; BLOGURL sits at 287, after EUCLIDEAN_SCALE, rather than next
	 * to the other three.
	 */
	public static final int BLOGID = 283;
	public static final int BLOGUSER = 284;
	public static final int BLOGPASS = 285;
	
	public static final int EUCLIDEAN_SCALE = 286;
	public static final int BLOGURL = 287;
	public static final int LINE_IMAGE_B64 = 288;
	public static final int LINEIMAGE_SCALEMODE = 289;
	public static final int BOUNCER_SCRIPT = 290;
	
	public static final int ANGLE_MARK_SIZE = 291;

	public static final int ALPHA = 292;
	public static final int FILLALPHA = 293;
	
	public static final int DEFAULT_ALPHA = 294;
	public static final int DEFAULT_FILLALPHA = 295;
	
	public static final int PLANE = 296;
	
	public static final int SPH_LAYER_STYLE = 297;
	
	public static final int MULTISELECT_ENABLED = 298;
	
	/**
	 * The ids from 299 to 305 map under drm.; DRM_CHANGES maps to drm.changeflag and DRM_PROTECT
	 * to drm.protected.
	 */
	public static final int DRM_OWNER = 299;
	public static final int DRM_COPYRIGHT = 300;
	public static final int DRM_CHANGES = 301;
	public static final int DRM_COMMERCIAL = 302;
	public static final int DRM_SHOWINAPPLET = 303;
	public static final int DRM_PROTECT = 304;
	public static final int DRM_PROTECT_SCRIPTS = 305;
	
	public static final int DRM_USER_KEY_Y = 306;
	/**
	 * Three declarations share this line, and their values continue the run at 307, 308 and 309,
	 * with keys drm.userkey.p, drm.userkey.q and drm.userkey.g.
	 */
	public static final int DRM_USER_KEY_P = 307; public static final int DRM_USER_KEY_Q = 308; public static final int DRM_USER_KEY_G = 309;
	
	public static final int EX_STEP_NEEDSCOMPLETIONS = 310;
	
	public static final int POINT_IMAGE = 311;
	public static final int BACKGROUND_IMAGE = 312;
	public static final int LINE_IMAGE = 313;
	
	/**
	 * The values follow the order red, blue, green: 314 red, 315 blue, 316 green, and the fill
	 * triple repeats that order at 317 to 319.
	 */
	public static final int AWTCOLORRED = 314;
	public static final int AWTCOLORBLUE = 315;
	public static final int AWTCOLORGREEN = 316;
	public static final int AWTFILLCOLORRED = 317;
	public static final int AWTFILLCOLORBLUE = 318;
	public static final int AWTFILLCOLORGREEN = 319;

	/**
	 * The origin ids map to euclideanport.origin.x and .y, under the same prefix as
	 * EUCLIDEAN_SCALE.
	 */
	public static final int EUCLIDEAN_ORIGIN_X = 320;
	public static final int EUCLIDEAN_ORIGIN_Y = 321;

	public static final int PROTECTED = 322;
	
	public static final int DASHTYPE = 323;
	
	public static final int EXERCISE_ELEMENT = 324;
	
	public static final int TUIO_SUPPORT = 325;
	public static final int TUIO_CREATE = 326;
	public static final int TUIO_FRONTMOST = 327;
	
	/**
	 * PHY_SPEED is the highest built-in id. registerkey starts at 0x10000, so the built-in ids
	 * have room to grow below the registered range.
	 */
	public static final int PHY_SPEED = 328;
	
	/**
	 * Only static members, so its two tables are shared by the whole program, and every caller
	 * sees the same registered names.
	 */
	class Helper {
		/**
		 * tabToString and groupToString return this when they cannot resolve an id; attToString
		 * never returns it.
		 */
		private static final String UNKNOWN = "unknown";
		/**
		 * Maps a prefixed name such as user.width to its id. registerkey checks this table first,
		 * so a repeated name keeps its first id.
		 */
		private static Hashtable<String, Integer> userKeys = new Hashtable<>();
		// user-registered keys are numbered above the built-in attribute range
		private static int count = 0x10000;
		/**
		 * Prepended to every name passed to registerkey, so the keys attToString returns for
		 * registered ids carry it too, for example user.width for registerkey("width").
		 */
		private static final String USER = "user.";
		/**
		 * Reverse of userKeys, keyed by id; attToString reads it for every id above 0xFFFF.
		 */
		private static Hashtable<Integer, String> attnames = new Hashtable<>();
		/**
		 * Returns the same result as attToString for the attribute's id, including the exception
		 * for a built-in id that has no case.
		 */
		public static String toString(Attribute att) {
			return attToString(att.getId());
		}
		/**
		 * Ids above 0xFFFF are looked up in attnames, and Hashtable.get returns null for an id
		 * never issued, so in that range the method can return null. Every other id goes through
		 * the switch, which returns a fixed key or falls through to the throw.
		 */
		public static String attToString(int i) {
			// 0xFFFF is 65535 and the first registered id is 0x10000, which is 65536, so this test
			// sends every id registerkey can issue to the table.
			if (i>0xFFFF) return attnames.get(i);
			switch (i) {
			// Several keys differ from their constant names, so when tracing a key back to its id,
			// search for the key string rather than the constant.
			case ATT.ELEM_NAME: return "name";
			case ATT.POINT_SIZE: return "ptsize";
			case ATT.INCIDENCES: return "incidences";
			case ATT.ORTHOGONAL_TO: return "orthogonals";
			case ATT.COLOR: return "color";
			case ATT.VISIBILITY: return "visibility";
			case ATT.PINNING: return "pinning";
			case ATT.DRAW_TRACE: return "drawtrace";
			case ATT.TRACE_LENGTH: return "tracelength";
			case ATT.TRACE_SKIP: return "traceskip";
			case ATT.TRACE_DIM: return "tracedim";
			case ATT.RENDER: return "render";
			case ATT.LINE_SIZE: return "linesize";
			case ATT.OVERLAP: return "overlap";
			case ATT.CLIP_LINE: return "clipline";
			case ATT.LINE_DASHING: return "linedashing";
			case ATT.LINE_BORDERED: return "lineborder";
			case ATT.LABELED: return "labeled";
			case ATT.SUN_MASS: return "sun.mass";
			case ATT.VELOCITY_FACTOR: return "velocity.factor";
			case ATT.VELOCITY_READ_ON_INIT: return "velocity.readoninit";
			case ATT.BEHAVIOR_XDAMP: return "behavior.xdamp";
			case ATT.BEHAVIOR_YDAMP: return "behavior.ydamp";
			case ATT.FLOOR_YOFF: return "floory.yoff";
			case ATT.GRAVITY_STRENGTH: return "gravity.strength";
			case ATT.MASS_MASS: return "mass.mass";
			case ATT.MASS_FRICTION: return "mass.friction";
			case ATT.MASS_CHARGE: return "mass.charge";
			case ATT.MASS_FIXED: return "mass.fixed";
			case ATT.MASS_LIMITSPEED: return "mass.limitspeed";
			case ATT.BOUNCER_MOTORCHANGER: return "bouncer.motorchanger";
			case ATT.SPRING_STRENGTH: return "spring.strength";
			case ATT.SPRING_AMPLITUDE: return "spring.amplitude";
			case ATT.SPRING_PHASE: return "spring.phase";
			case ATT.SPRING_L0: return "spring.l0";
			case ATT.PHYSENV_SPRINGSTRENGTH: return "physenv.springstrength";
			case ATT.PHYSENV_GRAVITY: return "physenv.gravity";
			case ATT.PHYSENV_FRICTION: return "physenv.friction";
			case ATT.PHYSENV_MASSINTERACTION: return "physenv.massinteraction";
			case ATT.PHYSENV_CHARGEINTERACTION: return "physenv.chargeinteraction";
			case ATT.MOTOR_SPEED: return "motor.speed";
			case ATT.MOTOR_AMPLITUDE: return "motor.amplitude";
			case ATT.ANIMATION_SPEED: return "animation.speed";
			case ATT.SPRING_TYPE: return "spring.type";
			case ATT.DOUBLE_BUFFER: return "doublebuffer";
			// This key is mixed case and undotted, unlike most of the keys around it.
			case ATT.LOCUS_FTC: return "locusFollowsTracerColor";
			case ATT.CIRCLES_AS_CONICS: return "circlesAsConics";
			case ATT.PORT_SIZE: return "portsize";
			case ATT.PORT_BGCOLOR: return "port.bgcolor";
			case ATT.SHOW_MESH:	return "mesh.rectangular";
			case ATT.SHOW_TRI_MESH: return "mesh.triangular";
			case ATT.SHOW_AXES:	return "axes.show";
			case ATT.SNAP: return "snap";
			case ATT.MESH_DENSITY: return "mesh.density";
			case ATT.RIGHT_CLICK_MODE: return "altmodes.rightclick";
			case ATT.MIDDLE_CLICK_MODE: return "altmodes.middleclick";
			case ATT.PHY_ACCURACY: return "physics.accuracy";
			case ATT.PHY_FRAMES: return "physics.frames";
			case ATT.GA_FLASH: return "graphalg.flash";
			case ATT.GA_SINGLESTEP: return "graphalg.singlestep";
			case ATT.GA_WAIT_TIME: return "graphalg.waittime";
			case ATT.GA_RAND: return "graphalg.randomness";
			case ATT.GA_LINESTEP: return "graphalg.linestep";
			case ATT.GA_SHOW_PSEUDO: return "graphalg.showPseudocode";
			case ATT.GA_SHOW_MATRIX: return "graphalg.showMatrix";
			case ATT.TG_DEPTH: return "tg.depth";
			case ATT.TG_N_OF_ELEMENTS: return "tg.maxelements";
			case ATT.TG_CONNECT: return "tg.connect";
			case ATT.TG_PROOF: return "tg.proof";
			case ATT.TG_LEAVES: return "tg.leaves";
			// These five cases return the same keys as the TG_ cases above, so tg.depth, for
			// example, comes from both TG_DEPTH (65) and TGM_DEPTH (70).
			case ATT.TGM_DEPTH: return "tg.depth";
			case ATT.TGM_N_OF_ELEMENTS: return "tg.maxelements";
			case ATT.TGM_CONNECT: return "tg.connect";
			case ATT.TGM_PROOF: return "tg.proof";
			case ATT.TGM_LEAVES: return "tg.leaves";
			case ATT.TGM_SIZE_TWIG: return "tg.twigsize";
			case ATT.TGM_COLOR_TWIG: return "tg.twigcolor";
			case ATT.IFS_COLOR_0: return "ifs.color0";
			case ATT.IFS_COLOR_1: return "ifs.color1";
			case ATT.IFS_COLOR_2: return "ifs.color2";
			case ATT.IFS_COLOR_3: return "ifs.color3";
			case ATT.IFS_COLOR_4: return "ifs.color4";
			case ATT.IFS_COLOR_5: return "ifs.color5";
			case ATT.IFS_COLOR_6: return "ifs.color6";
			case ATT.IFS_COLOR_7: return "ifs.color7";
			case ATT.IFS_COLOR_8: return "ifs.color8";
			case ATT.IFS_COLOR_9: return "ifs.color9";
			case ATT.IFS_PROB_0: return "ifs.prob0";
			case ATT.IFS_PROB_1: return "ifs.prob1";
			case ATT.IFS_PROB_2: return "ifs.prob2";
			case ATT.IFS_PROB_3: return "ifs.prob3";
			case ATT.IFS_PROB_4: return "ifs.prob4";
			case ATT.IFS_PROB_5: return "ifs.prob5";
			case ATT.IFS_PROB_6: return "ifs.prob6";
			case ATT.IFS_PROB_7: return "ifs.prob7";
			case ATT.IFS_PROB_8: return "ifs.prob8";
			case ATT.IFS_PROB_9: return "ifs.prob9";
			case ATT.LOCUS_LITERAL: return "locus.literal";
			case ATT.SPRING_READ_ON_INIT: return "spring.readoninit";
			case ATT.ARROW_TYPE: return "arrow.type";
			case ATT.ARROW_MODE: return "arrow.mode";
			case ATT.ARROW_SIZE: return "arrow.size";
			case ATT.ARROW_FRACTION: return "arrow.fraction";
			case ATT.LOCUS_LITERAL_SLIDER: return "locus.literalresolution";
			case ATT.LOCUS_FOLLOW: return "locus.follow";
			case ATT.LOCUS_UPDATEANIM: return "locus.updateinanim";
			// ELEM_ALG maps to definition, a key that shares no word with the constant name.
			case ATT.ELEM_ALG: return "definition";
			case ATT.FREEPOINT_POS: return "freept.pos";
			case ATT.CIRCLEBYRADIUS_RADIUS: return "circlebyradius.radius";
			case ATT.THROUGH_ANGLE: return "through.angle";
			case ATT.THROUGH_SLOPE: return "through.slope";
			case ATT.MASS_RADIUS: return "mass.radius";
			case ATT.PHYSENV_BALLINTERACTION: return "physenv.ballinteraction";
			case ATT.REGION_MAGNETIC: return "region.magnetic";
			case ATT.REGION_FRICTION: return "region.friction";
			// ANIMATION_SPEED (42) also returns animation.speed, so this key alone does not tell
			// which of the two ids produced it.
			case ATT.ANIM_SPEED: return "animation.speed";
			case ATT.ANIM_RUNNING: return "animation.running";
			case ATT.POINT_BORDERED: return "pointborder";
			case ATT.FILLED: return "filled";
			case ATT.COLORFILL: return "colorfill";
			case ATT.VISIBILITYFILL: return "visibilityfill";
			case ATT.POLY_BORDERED: return "poly.bordered";
			case ATT.POLY_BORDERCOLOR: return "poly.bordercolor";				
			case ATT.AN_UNDIR_EDGE: return "scribble.edge.undirected";
			case ATT.AN_SELECT: return "scribble.select";
			case ATT.AN_CIRCLE: return "scribble.circle";
			case ATT.AN_LINE: return "scribble.line";
			case ATT.AN_POINT: return "scribble.point";
			case ATT.AN_POLYLINE: return "scribble.polyline";
			case ATT.AN_ARROW: return "scribble.arrow";
			case ATT.AN_FAKE_INT: return "scribble.fakeint";
			case ATT.AN_MSW_CIRCLE: return "scribble.msw.circle"; 
			case ATT.AN_MSW_LINE: return "scribble.msw.line"; 
			case ATT.AN_MSW_NEXT: return "scribble.msw.next";
			case ATT.AN_MSW_POINT: return "scribble.msw.point";
			case ATT.AN_MSW_PREV: return "scribble.msw.prev";
			case ATT.AN_FLOOR: return "scribble.floor";
			case ATT.AN_SUN: return "scribble.sun";
			case ATT.AN_FREEMASS: return "scribble.freemass";
			case ATT.AN_RUBBER: return "scribble.rubber";
			case ATT.AN_SEGMENTS: return "scribble.segments";
			case ATT.AN_SPRING: return "scribble.spring";
			case ATT.AN_GETINFO: return "scribble.getinfo";
			case ATT.AN_RIGHT_CLICK: return "scribble.rightclick";
			case ATT.AN_UNDO: return "scribble.undo";
			case ATT.AN_REDO: return "scribble.redo";
			case ATT.DELETE_ALL: return "scribble.deleteall";
			case ATT.SB_SELECT_MAXTIME: return "scribble.select.maxtime";
			case ATT.SB_SELECT_MAXLEN: return "scribble.select.maxlen";
			case ATT.SB_SELECT_DBL_CLICK_TIME: return "scribble.select.dblclicktime";
			case ATT.SB_POINT_MIDPMAXDIST: return "scribble.point.midp.maxdist";
			case ATT.SB_POINT_MAXAREA: return "scribble.point.maxarea";
			case ATT.SB_POINT_MAXDIM: return "scribble.point.maxdim";
			case ATT.SB_CIR_MAXDIFF: return "scribble.circle.maxdiff";
			case ATT.SB_CIR_STARTEND: return "scribble.circle.startend";
			case ATT.SG_UNDO_MINTIME: return "scribble.undo.mintime";
			case ATT.SG_UNDO_MAXTIME: return "scribble.undo.maxtime";
			case ATT.SG_UNDO_HORIZ: return "scribble.undo.horiz";
			case ATT.LINKVISIBILITY: return "linkvisibility";
			case ATT.SG_UNDO_PERCENT: return "scribble.undo.percent";
			case ATT.GA_LINESIZE: return "graphalg.linesize";
			case ATT.LOCALE: return "prefs.locale";
			case ATT.MENU: return "prefs.menu";
			// IMAGE_SCALE_MODE and IMAGE_ALPHA map to undotted keys, while IMAGE_FILENAME maps to
			// the dotted image.filename.
			case ATT.IMAGE_SCALE_MODE: return "imagescalemode";
			case ATT.IMAGE_ALPHA: return "imagealpha";
			case ATT.IMAGE_FILENAME: return "image.filename";
			case ATT.SHOW_ADJ_MATRIX: return "show.adjacencymatrix";
			case ATT.SHOW_VERTEX_QUEUE: return "show.vertexqueue";
			case ATT.SHOW_PSEUDO_CODE: return "show.pseudocode";
			case ATT.SHOW_STACK: return "show.stack";
			case ATT.FUNCTION_TEXT: return "function.text";
			case ATT.SAVE_TOOLBARS: return "save.toolbars";
			case ATT.DEFAULT_LINE_COLOR: return "default.line.color";
			case ATT.DEFAULT_POINT_COLOR: return "default.point.color";
			case ATT.DEFAULT_LOCI_COLOR: return "default.loci.color";
			case ATT.DEFAULT_POLY_COLOR: return "default.poly.color";
			case ATT.DEFAULT_CLIP: return "default.clipping";
			case ATT.DEFAULT_LABELED: return "default.labeled";
			case ATT.DEFAULT_PINNED: return "default.pinned";
			case ATT.DEFAULT_TRACELENGTH: return "default.tracelength";
			case ATT.DEFAULT_RENDER: return "default.render";
			case ATT.DEFAULT_RENDERLOCI: return "default.renderloci";
			case ATT.DEFAULT_PLANE: return "default.plane";
			case ATT.DEFAULT_OVERLAP: return "default.overlap";
			case ATT.DEFAULT_VISIBILITY: return "default.visibility";
			case ATT.DEFAULT_POINTSIZE: return "default.pointsize";
			case ATT.DEFAULT_LINESIZE: return "default.linesize";
			case ATT.DEFAULT_ARROWTYPE: return "default.arrow.type";
			case ATT.DEFAULT_ARROWMODE: return "default.arrow.mode";
			case ATT.DEFAULT_ARROWFRACTION: return "default.arrow.fraction";
			case ATT.DEFAULT_ARROWSIZE: return "default.arrow.size";
			case ATT.DEFAULT_TEXT_COLOR: return "default.text.color";
			case ATT.BACKGROUND: return "background.color";
			case ATT.SELECTION_COLOR: return "selection.color";
			case ATT.HIGHLIGHT_COLOR: return "highlight.color";
			case ATT.LABEL_COLOR: return "label.color";
			case ATT.LICENSE_NAME: return "license.name";
			case ATT.LICENSE_ORG: return "license.org";
			case ATT.LICENSE_EMAIL: return "license.email";
			case ATT.LICENSE_EXPIRES: return "license.expires";
			case ATT.ANGLE_PARAM: return "param.angle";
			case ATT.RADIUS_PARAM: return "param.radius";
			case ATT.SHOW_SCRIBBLE_INSPECTOR: return "show.scribble.inspector";
			case ATT.ENTER_LICENSE: return "enter.license";
			case ATT.SB_LINE_MAXCUT: return "scribble.line.clipmaxpercent";
			case ATT.SB_LINE_MAXDEVIATION: return "scribble.line.maxdeviation";
			case ATT.SB_LINE_MAXANGLEDIFF: return "scribble.line.maxanglediff";
			case ATT.SB_LINE_MINDISTANGBIS: return "scribble.line.mindistanceangbisector";
			case ATT.LABELS_IN_BUTTONS: return "showlabelsinbuttons";
			case ATT.SB_PL_CONSOLIDATE: return "scribble.polyline.consolidatepointsmaxdiff";
			case ATT.SB_PL_MAX_POINTDIM: return "scribble.polyline.maxpointdim";
			case ATT.SB_PL_MIN_POINTDIM: return "scribble.polyline.minpointdim";
			case ATT.SB_PL_INSERT_POLYGON: return "scribble.polyline.insertpolygon";
			case ATT.SG_NEW_COV1: return "scribble.new.cover1";
			case ATT.SG_NEW_COV2: return "scribble.new.cover2";
			case ATT.SG_NEW_MAXTIME: return "scribble.new.maxtime";
			case ATT.SAVE_SCRIBBLE_OPTIONS: return "scribble.options.save";
			case ATT.EXPORT_BACKGROUND: return "exportBackground";
			case ATT.CHANGE_BG: return "changebackground";
			case ATT.AUTOSTART_ANIMATIONS: return "writeautostart";
			case ATT.SHOW_ANIMATION_CONTROLLER: return "showanimationcontroller";
			case ATT.PROVE_EQUALITY: return "proveequality";
			case ATT.SCRIPT_MAGIC: return "usemagicscripts";
			case ATT.PHYSENV_REALGRAVITY: return "realgravity";
			case ATT.STORE_DEFAULTS: return "storedefaults";
			// TEXT_SIZE (272) returns the same key, textsize, as TEXTSIZE (226).
			case ATT.TEXTSIZE: return "textsize";
			case ATT.SPRING_SPEED: return "spring.speed";
			case ATT.GRAPHALG: return "visage.graphalgorithm";
			case ATT.ANTIALIAS: return "antialiasing";
			case ATT.MEASURE_PRECISION: return "precision.measure";
			case ATT.ANGLE_PRECISION: return "precision.angle";
			case ATT.FORMULA_PRECISION: return "precision.formula";
			case ATT.MEASURE_PRECISION_INT: return "precision.measure.int";
			case ATT.ANGLE_PRECISION_INT: return "precision.angle.int";
			case ATT.FORMULA_PRECISION_INT: return "precision.formula.int";
			// Both eulertour keys belong to GA_ ids, GA_WAITCYLCLE and GA_DRAWSEQUENCELABEL.
			case ATT.GA_WAITCYLCLE: return "eulertour.waitcycle";
			case ATT.TEXT_BORDERED: return "textborder";
				
			case ATT.MIN_WIDTH: return "text.minwidth";
			case ATT.GA_DRAWSEQUENCELABEL: return "eulertour.sequencelabel";
			case ATT.TEXT_BUTTON: return "textbutton";
			case ATT.TEXT_TOGGLE: return "texttoggle";
			case ATT.BUTTON_SCRIPT: return "button.script";
				
			case ATT.GAEXT_WEIGHT: return "gaext.weight";
			case ATT.GAEXT_CAPACITY: return "gaext.capacity";
			case ATT.TEXT_TEXT: return "text.text";
			case ATT.FULLCIRCLE: return "anglemark.fullcircle";
			case ATT.SPECIALRECT: return "anglemark.specialrect";
			case ATT.ANGLE_MODULO: return "anglemodulo";
			case ATT.PRINT_SCALE: return "printscale";
			case ATT.PRINT_SCALE_INT: return "printscale.int";
			case ATT.DARKEN_DEPENDENT: return "darkenDependent";
			
			// Each exercise step key is exercise.step. followed by a word that does not always
			// match the constant, as the delay, hint and success cases show.
			case ATT.EX_STEP_NAME: return "exercise.step.name";
			case ATT.EX_STEP_DELAY: return "exercise.step.delay";
			case ATT.EX_STEP_DELAY_MESSAGE: return "exercise.step.delaymessage";
			case ATT.EX_STEP_HINT: return "exercise.step.hintmessage";
			case ATT.EX_STEP_SUCCESS: return "exercise.step.successmessage";
			case ATT.EX_STEP_MESSAGE: return "exercise.step.message";
			case ATT.EX_STEP_COMPLETES: return "exercise.step.issolution";
			
			case ATT.EX_STEP_GETSELECTION: return "exercise.step.getSelection";
			case ATT.EX_STEP_SETSELECTION: return "exercise.step.setSelection";
			
			case ATT.EXERCISE_NAME: return "exercise.name";
			case ATT.EXERCISE_MESSAGE: return "exercise.message";
			case ATT.EX_STEP_INPUTSACTIVE: return "exercise.step.inputtoactivate";
			case ATT.EX_STEP_INPUTTOHINT: return "exercise.step.inputtohint";	
			case ATT.EX_GETSELECTION: return "exercise.getelements";
			case ATT.EX_SETSELECTION: return "exercise.setelements";
			
			case ATT.EX_SCRIPT_HINT: return "exercise.script.hint";
			case ATT.EX_SCRIPT_TEST: return "exercise.script.test";
			case ATT.EX_SCRIPT_COMPLETION: return "exercise.script.completion";
			case ATT.VISIBLE: return "isvisible";
			case ATT.ELEM_PRINTNAME: return "printname";
				
			case ATT.TEXT_SIZE: return "textsize";
			case ATT.TEXT_BOLD: return "textbold";
			case ATT.TEXT_ITALICS: return "textitalics";
			case ATT.TEXT_FAMILY: return "text.fontfamily";

			case ATT.DEFAULT_TEXTSIZE: return "default.text.size";
			case ATT.DEFAULT_FONT: return "default.text.fontfamily";
			case ATT.TEXT_DEFAULT_BOLD: return "default.text.bold";
			case ATT.TEXT_DEFAULT_ITALICS: return "default.text.italics";
			// Each image pair splits here: the B64 or BASE64 id returns the shorter key, and the
			// plain id returns the .media form.
			case ATT.BACKGROUND_IMAGE_B64: return "backgroundimage";
			case ATT.BACKGROUND_IMAGE: return "port.background.media";
			case ATT.POINT_IMAGE_BASE64: return "point.image";
			case ATT.POINT_IMAGE: return "point.image.media";
			case ATT.POINT_IMAGE_ROT: return "point.image.rotation";
			case ATT.BLOGID: return "blog.id";
			case ATT.BLOGUSER: return "blog.user";
			case ATT.BLOGPASS: return "blog.password";
			case ATT.EUCLIDEAN_SCALE: return "euclideanport.scale";
			case ATT.BLOGURL: return "blog.url";
			case ATT.LINE_IMAGE_B64: return "line.image";
			case ATT.LINE_IMAGE: return "line.image.media";
			case ATT.LINEIMAGE_SCALEMODE: return "line.image.scalemode";
			case ATT.BOUNCER_SCRIPT: return "bouncer.script";
			
			case ATT.ANGLE_MARK_SIZE: return "anglemark.size";
			case ATT.ALPHA: return "alpha";
			case ATT.FILLALPHA: return "fillalpha";
			case ATT.DEFAULT_ALPHA: return "default.alpha";
			case ATT.DEFAULT_FILLALPHA: return "default.fillalpha";
			case ATT.PLANE: return "plane";
			case ATT.SPH_LAYER_STYLE: return "shpericalport.layerstyle";
			
			case ATT.MULTISELECT_ENABLED: return "multiselect.enabled";
			
			case ATT.DRM_OWNER: return "drm.owner";
			case ATT.DRM_COPYRIGHT: return "drm.copyright";
			case ATT.DRM_CHANGES: return "drm.changeflag";
			case ATT.DRM_COMMERCIAL: return "drm.commercial";
			case ATT.DRM_SHOWINAPPLET: return "drm.showinapplet";
			case ATT.DRM_PROTECT: return "drm.protected";
			case ATT.DRM_PROTECT_SCRIPTS: return "drm.protect.scripts";
			case ATT.DRM_USER_KEY_Y: return "drm.userkey.y";
			case ATT.DRM_USER_KEY_P: return "drm.userkey.p";
			case ATT.DRM_USER_KEY_Q: return "drm.userkey.q";
			case ATT.DRM_USER_KEY_G: return "drm.userkey.g";
			
			case ATT.EX_STEP_NEEDSCOMPLETIONS: return "exercise.step.needscompletions";
			
			// The stroke colour components map to color.red, color.blue and color.green, matching
			// their constant names.
			case ATT.AWTCOLORRED: return "color.red";
			case ATT.AWTCOLORBLUE: return "color.blue";
			case ATT.AWTCOLORGREEN: return "color.green";
			case ATT.AWTFILLCOLORRED: return "fillcolor.red";
			// the stored fill color keys for green and blue are swapped against the constant names
			case ATT.AWTFILLCOLORGREEN: return "fillcolor.blue";
			case ATT.AWTFILLCOLORBLUE: return "fillcolor.green";

			case ATT.EUCLIDEAN_ORIGIN_X: return "euclideanport.origin.x";
			case ATT.EUCLIDEAN_ORIGIN_Y: return "euclideanport.origin.y";

			case ATT.PROTECTED: return "protected";

			case ATT.DASHTYPE: return "dashType";
			
			case ATT.EXERCISE_ELEMENT: return "exerciseelement";

			case ATT.TUIO_SUPPORT: return "tuio.support";
			case ATT.TUIO_CREATE: return "tuio.create";
			case ATT.TUIO_FRONTMOST: return "tuio.frontmost";
			
			case ATT.PHY_SPEED: return "physics.speed";
			}
			// Reached by any id up to 0xFFFF with no case, negative ids included, so
			// attToString(-1) throws with the message No idstring for attribute -1.
			throw new IllegalArgumentException("No idstring for attribute "+i);
		}
		/**
		 * Unlike attToString, this never throws. An id without a case, such as a negative value,
		 * falls to the default and returns unknown.
		 */
		public static String tabToString(int i) {
			switch (i) {
			case ATT.TAB_INFO: return "info";
			case ATT.TAB_APPEARANCE: return "appearance";
			case ATT.TAB_APPEARANCE_PLUS: return "special";
			case ATT.TAB_PHYSICS: return "physics";
			case ATT.TAB_GLOBAL_PHYSICS: return "global";
			case ATT.TAB_FILE_PREFS: return "file";
			case ATT.TAB_PORT: return "port";
			case ATT.TAB_PORT_2: return "port2";
			case ATT.TAB_GRAPHALG: return "graphalg";
			case ATT.TAB_SCRIBBLEMODE: return "scribblemode";
			case ATT.TAB_SCR_BASIC: return "scribblebasic";
			case ATT.TAB_SCR_GESTURES: return "scribblegestures";
			case ATT.TAB_MENU_CONFIGURATION: return "menuconf";
			case ATT.TAB_APP_DEFAULTS: return "defaults";
			case ATT.TAB_APPLICATION: return "rendering";
			case ATT.TAB_APPPLUS_DEFAULTS: return "extendeddefaults";
			case ATT.TAB_LICENSE: return "license";

			case ATT.TAB_PERSISTENT: return "ATT-error 33";
				
			case ATT.TAB_GA_EXTATTS: return "gaatt";
			case ATT.TAB_EXERCISE: return "exercise";
			case ATT.TAB_EXERCISE_STEP: return "exercisestep";
			case ATT.TAB_BLOGGING: return "blogging";
			default:
				return UNKNOWN;
			}
		}
		/**
		 * Switches on the tab first and then on the group within it. A group that its tab's switch
		 * does not list breaks out to the final return unknown: groupToString(TAB_SCR_BASIC,
		 * G_SCRIBB_LINE) gives line, while groupToString(TAB_SCR_BASIC, G_SG_UNDO) gives unknown.
		 */
		public static String groupToString(int tabId, int groupId) {
			switch(tabId) {
			case ATT.TAB_INFO:
				switch(groupId) {
				case ATT.G_INFO_TOP: return "single";
				case ATT.G_INFO_FUNCTION: return "function";
				case ATT.G_INFO_ANGLE: return "angle";
				case ATT.G_INFO_RADIUS: return "radius";
				case ATT.G_INFO_SCRIBBLE: return "scribble";
				case ATT.G_INFO_BUTTON: return "button";
				case ATT.G_INFO_ANGLEMARK: return "anglemark";
				}
				// Without this break, an unmatched group would fall through into the next tab's
				// case and could pick up a key from that tab's list.
				break;
			case ATT.TAB_APPEARANCE:
				switch(groupId) {
				case ATT.G_APP_GENERIC: return "generic";
				case ATT.G_APP_FILL: return "fill";
				case ATT.G_APP_PT: return "points";
				case ATT.G_APP_LINE: return "lines";
				case ATT.G_APP_TWIG: return "twig";
				case ATT.G_APP_IFS: return "ifs";
				case ATT.G_APP_LOCUS: return "locus";
				case ATT.G_APP_TEXT: return "text";
				case ATT.G_APP_FONT: return "font";
				}
				break;
			case ATT.TAB_APPEARANCE_PLUS:
				switch(groupId) {
				case ATT.G_SPC_TRACES: return "traces";
				case ATT.G_SPC_ARROW: return "arrow";
				case ATT.G_SPC_RENDER: return "render";
				}
				break;
			case ATT.TAB_PHYSICS:
				switch(groupId) {
				case ATT.G_PHY_MASS: return "mass";
				case ATT.G_PHY_VELO: return "velocity";
				case ATT.G_PHY_SPRING: return "spring";
				case ATT.G_PHY_SPRING_ACTUATION: return "spring.actuation";
				case ATT.G_PHY_DAMPING: return "damping";
				case ATT.G_PHY_GRAV: return "gravity";
				case ATT.G_PHY_REG: return "forcefield";
				case ATT.G_PHY_SUN: return "sun";
				case ATT.G_PHY_MOTOR: return "motor";
				}
				break;
			case ATT.TAB_GLOBAL_PHYSICS:
				switch(groupId) {
				case ATT.G_GLOB_ACC: return "accuracy";
				case ATT.G_GLOB_PHY: return "physics";
				case ATT.G_GLOB_ENV: return "environment";
				case ATT.G_GLOB_BODY: return "manybody";
				case ATT.G_GLOB_MOTOR: return "motor";
				case ATT.G_GLOB_ACTUATION: return "actuation";
				}
				break;
			// Java takes default only when no case label matches. Its place before the TAB_PORT
			// cases does not stop those tabs from reaching their own switches, and the break at
			// its end keeps it from falling into them.
			default:
				// menu configuration, application and all other tabs
				switch(groupId) {
				case ATT.G_MENU_MODES: return "modes";
				case ATT.G_MENU_GENERAL: return "locale";
				case ATT.G_PREFS_SAVE: return "save";
				case ATT.G_APPLICATION_ADVANCED: return "advanced";
				case ATT.G_APPLICATION_BASIC: return "basic";
				case ATT.G_APPLICATION_TUIO: return "multitouch";
				}
				break;
			// The two port tabs share this case list, so a port group resolves the same way under
			// either.
			case ATT.TAB_PORT:
			case ATT.TAB_PORT_2:
				switch(groupId) {
				case ATT.G_PORT_GENERAL: return "general";
				case ATT.G_PORT_COLORS: return "colors";
				case ATT.G_PORT_PRECISION: return "precision";
				case ATT.G_PORT_IMAGE: return "image";
				case ATT.G_PORT_DECO: return "decorations";
				case ATT.G_PORT_PRINT: return "print";
				case ATT.G_PORT_RENDER: return "insertion";
				}
				break;
			case ATT.TAB_GRAPHALG:
				switch(groupId) {
				case ATT.G_GA_GENERIC: return "general";
				}
				break;
			case ATT.TAB_SCRIBBLEMODE:
				switch(groupId) {
				case ATT.G_SCRIB_ANAZ: return "analyzers";
				case ATT.G_SCRIB_OPTIONS: return "options";
				}
				break;
			case ATT.TAB_SCR_BASIC:
				switch(groupId) {
				case ATT.G_SCRIBB_POINT: return "point";
				case ATT.G_SCRIBB_CIRCLE: return "circle";
				case ATT.G_SCRIBB_LINE: return "line";
				case ATT.G_SCRIBB_POLYLINE: return "polyline";
				}
				break;
			case ATT.TAB_SCR_GESTURES:
				switch(groupId) {
				case ATT.G_SG_SELECT: return "select";
				case ATT.G_SG_UNDO: return "undo";
				case ATT.G_SG_NEW: return "new";
				}
				break;
			// G_DEFAULTS_MISC and G_DEFAULTS_ARROW also appear under TAB_APPPLUS_DEFAULTS below;
			// the same group id can be listed under more than one tab because the outer switch
			// picks the list.
			case ATT.TAB_APP_DEFAULTS:
				switch(groupId) {
				case ATT.G_DEFAULTS_SIZES: return "sizes";
				case ATT.G_DEFAULTS_COLORS: return "colors";
				case ATT.G_DEFAULTS_FONTS: return "fonts";
				case ATT.G_DEFAULTS_MISC: return "misc";
				case ATT.G_DEFAULTS_ARROW: return "arrows";
				}
				break;
			case ATT.TAB_APPPLUS_DEFAULTS:
				switch(groupId) {
				case ATT.G_DEFAULTS_MISC: return "misc";
				case ATT.G_DEFAULTS_ARROW: return "arrows";
				case ATT.G_DEFAULTS_TRACES: return "traces";
				}
				break;
			case ATT.TAB_LICENSE:
				switch(groupId) {
				case ATT.G_LIC_INFO: return "info";
				case ATT.G_LIC_SETTINGS: return "drm";
				}
				break;
			case ATT.TAB_GA_EXTATTS:
				switch(groupId) {
				case ATT.G_GAEXT_GENERIC: return "generic";
				}
				break;
			// Exercise and exercise step tabs share this case list, so G_EX_ACTIVATION, for
			// example, returns activation under either one.
			case ATT.TAB_EXERCISE: 
			case ATT.TAB_EXERCISE_STEP:
				switch(groupId) {
				case ATT.G_EX_GENERAL: return "general";
				case ATT.G_EX_ELEMENTS: return "elements"; 
				case ATT.G_EX_ACTIVATION: return "activation";
				}
				break;
			case ATT.TAB_BLOGGING:
				switch(groupId) {
				case ATT.G_BLOGLOGIN: return "login";
				}
				break;
			}
			// Reached after any inner break, so a known tab with a group its switch does not list
			// ends here just like an unknown tab.
			return UNKNOWN;
		}
		/**
		 * Returns the same id each time a name is repeated and a new consecutive id for each new
		 * name. Registering width, then height, then width again yields 65536, 65537 and 65536.
		 * The ids depend on the order in which names first arrive, because the tables are only in
		 * memory.
		 */
		public static int registerkey(String attr) {
		    // The prefix is added before the lookup, so both tables hold only prefixed names, and
		    // the same name always reaches the same entry.
		    attr = USER.concat(attr);
		    Integer integer = userKeys.get(attr);
		    // A new name takes the current counter value, is recorded in both tables so that
		    // attToString can resolve it, and then the counter moves on; count-1 is therefore the
		    // id just stored.
		    if (integer == null) {
			userKeys.put(attr, count);
			attnames.put(count,attr);
			count++;
			return (count-1);
		    } else {
			// A name already registered returns its stored id and leaves the counter unchanged.
			return integer.intValue();
		    }
		}
	}
}
