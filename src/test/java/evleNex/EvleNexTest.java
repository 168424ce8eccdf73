/*
 * Repeats main's setup without the window, then checks the step loop and the live scene. The cell,
 * the plasmid list and the settings are static, so each test starts by clearing plasmids and ends
 * by putting simulationTime and plasmidFaces back.
 */
package evleNex;

import static org.junit.Assert.*;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.VirtualUniverse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Java 3D needs an X display: run under Xvfb
public class EvleNexTest {

	/**
	 * Clears plasmids left by earlier tests before making a fresh set.
	 */
	@Before
	public void makeCellAndPlasmids() {
		// as main makes them
		Plasmid.removeAll();
		Thing.theBug = new Bug();
		Plasmid.makeInitialPlasmids();
	}

	@After
	public void resetEnv() {
		Plasmid.removeAll();
		Env.simulationTime = 0.0;
		Env.plasmidFaces = false;
	}

	@Test
	public void simulationMovesPlasmidsInsideTheCell() {
		int n = Plasmid.plasmidCt, steps = 3000;
		Pt3D[] start = new Pt3D[n];
		for(int i = 0; i < n; i++) {
			Pt3D c = Plasmid.thePlasmids[i].coord;
			start[i] = new Pt3D(c.x, c.y, c.z);
		}

		// 3000 steps of 1e-4 s make 0.3 s of simulated time.
		for(int s = 0; s < steps; s++) EvleNex.step();

		assertEquals(steps * Env.deltaT.getValue(), Env.simulationTime, 1e-9);
		for(int i = 0; i < n; i++) {
			Plasmid p = Plasmid.thePlasmids[i];
			// Each plasmid must have diffused more than 0.01 microns from where it started.
			assertTrue(Pt3D.ptDist(start[i], p.coord) > 0.01);
			// the wall is soft: it pushes back once touched, so allow a small poke
			CollisionEvent cE = Thing.theBug.amIcolliding(p.coord, p.getRadius());
			assertTrue(cE == null || cE.delta < 0.5 * p.getRadius());
		}
	}

	@Test
	public void liveSceneSwitchesCentresAndLightsAndDetaches() {
		BranchGroup scene = EvleNex.makeScene();
		// A bare Locale makes the scene live without a canvas, so the calls below run under
		// live-scene capability rules.
		new Locale(new VirtualUniverse()).addBranchGraph(scene);
		assertTrue(scene.isLive());

		Env.plasmidFaces = true;
		Plasmid.switchLightCenters();
		Plasmid p = Plasmid.thePlasmids[0];
		assertTrue(p.lightBox.isLive());
		assertFalse(p.lightSphere.isLive());
		Env.plasmidFaces = false;
		Plasmid.switchLightCenters();
		assertTrue(p.lightSphere.isLive());
		assertFalse(p.lightBox.isLive());

		Plasmid.plasmidsLightSwitch(false);
		// removeAll empties thePlasmids, so copies are kept to inspect the detached plasmids
		// afterwards.
		Plasmid[] kept = new Plasmid[Plasmid.plasmidCt];
		System.arraycopy(Plasmid.thePlasmids, 0, kept, 0, kept.length);
		Plasmid.removeAll();
		for(Plasmid k : kept) {
			assertFalse(k.G.isLive());
			assertFalse(k.pLights[0].getEnable());
			assertFalse(k.pLights[1].getEnable());
		}
	}
}
