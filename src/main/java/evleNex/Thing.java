/*
 * Base state for a moving body: lab position and body axes, summed forces, drag and diffusion
 * coefficients, and the Java 3D nodes that show it. The three axis vectors are the columns of
 * mxToX, so transMat must run after they change, or the Pt3D lab/body conversions use stale axes.
 * Forces add up through incForceSum until resetCounters clears them. calcRandomForces turns the
 * diffusion coefficients into one step's random force and torque in body coordinates.
 */
package evleNex;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;

/**
 * A simulated body: position, body axes, forces, drag and the Java 3D nodes that show it.
 */
public class Thing {
	/**
	 * The single cell shared by all bodies; it must be set before any step.
	 */
	static Bug theBug;

	//lab coords
	Pt3D coord;
	Pt3D uVec = new Pt3D(1.0, 0.0, 0.0);
	Pt3D yVec = new Pt3D(0.0, 1.0, 0.0);
	Pt3D zVec = new Pt3D(0.0, 0.0, 1.0);
	Pt3D forceSum = new Pt3D();
	Pt3D torqueSum = new Pt3D();
	Pt3D veloc = new Pt3D();

	//body coords
	Pt3D bForceSum = new Pt3D();
	Pt3D bTorqueSum = new Pt3D();
	Pt3D randForces = new Pt3D();
	Pt3D randTorques = new Pt3D();
	Pt3D bVeloc = new Pt3D();
	Pt3D bAngVeloc = new Pt3D();

	//damping (gamma) and diffusion coefficients
	Pt3D bTransGam = new Pt3D();
	Pt3D bTransDiff = new Pt3D();
	Pt3D bRotGam = new Pt3D();
	Pt3D bRotDiff = new Pt3D();

	//body to lab, the body axes as columns
	Matrix3d mxToX = new Matrix3d();

	int collCheckCt = 0;
	int collisionCheckInt = 1;
	boolean collidedWithBugThisStep = false;
	boolean removeMe = false;
	boolean graphicsMade = false;

	BranchGroup G = new BranchGroup();
	TransformGroup g3d = new TransformGroup();
	Transform3D t3d = new Transform3D();
	Appearance a = new Appearance();
	Material m;

	public Thing(Pt3D initCoord) {
		// Keeps the caller's vector itself, not a copy, so later moves change that object.
		coord = initCoord;
		transMat();
	}

	public void transMat() {
		mxToX.setColumn(0, uVec.x, uVec.y, uVec.z);
		mxToX.setColumn(1, yVec.x, yVec.y, yVec.z);
		mxToX.setColumn(2, zVec.x, zVec.y, zVec.z);
	}

	public void incForceSum(Pt3D F) {
		forceSum.inc(F);
	}

	public void resetCounters() {
		forceSum.setVals(0.0, 0.0, 0.0);
		torqueSum.setVals(0.0, 0.0, 0.0);
	}

	public void talkln(String s) {
		System.out.println(s);
	}

	public void calcRandomForces() {
		// per axis gamma * sqrt(D) * g / deltaT, g normal with variance 2*deltaT, so one step
		// moves sqrt(2*D*deltaT) RMS
		double dt = Env.deltaT.getValue();
		UCircRnd rnd = new UCircRnd(dt);
		double[] g = new double[6];
		// Each newValue gives two normal values, v1 and v2 scaled by sqrt(facterm). Three draws
		// fill six slots: three for force and three for torque.
		for(int i = 0; i < 6; i += 2) {
			rnd.newValue(dt);
			g[i] = rnd.v1 * Math.sqrt(rnd.facterm);
			g[i + 1] = rnd.v2 * Math.sqrt(rnd.facterm);
		}
		// For example, with D = 1e-12 m^2/s and deltaT = 1e-4 s, force times deltaT over gamma
		// moves sqrt(D)*g. That is sqrt(2e-16), about 1.4e-8 m RMS per axis.
		randForces.setVals(bTransGam.x * Math.sqrt(bTransDiff.x) * g[0] / dt,
				bTransGam.y * Math.sqrt(bTransDiff.y) * g[1] / dt,
				bTransGam.z * Math.sqrt(bTransDiff.z) * g[2] / dt);
		randTorques.setVals(bRotGam.x * Math.sqrt(bRotDiff.x) * g[3] / dt,
				bRotGam.y * Math.sqrt(bRotDiff.y) * g[4] / dt,
				bRotGam.z * Math.sqrt(bRotDiff.z) * g[5] / dt);
	}

	public void setGraphicsCapabilities() {
		// Java 3D accepts these flags only before the nodes go live. Detach lets G be pulled from
		// a live scene. Transform write lets updateGraphics move it. Children write and extend let
		// lights be swapped while live.
		G.setCapability(BranchGroup.ALLOW_DETACH);
		g3d.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		g3d.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		g3d.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
	}
}
