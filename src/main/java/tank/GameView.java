/*
 * Builds and drives an M3G 3D scene for a scrolling tank game. The constructor assembles a World
 * holding a light, the TankScene root and camera, a sky background, three road groups, four sprite
 * billboards, a ground mesh and two squadrons. Each tick, scrollRoad advances the TankScene and
 * then moves road segments and billboards ahead of the player's position, so a short set of
 * geometry appears endless. paint renders the world into an LCDUI Graphics and overlays status
 * text read from static flags on Assets, while input and projectile calls pass straight to the
 * TankScene.
 */
package tank;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.World;

public final class GameView
{
    private int width;
    private int height;

    private Graphics3D renderer;
    private World world;
    /**
     * Supplies the camera, the player position read by scrollRoad, and the squadron and helicopter
     * nodes added to the world.
     */
    private TankScene track;
    /**
     * The constructor replaces roadB and roadC with duplicates of the filled roadA, so only
     * roadA's initial group is kept.
     */
    private Group roadA = new Group(); 
    private Group roadB = new Group();
    private Group roadC = new Group();
    
    private Mesh billboardA;
    private Mesh billboardB;
    private Mesh billboardC;
    private Mesh billboardD;
    
    private Mesh ground;

    /**
     * Recorded z of each road group; scrollRoad compares it to the group's real translation and
     * lowers it by 40 whenever that group is moved forward.
     */
    private int roadAZ;
    private int roadBZ;
    private int roadCZ;
    


    /**
     * Scene nodes must be attached to the world before render; the camera comes from the
     * TankScene, so that scene is built before setActiveCamera.
     */
    public GameView(int screenWidth, int screenHeight) 
    {
        // Store screen dimensions
        width = screenWidth;
        height = screenHeight;

        // Get M3G singleton renderer
        renderer = Graphics3D.getInstance();

        // Create a world
        world = new World();

        // create a game scene
        track = new TankScene(screenWidth, screenHeight);
        
        // Add a light to the world
        Light light = new Light();
        light.setIntensity(1.5f);
        // Rotates the light -65 degrees about the x axis so it shines down onto the ground plane.
        light.setOrientation(-65.0f, 1.0f, 0.0f, 0.0f);
        world.addChild(light);
        
        // Add the TankScene to the world
        world.addChild(track.getRoot());

        // Set the scene camera as the active camera
        world.setActiveCamera(track.getCamera());
        
        // Create background
        Background bg = new Background();
        Image2D bgImg;
        bgImg = Assets.loadTexture("/sky3.png");
        // If the sky texture fails to load, the background is still set but shows no image.
        if (bgImg != null) 
        {
            bg.setImage(bgImg);
            bg.setImageMode(Background.REPEAT, Background.REPEAT);
        }
        world.setBackground(bg);
        
        // Create roads
        
            Mesh tileA = Assets.loadMesh("/snow.m3g", 1);
            tileA.setScale(10.0f, 10.0f, 1.0f);
            
            Appearance ap = tileA.getAppearance(0);
            CompositingMode cm = new CompositingMode();
            cm.setBlending(CompositingMode.ALPHA);
            ap.setCompositingMode(cm);
            PolygonMode pm = new PolygonMode();
            // Culling is off so the flat road tiles draw from either side.
            pm.setPerspectiveCorrectionEnable(true);
            pm.setCulling(PolygonMode.CULL_NONE);
            ap.setPolygonMode(pm);
            
            // Duplicated after the appearance is configured so every tile carries the same
            // blending and polygon settings.
            Mesh tileB = (Mesh) tileA.duplicate();
            Mesh tileC = (Mesh) tileA.duplicate();
            Mesh tileD = (Mesh) tileA.duplicate();
        
            // Lay the four tiles out as a 2x2 road segment
            tileA.translate(-5.0f, 0.0f, -5.0f);
            tileB.translate(5.0f, 0.0f, -5.0f);
            tileC.translate(-5.0f, 0.0f, 5.0f);
            tileD.translate(5.0f, 0.0f, 5.0f);
            roadA.addChild(tileA);
            roadA.addChild(tileB);
            roadA.addChild(tileC);
            roadA.addChild(tileD);
            world.addChild(roadA);
            
            // The copies keep roadA's four tiles, giving three 20-unit-spaced segments at z 0, -20
            // and -40.
            roadB = (Group) roadA.duplicate();
            roadC = (Group) roadA.duplicate();
            
            roadB.translate(0.0f, 0.0f, -20.0f);
            world.addChild(roadB);
            roadC.translate(0.0f, 0.0f, -40.0f);
            world.addChild(roadC);

        // Add buildings
    
        billboardA = Assets.createSprite("/m01.png");
        billboardA.setScale(10.0f, 5.0f, 1.0f);
        // Billboards alternate between x +10 and x -10, are turned 60 degrees about y toward the
        // road, and sit 20 units apart from z -20 to -80.
        billboardA.preRotate(-60.0f, 0.0f, 1.0f, 0.0f);
        billboardA.setTranslation(10.0f, 1.0f, -20.0f);
        world.addChild(billboardA);
        
        billboardB = Assets.createSprite("/mo4.png");
        billboardB.setScale(10.0f, 5.0f, 1.0f);
        billboardB.preRotate(60.0f, 0.0f, 1.0f, 0.0f);
        billboardB.setTranslation(-10.0f, 1.0f, -40.0f);
        world.addChild(billboardB);
        
        billboardC = Assets.createSprite("/mo11.png");
        billboardC.setScale(10.0f, 5.0f, 1.0f);
        billboardC.preRotate(-60.0f, 0.0f, 1.0f, 0.0f);
        billboardC.setTranslation(10.0f, 1.0f, -60.0f);
        world.addChild(billboardC);
        
        billboardD = Assets.createSprite("/mo2.png");
        billboardD.setScale(10.0f, 5.0f, 1.0f);
        billboardD.preRotate(60.0f, 0.0f, 1.0f, 0.0f);
        billboardD.setTranslation(-10.0f, 1.0f, -80.0f);
        world.addChild(billboardD);

        // Plane ground

        ground = Assets.loadMesh("/cub.m3g", 1);
        ground.setScale(100.0f, 100.0f, 1.0f);
        // Placed at y -1.1, just below the road tiles at y 0.
        ground.setTranslation(0.0f, -1.1f, 9.0f);
        world.addChild(ground);
        
            world.addChild(track.getSquadronA());
            world.addChild(track.getSquadronB());
        
        // Must match the z translations given to roadA, roadB and roadC above.
        roadAZ = 0;
        roadBZ = -20;
        roadCZ = -40;
    }
    
    public final void paint(Graphics g) 
    {
        // A failure while binding or rendering is printed, and the text overlay below is still
        // drawn.
        try 
        {
            // Bind renderer to the current graphic instance
            renderer.bindTarget(g);
            renderer.render(world);
            renderer.releaseTarget();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        // A completed level takes precedence over the game-over message.
        if(Assets.levelComplete)
        {
            g.setColor(0x00ff00);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("- YOU WON ! -", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x000000);
            g.drawString("- End of free version -", width/2, height/2-25, Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
            if(Assets.playerDead)
            {
                g.setColor(0xff0000);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                g.drawString("GAME OVER", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // Blinks "Timing" during the first 20 updates or while the boss counter is between 1 and
        // 19; updateCount%5 < 3 shows it on 3 of every 5 counts.
        if(Assets.updateCount < 20 || (Assets.bossUpdateCount > 0 && Assets.bossUpdateCount < 20))
        {
            if(Assets.updateCount%5 < 3)
            {
                g.setColor(0xff0000);
                g.drawString("Timing", width/2-60, height-50, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xffd021);
            }
        }
    }

    public final void showProjectile()
    {
    	track.showProjectile();
    }

    public final void updateProjectile()
    {
    	track.updateProjectile();
    }

    /**
     * Call once per tick: the TankScene advances first, then scenery is placed relative to its new
     * position.
     */
    public final void scrollRoad()
    {
    	float[] position;
        float centerOfRoadZ;

        track.update();

        position = track.getPosition();
        // Reference point 9 units behind the player along z, since forward is negative z.
        centerOfRoadZ = position[2] - 9.0f;
        
        float[] roadATrans = new float[3];
        roadA.getTranslation(roadATrans);
        
        float[] roadBTrans = new float[3];
        roadB.getTranslation(roadBTrans);
        
        float[] roadCTrans = new float[3];
        roadC.getTranslation(roadCTrans);
        
        // Road groups follow the player's x while their z is left unchanged.
        roadA.setTranslation(position[0], 0.0f, roadATrans[2]);
        roadB.setTranslation(position[0], 0.0f, roadBTrans[2]);
        roadC.setTranslation(position[0], 0.0f, roadCTrans[2]);
        
        // Move a road segment that has fallen behind to the front
        if((centerOfRoadZ < roadAZ-40+20) && (roadATrans[2] == roadAZ))
        {
            roadA.translate(0.0f, 0.0f, -40.0f);
            roadAZ -= 40;
        }
        else if((centerOfRoadZ < roadBZ-40+20) && (roadBTrans[2] == roadBZ))
        {
            roadB.translate(0.0f, 0.0f, -40.0f);
            roadBZ -= 40;
        }
        else if((centerOfRoadZ < roadCZ-40+20) && (roadCTrans[2] == roadCZ))
        {
            roadC.translate(0.0f, 0.0f, -40.0f);
            roadCZ -= 40;
        }
        
        // Keep billboards close by
        position = track.getPosition();
        
        float[] billboardATrans = new float[3];
        billboardA.getTranslation(billboardATrans);
        
        float[] billboardBTrans = new float[3];
        billboardB.getTranslation(billboardBTrans);
        
        float[] billboardCTrans = new float[3];
        billboardC.getTranslation(billboardCTrans);
        
        float[] billboardDTrans = new float[3];
        billboardD.getTranslation(billboardDTrans);
        
        // A billboard whose z exceeds the player's is behind the player and is pushed 90 units
        // ahead, with rendering turned off before the visibility check.
        if(billboardATrans[2] > position[2])
        {
        	billboardA.setTranslation(billboardATrans[0], billboardATrans[1], position[2]-90.0f);
        	billboardA.setRenderingEnable(false);
        }
        if(billboardBTrans[2] > position[2])
        {
        	billboardB.translate(0.0f, 0.0f, -90.0f);
        	billboardB.setRenderingEnable(false);
        }
        if(billboardCTrans[2] > position[2])
        {
        	billboardC.translate(0.0f, 0.0f, -90.0f);
        	billboardC.setRenderingEnable(false);
        }
        if(billboardDTrans[2] > position[2])
        {
        	billboardD.translate(0.0f, 0.0f, -90.0f);
        	billboardD.setRenderingEnable(false);
        }

        // The x snap uses the z read before any push above.
        if(Assets.isVisible(billboardA))
        {
        	billboardA.setTranslation(position[0]+10.0f, billboardATrans[1], billboardATrans[2]);
        }
        if(Assets.isVisible(billboardB))
        {
        	billboardB.setTranslation(position[0]-10.0f, billboardBTrans[1], billboardBTrans[2]);
        }
        if(Assets.isVisible(billboardC))
        {
        	billboardC.setTranslation(position[0]+10.0f, billboardCTrans[1], billboardCTrans[2]);
        }
        if(Assets.isVisible(billboardD))
        {
        	billboardD.setTranslation(position[0]-10.0f, billboardDTrans[1], billboardDTrans[2]);
        }
        
        // Re-enabled every tick, so the disabled state lasts only through the visibility checks
        // above.
        billboardA.setRenderingEnable(true);
        billboardB.setRenderingEnable(true);
        billboardC.setRenderingEnable(true);
        billboardD.setRenderingEnable(true);
        
        // Moves the ground forward by 0.05 units on each call.
        ground.translate(0.0f, 0.0f, -0.05f);
        
        // The helicopters are added only when the boss counter equals exactly 11 or 15, not on
        // every tick.
        if(Assets.bossUpdateCount == 11)
        {
        	world.addChild(track.getHeliA3());
        }
        if(Assets.bossUpdateCount == 15)
        {
        	world.addChild(track.getHeliB2());
        }
    }
    
    /**
     * Passes the four direction flags to the TankScene unchanged.
     */
    public final void handleInput(boolean left, boolean right, boolean up, boolean down)
    {
        track.setControls(left, right, up, down);
    }
}
