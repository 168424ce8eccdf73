/*
 * Tests points and spheres against the cell's capsule shape and picks random places inside it.
 * Both methods read the cell's size from Env on every call, so changed settings apply at once.
 */
package evleNex;

/**
 * The cell: a capsule (cylinder with hemispherical caps) centred on the origin along x, with
 * Env's bugLength (tip to tip) and bugRadius, in microns.
 */
public class Bug {

	public CollisionEvent amIcolliding(Pt3D coord, double radius) {
		double bugRadius = Env.bugRadius.getValue();
		// This is half the straight part of the capsule: with the defaults, 3.0 / 2 - 0.5 = 1.0.
		// Clamping x to ±halfCyl makes the caps behave as spheres around the axis ends.
		double halfCyl = Env.bugLength.getValue() / 2.0 - bugRadius;

		//nearest point on the axis
		Pt3D axisPt = new Pt3D(Math.max(-halfCyl, Math.min(halfCyl, coord.x)), 0.0, 0.0);
		double dist = Pt3D.ptDist(coord, axisPt);
		double delta = dist + radius - bugRadius;

		// delta is how far the sphere reaches past the wall. For centre (0, 0.35, 0) and radius
		// 0.25, it is 0.35 + 0.25 - 0.5 = 0.1. Just touching counts as no collision.
		if(delta <= 0.0) return null;

		// The vector runs from the sphere's centre toward the nearest axis point, back into the
		// cell.
		return new CollisionEvent(delta, Pt3D.UnitVec(dist, axisPt, coord));
	}

	public Pt3D rdmPtInsideBug(double radius) {
		double halfLen = Env.bugLength.getValue() / 2.0;
		double bugRadius = Env.bugRadius.getValue();
		Pt3D pt = new Pt3D();

		// Draws points from the capsule's bounding box until one lets the whole sphere fit. radius
		// must be under bugRadius, or no point passes and the loop never ends.
		do {
			pt.setVals(halfLen * (2.0 * Env.mtRNG.raw() - 1.0),
					bugRadius * (2.0 * Env.mtRNG.raw() - 1.0),
					bugRadius * (2.0 * Env.mtRNG.raw() - 1.0));
		} while(amIcolliding(pt, radius) != null);

		return pt;
	}
}
