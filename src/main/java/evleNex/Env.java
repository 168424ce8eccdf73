/*
 * Holds every setting as static state shared by the whole program, so tests must put back any
 * value they change. Each Param pairs a value with an active flag, and code checks the flag to
 * decide whether the setting applies. The diffusion overrides work this way, replacing values
 * worked out from the plasmid radius. simulationTime grows by deltaT on each EvleNex.step.
 */
package evleNex;

import java.util.Date;

import javax.vecmath.Color3f;

import cern.jet.random.engine.MersenneTwister;

/**
 * The simulation's settings. Lengths in microns, times in seconds.
 */
public class Env {

	/**
	 * A setting: a value, and whether it is in force.
	 */
	public static class Param {
		double value;
		boolean active;

		public Param(double value, boolean active) {
			this.value = value;
			this.active = active;
		}

		public double getValue() {
			return value;
		}

		public boolean isActive() {
			return active;
		}
	}

	static Param aeta = new Param(0.001, true);              //viscosity of water, Pa*s
	static Param plasmidRadius = new Param(0.25, true);
	/**
	 * When active, plasmids take this diffusion value and set their drag to kT divided by it, once
	 * calculateProperties runs.
	 */
	static Param plasmidTransDiff = new Param(1.0e-12, false); //override, m^2/s
	static Param plasmidRotDiff = new Param(10.0, false);      //override, rad^2/s
	static Param deltaT = new Param(0.0001, true);
	static Param collisionDeltaT = new Param(0.0001, true);
	static Param plasmidCollisionAttn = new Param(0.1, true);
	static Param biochemOnly = new Param(0.0, false);
	/**
	 * These counts are kept as doubles; callers cast them to int.
	 */
	static Param filsPerPlasmid = new Param(4, true);
	static Param initialPlasmids = new Param(4, true);
	static Param bugLength = new Param(3.0, true);
	static Param bugRadius = new Param(0.5, true);

	static boolean plasmidBrownianMotionOff = false;
	static boolean bugOff = false;
	static boolean plasmidFaces = false;

	static double simulationTime = 0.0;

	static Color3f plasmidColor3f = new Color3f(0.0f, 1.0f, 0.0f);
	static Color3f parRparCColor3f = new Color3f(1.0f, 0.0f, 0.0f);
	static Color3f plasmidLightColor3f = new Color3f(1.0f, 1.0f, 1.0f);

	/**
	 * Seeded from the clock, so each run draws a different sequence; Bug.rdmPtInsideBug draws from
	 * it.
	 */
	static MersenneTwister mtRNG = new MersenneTwister(new Date());
}
