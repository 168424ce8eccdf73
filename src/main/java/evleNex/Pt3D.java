/*
 * A mutable 3-vector. Instance methods write their result into the receiver through setVals, while
 * the static helpers return new vectors. The rotation helpers use a Thing's mxToX to go from body
 * to lab coordinates, or its transpose to go back.
 */
package evleNex;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * A 3-vector: a position in microns, or a force, velocity, drag or diffusion triple.
 */
public class Pt3D {
	public double x, y, z;

	public Pt3D() {
	}

	public Pt3D(double x, double y, double z) {
		setVals(x, y, z);
	}

	public void setVals(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void inc(Pt3D v) {
		inc(1.0, v);
	}

	// this += s * v
	public void inc(double s, Pt3D v) {
		// All arguments are read before setVals writes, so v may be this object itself.
		setVals(x + s * v.x, y + s * v.y, z + s * v.z);
	}

	// per component c / b
	public void div(double c, Pt3D b) {
		// A zero component gives an infinite or NaN result, which checkPt3D reports.
		setVals(c / b.x, c / b.y, c / b.z);
	}

	// per component c * a / b
	public void div(double c, Pt3D a, Pt3D b) {
		setVals(c * a.x / b.x, c * a.y / b.y, c * a.z / b.z);
	}

	// per component a / b
	public void div(Pt3D a, Pt3D b) {
		div(1.0, a, b);
	}

	public void cross(Pt3D a, Pt3D b) {
		setVals(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	public void unitVec() {
		// A zero vector gives NaN components.
		double len = Math.sqrt(x * x + y * y + z * z);
		setVals(x / len, y / len, z / len);
	}

	// false when a component is NaN or infinite
	public boolean checkPt3D() {
		return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z);
	}

	// body coords of thing to lab coords, through the thing's mxToX
	public void xToX(Thing t, Pt3D bodyVec) {
		// Multiplying by mxToX sums each body component times its body axis, since the axes are
		// the matrix columns.
		transform(t.mxToX, bodyVec);
	}

	public void xToX(Thing t) {
		xToX(t, this);
	}

	// lab coords to body coords of thing; mxToX is a rotation, its inverse its transpose
	public void XTox(Thing t, Pt3D labVec) {
		Matrix3d toBody = new Matrix3d();
		toBody.transpose(t.mxToX);
		transform(toBody, labVec);
	}

	// this = mx * v
	private void transform(Matrix3d mx, Pt3D v) {
		// Copying into w first lets v be this object, which the one-argument xToX relies on.
		Vector3d w = new Vector3d(v.x, v.y, v.z);
		mx.transform(w);
		setVals(w.x, w.y, w.z);
	}

	public void copyToVector3d(Vector3d v) {
		v.set(x, y, z);
	}

	public static Pt3D Scale(double s, Pt3D v) {
		return new Pt3D(s * v.x, s * v.y, s * v.z);
	}

	public static Pt3D Reverse(Pt3D v) {
		return Scale(-1.0, v);
	}

	public static double ptDist(Pt3D a, Pt3D b) {
		double dx = a.x - b.x, dy = a.y - b.y, dz = a.z - b.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// (a - b) / dist, the unit vector from b toward a
	public static Pt3D UnitVec(double dist, Pt3D a, Pt3D b) {
		// dist must equal ptDist(a, b); a zero dist gives non-finite components. Bug passes the
		// axis point as a, so the result points back toward the axis.
		return new Pt3D((a.x - b.x) / dist, (a.y - b.y) / dist, (a.z - b.z) / dist);
	}
}
