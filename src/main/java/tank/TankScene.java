package tank;

import java.util.Random;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * Game scene with the player's tank, a camera on top of it and the enemy
 * units. The tank moves forward continuously, can turn about the y-axis, and
 * its carrier can be shifted sideways along the x-axis.
 */
public class TankScene {

	// 3D user controls
	private boolean turnLeft = false;
	private boolean turnRight = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;

	// Object components
	private Group root;
	private Transform transform = new Transform();
	private float[] matrix = new float[16];
	private float posX, posY, posZ;
	private Transform headingTransform = new Transform();
	private float heading;

	// Root's children
	private Camera camera;
	private Group carrier;
	private Mesh leftWheel, rightWheel;
	private Mesh projectile;
	private Group squadronA;
	private Mesh heliA1, heliA2, heliA3, rail, missile;
	private Group squadronB;
	private Mesh heliB1, heliB2, heliB3, railClone;
	private Group migGroup;
	private Mesh mig1;
	private Mesh mig2;

	// Control parameters
	private int turnSteps, turnSteps2, missileFrames;
	private Random random;
	private boolean normalMode, altMode, reloading;

	/**
	 * Sets control parameters, creates camera, object group, and tank. Defines
	 * related transformation types and initial values.
	 * 
	 * @param width
	 *            viewport width
	 * @param height
	 *            viewport height
	 */
	public TankScene(int width, int height) {
		// Float division: a height of 0 gives an infinite or NaN aspect rather than an exception.
		float aspect = (float) width / height;
		// Creates a camera with 50 degree field of view
		camera = new Camera();
		camera.setPerspective(50.0f, aspect, 0.1f, 70.0f);
		// Tilts the view 10 degrees down about x.
		camera.preRotate(-10.0f, 1.0f, 0.0f, 0.0f);
		root = new Group();
		// Transform camera to the tank's center.
		transform.postTranslate(0.0f, 2.5f, 9.0f);
		root.setTransform(transform);
		root.addChild(camera);
		// animation of the first mig enemy fighter
		migGroup = new Group();
		mig1 = Assets.loadMesh("/mig.m3g", 1);
		migGroup.addChild(mig1);
		migGroup.setScale(0.5f, 0.5f, 0.5f);
		// animation of the second mig enemy fighter
		mig2 = Assets.loadMesh("/mig.m3g", 2);
		// Stays hidden until updateMigPass drops it as the mig's projectile.
		mig2.setRenderingEnable(false);
		migGroup.addChild(mig2);
		root.addChild(migGroup);
		migGroup.setTranslation(0.0f, 1.0f, -50.0f);
		// first round squadron A
		squadronA = new Group();
		// helicopter 1 animation
		heliA1 = Assets.loadMesh("/hel.m3g", 1);
		squadronA.addChild(heliA1);
		// helicopter 2 animation
		heliA2 = Assets.loadMesh("/hel.m3g", 2);
		squadronA.addChild(heliA2);
		squadronA.setTranslation(10.0f, 3.0f, 2.0f);
		// helicopter 3 animation
		heliA3 = Assets.loadMesh("/hel.m3g", 3);
		squadronA.addChild(heliA3);
		heliA3.translate(0.0f, 0.0f, -15.0f);
		// animation of railgun ammrunition
		rail = Assets.loadMesh("/r1.m3g", 1);
		root.addChild(rail);
		rail.setRenderingEnable(false);
		rail.setScale(0.2f, 0.2f, 0.2f);
		rail.setTranslation(0.0f, -0.5f, -20.2f);
		// set squadron scale
		squadronA.setScale(0.1f, 0.1f, 0.1f);
		// second round squadron B
		squadronB = new Group();
		// helicopter 1 clone animation
		heliB1 = (Mesh) heliA1.duplicate();
		squadronB.addChild(heliB1);
		// helicopter 2 clone animation
		heliB2 = (Mesh) heliA2.duplicate();
		squadronB.addChild(heliB2);
		squadronB.setTranslation(-10.0f, 3.0f, 2.0f);
		// helicopter 3 clone animation
		heliB3 = (Mesh) heliA3.duplicate();
		squadronB.addChild(heliB3);
		// set squadron scale
		squadronB.setScale(0.1f, 0.1f, 0.1f);
		// railgun ammunition clone animation
		railClone = (Mesh) rail.duplicate();
		root.addChild(railClone);
		// create animation for left wheel
		leftWheel = Assets.loadMesh("/c1.m3g", 1);
		// create tank carrier including wheels, ammunition and platform
		carrier = new Group();
		// set tank scale
		carrier.setScale(0.1f, 0.1f, 0.1f);
		carrier.addChild(leftWheel);
		// create animation for right wheel
		rightWheel = Assets.loadMesh("/c1.m3g", 2);
		carrier.addChild(rightWheel);
		root.addChild(carrier);
		// set tank start position
		carrier.setTranslation(0.0f, -1.0f, -2.2f);
		// raise tank front tilt
		carrier.preRotate(20.0f, 1.0f, 0.0f, 0.0f);
		// tank projectile animation
		projectile = Assets.loadMesh("/c1.m3g", 3);
		projectile.setRenderingEnable(false);
		carrier.addChild(projectile);
		// missile response animation that is activated upon enemy hit
		missile = Assets.loadMesh("/eap11.m3g", 1);
		missile.setRenderingEnable(false);
		// set missile scale
		missile.setScale(0.5f, 0.5f, 0.5f);
		missile.preRotate(90.0f, 1.0f, 0.0f, 0.0f);
		carrier.addChild(missile);
		// initialize number generator for random mode selection
		random = new Random();
		// initialize variables for game logic
		heading = 0.0f;
		missileFrames = 0;
		turnSteps = 0;
		turnSteps2 = 0;
		normalMode = true;
		altMode = false;
		// These Assets fields are static and shared, so every new scene resets the game to its
		// start.
		Assets.score = 0;
		Assets.bossUpdateCount = 0;
		Assets.updateCount = 0;
		Assets.waveStage = false;
		Assets.bossStage = false;
		Assets.finalStage = false;
		reloading = true;
		// each stage lasts 30 score points
		Assets.stageDuration = 30;
	} // constructor

	public final Mesh getHeliB2() {
		return heliB2;
	}

	public final Group getSquadronA() {
		return squadronA;
	}

	public final Group getSquadronB() {
		return squadronB;
	}

	public final Mesh getHeliA3() {
		return heliA3;
	}

	/**
	 * Sets control variables.
	 * 
	 * @param turnLeft
	 *            if true turns tank by 3 degrees to the left.
	 * @param turnRight
	 *            if true turns tank by -3 degrees to the left (= right).
	 * @param moveLeft
	 *            if true moves carrier by 0.2 to the left.
	 * @param moveRight
	 *            if true (and moveLeft is false) moves carrier by 0.2 to the
	 *            right.
	 */
	public final void setControls(boolean turnLeft, boolean turnRight,
			boolean moveLeft, boolean moveRight) {
		this.turnLeft = turnLeft;
		this.turnRight = turnRight;
		this.moveLeft = moveLeft;
		this.moveRight = moveRight;
	} // setControls method

	/**
	 * Returns scene root which is a group including tank and camera. World
	 * transform of root contains translation and rotation of tank.
	 */
	public final Group getRoot() {
		return root;
	} // getRoot method

	/**
	 * Returns virtual camera on top of tank, i.e. in the first person.
	 */
	public final Camera getCamera() {
		return camera;
	} // getCamera metho

	/**
	 * M3G Transform.get copies the matrix in row-major order, so elements 3, 7 and 11 are the
	 * translation column.
	 */
	private void updateMatrix() {
		root.getTransform(transform);
		transform.get(matrix);
		posX = matrix[3];
		posY = matrix[7];
		posZ = matrix[11];
	} // updateMatrix method

	/**
	 * Returns (x, y, z) position of tank in world coordinate system.
	 */
	public final float[] getPosition() {
		// Refreshes posX, posY and posZ as a side effect and returns a new array on each call.
		updateMatrix();
		return new float[] { posX, posY, posZ };
	} // getPosition method

	/**
	 * Returns the forward direction vector (0, 0, -1) rotated with the current
	 * heading transform.
	 */
	private float[] computeForward() {
		// w = 0 drops the translation part, so only the rotation applies. headingTransform is only
		// rotated about y, so the y component stays 0.
		float[] forward = { 0.0f, 0.0f, -1.0f, 0.0f };
		headingTransform.transform(forward);
		return new float[] { forward[0], forward[1], forward[2] };
	} // computeForward method

	/**
	 * Updates the scene for one frame: applies user controls to the tank,
	 * moves the tank forward, and animates enemy units, projectiles and
	 * explosions according to the current game stage.
	 */
	public final void update() {
		Assets.updateCount++;
		// A sideways move and a turn never happen in the same frame, and the sideways move wins.
		// If both moveLeft and moveRight are set, left wins.
		if (moveLeft || moveRight) { // move carrier sideways
			float[] carrierTrans = new float[3];
			carrier.getTranslation(carrierTrans);
			if (moveLeft) { // move carrier left = horizontal translation
				// Steps of 0.2 from 0 stop once the x reaches −1.0 (the last step is taken from
				// −0.8). The right-hand limit mirrors this.
				if (carrierTrans[0] > -0.9f) {
					carrier.translate(-0.2f, 0.0f, 0.0f);
				} // if carrier already moved left
			} else {
				if (carrierTrans[0] < 0.9f) {
					carrier.translate(0.2f, 0.0f, 0.0f);
				} // if carrier already moved right
			}
		} else if (turnLeft || turnRight) {
			// Turn left
			if (turnLeft && heading < 30.0f) { // only if less than 30 deg
				headingTransform.postRotate(3.0f, 0.0f, 1.0f, 0.0f);
				// rotate left wheel alongside
				leftWheel.preRotate(-3.0f, 0.0f, 1.0f, 0.0f);
				heading += 3.0;
			} else if (turnRight && heading > -30.0f) { // only if greater than -30 deg
				// Turn right
				headingTransform.postRotate(-3.0f, 0.0f, 1.0f, 0.0f);
				// rotate left wheel alongside
				leftWheel.preRotate(3.0f, 0.0f, 1.0f, 0.0f);
				heading -= 3.0;
			}
			// Translate tank to the new position
			updateMatrix();
			// Rebuilds the root from its position plus the absolute heading, so earlier rotations
			// are not compounded. The later forward step moves along this rotated −z.
			transform.setIdentity();
			transform.postTranslate(posX, posY, posZ);
			transform.postRotate(heading, 0.0f, 1.0f, 0.0f);
			root.setTransform(transform);
		} // turn and pitch
		// Get current transform of tank.
		root.getTransform(transform);
		// Go forward by decreasing z component.
		transform.postTranslate(0.0f, 0.0f, -0.05f);
		// Update tank transform.
		root.setTransform(transform);
		// update wheel rotation and alternate to make the wheels look like
		// rolling
		if (Assets.updateCount % 20 < 10) {
			// Ten frames of −0.5° then ten of +0.5° about x: the wheels rock and return to their
			// start angle every 20 frames.
			leftWheel.preRotate(-0.5f, 1.0f, 0.0f, 0.0f);
			rightWheel.preRotate(-0.5f, 1.0f, 0.0f, 0.0f);
		} else {
			leftWheel.preRotate(0.5f, 1.0f, 0.0f, 0.0f);
			rightWheel.preRotate(0.5f, 1.0f, 0.0f, 0.0f);
		}
		// squadrons move towards the tank at the same speed
		squadronA.translate(0.0f, 0.0f, -0.05f);
		squadronB.translate(0.0f, 0.0f, -0.05f);
		// start enemy waves at the 20th update
		if (Assets.updateCount == 20) {
			Assets.waveStage = true;
		}
		// count updates of the boss stage and stop enemy waves
		if (Assets.bossStage) {
			++Assets.bossUpdateCount;
			Assets.waveStage = false;
		}
		// switch to the final stage after 20 boss stage updates
		if (Assets.bossUpdateCount == 20) {
			Assets.finalStage = true;
			Assets.bossStage = false;
		}
		// enemy wave handling
		if (Assets.waveStage) {
			// animate rotors
			heliA2.preRotate(30.0f, 0.0f, 1.0f, 0.0f);
			heliA3.preRotate(-30.0f, 0.0f, 1.0f, 0.0f);
			// animate rotors
			heliB2.preRotate(30.0f, 0.0f, 1.0f, 0.0f);
			heliB3.preRotate(-30.0f, 0.0f, 1.0f, 0.0f);
			if (normalMode && !altMode) {
				updateMigPass(migGroup, mig2);
			} // normal mig pass
			else if (!normalMode && !altMode) {
				Group group = squadronA;
				Mesh movingPart1 = rail;
				Mesh movingPart2 = heliA1;
				Mesh movingPart3 = heliA2;
				Mesh movingPart4 = heliA3;
				updateMatrix();
				float[] f = computeForward(); // forward direction
				float[] trans = new float[3];
				carrier.getTranslation(trans); // carrier transformation
				float[] bTrans = new float[3];
				projectile.getTranslation(bTrans); // projectile transformation
				float range = Math.abs(bTrans[2]);
				// range is the projectile's distance along −z in the carrier's local space.
				// Multiplying it by f[0] extrapolates the sideways drift caused by the heading.
				// Example: projectile x 0, range 10, heading 30 so f[0] = −0.5 gives a predicted x
				// of −5.
				float bXBusyHit = (bTrans[0] + (range * f[0])); // projectile
																// future
																// position
				float[] squadronTrans = new float[3];
				group.getTranslation(squadronTrans); // squadron position
				float[] rTrans = new float[3];
				movingPart1.getTranslation(rTrans); // rail position
				// Zero whenever the carrier x and the x-component of the heading cancel against
				// posZ. With carrier x 0 and heading 0 it is always 0.
				float rZMissedHit = trans[0] + (posZ * f[0]); // range
																		// missed
																		// hit
				float rZBusyHit = rTrans[2]; // range busy hit
				// x at which the squadron stops sliding and launches its rail. Example: posX 0,
				// carrier at (0, −1, −2.2): heading 0 gives 0; heading 30 gives 2.2 × 2 × −0.5 =
				// −2.2.
				float rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]); // single
																			// hit
				if (rZMissedHit == 0.0f) {
					// Exact float comparison. While headingTransform is still the identity, f[0]
					// is exactly 0, so with carrier x 0 this runs every frame. With heading 0 it
					// only rotates by 0.
					turnAround();
				}
				// rail reached the tank
				if (rZBusyHit > trans[2] - 2.0f) {
					// rZBusyHit was read before this frame's rail move. The rail restarts at
					// carrier z − 20 = −22.2 and advances 1.8 per frame, so it passes carrier z −
					// 2 = −4.2 after about ten frames unless the squadron is hit first.
					Assets.playerDead = true;
				}
				// projectile hit on the squadron
				if ((range > 9.0f && range < 11.0f
						&& bXBusyHit < (squadronTrans[0] + 0.9f) 
						&& bXBusyHit > (squadronTrans[0] - 0.9f) 
						&& bXBusyHit > 0.0f)
						|| bXBusyHit < 0.0f) {
					// Reached when the predicted x lies within 0.9 of the squadron at a range of 9
					// to 11, or when it is negative at any range. An idle projectile rests at x 0
					// with range 0, so its predicted x is 0 and it meets neither clause. If the
					// projectile is hidden, the explosion appears wherever it was last placed.
					if (Assets.isVisible(projectile)) {
						// place explosion at the projectile
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					group.setTranslation(rXSingleHit + 10.0f, squadronTrans[1],
							squadronTrans[2]);
					// set invisible all air units
					group.setRenderingEnable(false);
					movingPart1.setRenderingEnable(false);
					// rotate all units back
					movingPart2.preRotate(-6 * turnSteps, 0.0f, 1.0f, 0.0f);
					movingPart3.preRotate(-6 * turnSteps, 0.0f, 1.0f, 0.0f);
					movingPart4.preRotate(-6, 0.0f, 1.0f, 0.0f);
					// rail is ready to launch
					movingPart1.setTranslation(trans[0], trans[1] + 0.5f,
							trans[2] - 20.0f);
					turnSteps = 0;
					chooseNextMode();
					++Assets.score;
				}
				if (Assets.isVisible(movingPart1)) {
					if (rZBusyHit < trans[2] + 2.0f) {
						movingPart1.translate(0.0f, 0.0f, 1.8f);
					}
				}
				// The rail appears only after the squadron has slid past rXSingleHit, and only
				// while the squadron is shown.
				if ((squadronTrans[0] < (rXSingleHit - 0.01f))
						&& Assets.isVisible(group)) {
					movingPart1.setRenderingEnable(true);
				}
				// While the rail is hidden, the squadron is shown and slides 0.2 per frame toward
				// rXSingleHit. The helicopters turn 6 degrees per step for at most 30 steps, which
				// is 180 degrees in all.
				if (!Assets.isVisible(movingPart1)) {
					group.setRenderingEnable(true);
					if (squadronTrans[0] > rXSingleHit) { // move away from carrier
						group.translate(-0.2f, 0.0f, 0.0f);
						if (turnSteps < 30) { // turn all together
							turnSteps = turnSteps + 1;
							movingPart2.preRotate(6.0f, 0.0f, 1.0f, 0.0f);
							movingPart3.preRotate(6.0f, 0.0f, 1.0f, 0.0f);
							movingPart4.preRotate(6.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
			} // squadron A approach from the right
			else if (!normalMode && altMode) {
				Group group = squadronB;
				Mesh movingPart1 = railClone;
				Mesh movingPart2 = heliB1;
				Mesh movingPart3 = heliB2;
				Mesh movingPart4 = heliB3;
				updateMatrix();
				float[] f = computeForward();
				float[] trans = new float[3];
				carrier.getTranslation(trans);
				float[] bTrans = new float[3];
				projectile.getTranslation(bTrans);
				float range = Math.abs(bTrans[2]);
				float bXBusyHit = (bTrans[0] + (range * f[0])); // projectile
																// future
																// position
				float[] squadronTrans = new float[3];
				group.getTranslation(squadronTrans);
				float[] rTrans = new float[3];
				movingPart1.getTranslation(rTrans);
				float rZMissedHit = trans[0] + (posZ * f[0]);
				float rZBusyHit = rTrans[2];
				float rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]);
				if (rZMissedHit == 0.0f) {
					turnAround();
				}
				// rail reached the tank
				if (rZBusyHit > trans[2] - 2.0f) {
					Assets.playerDead = true;
				}
				// projectile hit on the squadron
				if ((range > 9.0f && range < 11.0f
						&& bXBusyHit < (squadronTrans[0] + 0.9f) 
						&& bXBusyHit > (squadronTrans[0] - 0.9f) 
						&& bXBusyHit > 5.0f)
						|| bXBusyHit < -5.0f) {
					// Mirror of the squadron A test with a margin of 5: a predicted x above 5 and
					// within 0.9 of the squadron, or below −5 at any range.
					if (Assets.isVisible(projectile)) {
						// place explosion at the projectile
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					group.setTranslation(rXSingleHit - 10.0f,
							squadronTrans[1], squadronTrans[2]);
					// set invisible all air units
					group.setRenderingEnable(false);
					movingPart1.setRenderingEnable(false);
					// rotate all units back
					movingPart2.preRotate(6 * turnSteps, 0.0f, 1.0f, 0.0f);
					movingPart3.preRotate(6 * turnSteps, 0.0f, 1.0f, 0.0f);
					movingPart4.preRotate(6, 0.0f, 1.0f, 0.0f);
					// rail ready to launch
					movingPart1.setTranslation(trans[0], trans[1] + 0.5f,
							trans[2] - 20.0f);
					turnSteps = 0;
					chooseNextMode();
					++Assets.score;
				}
				if (Assets.isVisible(movingPart1)) {
					if (rZBusyHit < trans[2] + 2.0f) {
						movingPart1.translate(0.0f, 0.0f, 1.8f);
					}
				}
				if ((squadronTrans[0] > (rXSingleHit - 0.01f))
						&& Assets.isVisible(group)) {
					movingPart1.setRenderingEnable(true);
				}
				if (!Assets.isVisible(movingPart1)) {
					group.setRenderingEnable(true);
					if (squadronTrans[0] < rXSingleHit) { // move away from
															// carrier
						group.translate(0.2f, 0.0f, 0.0f);
						if (turnSteps < 30) { // turn all together
							turnSteps = turnSteps + 1;
							movingPart2.preRotate(-6.0f, 0.0f, 1.0f, 0.0f);
							movingPart3.preRotate(-6.0f, 0.0f, 1.0f, 0.0f);
							movingPart4.preRotate(-6.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
			} // squadron B approach from the left
			// The score rises by at most one per frame in the wave stage, so this exact comparison
			// cannot skip 30.
			if (Assets.score == Assets.stageDuration) {
				Assets.bossStage = true;
			}
		} // enemy waves
		// One scripted step per frame, keyed to bossUpdateCount, which rises by one per frame
		// above. The first boss frame runs with count 0 because bossStage is set after that
		// increment. Steps 2 to 17 each run exactly once.
		if (Assets.bossStage) // boss stage
		{
			updateMatrix();
			// add greater aircraft
			if (Assets.bossUpdateCount == 2) {
				migGroup.removeChild(mig1);
				mig1 = null;
				// load second mig
				mig1 = Assets.loadMesh("/b5.m3g", 1);
				migGroup.addChild(mig1);
				migGroup.setTranslation(0.0f, 1.0f, posZ - 60.0f);
			}
			// separate two stages of animations
			if (Assets.bossUpdateCount == 4) {
				migGroup.removeChild(mig2);
				mig2 = null;
				mig2 = Assets.loadMesh("/b5.m3g", 2);
				mig2.setRenderingEnable(false);
				migGroup.addChild(mig2);
			}
			// hide minor fighters
			if (Assets.bossUpdateCount == 5) {
				heliA1.setRenderingEnable(false);
				heliA2.setRenderingEnable(false);
				heliA3.setRenderingEnable(false);
			}
			// second round alien helicopters
			if (Assets.bossUpdateCount == 6) {
				squadronA.removeChild(heliA1);
				heliA1 = null;
				heliA1 = Assets.loadMesh("/ET3.m3g", 1);
				squadronA.addChild(heliA1);
				squadronA.setScale(0.6f, 0.6f, 0.6f);
				// right helicopter start position
				squadronA.setTranslation(10.0f, 0.0f, posZ - 8.0f);
			}
			// rotate right horizontal by 90 degrees
			if (Assets.bossUpdateCount == 7) {
				heliA1.preRotate(90.0f, 0.0f, 1.0f, 0.0f);
				turnSteps = 0;
				squadronA.removeChild(rail);
				rail = null;
			}
			// replace second helicopter
			if (Assets.bossUpdateCount == 8) {
				squadronA.removeChild(heliA2);
				heliA2 = null;
				heliA2 = Assets.loadMesh("/ET3.m3g", 2);
				root.addChild(heliA2);
				heliA2.setTranslation(0.0f, -1.5f, -20.2f);
			}
			// prepare to take care of second helicopter
			if (Assets.bossUpdateCount == 9) {
				heliA2.setRenderingEnable(false); // setup rotations and
													// missile
				heliA2.setScale(0.5f, 0.5f, 0.5f);
				heliA2.preRotate(90.0f, 0.0f, 1.0f, 0.0f);
				// tilt projectile
				projectile.preRotate(-20.0f, 1.0f, 0.0f, posX);
			}
			// third helicopter start position
			if (Assets.bossUpdateCount == 10) {
				squadronA.removeChild(heliA3);
				heliA3 = null;
				heliA3 = (Mesh) heliA1.duplicate();
				heliA3.setTranslation(16.0f, 0.0f, posZ - 12.0f);
				heliA3.setScale(0.6f, 0.6f, 0.6f);
			}
			// third round alien helicopters
			if (Assets.bossUpdateCount == 11) {
				heliB1.setRenderingEnable(false);
				heliB2.setRenderingEnable(false);
				heliB3.setRenderingEnable(false);
			}
			// first helicopter in third round
			if (Assets.bossUpdateCount == 12) {
				squadronB.removeChild(heliB1);
				heliB1 = (Mesh) heliA1.duplicate();
				squadronB.addChild(heliB1);
			}
			// repeat rotation and set squadron position
			if (Assets.bossUpdateCount == 13) {
				heliB1.preRotate(-90.0f, 0.0f, 1.0f, 0.0f);
				// left helicopter start position
				squadronB.setTranslation(-16.0f, 0.0f, posZ - 8.0f);
				squadronB.setScale(0.6f, 0.6f, 0.6f);
			}
			// second helicopter in third round
			if (Assets.bossUpdateCount == 14) {
				squadronB.removeChild(heliB2);
				heliB2 = null;
				heliB2 = (Mesh) heliB1.duplicate();
				heliB2.setTranslation(-20.0f, 0.0f, posZ - 12.0f);
				heliB2.setScale(0.6f, 0.6f, 0.6f);
			}
			if (Assets.bossUpdateCount == 16) {
				// remove rail clone
				root.removeChild(railClone);
				rail = null;
				squadronB.removeChild(heliB3);
				heliB3 = null;
			}
			// The score restarts at 0, so the 3 points needed in the final stage count only
			// final-stage hits and passes.
			if (Assets.bossUpdateCount == 17) {
				normalMode = true;
				altMode = false;
				reloading = false;
				Assets.score = 0;
			}
		} // boss stage
		// final stage
		if (Assets.finalStage) {
			// Checked before this frame's hits are scored, so the flag is set on the frame after
			// the score reaches 3.
			if (Assets.score == 3) {
				Assets.levelComplete = true;
			}
			if (normalMode && !altMode) {
				updateMigPass(migGroup, mig2);
			} // normal mig pass
			else if (!normalMode && !altMode) {
				Group group = squadronA;
				Mesh movingPart1 = heliA2;
				Mesh movingPart2 = heliA1;
				updateMatrix();
				float[] f = computeForward();
				float[] trans = new float[3];
				carrier.getTranslation(trans);
				float[] bTrans = new float[3];
				projectile.getTranslation(bTrans);
				float range = Math.abs(bTrans[2]);
				float bXBusyHit = (bTrans[0] + (range * f[0]));
				float[] squadronTrans = new float[3];
				group.getTranslation(squadronTrans);
				float[] rTrans = new float[3];
				movingPart1.getTranslation(rTrans);
				float rZMissedHit = rTrans[2];
				float rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]);
				// With an identity heading transform the target x is pinned to 0, whatever posX
				// and the carrier x are.
				if (f[0] == 0.0f) {
					rXSingleHit = 0.0f;
				}
				// enemy missile reached the tank
				if (rZMissedHit > trans[2] - 1.0f) {
					Assets.playerDead = true;
				}
				// projectile hit on the squadron
				if ((range > 9.0f && range < 11.0f && bXBusyHit < (squadronTrans[0] + 0.9f) 
						&& bXBusyHit > (squadronTrans[0] - 0.9f) && bXBusyHit > 0.0f)
						|| bXBusyHit < 0.0f) {
					if (Assets.isVisible(projectile)) {
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					group.setTranslation(rXSingleHit + 10.0f,
							squadronTrans[1], squadronTrans[2]);
					// set invisible all air units
					group.setRenderingEnable(false);
					// immediately set invisible rail
					movingPart1.setRenderingEnable(false);
					// rotate unit back
					movingPart2.preRotate(-6 * turnSteps, 0.0f, 1.0f, 0.0f);
					// immediately translate rail
					movingPart1.setTranslation(trans[0], trans[1] - 0.5f,
							trans[2] - 20.0f);
					turnSteps = 0;
					Assets.score = Assets.score + 1;
					reloading = true;
				}
				if (Assets.isVisible(movingPart1)) {
					if (rZMissedHit < trans[2] + 2.0f) {
						movingPart1.translate(0.0f, 0.0f, 1.8f);
					}
				}
				if ((squadronTrans[0] < (rXSingleHit + 0.01f)) && Assets.isVisible(group)) {
					movingPart1.setRenderingEnable(true);
				}
				// After a squadron hit, reloading keeps the squadron hidden. It is cleared only by
				// chooseNextModeWithFlag, which runs when the second helicopter is hit or a mig
				// pass ends.
				if (!Assets.isVisible(movingPart1) && !reloading) {
					group.setRenderingEnable(true);
					if (squadronTrans[0] > rXSingleHit) {// move away approach
															// from carrier
						group.translate(-0.2f, 0.0f, 0.0f);
						if (turnSteps < 30) {
							turnSteps = (turnSteps + 1);
							movingPart2.preRotate(6.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
				movingPart1 = heliA3;
				movingPart2 = heliA2;
				updateMatrix();
				f = computeForward();
				trans = new float[3];
				carrier.getTranslation(trans);
				bTrans = new float[3];
				projectile.getTranslation(bTrans);
				range = Math.abs(bTrans[2]);
				bXBusyHit = (bTrans[0] + (range * f[0]));
				float[] heliTrans = new float[3];
				movingPart1.getTranslation(heliTrans);
				rTrans = new float[3];
				movingPart2.getTranslation(rTrans);
				rZMissedHit = rTrans[2];
				rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]);
				// enemy missile reached the tank
				if (rZMissedHit > trans[2] - 1.0f) {
					Assets.playerDead = true;
				}
				// projectile hit on the third helicopter
				if ((range > 9.0f && range < 11.0f && bXBusyHit < (heliTrans[0] + 0.9f) && bXBusyHit > (heliTrans[0] - 0.9f)
						&& bXBusyHit > 0.0f) || bXBusyHit < 0.0f) {
					if (Assets.isVisible(projectile)) {
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					movingPart1.setTranslation(rXSingleHit + 16.0f, heliTrans[1],
							heliTrans[2]);
					// set invisible helicopter
					movingPart1.setRenderingEnable(false);
					// immediately set invisible rail
					movingPart2.setRenderingEnable(false);
					// rotate unit back
					movingPart1.preRotate(-6 * turnSteps2, 0.0f, 1.0f, 0.0f);
					// immediately translate rail
					movingPart2.setTranslation(trans[0], trans[1] - 0.5f,
							trans[2] - 20.0f);
					turnSteps2 = 0;
					Assets.score = Assets.score + 1;
					// choose next mode and clear reloading flag
					chooseNextModeWithFlag();
				}
				if (Assets.isVisible(movingPart2)) {
					if (rZMissedHit < trans[2] + 2.0f) {
						movingPart2.translate(0.0f, 0.0f, 1.8f);
					}
				}
				if ((heliTrans[0] < (rXSingleHit + 0.01f)) && Assets.isVisible(movingPart1)) {
					movingPart2.setRenderingEnable(true);
				}
				if (!Assets.isVisible(movingPart2)) {
					movingPart1.setRenderingEnable(true);
					if (heliTrans[0] > rXSingleHit) {
						movingPart1.translate(-0.2f, 0.0f, 0.0f);
						if (turnSteps2 < 30) {
							turnSteps2 = (turnSteps2 + 1);
							movingPart1.preRotate(6.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
				Assets.setMeshColor(heliA1, 6719610, 0);
			} // squadron A approach from the right
			else if (!normalMode && altMode) {
				Group group = squadronB;
				Mesh movingPart1 = heliA2;
				Mesh movingPart2 = heliB1;
				updateMatrix();
				float[] f = computeForward();
				float[] trans = new float[3];
				carrier.getTranslation(trans);
				float[] bTrans = new float[3];
				projectile.getTranslation(bTrans);
				float range = Math.abs(bTrans[2]);
				float bXBusyHit = (bTrans[0] + (range * f[0]));
				float[] squadronTrans = new float[3];
				group.getTranslation(squadronTrans);
				float[] rTrans = new float[3];
				movingPart1.getTranslation(rTrans);
				float rZMissedHit = rTrans[2];
				float rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]);
				if (f[0] == 0.0f) {
					rXSingleHit = 0.0f;
				}
				// enemy missile reached the tank
				if (rZMissedHit > trans[2] - 1.0f) {
					Assets.playerDead = true;
				}
				// projectile hit on the squadron
				if ((range > 9.0f && range < 11.0f && bXBusyHit < (squadronTrans[0] + 0.9f) 
						&& bXBusyHit > (squadronTrans[0] - 1.9f) && bXBusyHit > 0.0f)
						|| bXBusyHit < 0.0f
						&& Assets.isVisible(group)) {
					// Because && binds tighter than ||, the visibility check applies only to the
					// negative-x clause.
					if (Assets.isVisible(projectile)) {
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					group.setTranslation(rXSingleHit - 16.0f,
							squadronTrans[1], squadronTrans[2]);
					// set invisible all air units
					group.setRenderingEnable(false);
					// immediately set invisible rail
					movingPart1.setRenderingEnable(false);
					// rotate unit back
					movingPart2.preRotate(3 * turnSteps, 0.0f, 1.0f, 0.0f);
					// immediately translate rail
					movingPart1.setTranslation(trans[0], trans[1] - 0.5f,
							trans[2] - 20.0f);
					turnSteps = 0;
					Assets.score = Assets.score + 1;
					reloading = true;
				}
				if (Assets.isVisible(movingPart1)) {
					if (rZMissedHit < trans[2] + 2.0f) {
						movingPart1.translate(0.0f, 0.0f, 1.8f);
					}
				}
				if ((squadronTrans[0] > (rXSingleHit - 0.01f)) && Assets.isVisible(group)) {
					movingPart1.setRenderingEnable(true);
				}
				if (!Assets.isVisible(movingPart1) && !reloading) {
					group.setRenderingEnable(true);
					if (squadronTrans[0] < rXSingleHit) {
						group.translate(0.2f, 0.0f, 0.0f);
						if (turnSteps < 30) {
							turnSteps = (turnSteps + 1);
							// 30 steps of 3 degrees turn this helicopter 90 degrees in all.
							movingPart2.preRotate(-3.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
				movingPart1 = heliB2;
				movingPart2 = heliA2;
				updateMatrix();
				f = computeForward();
				trans = new float[3];
				carrier.getTranslation(trans);
				bTrans = new float[3];
				projectile.getTranslation(bTrans);
				range = Math.abs(bTrans[2]);
				bXBusyHit = (bTrans[0] + (range * f[0]));
				float[] heliTrans = new float[3];
				movingPart1.getTranslation(heliTrans);
				rTrans = new float[3];
				movingPart2.getTranslation(rTrans);
				float rZBusyHit = rTrans[2];
				rXSingleHit = posX + trans[0] + (Math.abs(trans[2]) * 2 * f[0]);
				// enemy missile reached the tank
				if (rZBusyHit > trans[2] - 1.0f) {
					Assets.playerDead = true;
				}
				// projectile hit on the second helicopter
				if ((range > 6.0f && range < 14.0f && bXBusyHit < (heliTrans[0] + 1.9f) && bXBusyHit > (heliTrans[0] - 1.9f))) {
					if (Assets.isVisible(projectile)) {
						missile.setTranslation(bTrans[0], 8.0f, -10.0f);
					}
					missile.setRenderingEnable(true);
					projectile.setRenderingEnable(false);
					projectile.setTranslation(0.0f, 0.0f, 0.0f);
					movingPart1.setTranslation(rXSingleHit - 20.0f, heliTrans[1],
							heliTrans[2]);
					// set invisible helicopter
					movingPart1.setRenderingEnable(false);
					// immediately set invisible rail
					movingPart2.setRenderingEnable(false);
					// rotate unit back
					movingPart1.preRotate(3 * turnSteps2, 0.0f, 1.0f, 0.0f);
					// immediately translate rail
					movingPart2.setTranslation(trans[0], trans[1] - 0.5f,
							trans[2] - 20.0f);
					turnSteps2 = 0;
					Assets.score = Assets.score + 1;
					// choose next mode and clear reloading flag
					chooseNextModeWithFlag();
				}
				if (Assets.isVisible(movingPart2)) {
					if (rZBusyHit < trans[2] + 2.0f) {
						movingPart2.translate(0.0f, 0.0f, 1.8f);
					}
				}
				if ((heliTrans[0] > (rXSingleHit - 0.01f))
						&& Assets.isVisible(movingPart1)) {
					movingPart2.setRenderingEnable(true);
				}
				if (!Assets.isVisible(movingPart2)) {
					movingPart1.setRenderingEnable(true);
					if (heliTrans[0] < rXSingleHit) {
						movingPart1.translate(0.2f, 0.0f, 0.0f);
						if (turnSteps2 < 30) {
							turnSteps2 = (turnSteps2 + 1);
							movingPart1.preRotate(-3.0f, 0.0f, 1.0f, 0.0f);
						}
					}
				}
				Assets.setMeshColor(heliB1, 6313024, 0);
			} // squadron B approach from the left
			// move late stage helicopters forward
			if (Assets.bossUpdateCount > 11) {
				heliA3.translate(0.0f, 0.0f, -0.05f);
				if (Assets.bossUpdateCount > 15) {
					heliB2.translate(0.0f, 0.0f, -0.05f);
				}
			}
		} // game logic
		// animation of current carrier missile explosion
		if (missileFrames == 10) {
			// The explosion grows 2% per frame for 10 frames (0.5 × 1.02^10 ≈ 0.61) while drifting
			// −0.5 along z. It is then reset to scale 0.5 and hidden. The reset runs before the
			// growth step, so the growth happens exactly 10 times.
			missile.setScale(0.5f, 0.5f, 0.5f);
			missileFrames = 0;
			missile.setRenderingEnable(false);
		}
		if (Assets.isVisible(missile)) {
			missile.scale(1.02f, 1.02f, 1.02f);
			missile.translate(0.0f, 0.0f, -0.5f);
			++missileFrames;
		}
	} // update method

	/**
	 * Sets state of projectile to be visible.
	 * 
	 * @see update method.
	 */
	public final void showProjectile() {
		// Has no effect while a shot is in flight, so only one projectile exists at a time.
		if (!Assets.isVisible(projectile)) {
			projectile.setRenderingEnable(true);
		}
	} // show projectile method

	/**
	 * Picks one of three modes of enemy operation at random: mig pass,
	 * squadron A approach or squadron B approach.
	 */
	private void chooseNextMode() {
		// nextInt(3) yields 0 to 2, so each mode has a one-in-three chance and the default case
		// never runs. normalMode and altMode are never both true.
		int number = random.nextInt(3);
		switch (number) {
		case 0:
			normalMode = true;
			altMode = false;
			break;
		case 1:
			normalMode = false;
			altMode = false;
			break;
		case 2:
			normalMode = false;
			altMode = true;
			break;
		default:
			break;
		}
	} // chooseNextMode method

	/**
	 * Same choice as chooseNextMode, but it also clears reloading so the final-stage squadrons can
	 * reappear.
	 */
	private void chooseNextModeWithFlag() {
		int value = random.nextInt(3);
		switch (value) {
		case 0:
			normalMode = true;
			altMode = false;
			reloading = false;
			break;
		case 1:
			normalMode = false;
			altMode = false;
			reloading = false;
			break;
		case 2:
			normalMode = false;
			altMode = true;
			reloading = false;
			break;
		default:
			break;
		}
	} // chooseNextModeWithFlag method

	/**
	 * Updates translation of projectile at each frame and set it invisible if
	 * it has gone beyond tank's view.
	 */
	public final void updateProjectile() {
		float[] trans = new float[3];
		projectile.getTranslation(trans);
		if (Assets.waveStage) { // projectile flies continuously
			// fire horizontal projectile up to 20 meters
			if (Math.abs(trans[2]) > 20.0f) {
				projectile.setRenderingEnable(false);
				projectile.setTranslation(0.0f, 0.0f, 0.0f);
			}
			if (Assets.isVisible(projectile)) {
				projectile.translate(0.0f, -3.0f, -10.0f);
			}
		} else { // balistic projectile
			// fire ball projectile up to 20 meters
			if (Math.abs(trans[2]) > 20.0f) {
				projectile.setRenderingEnable(false);
				// Outside the wave stage the projectile rests 0.5 higher and falls 4 per step
				// instead of 3.
				projectile.setTranslation(0.0f, 0.5f, 0.0f);
			}
			if (Assets.isVisible(projectile)) {
				projectile.translate(0.0f, -4.0f, -10.0f);
			}
		}
	} // updateProjectile method

	/**
	 * Turns tank back by negating the heading angle and resets the heading
	 * transform.
	 */
	private void turnAround() {
		// Undoes the rotation when the root was last built with the current heading. Example:
		// heading 12, root rotated 12; heading becomes −12 and post-rotating by it leaves net
		// rotation 0. Forward motion is then along −z again, while heading keeps the opposite
		// sign.
		root.getTransform(transform);
		heading = -heading;
		transform.postRotate(heading, 0.0f, 1.0f, 0.0f);
		root.setTransform(transform);
		// From here until the next turn step, computeForward returns (0, 0, −1) no matter what
		// value heading holds.
		headingTransform.setIdentity();
	} // turnAround method

	/**
	 * Update one by one mig pass with projectile reset if it fell behind and vertical lifter
	 */
	private void updateMigPass(Group group, Mesh movingPart) {
		updateMatrix();
		// carrier position
		float[] carrerTrans = new float[3];
		carrier.getTranslation(carrerTrans);
		// mig group position
		float[] migTrans = new float[3];
		group.getTranslation(migTrans);
		// mig projectile position
		float[] fTrans = new float[3];
		movingPart.getTranslation(fTrans);
		float cX = migTrans[0] + fTrans[0];
		float cY = migTrans[1] + fTrans[1];
		float cZ = migTrans[2] + fTrans[2];
		// The dropped mesh has passed the carrier's z and lies within 0.5 of its x. Its position
		// is the sum of the group's and the mesh's translations.
		if (cZ > carrerTrans[2]) {
			if (cX < (carrerTrans[0] + 0.5f) 
					&& cX > (carrerTrans[0] - 0.5f)) {
				Assets.playerDead = true;
			}
		}
		// Uses the position from before this frame's advance. Restarting at carrier z − 80 = −82.2
		// and moving 2 per frame, the mig needs about 41 frames to get past carrier z + 2. Each
		// completed pass scores one point.
		if (migTrans[2] > carrerTrans[2] + 2.0f) {
			// move enemy plane back in front of carrier
			group.setTranslation(0.0f, migTrans[1], carrerTrans[2] - 80.0f);
			// move projectile back below plane
			movingPart.setTranslation(0.0f, 1.0f, 0.0f);
			movingPart.setRenderingEnable(false);
			Assets.score++;
			if (Assets.waveStage) {
				chooseNextMode();
			} else {
				chooseNextModeWithFlag();
			}
		}
		// Both this and the reset above can hold in the same frame. The reset is then followed by
		// one advance, so the pass actually restarts at −80.2.
		if (migTrans[2] < carrerTrans[2] + 3.0f) {
			// enemy distance always decreases
			group.translate(0.0f, 0.0f, 2.0f);
			// adjust enemy plane x-position to follow carrier horizontally
			if (migTrans[2] <= carrerTrans[2] - 10.0f) {
				if (migTrans[0] < carrerTrans[0]) {
					group.translate(0.1f, 0.0f, 0.0f);
				} else if (migTrans[0] > carrerTrans[0]) {
					group.translate(-0.1f, 0.0f, 0.0f);
				}
			}
			// Within 10 of the carrier the mig drops its projectile 0.6 per frame until it is
			// below carrier height − 1.
			if (migTrans[2] > carrerTrans[2] - 10.0f) {
				// drop projectile while it is above carrier height
				if (cY > carrerTrans[1] - 1.0f) {
					movingPart.translate(0.0f, -0.6f, 0.0f);
					movingPart.setRenderingEnable(true);
				}
			}
		}
	}
} // TankScene class
