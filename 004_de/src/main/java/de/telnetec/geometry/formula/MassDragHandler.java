/*
 * Implements the Document callbacks used while a mass-carrying element is dragged. massPosition
 * and pushPosition move the element, recompute its mass constraint mode and refresh the view.
 * massPosition also reports the mass's force. pullPosition saves the current location into the
 * owner's origin and pushPosition restores it, so a pull has to come first. findTarget stores the
 * probe position in a symbol variable and evaluates the owner's expression, accepting only a
 * triangle list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Document;
import de.telnetec.ports.Port;

final class MassDragHandler implements Document {
	private Expression element;
	private Port construction;
	private MassDragContext owner;

	MassDragHandler(MassDragContext context, Expression element, Port construction) {
		owner = context;
		this.element = element;
		this.construction = construction;
	}

	@Override
	public final Point2D2 massPosition(Vec vec) {
		((GeometricObject)element).location.set(vec);
		((PGElement)element).getMass().updateConstraintMode();
		construction.view.refresh();

		// The y force is negated, just as findTarget negates vec.y; force (3, 2) is reported as
		// (3, -2).
		double forceX = ((Mass)((PGElement)element).getMass()).forceX;
		double forceYNeg = -((Mass)((PGElement)element).getMass()).forceY;
		// The force is written into the owner's shared result point, so each call overwrites the
		// point that earlier calls returned.
		Point2D2 result = owner.result;
		double x = forceX;
		Point2D2 resultAlias = result;
		result.xCoord = x;
		Point2D2 resultAlias2 = owner.result;
		double y = forceYNeg;
		Point2D2 resultAlias3 = resultAlias2;
		resultAlias2.yCoord = y;

		return owner.result;
	}

	@Override
	public final void pullPosition() {
		owner.origin.set(((GeometricObject)element).location);
	}

	@Override
	public final void pushPosition() {
		((GeometricObject)element).location.set(owner.origin);
		((PGElement)element).getMass().updateConstraintMode();
		construction.view.refresh();
	}

	@Override
	public final TupleList findTarget(Vec vec) {
		// Returns null when no expression is set or when its value is not a list that passes
		// isTriangle.
		if (!owner.expression.isNull()) {
			Variable variable;
			(variable = owner.context.getPorts().symbols.variable).assign((Expression)TupleList.ofPoints(vec.x, -vec.y));

			Expression value;
			if ((value = owner.expression.evaluate()).count() == 14 && ((TupleList)value).isTriangle())
				return (TupleList)value;
		}

		return null;
	}

}
