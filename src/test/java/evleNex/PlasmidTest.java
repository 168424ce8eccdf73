/*
 * Checks Plasmid's drag and diffusion, Brownian steps, wall and pair collisions, filament counts,
 * population slots and drawing. Env values, flags and the plasmid list are static. setUp therefore
 * clears plasmids and makes a fresh cell, and resetEnv restores every setting a test changes.
 */
package evleNex;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Java 3D needs an X display: run under Xvfb
public class PlasmidTest {
	/**
	 * Used as kT: with the overrides on, drag must equal this value divided by the diffusion
	 * value.
	 */
	static final double kT = 4.116443752999999e-21;

	@Before
	public void setUp() {
		Thing.theBug = new Bug();
		Plasmid.removeAll();
	}

	@After
	public void resetEnv() {
		// Restoring every touched setting here keeps the tests independent of the order they run
		// in.
		Plasmid.removeAll();
		Env.plasmidRadius.value = 0.25;
		Env.plasmidTransDiff.active = false;
		Env.plasmidRotDiff.active = false;
		Env.biochemOnly.active = false;
		Env.bugOff = false;
		Env.plasmidBrownianMotionOff = false;
		Env.simulationTime = 0.0;
	}

	static double dot(Pt3D a, Pt3D b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	@Test
	public void dragAndDiffusionFollowStokesOrOverrides() {
		Env.plasmidRadius.value = 1.0;
		Plasmid p = new Plasmid(new Pt3D());
		// With r = 1e-6 m and aeta 0.001, 6*pi*aeta*r = 1.885e-8, and kT over it is about
		// 2.18e-13. Likewise 8*pi*aeta*r^3 = 2.51e-20, and kT over it is about 0.164.
		assertEquals(1.885e-8, p.bTransGam.x, 1e-11);
		assertEquals(2.18e-13, p.bTransDiff.z, 1e-15);
		assertEquals(2.51e-20, p.bRotGam.y, 1e-22);
		assertEquals(0.164, p.bRotDiff.x, 1e-3);
		// Every axis gets the same value, equal to the static defaults.
		assertEquals(Plasmid.defaultTransDiff(), p.bTransDiff.y, 1e-25);
		assertEquals(Plasmid.defaultRotDiff(), p.bRotDiff.z, 1e-12);

		Env.plasmidTransDiff.active = true;
		Env.plasmidRotDiff.active = true;
		// The overrides take effect only when the properties are recalculated, not on a plasmid
		// already made.
		p.calculateProperties();
		assertEquals(Env.plasmidTransDiff.getValue(), p.bTransDiff.z, 0.0);
		assertEquals(kT / Env.plasmidTransDiff.getValue(), p.bTransGam.y, 1e-25);
		assertEquals(Env.plasmidRotDiff.getValue(), p.bRotDiff.y, 0.0);
		assertEquals(kT / Env.plasmidRotDiff.getValue(), p.bRotGam.x, 1e-30);
	}

	@Test
	public void brownianStepDiffusesAndTurnsFreePlasmids() {
		// With the cell off, the plasmids spread freely from the origin with no wall.
		Env.bugOff = true;
		int n = 200, steps = 100;
		for(int i = 0; i < n; i++) new Plasmid(new Pt3D());
		for(int s = 0; s < steps; s++) {
			for(int i = 0; i < n; i++) Plasmid.thePlasmids[i].step();
		}

		// 100 steps of 1e-4 s give t = 0.01 s.
		double t = steps * Env.deltaT.getValue();
		Plasmid p0 = Plasmid.thePlasmids[0];
		double msd = 0.0, cosU = 0.0;
		for(int i = 0; i < n; i++) {
			Plasmid p = Plasmid.thePlasmids[i];
			msd += dot(p.coord, p.coord) / n;
			// uVec starts at (1, 0, 0), so its x is the cosine of how far it has turned.
			cosU += p.uVec.x / n;
			assertEquals(1.0, dot(p.uVec, p.uVec), 1e-3);
			assertEquals(1.0, dot(p.yVec, p.yVec), 1e-3);
			assertEquals(1.0, dot(p.zVec, p.zVec), 1e-3);
			// The axes must stay unit length and perpendicular after every turn.
			assertEquals(0.0, dot(p.uVec, p.yVec), 1e-9);
			assertEquals(0.0, dot(p.uVec, p.zVec), 1e-9);
			assertEquals(0.0, dot(p.yVec, p.zVec), 1e-9);
		}
		// msd of 6*D*t in microns^2; <cos> of the turn of u is exp(-2*Drot*t)
		double expected = 6.0 * p0.bTransDiff.x * 1e12 * t;
		// By the same formulas at r = 0.25 micron, D is about 8.7e-13 m^2/s, so the expected msd
		// is about 0.052 micron^2. The rotational D is about 10.5 rad^2/s, giving a mean cosine
		// near exp(-0.21), about 0.81.
		assertEquals(expected, msd, 0.25 * expected);
		assertEquals(Math.exp(-2.0 * p0.bRotDiff.x * t), cosU, 0.05);
	}

	@Test
	public void stepLeavesPlasmidStillInBiochemOnlyOrOnBadForce() {
		Env.bugOff = true;
		Plasmid p = new Plasmid(new Pt3D(0.1, 0.0, 0.0));
		// Biochem-only mode leaves the plasmid where it is.
		Env.biochemOnly.active = true;
		p.step();
		assertEquals(0.1, p.coord.x, 0.0);

		Env.biochemOnly.active = false;
		// A non-finite force must block both the move and the turn.
		p.forceSum.x = Double.NaN;
		p.step();
		assertEquals(0.1, p.coord.x, 0.0);
		assertEquals(1.0, p.uVec.x, 0.0);
	}

	@Test
	public void wallPushesPlasmidBackIn() {
		Env.plasmidBrownianMotionOff = true;
		// pokes 0.1 through the wall at the top of the cylinder
		Plasmid p = new Plasmid(new Pt3D(0.0, 0.35, 0.0));
		// The 0.1 overlap is 0.35 + 0.25 - 0.5, and the straight part spans x from -1 to 1.
		p.step();
		assertTrue(p.collidedWithBugThisStep);
		// With the defaults, 0.1 * 0.1 * 1e-4 / 1e-4 gives 0.01 micron per step.
		double push = Env.plasmidCollisionAttn.getValue() * 0.1 * Env.deltaT.getValue() /
				Env.collisionDeltaT.getValue();
		assertEquals(0.35 - push, p.coord.y, 1e-9);
		assertEquals(0.0, p.coord.x, 1e-12);

		// Pushes continue until the plasmid is clear of the wall.
		for(int i = 0; i < 60; i++) p.step();
		assertNull(Thing.theBug.amIcolliding(p.coord, p.getRadius()));
		assertFalse(p.collidedWithBugThisStep);
		// a new brief touch gets only its own push, not the old contact's
		p.coord.y = 0.35;
		p.step();
		assertEquals(0.35 - push, p.coord.y, 1e-9);

		// With the cell off there is no wall, and Brownian motion is still off, so q stays put.
		Env.bugOff = true;
		Plasmid q = new Plasmid(new Pt3D(0.0, 0.35, 0.0));
		q.step();
		assertFalse(q.collidedWithBugThisStep);
		assertEquals(0.35, q.coord.y, 0.0);
	}

	@Test
	public void touchingPlasmidsArePushedApart() {
		Plasmid.makeTestPlasmidPair();
		Plasmid a = Plasmid.thePlasmids[0], b = Plasmid.thePlasmids[1];
		Plasmid.checkPlasmidCollision();
		// 0.1 overlap, shared between two equal plasmids
		double mag = Env.plasmidCollisionAttn.getValue() * 1e-6 * 0.1 * a.bTransGam.x /
				(2.0 * Env.collisionDeltaT.getValue());
		// This is the overlap in metres times drag over collisionDeltaT, halved between the two,
		// times the 0.1 attenuation.
		assertEquals(mag, a.forceSum.x, mag * 1e-9);
		assertEquals(-a.forceSum.x, b.forceSum.x, 0.0);
		assertEquals(0.0, a.forceSum.y, 0.0);

		a.resetCounters();
		b.resetCounters();
		a.coord.x = 0.4;
		// At x = 0.4 the pair no longer overlap, so neither gets a force.
		Plasmid.checkPlasmidCollision();
		assertEquals(0.0, a.forceSum.x, 0.0);
		assertEquals(0.0, b.forceSum.x, 0.0);
	}

	@Test
	public void filamentBookkeeping() {
		Plasmid p = new Plasmid(new Pt3D());
		Plasmid q = new Plasmid(new Pt3D(1.0, 0.0, 0.0));
		int fils = (int) Env.filsPerPlasmid.getValue();
		for(int i = 0; i < fils; i++) {
			assertTrue(p.canBindFilament());
			p.filamentOn();
		}
		assertFalse(p.canBindFilament());
		p.filamentOff();
		assertTrue(p.canBindFilament());
		// Surplus filamentOff calls must not push the count below zero, or the four filamentOn
		// calls below would still leave room to bind.
		for(int i = 0; i < fils + 3; i++) p.filamentOff();
		for(int i = 0; i < fils; i++) p.filamentOn();
		assertFalse(p.canBindFilament());

		FilSegment seg = new FilSegment();
		seg.filID = 7;
		q.registerFilament(seg);
		assertTrue(q.filamentBound(7));
		assertFalse(p.filamentBound(7));
		assertTrue(Plasmid.filamentBoundToAnyPlasmid(7));
		assertFalse(Plasmid.filamentBoundToAnyPlasmid(8));

		Env.bugOff = true;
		// A step drops the filament registered on q.
		q.step();
		assertFalse(Plasmid.filamentBoundToAnyPlasmid(7));
	}

	@Test
	public void populationFillsCellAndRefillsFromSlotZero() {
		Plasmid.makeInitialPlasmids();
		assertEquals((int) Env.initialPlasmids.getValue(), Plasmid.plasmidCt);
		for(int i = 0; i < Plasmid.plasmidCt; i++) {
			Plasmid p = Plasmid.thePlasmids[i];
			// Every initial plasmid must start fully inside the cell.
			assertNull(Thing.theBug.amIcolliding(p.coord, p.getRadius()));
		}

		Plasmid first = Plasmid.thePlasmids[0];
		Plasmid.removeAll();
		assertEquals(0, Plasmid.plasmidCt);
		assertNull(Plasmid.thePlasmids[0]);
		assertTrue(first.removeMe);

		// The constructor adds the plasmid to thePlasmids, starting again at slot 0 after
		// removeAll.
		Plasmid p = new Plasmid(new Pt3D());
		assertSame(p, Plasmid.thePlasmids[0]);
		assertEquals(1, Plasmid.plasmidCt);
	}

	@Test
	public void drawsCircleAtScaledOffsetPlace() {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		Plasmid p = new Plasmid(new Pt3D(1.0, 2.0, 0.0));
		// centre (20, 30), radius 5 pixels
		p.drawYourself(img.getGraphics(), 20.0, new double[] {0.0, 0.5});
		// The radius of 0.25 micron at scale 20 gives 5 pixels.
		int green = Color.green.getRGB();
		assertEquals(green, img.getRGB(15, 30));
		assertEquals(green, img.getRGB(20, 25));
		assertEquals(green, img.getRGB(25, 30));
		// Only the outline is drawn, so the centre pixel stays unpainted.
		assertNotEquals(green, img.getRGB(20, 30));
	}

	@Test
	public void makesGraphicsAndFollowsCoordAndAxes() {
		Env.bugOff = true;
		Plasmid p = new Plasmid(new Pt3D(0.5, 0.1, -0.2));
		p.makeGraphics();
		assertTrue(p.graphicsMade);
		// The transform group is G's first child, so moving g3d moves the whole plasmid.
		assertSame(p.g3d, p.G.getChild(0));
		for(int i = 0; i < 6; i++) {
			assertNotNull(Plasmid.cubeApps[i].getTexture());
			// Each of the six box faces uses the shared textured appearance with the same index.
			assertSame(Plasmid.cubeApps[i], p.lightBox.getShape(i).getAppearance());
		}

		p.step();
		p.updateGraphics();
		Transform3D t = new Transform3D();
		p.g3d.getTransform(t);
		Vector3d trans = new Vector3d();
		Matrix3d rot = new Matrix3d();
		t.get(trans);
		t.getRotationScale(rot);
		assertEquals(p.coord.x, trans.x, 1e-12);
		assertEquals(p.coord.z, trans.z, 1e-12);
		// The scene transform must follow coord for translation and mxToX for rotation.
		assertTrue(rot.epsilonEquals(p.mxToX, 1e-9));
	}

	@Test
	public void uCircRndIsNormalWithVariance2DeltaT() {
		UCircRnd r = new UCircRnd(0.01);
		int n = 20000;
		double sum = 0.0, sumSq = 0.0;
		for(int i = 0; i < n; i++) {
			// With deltaT 0.01, each scaled value should have mean 0 and variance 0.02, checked
			// over 40000 values.
			r.newValue(0.01);
			double g1 = r.v1 * Math.sqrt(r.facterm), g2 = r.v2 * Math.sqrt(r.facterm);
			sum += g1 + g2;
			sumSq += g1 * g1 + g2 * g2;
		}
		assertEquals(0.0, sum / (2 * n), 0.005);
		assertEquals(0.02, sumSq / (2 * n), 0.001);
	}
}
