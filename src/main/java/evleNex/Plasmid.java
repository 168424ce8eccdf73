/*
 * Simulates spherical plasmids as rigid bodies that diffuse, collide with the enclosing bug and
 * with each other, hold a limited number of filaments, and render themselves in 2D and Java 3D.
 * Each constructed plasmid registers itself in a shared static array, which the static collision,
 * lighting, filament-lookup and removal methods all walk up to plasmidCt. Per step, collision
 * forces are added to forceSum first, then step() moves the body by overdamped dynamics (velocity
 * = force / drag), with random Brownian forces unless disabled. After each move, initialize()
 * rebuilds the orthonormal frame. updateGraphics() then copies position and orientation into the
 * scene graph that makeGraphics() built.
 */
package evleNex;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.TextureLoader;

import infoCCD.ResourceGetter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.File;
import java.net.URL;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Material;
import javax.media.j3d.PointLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

public class Plasmid extends Thing {
	/**
	 * Fixed-capacity registry shared by all plasmids; only the first plasmidCt entries are valid,
	 * and addPlasmid appends without reuse until removeAll resets the count.
	 */
	static Plasmid[] thePlasmids = new Plasmid[500];
	static int plasmidCt = 0;
	
	/**
	 * Number of filaments currently attached; filamentOn/filamentOff keep it, and canBindFilament
	 * compares it with Env.filsPerPlasmid.
	 */
	private int boundFilaments = 0;
	private int registeredFilCt = 0;
	/**
	 * Filament ids registered since the last resetCounters; registeredFilCt is cleared every step,
	 * so this only reflects the current step.
	 */
	private int[] registeredFilIds = new int[50];
	
	static int maxParRparCs = 100;
	Pt3D[] parRparCs = new Pt3D[maxParRparCs];
	int parRparCCt = 0;
	/**
	 * Recent collision magnitudes against the bug; their sum, not just the latest value, sets the
	 * push applied in checkBugCollision.
	 */
	ValueTracker bugCollisionMag = new ValueTracker(20);
	/**
	 * Records 1.0 for steps with bug contact and 0.0 otherwise; its average drives
	 * collidedWithBugThisStep.
	 */
	ValueTracker bugCollidingTrack = new ValueTracker(20);

	Color plasmidColor = Color.green;
	Pt3D aVec = new Pt3D();

	Sphere mySphere;
	Sphere lightSphere;
	Box lightBox;

	BranchGroup centerGroup = new BranchGroup();

	Sphere parRparCSpheres[] = new Sphere[maxParRparCs];

	static boolean cubeAppsMade = false;

	static String[] cubePics =
	   {
		   "faceAFramed.jpg",
		   "faceBFramed.jpg",
		   "faceCFramed.jpg",
		   "faceDFramed.jpg",
		   "CCDlogo.jpg",
		   "UCSFlogo.jpg"
	   };
	/**
	 * Six textured appearances shared by every plasmid's inner cube, filled once by makeCubeApps
	 * in the same order as cubePics and the box faces.
	 */
	static Appearance[] cubeApps = new Appearance[6];

	Vector3d coordVec3d = new Vector3d();
				 
	static Color3f 
				 ambientC = new Color3f(0.0f, 0.0f, 0.0f),   //middle dot
				 diffuseC = new Color3f(0.8f, 0.8f, 0.8f),   //base color
				 specularC = new Color3f(1.0f, 1.0f, 1.0f),  //shiny
				 emissiveC = new Color3f(0.0f, 0.0f, 0.0f);  //around shiny dot

	/**
	 * Material colours for the inner sphere or cube; the non-zero emissive term makes the centre
	 * glow without any light hitting it.
	 */
	static Color3f 
				 ambientIC = new Color3f(0.0f, 0.0f, 0.0f),   //middle dot
				 diffuseIC = new Color3f(0.8f, 0.8f, 0.8f),   //base color
				 specularIC = new Color3f(1.0f, 1.0f, 1.0f),  //shiny
				 emissiveIC = new Color3f(0.5f, 0.8f, 1.0f);  //around shiny dot

	static float shiny = 60.0f;
	static int pLightCt = 2;
	PointLight[] pLights = new PointLight[pLightCt];
	 
	/**
	 * Registration happens before the drag coefficients and frame are set up, so the plasmid is
	 * already visible to the static loops when construction finishes.
	 */
	public Plasmid(Pt3D initCoord) {
		super(initCoord);
		
		addPlasmid(this);
		
		calculateProperties();		
		initialize();
	}
	
	/**
	 * Stokes drag 6*pi*eta*r with the radius converted from micrometres to metres; for example r =
	 * 0.5 gives 5e-7 m, and if aeta were 1e-3 then gamma is about 9.42e-9 and the result is about
	 * 4.37e-13.
	 */
	public static double defaultTransDiff() {
		double defaultTransGam = 6.0 * Math.PI * Env.aeta.getValue() *
				(Env.plasmidRadius.getValue() * 1e-6);
		
		// thermal energy kT in joules divided by the drag coefficient
		return 4.116443752999999e-21 / 
				defaultTransGam;
	}

	/**
	 * Rotational drag of a sphere, 8*pi*eta*r^3, with r in metres; the cube makes this far more
	 * sensitive to radius than the translational value.
	 */
	public static double defaultRotDiff() {
		double defaultRotGam = 8.0 * Math.PI * Env.aeta.getValue() *
				Math.pow(Env.plasmidRadius.getValue() * 1e-6, 3.0);
		
		return 4.116443752999999e-21 / 
				defaultRotGam;
	}
	

	/**
	 * Fills both the diffusion and drag vectors, which are isotropic for a sphere. An active Env
	 * override fixes the diffusion and derives drag from kT, otherwise drag comes from radius and
	 * viscosity and diffusion is derived.
	 */
	public void calculateProperties() {
		//trans diffusion coefficient
		if(Env.plasmidTransDiff.isActive()) {
			bTransDiff.x = Env.plasmidTransDiff.getValue();
			bTransDiff.y = bTransDiff.x; //symm
			bTransDiff.z = bTransDiff.x; //symm
			bTransGam.div(4.116443752999999e-21, bTransDiff);

		} else {
			double radiusM = getRadius() * 1e-6;
			
			// gamma trans coefficient, diffusion follows from kT / gamma
			bTransGam.x = 6.0 * Math.PI * Env.aeta.getValue() * radiusM;
			bTransGam.y = bTransGam.x;
			bTransGam.z = bTransGam.x;
			bTransDiff.div(4.116443752999999e-21, bTransGam);
		}
		
		//rot diffusion coefficient
		if(Env.plasmidRotDiff.isActive()) {
			bRotDiff.x = Env.plasmidRotDiff.getValue();
			bRotDiff.y = bRotDiff.x; //symm
			bRotDiff.z = bRotDiff.x; //symm
			bRotGam.div(4.116443752999999e-21, bRotDiff);			

		} else {
			double radiusM = getRadius() * 1e-6;
		
			// gamma rot coefficient for x and y in kg*meters^2/second
			bRotGam.x = 8.0 * Math.PI * Env.aeta.getValue() * Math.pow(radiusM, 3.0);
			bRotGam.y = bRotGam.x;
			bRotGam.z = bRotGam.x;
			bRotDiff.div(4.116443752999999e-21, bRotGam);
		}
				
	}
	
	/**
	 * Re-orthogonalises the body frame: zVec is taken perpendicular to uVec and yVec, then yVec is
	 * rebuilt from zVec and uVec so all three are mutually perpendicular even if yVec had drifted,
	 * before transMat refreshes the transform.
	 */
	public void initialize() {
		zVec.cross(uVec, yVec);
		yVec.cross(zVec, uVec);
		transMat();
	}
	
	/**
	 * The point argument is ignored, so forces applied through this overload add no torque.
	 */
	public void incForceSum(Pt3D F, Pt3D vec) {  //dummy arg
		incForceSum(F);
	}

	
	/**
	 * Recomputed every move so changes to Env viscosity, radius or diffusion overrides take effect
	 * immediately.
	 */
	public void moveThing() {
		//this is like Filament segment except no Bend forces

		calculateProperties();

		//calc velocity due to sum of forces
		if(!forceSum.checkPt3D()) return;
		// If either sum fails checkPt3D, the plasmid neither moves nor turns this step.
		if(!torqueSum.checkPt3D()) return;
		
		// find forces and torques in body coords
		bForceSum.XTox(this, forceSum);
		bTorqueSum.XTox(this, torqueSum);

		//add random forces and torques
		if(!Env.plasmidBrownianMotionOff) {
			calcRandomForces();
			bForceSum.inc(randForces);
			bTorqueSum.inc(randTorques);
		}
		
		//basic equations: velocity = force/viscous damping coefficient
		//					spin vel = torque/ rotation damping
		bVeloc.div(1E6, bForceSum, bTransGam);
		bAngVeloc.div(bTorqueSum, bRotGam);
		
		if(!bVeloc.checkPt3D()) {
			talkln("** problem with bVeloc for filament " + this);
			return;
		}
		if(!bAngVeloc.checkPt3D()) {
			talkln("** problem with bAngVeloc for filament " + this);
			return;
		}

		// Body-frame velocity is mapped back to lab coordinates before it is integrated into
		// coord.
		veloc.xToX(this, bVeloc);

		//calc new position due to veloctiy * time
		coord.inc(Env.deltaT.getValue(), veloc);

		//new unit vecs
		double uVecTransInZ = -bAngVeloc.y * Env.deltaT.getValue();
		double uVecTransInY = bAngVeloc.z * Env.deltaT.getValue();
		
		uVec.setVals(1.0, uVecTransInY, uVecTransInZ);
		uVec.xToX(this);
		uVec.unitVec();

		// yVec gets the opposite in-plane tilt so that u and y turn together about z.
		double yVecTransInX = -uVecTransInY;
		double yVecTransInZ = bAngVeloc.x * Env.deltaT.getValue();
		
		yVec.setVals(yVecTransInX, 1.0, yVecTransInZ);
		yVec.xToX(this);
		yVec.unitVec();

		//  zVec = uVec cross yVec(!) unitized 

		initialize();
	}
	
	/**
	 * Bug collisions are checked only every collisionCheckInt steps, or on the first step at time
	 * zero. In biochemOnly mode the plasmid never moves, but the frame and counters are still
	 * reset.
	 */
	public void step() {
		collCheckCt++;
		
		if(!Env.biochemOnly.isActive()) {
			
			boolean checkBug = !Env.bugOff;
     	    
			//if collision Check Count or first step
			checkBug = checkBug & ((collCheckCt >= collisionCheckInt) | (Env.simulationTime == 0.0));
			
			if(checkBug) {
				 checkBugCollision();
				 collCheckCt = 0;
			}
			
			moveThing();
		}
		
		initialize();
		resetCounters();

	}

	/**
	 * The sign of collidedWithBugThisStep comes from the tracked history average, so it can remain
	 * true on steps with no contact while earlier contacts are still in the window.
	 */
	public void checkBugCollision() {
		CollisionEvent cE = theBug.amIcolliding(coord, getRadius());
		
		if(cE == null) {
			bugCollisionMag.registerValue(0.0);
			bugCollidingTrack.registerValue(0.0); 
			
			if(bugCollidingTrack.averageVal() > 0.0) {
				collidedWithBugThisStep = true;
			} else {
				collidedWithBugThisStep = false;
			}
			
			return;
		}
		
		//amount of collision: coll attn * delta * trans damping / collision time slice 
		double mag = Env.plasmidCollisionAttn.getValue() * 1E-6 * cE.delta * bTransGam.x / Env.collisionDeltaT.getValue() ;

		bugCollisionMag.registerValue(mag);
		// Pushes along the contact normal by the summed recent magnitudes, so sustained contact
		// builds a larger push than a single hit.
		forceSum.inc(Pt3D.Scale(bugCollisionMag.sum(), cE.forceUVec));
		
		bugCollidingTrack.registerValue(1.0); 
		
		if(bugCollidingTrack.averageVal() > 0.0) {
			collidedWithBugThisStep = true;
		} else {
			collidedWithBugThisStep = false;
		}
		
	}
	
	/**
	 * Visits each unordered pair once, because the inner loop starts at i + 1, so the cost grows
	 * with the square of plasmidCt. Overlapping pairs get equal and opposite pushes.
	 */
	public static void checkPlasmidCollision() {
		//checks collisions among all plasmids
		//if collided, adds forces to the plasmids, in sum
		
		Plasmid iP, pP;
		
		for(int i = 0; i < plasmidCt; i++) {
			iP = thePlasmids[i];
		
			for(int p = i + 1; p < plasmidCt; p++) {
				pP = thePlasmids[p];
				
				//compute distance between the Plasmids
				double pDist = Pt3D.ptDist(iP.coord, pP.coord);

				//get the line of contact, if one exists 
				if(pDist < (pP.getRadius() + iP.getRadius())) {
					double impingedist = ((pP.getRadius() + iP.getRadius()) - pDist); 
				
					Pt3D iVec = Pt3D.UnitVec(pDist, iP.coord, pP.coord);
					Pt3D pVec = Pt3D.Reverse(iVec);
					
					// Dividing by the sum of inverse drags shares the correction between both
					// bodies; with equal drag gamma, the magnitude is attn * 1e-6 * overlap / dt *
					// gamma / 2.
					double mag = Env.plasmidCollisionAttn.getValue() * 1E-6 * impingedist / 
							Env.collisionDeltaT.getValue() / (1.0/iP.bTransGam.x + 1/pP.bTransGam.x) ;
					
					iP.forceSum.inc(Pt3D.Scale(mag, iVec));
					pP.forceSum.inc(Pt3D.Scale(mag, pVec));
				}
				
			
			}
		}
		
		
	}
		
		
	/**
	 * Clearing registeredFilCt here is what limits filament registrations to a single step.
	 */
	public void resetCounters() {
		super.resetCounters();
		
		registeredFilCt = 0;
	}
	
	/**
	 * Every plasmid shares the same radius from Env, so collision tests and graphics all change
	 * together when it changes.
	 */
	public double getRadius() {
		return Env.plasmidRadius.getValue();
	}
	
	public boolean canBindFilament() {
		if(boundFilaments < Env.filsPerPlasmid.getValue()) return true;
		
		return false;
	}
	
	public void filamentOn() {
		boundFilaments++;
	}
	
	/**
	 * Clamped so an unmatched filamentOff cannot drive the count negative.
	 */
	public void filamentOff() {
		boundFilaments--;
		
		if(boundFilaments < 0) boundFilaments = 0;
	}

	public void registerFilament(FilSegment boundSeg) {
		registeredFilIds[registeredFilCt] = boundSeg.filID;
		registeredFilCt++;
	}
	
	/**
	 * Linear scan of this plasmid's registrations for the current step only.
	 */
	public boolean filamentBound(int filID) {  //only check for the thisplasmid
		//check to see if the filament is already bound to this
		int i;
		for(i = 0; i < registeredFilCt; i++) {
			if(filID == registeredFilIds[i]) {
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Returns true if any registered plasmid has the id this step; stops at the first match.
	 */
	public static boolean filamentBoundToAnyPlasmid(int filID) {
		//check all plasmids to see if the filament is already bound to this
		int i;
		for(i = 0; i < plasmidCt; i++) {
			if(thePlasmids[i].filamentBound(filID)) {
				return true;
			}
		}
	
		return false;
	}
	
	
	/**
	 * Converts world coordinates to pixels. For example, with coord.x = 1.0, offset 0.5 and scale
	 * 100, xCenter is 50; radius 0.25 gives pixelRadius 25, so the oval box starts at 25.
	 * pixelDiameter is truncated separately, so it may differ by one from twice pixelRadius.
	 */
	public void drawYourself(Graphics g, double scale, double[] offset) {
		//overrides thing version
		//draws a 2d circle
		//g is Graphics object, scale is scaling factor and offset is point0 (0,0) offset
		
		g.setColor(plasmidColor);
		
		int xCenter = (int) ((coord.x - offset[0]) * scale);
		int yCenter = (int) ((coord.y - offset[1]) * scale);
		int pixelRadius = (int) (getRadius() * scale);
		int pixelDiameter = (int) (2.0 * getRadius() * scale);
		
		g.drawOval(xCenter - pixelRadius, yCenter - pixelRadius, pixelDiameter, pixelDiameter);
		
	}


	/**
	 * Requires makeGraphics to have run for every registered plasmid, since pLights is only filled
	 * there.
	 */
	public static void plasmidsLightSwitch(boolean on) {
		for(int i = 0; i < plasmidCt; i++) {
			for(int j = 0; j < pLightCt; j++) {
				thePlasmids[i].pLights[j].setEnable(on);
			}
		}
	}
	
	
	public static File cwd() {
		// find the "current" directory 
		return
		new File(System.getProperty("user.dir", "."));
		}
		 
		/**
		 * Uses the jexepack.resdir system property when set, otherwise falls back to user.dir, or
		 * "." if that is absent too.
		 */
		public static File resDir() {
		// find the "resources" directory
		String p = System.getProperty("jexepack.resdir");
		return (p != null)
		? new File(p)
		: cwd(); // default
	}

	
	/**
	 * Loads the six face textures once for all plasmids; callers check cubeAppsMade before calling
	 * to avoid reloading.
	 */
	public static void makeCubeApps() {
		ResourceGetter rG = new ResourceGetter(0);

		for(int i = 0; i < 6; i++) {
			URL wherePicsAt = rG.getResource("cubePics/" + cubePics[i]);
			
			TextureLoader cubePicLoader = new TextureLoader(
				wherePicsAt, EvleNex.parMGraphics);
					
			cubeApps[i] = new Appearance();
			cubeApps[i].setTexture(cubePicLoader.getTexture());
		}
		
		cubeAppsMade = true;
	}
	
	
	/**
	 * Swaps each plasmid's centre between the textured cube and the glowing sphere by detaching,
	 * emptying and reattaching centerGroup, which relies on the capabilities set in
	 * setGraphicsCapabilities.
	 */
	public static void switchLightCenters() {
		for(int i = 0; i < plasmidCt; i++) {
			thePlasmids[i].centerGroup.detach();
			thePlasmids[i].centerGroup.removeAllChildren();
			
			if(Env.plasmidFaces) {
				thePlasmids[i].centerGroup.addChild(thePlasmids[i].lightBox);
			} else {
				thePlasmids[i].centerGroup.addChild(thePlasmids[i].lightSphere);
			}

			thePlasmids[i].g3d.addChild(thePlasmids[i].centerGroup);
		}
		
	}
	
	public void setGraphicsCapabilities() {
		super.setGraphicsCapabilities();
		
		centerGroup.setCapability(BranchGroup.ALLOW_DETACH);
		centerGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

	}
	
	/**
	 * Builds the translucent outer shell, the inner light centre, axis marks with X/Y labels, and
	 * two point lights, all under g3d so they follow updateGraphics transforms.
	 */
	public void makeGraphics() {
		//diffuse
		//ambient
		//emissive = light from inside
		//specular
		//shiny  (1-128)

		m = new Material(ambientC, emissiveC, diffuseC, specularC, shiny);  

		setGraphicsCapabilities();

		ColoringAttributes cA = new ColoringAttributes(Env.plasmidColor3f, ColoringAttributes.NICEST);
		a.setColoringAttributes(cA);

		//alpha transparency 0 - 1.0, 1.0 = transparent
		TransparencyAttributes tA = new TransparencyAttributes();
		tA.setTransparency(0.8f);
		tA.setTransparencyMode(TransparencyAttributes.NICEST);
		a.setTransparencyAttributes(tA);
		
		a.setMaterial(m);
		
		// Culling front faces with normals flipped renders the inside of the shell, so the 0.8
		// transparent sphere is seen from within.
		PolygonAttributes plasAtts = new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_FRONT, 0.0f);
		plasAtts.setBackFaceNormalFlip(true);
		
		a.setPolygonAttributes(plasAtts);
		
		mySphere = new Sphere((float) getRadius(), Sphere.GENERATE_NORMALS, 60, a);
		mySphere.setCapability(Sphere.ALLOW_BOUNDS_READ);
		
		//inner sphere patches
		Material iMat = new Material(ambientIC, emissiveIC, diffuseIC, specularIC, shiny);
		Appearance iA = new Appearance();

		PolygonAttributes iAAtts = new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0.0f);
		plasAtts.setBackFaceNormalFlip(true);
		iA.setPolygonAttributes(iAAtts);
		
		iA.setMaterial(iMat);

		// The centre object is a third of the shell radius; it is shown either as a sphere or as a
		// cube, depending on Env.plasmidFaces.
		float lightRad = (float)(getRadius() / 3.0);
		
		lightSphere = new Sphere(lightRad, Sphere.GENERATE_NORMALS, 12, iA);
		lightBox = new Box(lightRad, lightRad, lightRad, Box.GENERATE_TEXTURE_COORDS, iA);

		if(Env.plasmidFaces) {
			centerGroup.addChild(lightBox);
		} else {
			centerGroup.addChild(lightSphere);
		}

		if(!cubeAppsMade) makeCubeApps();
		
		// Box shape indices 0 to 5 take cubeApps in the same order, so cubePics order decides
		// which picture lands on which face.
		for(int i = 0; i < 6; i++) {
			Shape3D face = lightBox.getShape(i);
			
			face.setAppearance(cubeApps[i]);
		}
		
		ColoringAttributes parRparCCA = new ColoringAttributes(Env.parRparCColor3f, ColoringAttributes.NICEST);
		Appearance parRparCApp = new Appearance();
		parRparCApp.setColoringAttributes(cA);

		int i;
		for(i = 0; i < parRparCSpheres.length; i++) {
		}

		//coord sys cross hairs and letters
		double markSphereSize = getRadius() / 12.0;

		Appearance yApp = new Appearance();
		ColoringAttributes yCA = new ColoringAttributes(new Color3f(Color.BLACK), ColoringAttributes.NICEST);
		Material yM = new Material(new Color3f(Color.BLACK), emissiveC, new Color3f(Color.BLACK), specularC, shiny);
		
		yApp.setColoringAttributes(yCA);
		yApp.setMaterial(yM);
		
		// Flattened spheres scaled to 0.1 along one axis, placed on the shell surface on +y and +x
		// to show the body orientation.
		Sphere yMark = new Sphere((float) markSphereSize, Sphere.GENERATE_NORMALS, 60, yApp);
		Transform3D yMarkT3D = new Transform3D();
		yMarkT3D.setScale(new Vector3d(1.0, 0.1, 1.0));
		yMarkT3D.setTranslation(new Vector3d(0.0, getRadius(), 0.0));
		TransformGroup yMarkTG = new TransformGroup();
		yMarkTG.addChild(yMark);
		yMarkTG.setTransform(yMarkT3D);
		
		Sphere xMark = new Sphere((float) markSphereSize, Sphere.GENERATE_NORMALS, 60, yApp);
		Transform3D xMarkT3D = new Transform3D();
		xMarkT3D.setScale(new Vector3d(0.1, 1.0, 1.0));
		xMarkT3D.setTranslation(new Vector3d(getRadius(), 0.0, 0.0));
		TransformGroup xMarkTG = new TransformGroup();
		xMarkTG.addChild(xMark);
		xMarkTG.setTransform(xMarkT3D);		

		//text (letters)
		Appearance textAppear = new Appearance();
		ColoringAttributes textColor = new ColoringAttributes();
		textColor.setColor(1.0f, 0.0f, 0.0f);
		textAppear.setColoringAttributes(textColor);
		textAppear.setMaterial(new Material());
		
		// A 1-point font scaled by 0.015 below keeps the labels small relative to the marks.
		Font3D font3D = new Font3D(new Font("Helvetica", Font.PLAIN, 1), new FontExtrusion());

		
		Text3D yTextGeom = new Text3D(font3D, "Y"); 
		yTextGeom.setAlignment(Text3D.ALIGN_CENTER);
		Shape3D yTextShape = new Shape3D();
		yTextShape.setGeometry(yTextGeom);
		yTextShape.setAppearance(textAppear);

		Transform3D yTextT3D = new Transform3D();
		TransformGroup yTextTG = new TransformGroup();
		yTextT3D.rotX(Math.PI / 2.0);
		yTextT3D.setScale(0.015);
		yTextT3D.setTranslation(new Vector3d(0.0, 0.01, -0.005));
		yTextTG.setTransform(yTextT3D);
		yTextTG.addChild(yTextShape);
		yMarkTG.addChild(yTextTG);

		
		Text3D xTextGeom = new Text3D(font3D, "X"); 
		xTextGeom.setAlignment(Text3D.ALIGN_CENTER);
		Shape3D xTextShape = new Shape3D();
		xTextShape.setGeometry(xTextGeom);
		xTextShape.setAppearance(textAppear);
		
		Transform3D xTextT3D = new Transform3D();
		TransformGroup xTextTG = new TransformGroup();
		xTextT3D.rotY(Math.PI / 2.0);
		xTextT3D.setScale(0.015);
		xTextT3D.setTranslation(new Vector3d(0.007, -0.005, 0.0));
		xTextTG.setTransform(xTextT3D);
		xTextTG.addChild(xTextShape);
		xMarkTG.addChild(xTextTG);

		for(i = 0; i < pLightCt; i++) {
			pLights[i] = new PointLight(Env.plasmidLightColor3f, new Point3f(0.0f,0.0f,0.0f), new Point3f(1.0f,1.0f,1.0f));
			
			pLights[i].setCapability(PointLight.ALLOW_STATE_WRITE);
			pLights[i].setCapability(PointLight.ALLOW_POSITION_WRITE);
			pLights[i].setCapability(PointLight.ALLOW_SCOPE_WRITE);
			
			// Clearing the scopes leaves only the influencing bounds of radius 3 around the
			// plasmid origin to limit what each light affects.
			pLights[i].removeAllScopes();

			BoundingSphere plasLightBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 3.0);
			pLights[i].setInfluencingBounds(plasLightBounds);
	
			// Purely linear attenuation of 20 makes the light fall off quickly with distance.
			pLights[i].setAttenuation(0.0f, 20.0f, 0.0f); //muy denso
		}
		
		float radMult = 1.1f;
		float radiusf = (float) getRadius();

		// The two lights sit just outside the shell at plus and minus 1.1 radii on the body x
		// axis, so they rotate with the plasmid.
		pLights[0].setPosition(radMult*radiusf, 0.0f, 0.0f);
		pLights[1].setPosition(-radMult*radiusf, 0.0f, 0.0f);
	
		g3d.addChild(mySphere);
		g3d.addChild(centerGroup);
		
		for(i = 0; i < pLightCt; i++) {
			g3d.addChild(pLights[i]);
		}

		G.addChild(g3d);

		graphicsMade = true;
	}

	/**
	 * Copies the current position and orientation matrix into the scene transform; it must follow
	 * moveThing for the display to match the simulation.
	 */
	public void updateGraphics() {
		coord.copyToVector3d(coordVec3d);
		t3d.setTranslation(coordVec3d);
		t3d.setRotation(mxToX);
		g3d.setTransform(t3d);
	}
	
		

	public static void makeInitialPlasmids() {
		//makes the initial Plasmids at random locations
		
		for(int i = 0; i < Env.initialPlasmids.getValue(); i++) {
			makeRandomPlasmid();
		}
		
	}
	
	/**
	 * Placement uses the plasmid radius so the new sphere fits inside the bug; the constructor
	 * registers it, so the reference need not be kept.
	 */
	public static void makeRandomPlasmid() {
		Pt3D randomLoc = theBug.rdmPtInsideBug(Env.plasmidRadius.getValue());
		
		new Plasmid(randomLoc);
	}
	
	/**
	 * Two plasmids 0.4 apart on the x axis, symmetric about the origin.
	 */
	public static void makeTestPlasmidPair() {
		//sets up two plasmids for a test
		
		Pt3D loc1 = new Pt3D(0.2, 0.0, 0.0);
		Pt3D loc2 = new Pt3D(-0.2, 0.0, 0.0);

		new Plasmid(loc1);
		new Plasmid(loc2);
	}		
	
	
	/**
	 * Appends to the fixed array; the slot index equals plasmidCt before the increment.
	 */
	public static void addPlasmid(Plasmid newPlasmid) {
		thePlasmids[plasmidCt] = newPlasmid;
		plasmidCt++;
	}

	/**
	 * Detaches every scene branch before nulling the entries, because the second loop destroys the
	 * references the first loop needs.
	 */
	public static void removeAll() {
		int p;
	
		//detach the Plasmid BranchGroups
		for(p = 0; p < plasmidCt; p++) {
			thePlasmids[p].G.detach();
		}
	
		//null all thePlasmid entries
		for(p = 0; p < plasmidCt; p++) {
			thePlasmids[p].removeMe = true;
			thePlasmids[p] = null;
		}
		plasmidCt = 0;
	}

}
