/*
 * Sets up the shared cell and the first plasmids, builds a Java 3D window that shows them, then
 * steps the simulation forever. Only the window's close action ends the program. Each step first
 * adds plasmid–plasmid contact forces, then moves every plasmid and copies its pose to its scene
 * nodes, then advances the clock.
 */
package evleNex;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.vecmath.Vector3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * The program: opens the 3D view of the cell and runs the simulation until the window closes.
 */
public class EvleNex {
	static Canvas3D parMGraphics;

	public static void main(String[] args) throws InterruptedException {
		// The cell must exist before any plasmid steps, since a step checks the plasmid against
		// Thing.theBug.
		Thing.theBug = new Bug();
		Plasmid.makeInitialPlasmids();

		JFrame frame = new JFrame("EvleNex");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		parMGraphics = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
		frame.add(parMGraphics);
		frame.setSize(800, 400);

		// look down z at the whole cell
		SimpleUniverse universe = new SimpleUniverse(parMGraphics);
		Transform3D view = new Transform3D();
		// With the default length of 3.0, this puts the eye 4.5 microns along z, far enough back
		// to see the whole cell along x.
		view.setTranslation(new Vector3d(0.0, 0.0, 1.5 * Env.bugLength.getValue()));
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(view);
		universe.addBranchGraph(makeScene());
		frame.setVisible(true);

		// a short pause each step leaves Java 3D time to draw
		while(true) {
			step();
			Thread.sleep(1);
		}
	}

	// the plasmids' graphs under one scene group, ready to go live
	public static BranchGroup makeScene() {
		BranchGroup scene = new BranchGroup();
		// This lets children change after the scene is live.
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

		for(int i = 0; i < Plasmid.plasmidCt; i++) {
			// The nodes must exist before updateGraphics sets their pose and before G joins the
			// scene.
			Plasmid.thePlasmids[i].makeGraphics();
			Plasmid.thePlasmids[i].updateGraphics();
			scene.addChild(Plasmid.thePlasmids[i].G);
		}
		return scene;
	}

	// one simulation step
	public static void step() {
		// Contact forces go into each plasmid's forceSum here, before any plasmid's step uses
		// them.
		Plasmid.checkPlasmidCollision();

		for(int i = 0; i < Plasmid.plasmidCt; i++) {
			Plasmid.thePlasmids[i].step();
			Plasmid.thePlasmids[i].updateGraphics();
		}

		// Each step adds deltaT to the clock, 1e-4 s by default.
		Env.simulationTime += Env.deltaT.getValue();
	}
}
