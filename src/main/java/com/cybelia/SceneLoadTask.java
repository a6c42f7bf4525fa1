/*
 * Populates the shared stage for the screen named by the game's currentLevel, and runs as a libGDX
 * Timer task. For "main" it parses main.hmp, adds sky, cloud and backdrop layers, the truck and
 * five menu buttons, and plays a staggered fly-in on the buttons. For "game" it parses level.hmp,
 * lays four ground segments and four random packs end to end, spawns the truck, then parses
 * game.hmp for the HUD, the achievement tiles and the popups. Both paths write into fields of the
 * one MonsterTruckGame object. They then take level height, clear colour, a keyboard-focus actor
 * and camera bounds from whichever config was parsed last.
 */
package com.cybelia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer.Task;

/**
 * Keeps no state of its own beyond the game object, whose fields are overwritten each time run()
 * fires.
 */
final class SceneLoadTask extends Task {
	private MonsterTruckGame screen;
	
	SceneLoadTask(MonsterTruckGame _screen) {
		super();
		screen = _screen;
	}
	
	/**
	 * Adds actors to the root of MonsterTruckGame.stage and stores the ones other code needs in
	 * screen fields; nothing here removes actors already on the stage.
	 */
	@Override
	public final void run() {				
        // build scene
		screen.currentScreen = screen.currentLevel;

		if (screen.currentScreen.equals("main")) {
	        // LOAD MAIN MENU
	        screen.carConfig = new JsonReader().parse(Gdx.files.internal("main.hmp"));
			
	        // PARSE NEW MAP
	        screen.levelWidth = screen.carConfig.getInt("map_width", 0);
	        
	        // Layers are added to the root back to front (sky, clouds, bg, ground, platform, then
	        // truck and buttons), because scene2d draws later children over earlier ones.
	        screen.skyLayer = BodyFactory.buildGroup("sky", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        
	        screen.cloudLayer = BodyFactory.buildGroup("cloud", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        SnapshotArray<Actor> children = screen.cloudLayer.getChildren();
	        // Indexing clouds by i assumes the list is empty on entry, so entry i is the cloud
	        // just added.
	        for (int i = 0; i < children.size; i ++) {
	        	screen.clouds.add((GameActor)children.get(i));
	        	// Math.random() is in [0, 1), so each speed falls in (-1.1, -0.2]; for example,
	        	// 0.5 gives -0.2 - 0.45 = -0.65.
	        	screen.clouds.get(i).speed = (float)(-0.2f - Math.random() * 0.9f);
	        }
	        
	        BodyFactory.buildGroup("bg", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
			
	        BodyFactory.buildGroup("ground", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
			
	        BodyFactory.buildGroup("platform", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        
	        screen.spawnTruck();
	        
	        // The buttons are collected in creation order so that the intro loop below can stagger
	        // them by index.
	        Array<GameActor> arrayBtns = new Array<GameActor>();
	
	        // first() takes the first actor built for the key; libGDX Array.first() throws
	        // IllegalStateException if the key built nothing.
	        arrayBtns.add(BodyFactory.buildActors("btnStart", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first());
	        
	        screen.signButton = BodyFactory.buildActors("btnSign", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        arrayBtns.add(screen.signButton);
	        
	        // Runs only once signButton is assigned, and passes the stored signedIn flag back
	        // through setSignedIn.
	        screen.setSignedIn(screen.signedIn);
	        
	        arrayBtns.add(BodyFactory.buildActors("btnLeaders", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first());
	        
	        screen.soundButton = BodyFactory.buildActors("btnSound", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        // The "mute" preference defaults to false, which picks btnMute.png; when it is true,
	        // btnSound.png is shown instead.
	        screen.soundButton.region = new TextureRegion(MonsterTruckGame.assets.get(screen.prefs.getBoolean("mute", false) ? "btnSound.png" : "btnMute.png", Texture.class));
	        arrayBtns.add(screen.soundButton);	        
	        
	        arrayBtns.add(BodyFactory.buildActors("btnQuit", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first());
	        
	        // The halves use integer division before the conversion, so an odd width such as 1281
	        // gives 640.
	        Vector2 center = MonsterTruckGame.stage.screenToStageCoordinates(
	        		new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
	        
	        for (int i = 0; i < arrayBtns.size; i ++) {
	        	arrayBtns.get(i).setAlpha(0f);
	        	arrayBtns.get(i).setRotation((float)(Math.random() * 360));
	        	arrayBtns.get(i).setScale(0.5f);
	        	// The moveTo targets in the last step read getX()/getY() while the action is being
	        	// built, before the instant first moveTo runs, so they hold the layout position.
	        	// Each button jumps to the centre, waits i*0.15 s (0 s for the first, 0.6 s for
	        	// the fifth), then fades in, unspins, grows from 0.5 to 1 and swings back over 0.3
	        	// s.
	        	arrayBtns.get(i).addAction(Actions.sequence(
	        		Actions.moveTo(
	        			center.x - arrayBtns.get(i).getWidth() / 2,
	        			center.y - arrayBtns.get(i).getHeight() / 2),
	        		Actions.delay(i * 0.3f * 0.5f),
	        		Actions.parallel(
	        			Actions.alpha(1.0f, 0.3f),
	        			Actions.rotateTo(0, 0.3f),
	        			Actions.scaleTo(1.0f, 1.0f, 0.3f),
	        			Actions.moveTo(
	        				arrayBtns.get(i).getX(),
	        				arrayBtns.get(i).getY(),
	        				0.3f, Interpolation.swingOut))));
	        }
	        
	        // Starts the engine sound only after every menu actor exists.
	        screen.playEngine(true);
	        
		} else if (screen.currentScreen.equals("game")) {
	        // LOAD LEVEL
			screen.carConfig = new JsonReader().parse(Gdx.files.internal("level.hmp"));
			
	        // PARSE NEW MAP
	        int mapWidth = screen.carConfig.getInt("map_width", 0);
	        // Four ground copies are placed one map width apart, so the level spans four widths; a
	        // map_width of 1000 gives 4000, which is also where the finish goes.
	        screen.levelWidth = mapWidth << 2;
	        
	        // Math.round on [0, 3) yields 0 to 3, with 3 only from 2.5 upward, so the keys run
	        // from sky0 to sky3 and the end values are half as likely as 1 and 2.
	        screen.skyLayer = BodyFactory.buildGroup("sky"+Math.round(Math.random() * 3), screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        
	        screen.cloudLayer = BodyFactory.buildGroup("cloud", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        SnapshotArray<Actor> children = screen.cloudLayer.getChildren();
	        for (int i = 0; i < children.size; i ++) {
	        	screen.clouds.add((GameActor)children.get(i));
	        	screen.clouds.get(i).speed = (float)(-0.2f - Math.random() * 0.9f);
	        }
	        
	        // The same rounding gives keys bg0 to bg7, with bg0 and bg7 at half the odds of the
	        // others.
	        screen.mountainLayer = BodyFactory.buildGroup("bg"+Math.round(Math.random() * 7), screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
			
	        // Drawn once before the loop, so all four segments share one ground variant in the
	        // range 0 to 25.
	        int variant = (int)Math.round(Math.random() * 25);
	        for (int i = 0; i < 4; i ++) {
	            // The offsets 0, mapWidth, 2*mapWidth and 3*mapWidth place the copies end to end.
	            BodyFactory.buildActors("g"+variant, screen.carConfig, MonsterTruckGame.stage.getRoot(), mapWidth * i);
	        }
	        
	        BodyFactory.buildActors("start", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);

	        // Placed at levelWidth, the far edge of the fourth segment.
	        BodyFactory.buildActors("finish", screen.carConfig, MonsterTruckGame.stage.getRoot(), screen.levelWidth);
	        
	        // place four random packs along the level
	        Array<GameActor> array;
	        int i, ii;
	        for (i = 0; i < 4; i ++) {
		        // A fresh key from p0 to p40 is drawn for each segment, so segments may get the
		        // same pack or different ones. Each pack shares its segment's offset.
		        array = BodyFactory.buildActors("p"+Math.round(Math.random() * 40.0), screen.carConfig, MonsterTruckGame.stage.getRoot(), mapWidth * i);
		        for (ii = 0; ii < array.size; ii ++) {
		        	// Only actors named "car" or "bridge" in a pack get wheels; all other pack
		        	// actors are left as built.
		        	if (array.get(ii).getName().equals("car") || array.get(ii).getName().equals("bridge"))
		        		MonsterTruckGame.attachWheels(array.get(ii));
		        }
	        }
	        
	        // Spawned after the terrain and packs so that it is drawn above them.
	        screen.spawnTruck();
	        
	        // LOAD GAME HUD
	        screen.carConfig = new JsonReader().parse(Gdx.files.internal("game.hmp"));
	        
	        // The HUD is added after the truck, so it is drawn over the world.
	        screen.controlLeft = BodyFactory.buildActors("controlLeft", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.controlRight = BodyFactory.buildActors("controlRight", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        // ADD FADE OUT CONTROLS AFTER 3 SECONDS
	        screen.controlLeft.addAction(Actions.sequence(
	        	Actions.delay(3),
	        	// hide controls
	        	Actions.alpha(0, 1)));
	        screen.controlRight.addAction(Actions.sequence(
	        	Actions.delay(3),
	        	// hide controls
	        	Actions.alpha(0, 1)));
	        // ADD BUTTONS
	        screen.pauseButton = BodyFactory.buildActors("btnPause", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.restartButton = BodyFactory.buildActors("btnRestart", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileBackground = BodyFactory.buildActors("backg", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        // Tile RrCc for rows 1 to 3 comes from key btnBel((r-1)*8+c); for example, R2C3 is
	        // btnBel11 and R3C8 is btnBel24.
	        screen.tileR1C1 = BodyFactory.buildActors("btnBel1", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C2 = BodyFactory.buildActors("btnBel2", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C3 = BodyFactory.buildActors("btnBel3", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C4 = BodyFactory.buildActors("btnBel4", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C5 = BodyFactory.buildActors("btnBel5", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C6 = BodyFactory.buildActors("btnBel6", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C7 = BodyFactory.buildActors("btnBel7", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR1C8 = BodyFactory.buildActors("btnBel8", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C1 = BodyFactory.buildActors("btnBel9", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C2 = BodyFactory.buildActors("btnBel10", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C3 = BodyFactory.buildActors("btnBel11", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C4 = BodyFactory.buildActors("btnBel12", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C5 = BodyFactory.buildActors("btnBel13", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C6 = BodyFactory.buildActors("btnBel14", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C7 = BodyFactory.buildActors("btnBel15", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR2C8 = BodyFactory.buildActors("btnBel16", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C1 = BodyFactory.buildActors("btnBel17", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C2 = BodyFactory.buildActors("btnBel18", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C3 = BodyFactory.buildActors("btnBel19", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C4 = BodyFactory.buildActors("btnBel20", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C5 = BodyFactory.buildActors("btnBel21", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C6 = BodyFactory.buildActors("btnBel22", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C7 = BodyFactory.buildActors("btnBel23", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR3C8 = BodyFactory.buildActors("btnBel24", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        // Rows 4 to 6 hold the "lock" version of the tile three rows up, so R5C3 is
	        // btnBel11lock and pairs with R2C3.
	        screen.tileR4C1 = BodyFactory.buildActors("btnBel1lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C2 = BodyFactory.buildActors("btnBel2lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C3 = BodyFactory.buildActors("btnBel3lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C4 = BodyFactory.buildActors("btnBel4lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C5 = BodyFactory.buildActors("btnBel5lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C6 = BodyFactory.buildActors("btnBel6lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C7 = BodyFactory.buildActors("btnBel7lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR4C8 = BodyFactory.buildActors("btnBel8lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C1 = BodyFactory.buildActors("btnBel9lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C2 = BodyFactory.buildActors("btnBel10lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C3 = BodyFactory.buildActors("btnBel11lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C4 = BodyFactory.buildActors("btnBel12lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C5 = BodyFactory.buildActors("btnBel13lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C6 = BodyFactory.buildActors("btnBel14lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C7 = BodyFactory.buildActors("btnBel15lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR5C8 = BodyFactory.buildActors("btnBel16lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C1 = BodyFactory.buildActors("btnBel17lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C2 = BodyFactory.buildActors("btnBel18lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C3 = BodyFactory.buildActors("btnBel19lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C4 = BodyFactory.buildActors("btnBel20lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C5 = BodyFactory.buildActors("btnBel21lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C6 = BodyFactory.buildActors("btnBel22lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C7 = BodyFactory.buildActors("btnBel23lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
	        screen.tileR6C8 = BodyFactory.buildActors("btnBel24lock", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge1 = BodyFactory.buildActors("notif1", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge2 = BodyFactory.buildActors("notif2", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge3 = BodyFactory.buildActors("notif3", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge4 = BodyFactory.buildActors("notif4", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge5 = BodyFactory.buildActors("notif5", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge6 = BodyFactory.buildActors("notif6", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge7 = BodyFactory.buildActors("notif7", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge8 = BodyFactory.buildActors("notif8", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge9 = BodyFactory.buildActors("notif9", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge10 = BodyFactory.buildActors("notif10", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge11 = BodyFactory.buildActors("notif11", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge12 = BodyFactory.buildActors("notif12", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge13 = BodyFactory.buildActors("notif13", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge14 = BodyFactory.buildActors("notif14", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge15 = BodyFactory.buildActors("notif15", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge16 = BodyFactory.buildActors("notif16", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge17 = BodyFactory.buildActors("notif17", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge18 = BodyFactory.buildActors("notif18", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge19 = BodyFactory.buildActors("notif19", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge20 = BodyFactory.buildActors("notif20", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			screen.ledge21 = BodyFactory.buildActors("notif21", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0).first();
			
			// SHOW STARTER ACHIEVEMENTS

	        screen.tileR1C1.setVisible(true);
	        screen.tileR1C2.setVisible(true);
	        screen.tileR1C3.setVisible(true);
	        
	        screen.tileR1C4.setVisible(false);
	        screen.tileR1C5.setVisible(false);
	        screen.tileR1C6.setVisible(false);
	        screen.tileR1C7.setVisible(false);
	        screen.tileR1C8.setVisible(false);
	        
	        screen.tileR2C1.setVisible(false);
	        screen.tileR2C2.setVisible(false);
	        screen.tileR2C3.setVisible(false);
	        screen.tileR2C4.setVisible(false);
	        screen.tileR2C5.setVisible(false);
	        screen.tileR2C6.setVisible(false);
	        screen.tileR2C7.setVisible(false);
	        screen.tileR2C8.setVisible(false);
	        
	        screen.tileR3C1.setVisible(false);
	        screen.tileR3C2.setVisible(false);
	        screen.tileR3C3.setVisible(false);
	        screen.tileR3C4.setVisible(false);
	        screen.tileR3C5.setVisible(false);
	        screen.tileR3C6.setVisible(false);
	        screen.tileR3C7.setVisible(false);
	        screen.tileR3C8.setVisible(false);
	        
	        screen.tileR4C1.setVisible(false);
	        screen.tileR4C2.setVisible(false);
	        screen.tileR4C3.setVisible(false);
	        screen.tileR4C4.setVisible(true);
	        screen.tileR4C5.setVisible(true);
	        screen.tileR4C6.setVisible(true);
	        screen.tileR4C7.setVisible(true);
	        screen.tileR4C8.setVisible(true);
	        
	        screen.tileR5C1.setVisible(true);
	        screen.tileR5C2.setVisible(true);
	        screen.tileR5C3.setVisible(true);
	        screen.tileR5C4.setVisible(true);
	        screen.tileR5C5.setVisible(true);
	        screen.tileR5C6.setVisible(true);
	        screen.tileR5C7.setVisible(true);
	        screen.tileR5C8.setVisible(true);
	        
	        screen.tileR6C1.setVisible(true);
	        screen.tileR6C2.setVisible(true);
	        screen.tileR6C3.setVisible(true);
	        screen.tileR6C4.setVisible(true);
	        screen.tileR6C5.setVisible(true);
	        screen.tileR6C6.setVisible(true);
	        screen.tileR6C7.setVisible(true);
	        screen.tileR6C8.setVisible(true);
	        
	        // hide alert popups
            screen.ledge1.setVisible(false);
            screen.ledge2.setVisible(false);
            screen.ledge3.setVisible(false);
            screen.ledge4.setVisible(false);
            screen.ledge5.setVisible(false);
            screen.ledge6.setVisible(false);
            screen.ledge7.setVisible(false);
            screen.ledge8.setVisible(false);
            screen.ledge9.setVisible(false);
            screen.ledge10.setVisible(false);
            screen.ledge11.setVisible(false);
            screen.ledge12.setVisible(false);
            screen.ledge13.setVisible(false);
            screen.ledge14.setVisible(false);
            screen.ledge15.setVisible(false);
            screen.ledge16.setVisible(false);
            screen.ledge17.setVisible(false);
            screen.ledge18.setVisible(false);
            screen.ledge19.setVisible(false);
            screen.ledge20.setVisible(false);
            screen.ledge21.setVisible(false);	        
	        
	        // SHOW ACHIEVEMENTS UNLOCKED BY BEST SCORE
	    	if (screen.bestScore > 0) {
		        screen.tileR1C4.setVisible(true);
		        screen.tileR4C4.setVisible(false);
	    	}
	    	if (screen.bestScore >= 2) {
		        screen.tileR1C5.setVisible(true);
		        screen.tileR4C5.setVisible(false);
	    	}
	    	if (screen.bestScore >= 4) {
		        screen.tileR1C6.setVisible(true);
		        screen.tileR4C6.setVisible(false);
	    	}
	    	if (screen.bestScore >= 7) {
		        screen.tileR1C7.setVisible(true);
		        screen.tileR4C7.setVisible(false);
	    	}
	    	if (screen.bestScore >= 10) {
		        screen.tileR1C8.setVisible(true);
		        screen.tileR4C8.setVisible(false);
	    	}
	    	// Row 2 unlocks from right to left, C8 at 15 through C1 at 50.
	    	if (screen.bestScore >= 15) {
		        screen.tileR2C8.setVisible(true);
		        screen.tileR5C8.setVisible(false);
	    	}
	    	if (screen.bestScore >= 20) {
		        screen.tileR2C7.setVisible(true);
		        screen.tileR5C7.setVisible(false);
	    	}
	    	if (screen.bestScore >= 25) {
		        screen.tileR2C6.setVisible(true);
		        screen.tileR5C6.setVisible(false);
	    	}
	    	if (screen.bestScore >= 30) {
		        screen.tileR2C5.setVisible(true);
		        screen.tileR5C5.setVisible(false);
	    	}
	    	if (screen.bestScore >= 35) {
		        screen.tileR2C4.setVisible(true);
		        screen.tileR5C4.setVisible(false);
	    	}
	    	if (screen.bestScore >= 40) {
		        screen.tileR2C3.setVisible(true);
		        screen.tileR5C3.setVisible(false);
	    	}
	    	if (screen.bestScore >= 45) {
		        screen.tileR2C2.setVisible(true);
		        screen.tileR5C2.setVisible(false);
	    	}
	    	if (screen.bestScore >= 50) {
		        screen.tileR2C1.setVisible(true);
		        screen.tileR5C1.setVisible(false);
	    	}
	    	// Row 3 unlocks from left to right, C1 at 75 through C8 at 1000.
	    	if (screen.bestScore >= 75) {
		        screen.tileR3C1.setVisible(true);
		        screen.tileR6C1.setVisible(false);
	    	}
	    	if (screen.bestScore >= 100) {
		        screen.tileR3C2.setVisible(true);
		        screen.tileR6C2.setVisible(false);
	    	}
	    	if (screen.bestScore >= 150) {
		        screen.tileR3C3.setVisible(true);
		        screen.tileR6C3.setVisible(false);
	    	}
	    	if (screen.bestScore >= 200) {
		        screen.tileR3C4.setVisible(true);
		        screen.tileR6C4.setVisible(false);
	    	}
	    	if (screen.bestScore >= 300) {
		        screen.tileR3C5.setVisible(true);
		        screen.tileR6C5.setVisible(false);
	    	}
	    	if (screen.bestScore >= 400) {
		        screen.tileR3C6.setVisible(true);
		        screen.tileR6C6.setVisible(false);
	    	}
	    	if (screen.bestScore >= 500) {
		        screen.tileR3C7.setVisible(true);
		        screen.tileR6C7.setVisible(false);
	    	}
	    	if (screen.bestScore >= 1000) {
		        screen.tileR3C8.setVisible(true);
		        screen.tileR6C8.setVisible(false);
	    	}
	    	
	        // Both overlay groups are built now but hidden until other code shows them.
	        screen.gameOverGroup = BodyFactory.buildGroup("groupGameOver", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        screen.gameOverGroup.setVisible(false);
	        
	        screen.pauseGroup = BodyFactory.buildGroup("groupPause", screen.carConfig, MonsterTruckGame.stage.getRoot(), 0);
	        screen.pauseGroup.setVisible(false);
	        // Replaces the screen's soundButton reference with the btnSound actor inside the pause
	        // group, then gives it the same mute-based texture as the menu copy.
	        screen.soundButton = screen.pauseGroup.findActor("btnSound");
	        screen.soundButton.region = new TextureRegion(MonsterTruckGame.assets.get(screen.prefs.getBoolean("mute", false) ? "btnSound.png" : "btnMute.png", Texture.class));

	        // Starts the engine sound after the HUD is in place, as in the menu branch.
	        screen.playEngine(true);
		}

		// Reads from the config parsed last: main.hmp for the menu, game.hmp for a level, and
		// whatever carConfig already held when neither branch ran; missing keys give 0 and null.
		screen.levelHeight = screen.carConfig.getInt("map_height", 0);
		screen.clearColor = screen.carConfig.getString("map_color", null);
		
		// add a control actor to host screen for keyboard control
		GameActor control = new GameActor("");
		MonsterTruckGame.stage.addActor(control);
		control.addListener(MonsterTruckGame.inputListener);
		MonsterTruckGame.stage.setKeyboardFocus(control);
        
		// Runs last, after levelWidth and levelHeight have both been set for this scene.
		screen.updateCameraBounds();				
	}
}
