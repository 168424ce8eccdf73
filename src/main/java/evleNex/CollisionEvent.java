/*
 * Result of Bug.amIcolliding, made only on contact; no contact gives null.
 */
package evleNex;

/**
 * A sphere poking through the cell wall.
 */
public class CollisionEvent {
	double delta;      //microns through the wall
	Pt3D forceUVec;    //unit vector back into the cell

	public CollisionEvent(double delta, Pt3D forceUVec) {
		this.delta = delta;
		this.forceUVec = forceUVec;
	}
}
