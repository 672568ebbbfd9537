/*
 * Describes how a point is determined, as a kind code from the constants plus up to two integer
 * operands i and j. Constructors that omit an operand leave it at 0. isMovable decides from the
 * kind code, and for OLD also from i, whether the point may be dragged.
 */
package de.telnetec.ports;

public class AlgoInfo {


		/**
		 * The meaning of i and j depends on type; for OLD, i holds the movable flag as 1 or 0.
		 */
		int type;
		int i;
		int j;

		public final static int FREE = 0;
		public final static int MEET = 1;
		public final static int POINTONLINE = 2;
		public final static int POINTONCONIC = 3;
		public final static int POINTONCIRCLE = 4;
		public final static int OLD = 5;
		public final static int ILC = 6;
		public final static int ICiCi = 7;
		public final static int ICoCo = 8;
		public final static int POINTONSEGMENT = 9;
		

		public AlgoInfo (int type, int i, int j){
				this.type = type;
				this.i = i;
				this.j = j;
		}
		/**
		 * Encodes the flag in i, because isMovable reads it from there for the OLD kind.
		 */
		public AlgoInfo (int old, boolean movable){
				this.type = old;
				this.i = movable ? 1 : 0;
		}

		public AlgoInfo (int type, int i){
				this.type = type;
				this.i = i;
		}
		public AlgoInfo (int type){
				this.type = type;
		}
		
		/**
		 * FREE falls through to the point-on-object kinds, all movable; MEET, ILC and the other
		 * intersection kinds reach default and are fixed.
		 */
		public boolean isMovable() {
				switch (type) {
				case FREE :
						//points marked NML (or new free point) are free
				case POINTONLINE :
				case POINTONCIRCLE :
				case POINTONSEGMENT :
				case POINTONCONIC :
						return true;
						
				case OLD :
						//old free point (FPF) are only movable if marked as such!
						return i == 1;
				default :
						return false;
				}
		}
		public String toString(){
			return "Alginfo type "+type+","+i+","+j;
	}
}
