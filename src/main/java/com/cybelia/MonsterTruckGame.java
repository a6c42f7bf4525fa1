/*
 * Runs a libGDX game around a Box2D truck. create builds the batch, stage, physics world and
 * AssetManager, and render, called each frame, branches on currentScreen. With the empty screen
 * name it shows a loading image and polls the AssetManager; when loading finishes it fetches the
 * sounds, starts the music and calls startLevel("main"). startLevel clears the scene through
 * resetGame and schedules restartTask shortly after. On "main" a truck drives itself right and is
 * respawned past the edge, while on "game" the left/right flags drive the wheels and the stage
 * root scrolls to follow the truck. Bodies and joints are destroyed from two shared queues, only
 * at the end of render and only while the world is not locked.
 */
package com.cybelia;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public final class MonsterTruckGame extends ApplicationAdapter {

    /**
     * Static so the static attachWheels can reach the scene; assigned once in create and disposed
     * in dispose.
     */
    static Stage stage;
    /**
     * Box2D world with gravity (0, -10), static for the same reason as stage; bodies leave it only
     * through the destroy queues drained at the end of render.
     */
    static World world;

    // callback

    GameCallback callback;

    // constructor

    public MonsterTruckGame(GameCallback callback) {
        // Only stores the callback; everything that needs the GL context and Gdx.app waits for
        // create.
        this.callback = callback;
    }//MonsterTruckGame

    // fields

    int windowedWidth, windowedHeight;
    /**
     * Screen pixels per stage unit, the larger of the width and height ratios against the
     * 1920x1440 virtual size; set in resize and used to turn viewport gutters into stage units.
     */
    private static float screenScale;
    private SpriteBatch batch;

    /**
     * Static so code without an instance can fetch textures; every Sound and Music below comes
     * from here once update reports loading complete.
     */
    static AssetManager assets;

    private OrthographicCamera camera;
    private Viewport viewport;

    /**
     * Clamp range for the stage root offset while the game screen scrolls; refreshed by
     * updateCameraBounds from the level size and the viewport gutters.
     */
    private float rootMinX, rootMaxX, rootMinY, rootMaxY;
    /**
     * Scratch holder for a screen corner converted to stage coordinates, overwritten three times
     * per game frame.
     */
    private Vector2 stageCursor;

    /**
     * Mirrors the stored "score" preference; changed only by create and trySaveScore.
     */
    int bestScore = 0;
    Preferences prefs;
    boolean signedIn;

    /**
     * Looped while driving; the other sounds are one-shot and are restarted through their play
     * methods.
     */
    private Sound driveSound;
    private Sound motorSound;
    private Sound klaxon1;
    private Sound klaxon2;
    private Sound klaxon3;
    private Sound klaxon4;
    private Sound klaxon5;
    private Sound klaxon6;
    private Sound klaxon7;
    private Sound klaxon8;
    private Sound songOne;
    private Sound noteG;
    private Sound noteF;
    private Sound noteE;
    private Sound noteD;
    private Sound noteC;
    private Sound noteB;
    private Sound noteA;
    private Sound noteAA;
    private Sound noteBB;
    private Sound noteCC;
    private Sound noteDD;
    private Sound noteEE;
    private Sound noteFF;
    private Sound noteGG;
    /**
     * All eight extra horns are fetched from the same asset in render, so they hold one shared
     * Sound object and stopping any of them stops every playing instance of it.
     */
    private Sound extraHorn1;
    private Sound extraHorn2;
    private Sound extraHorn3;
    private Sound extraHorn4;
    private Sound extraHorn5;
    private Sound extraHorn6;
    private Sound extraHorn7;
    private Sound extraHorn8;

    Sound springSound;

    /**
     * Set once, when the AssetManager first reports loading finished, so sound fetching and the
     * first startLevel("main") happen a single time.
     */
    private boolean assetsLoaded;
    /**
     * Starts at 0 and is raised by render toward 0.2 while a screen is active, giving a fade-in.
     */
    float musicVolume = 0;
    /**
     * Cleared by pause and set by resume; every play method and startMusic checks it along with
     * the "mute" preference.
     */
    boolean audioEnabled = true;
    /**
     * Empty means the loading state; render also handles "main" and "game", and any other value
     * goes down the loading branch too.
     */
    String currentScreen = "";

    Music bgMusic;
    GameActor restartButton;

    Sound songTwo;

    /**
     * Static like stage; built in create before anything is on screen.
     */
    static InputListener inputListener;

    /**
     * Pending removals, filled by resetGame and the main-screen respawn and emptied at the end of
     * render after each destroy pass.
     */
    private static Array<Body> bodiesToDestroy;
    private static Array<Joint> jointsToDestroy;

    private Task restartTask;
    /**
     * While true the game branch skips physics, steering and stage.act but still draws, so the
     * last frame stays frozen.
     */
    boolean gameOver;

    String currentLevel;
    /**
     * Parsed with Color.valueOf every frame; null leaves the GL clear colour at whatever it was
     * last set to.
     */
    String clearColor;

    TextureAtlas numberAtlas;

    /**
     * Steering flags read by the game branch of render; when neither is set the wheels are slowed
     * down.
     */
    boolean movingRight, movingLeft;
    /**
     * Clouds that render scrolls and wraps; each GameActor carries its own speed.
     */
    Array<GameActor> clouds;

    GameActor tileBackground;
    /**
     * Six rows of eight tiles, repositioned every game frame relative to restartButton.
     */
    GameActor tileR1C1, tileR1C2, tileR1C3, tileR1C4, tileR1C5, tileR1C6, tileR1C7, tileR1C8;
    GameActor tileR2C1, tileR2C2, tileR2C3, tileR2C4, tileR2C5, tileR2C6, tileR2C7, tileR2C8;
    GameActor tileR3C1, tileR3C2, tileR3C3, tileR3C4, tileR3C5, tileR3C6, tileR3C7, tileR3C8;
    GameActor tileR4C1, tileR4C2, tileR4C3, tileR4C4, tileR4C5, tileR4C6, tileR4C7, tileR4C8;
    GameActor tileR5C1, tileR5C2, tileR5C3, tileR5C4, tileR5C5, tileR5C6, tileR5C7, tileR5C8;
    GameActor tileR6C1, tileR6C2, tileR6C3, tileR6C4, tileR6C5, tileR6C6, tileR6C7, tileR6C8;
    /**
     * Repositioned every game frame to the same spot relative to restartButton.
     */
    GameActor ledge1, ledge2, ledge3, ledge4, ledge5, ledge6, ledge7, ledge8, ledge9, ledge10, ledge11, ledge12, ledge13, ledge14, ledge15, ledge16, ledge17, ledge18, ledge19, ledge20, ledge21;

    /**
     * Level size in stage units (pixels); drives root centring on the main screen and scroll
     * bounds on the game screen.
     */
    float levelWidth, levelHeight;
    /**
     * Layers and overlays that render re-offsets each game frame to cancel or scale the root
     * scroll.
     */
    Group pauseGroup, cloudLayer, mountainLayer, skyLayer, gameOverGroup;
    GameActor truck;

    /**
     * Wheel actors joined to truck by spawnTruck; render applies torque to their bodies.
     */
    private GameActor rearTire, frontTire;

    /**
     * One effect shared by every spawned truck; reset by resetGame rather than reloaded.
     */
    private ParticleEffect exhaustEffect;
    JsonValue carConfig;

    /**
     * Screen-anchored controls; render pins controlLeft, controlRight and pauseButton to the
     * visible corners each game frame.
     */
    GameActor controlLeft, controlRight, soundButton, pauseButton, signButton;

    // game loop

    @Override
    public final void create() {

        // The batch is handed to the stage, so stage.draw renders through it.
        batch = new SpriteBatch();
        inputListener = new GameInputListener(this);
        // A Timer task keeps the Gdx.app it was made under, and there is none before create.
        restartTask = new SceneLoadTask(this);

        // The queues exist before any world or stage work, since resetGame and render use them on
        // every path.
        bodiesToDestroy = new Array<Body>();
        jointsToDestroy = new Array<Joint>();

        // Starting size; resize later keeps these only while windowed.
        windowedWidth = Gdx.graphics.getWidth();
        windowedHeight = Gdx.graphics.getHeight();

        assets = new AssetManager();

        // Keeps the Android back key from closing the app so the stage input can handle it.
        Gdx.input.setCatchBackKey(true);

        clouds = new Array<GameActor>();

        prefs = Gdx.app.getPreferences("preferences");

        // Only an existing stored score is reported back; with no save, bestScore stays 0 and the
        // callback is not called.
        if (prefs.contains("score")) {
            bestScore = prefs.getInteger("score");
            callback.onScoreLoaded(bestScore);
        }

        // 60x45 units is the 1920x1440 virtual size at 32 pixels per Box2D metre.
        camera = new OrthographicCamera(60, 45);
        // FillViewport scales the 1920x1440 space to cover the whole screen and crops the
        // overflow, so its gutters can be negative; updateCameraBounds relies on this.
        viewport = new FillViewport(1920, 1440);

        //box2d init
        world = new World(new Vector2(0, -10), true);
        // Contact callbacks arrive during world.step, while the world is locked, which is why
        // removals are queued instead of done at once.
        world.setContactListener(new CollisionHandler(this));

        stage = new Stage(viewport, batch);
        // The stage receives all input, so listeners on actors and the root handle touches and
        // keys.
        Gdx.input.setInputProcessor(stage);
        BodyFactory.init(false);

        // Centres the loading image in the virtual screen: for an image 400 wide, x = (1920 - 400)
        // * 0.5 = 760.
        stage.addActor(new GameActor("", (1920 - assets.get("loading.png", Texture.class).getWidth()) * 0.5f, (1440 - assets.get("loading.png", Texture.class).getHeight()) * 0.5f, new TextureRegion(assets.get("loading.png", Texture.class))));

        exhaustEffect = new ParticleEffect();
        // The effect description comes from "effect" and its images are looked up in the internal
        // root folder.
        exhaustEffect.load(Gdx.files.internal("effect"), Gdx.files.internal(""));
    }//create

    /**
     * Returns the game to the loading state: stops timers and sounds, queues every body and joint
     * for removal, clears the stage and renders once so the world is emptied before the loading
     * image is shown again.
     */
    private void resetGame() {
        currentScreen = "";
        // A scene load already scheduled by an earlier startLevel would otherwise fire after this
        // reset.
        restartTask.cancel();
        movingLeft = false;
        movingRight = false;
        clearColor = null;
        gameOver = false;
        truck = null;
        // stage.clear below removes the cloud actors, so the list is emptied to stop render
        // moving them.
        clouds.clear();

        exhaustEffect.reset();
        // Each sound is null-checked because resetGame can run through dispose before assets have
        // finished loading.
        if (driveSound != null) {
            driveSound.stop();
        }
        if (motorSound != null) {
            motorSound.stop();
        }
        if (klaxon1 != null) {
            klaxon1.stop();
        }
        if (klaxon2 != null) {
            klaxon2.stop();
        }
        if (klaxon3 != null) {
            klaxon3.stop();
        }
        if (klaxon4 != null) {
            klaxon4.stop();
        }
        if (klaxon5 != null) {
            klaxon5.stop();
        }
        if (klaxon6 != null) {
            klaxon6.stop();
        }
        if (klaxon7 != null) {
            klaxon7.stop();
        }
        if (klaxon8 != null) {
            klaxon8.stop();
        }
        if (songOne != null) {
            songOne.stop();
        }
        if (noteG != null) {
            noteG.stop();
        }
        if (noteF != null) {
            noteF.stop();
        }
        if (noteE != null) {
            noteE.stop();
        }
        if (noteD != null) {
            noteD.stop();
        }
        if (noteC != null) {
            noteC.stop();
        }
        if (noteB != null) {
            noteB.stop();
        }
        if (noteA != null) {
            noteA.stop();
        }
        if (noteAA != null) {
            noteAA.stop();
        }
        if (noteBB != null) {
            noteBB.stop();
        }
        if (noteCC != null) {
            noteCC.stop();
        }
        if (noteDD != null) {
            noteDD.stop();
        }
        if (noteEE != null) {
            noteEE.stop();
        }
        if (noteFF != null) {
            noteFF.stop();
        }
        if (noteGG != null) {
            noteGG.stop();
        }
        if (songTwo != null) {
            songTwo.stop();
        }
        if (extraHorn1 != null) {
            extraHorn1.stop();
        }
        if (extraHorn2 != null) {
            extraHorn2.stop();
        }
        if (extraHorn3 != null) {
            extraHorn3.stop();
        }
        if (extraHorn4 != null) {
            extraHorn4.stop();
        }
        if (extraHorn5 != null) {
            extraHorn5.stop();
        }
        if (extraHorn6 != null) {
            extraHorn6.stop();
        }
        if (extraHorn7 != null) {
            extraHorn7.stop();
        }
        if (extraHorn8 != null) {
            extraHorn8.stop();
        }
        if (springSound != null) {
            springSound.stop();
        }

        // Queued forces would otherwise carry over into whatever is built next.
        world.clearForces();
        // getJoints and getBodies refill the queues with every joint and body in the world,
        // replacing whatever was queued before.
        world.getJoints(jointsToDestroy);
        world.getBodies(bodiesToDestroy);
        // Removes every actor, including the clouds, layers and controls; their fields keep
        // references until the next level replaces them.
        stage.clear();

        // With currentScreen now empty this render takes the loading branch and then runs the
        // destroy pass, so the world is empty by the time this method returns.
        render();

        // The loading image is added after clear and the extra render so it stays until the next
        // scene is built.
        stage.addActor(new GameActor("", (1920 - assets.get("loading.png", Texture.class).getWidth()) * 0.5f, (1440 - assets.get("loading.png", Texture.class).getHeight()) * 0.5f, new TextureRegion(assets.get("loading.png", Texture.class))));
    }//resetGame

    @Override
    public final void render() {

        // Fade-in: +0.001 per frame until the volume reaches 0.2, so from 0 it takes 200 frames,
        // about 3.3 s at 60 fps.
        if (!currentScreen.isEmpty() && !prefs.getBoolean("mute", false) && audioEnabled) {
            if (musicVolume < 0.2f) {
                musicVolume += 0.001f;
                bgMusic.setVolume(musicVolume);
            }
        }

        // The colour is only changed when a level has set one.
        if (clearColor != null) {
            Color bg = Color.valueOf(clearColor);
            Gdx.gl.glClearColor(bg.r, bg.g, bg.b, 1.0f);
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Game screen: steer, scroll the view, lay out overlays, then step physics and actors
        // unless the game is over.
        if (currentScreen.equals("game")) {

            if (!gameOver) {

                if (movingLeft || movingRight) {
                    if (movingLeft) {
                        // Positive torque spins the wheels counter-clockwise so the truck rolls
                        // left; past -15 m/s the body speed is clamped instead of adding more
                        // torque.
                        if (truck.body.getLinearVelocity().x > -15) {
                            frontTire.body.applyTorque(5000, true);
                            rearTire.body.applyTorque(5000, true);
                        } else {
                            truck.body.setLinearVelocity(-15, truck.body.getLinearVelocity().y);
                        }
                    } else if (movingRight) {
                        // Mirror of the left case: negative torque rolls right, and the speed is
                        // held at 15 m/s.
                        if (truck.body.getLinearVelocity().x < 15) {
                            frontTire.body.applyTorque(-5000, true);
                            rearTire.body.applyTorque(-5000, true);
                        } else {
                            truck.body.setLinearVelocity(15, truck.body.getLinearVelocity().y);
                        }
                    }
                } else {
                    // Coasting: wheel spin is multiplied by 0.9 each frame, so after 10 frames it
                    // is about 35 percent of what it was.
                    frontTire.body.setAngularVelocity(frontTire.body.getAngularVelocity() * 0.9f);
                    rearTire.body.setAngularVelocity(rearTire.body.getAngularVelocity() * 0.9f);
                }

                // Keeps the truck 400 units left of the screen centre: with the truck at x 1000
                // the root goes to 960 - 400 - 1000 = -440, then is clamped to the level bounds.
                stage.getRoot().setX(MathUtils.clamp(960 - 400 - truck.getX(), rootMinX, rootMaxX));
                stage.getRoot().setY(MathUtils.clamp(720 - truck.getY(), rootMinY, rootMaxY));

                // Tracks the view centre in metres: a root x of -440 gives (960 + 440) / 32 =
                // 43.75.
                camera.position.set((960 - stage.getRoot().getX()) / 32, (720 - stage.getRoot().getY()) / 32, 0);
                camera.update();
                // Negating the root offset cancels the scroll, so clouds keep their horizontal
                // place on screen. The same applies to the sky and the pause and game-over groups
                // below.
                cloudLayer.setX(-stage.getRoot().getX());
                // Clouds follow 30 percent of the vertical offset and only downward: with the
                // truck at y 1220 the layer moves to (720 - 1220) * 0.3 = -150.
                cloudLayer.setY(Math.min(0, (720 - truck.getY()) * 0.3f));

                // Clouds drift by their own speed in px per frame. Once fully past x 0 they
                // wrap to x 1920 with a new speed in (-1.1, -0.2].
                for (int i = 0; i < clouds.size; i++) {
                    clouds.get(i).moveBy(clouds.get(i).speed, 0);
                    if (clouds.get(i).getX() < -clouds.get(i).getWidth()) {
                        clouds.get(i).setX(1920);
                        // The new speed is -0.2 minus up to 0.9, i.e. in (-1.1, -0.2] px per
                        // frame.
                        clouds.get(i).speed = (float) (-0.2f - Math.random() * 0.9f);
                    }
                }

                skyLayer.setX(-stage.getRoot().getX());
                // Parallax by scroll progress: root x divided by rootMinX runs from 0 to 1 when
                // rootMaxX is 0, so for a level 9100 wide the mountains shift from 0 to 2000.
                mountainLayer.setX((stage.getRoot().getX() / rootMinX) * (levelWidth - 7100));

                // Like the clouds but following half of the vertical offset.
                mountainLayer.setY(Math.min(0, (720 - truck.getY()) * 0.5f));
                // Subtracting the root offset keeps these groups fixed on screen however far the
                // level has scrolled.
                pauseGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());
                gameOverGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());

                // Screen y grows downward, so (0, height) is the bottom-left corner; subtracting
                // the root offset turns the stage point into root-local coordinates.
                stageCursor = stage.screenToStageCoordinates(new Vector2(0, Gdx.graphics.getHeight()));
                controlLeft.setPosition(stageCursor.x - stage.getRoot().getX(), stageCursor.y - stage.getRoot().getY());
                // Bottom-right corner, with the control's width taken off so its right edge sits
                // at the screen edge.
                stageCursor = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
                controlRight.setPosition(stageCursor.x - controlRight.getWidth() - stage.getRoot().getX(), stageCursor.y - stage.getRoot().getY());
                // Top-right corner, inset by the button size plus a 20-unit margin on both axes.
                stageCursor = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0));
                pauseButton.setPosition(stageCursor.x - pauseButton.getWidth() - 20 - stage.getRoot().getX(), stageCursor.y - pauseButton.getHeight() - 20 - stage.getRoot().getY());

                // Placed 20 units left of pauseButton, on the same Y.
                restartButton.setPosition(pauseButton.getX() - restartButton.getWidth() - 20, pauseButton.getY());

                // The grid is positioned relative to restartButton. Columns are 130 to 140 units
                // apart, and rows 1 to 3 sit 700, 595 and 490 below it.
                tileR1C1.setPosition(restartButton.getX() - tileR1C1.getWidth() - 930, restartButton.getY() - 700);
                // Each tile's right edge is placed the column offset left of restartButton: with
                // restartButton at x 1600 and a tile 100 wide, column 2 lands at 1600 - 100 - 790
                // = 710.
                tileR1C2.setPosition(restartButton.getX() - tileR1C2.getWidth() - 790, restartButton.getY() - 700);
                tileR1C3.setPosition(restartButton.getX() - tileR1C3.getWidth() - 660, restartButton.getY() - 700);
                tileR1C4.setPosition(restartButton.getX() - tileR1C4.getWidth() - 530, restartButton.getY() - 700);
                tileR1C5.setPosition(restartButton.getX() - tileR1C5.getWidth() - 400, restartButton.getY() - 700);
                tileR1C6.setPosition(restartButton.getX() - tileR1C6.getWidth() - 270, restartButton.getY() - 700);
                tileR1C7.setPosition(restartButton.getX() - tileR1C7.getWidth() - 140, restartButton.getY() - 700);
                tileR1C8.setPosition(restartButton.getX() - tileR1C8.getWidth() - 10, restartButton.getY() - 700);

                tileR2C1.setPosition(restartButton.getX() - tileR2C1.getWidth() - 930, restartButton.getY() - 595);
                tileR2C2.setPosition(restartButton.getX() - tileR2C2.getWidth() - 790, restartButton.getY() - 595);
                tileR2C3.setPosition(restartButton.getX() - tileR2C3.getWidth() - 660, restartButton.getY() - 595);
                tileR2C4.setPosition(restartButton.getX() - tileR2C4.getWidth() - 530, restartButton.getY() - 595);
                tileR2C5.setPosition(restartButton.getX() - tileR2C5.getWidth() - 400, restartButton.getY() - 595);
                tileR2C6.setPosition(restartButton.getX() - tileR2C6.getWidth() - 270, restartButton.getY() - 595);
                tileR2C7.setPosition(restartButton.getX() - tileR2C7.getWidth() - 140, restartButton.getY() - 595);
                tileR2C8.setPosition(restartButton.getX() - tileR2C8.getWidth() - 10, restartButton.getY() - 595);

                tileR3C1.setPosition(restartButton.getX() - tileR3C1.getWidth() - 930, restartButton.getY() - 490);
                tileR3C2.setPosition(restartButton.getX() - tileR3C2.getWidth() - 790, restartButton.getY() - 490);
                tileR3C3.setPosition(restartButton.getX() - tileR3C3.getWidth() - 660, restartButton.getY() - 490);
                tileR3C4.setPosition(restartButton.getX() - tileR3C4.getWidth() - 530, restartButton.getY() - 490);
                tileR3C5.setPosition(restartButton.getX() - tileR3C5.getWidth() - 400, restartButton.getY() - 490);
                tileR3C6.setPosition(restartButton.getX() - tileR3C6.getWidth() - 270, restartButton.getY() - 490);
                tileR3C7.setPosition(restartButton.getX() - tileR3C7.getWidth() - 140, restartButton.getY() - 490);
                tileR3C8.setPosition(restartButton.getX() - tileR3C8.getWidth() - 10, restartButton.getY() - 490);

                // Rows 4 to 6 use the same offsets as rows 1 to 3, so each of their tiles sits on
                // the spot of the tile three rows above.
                tileR4C1.setPosition(restartButton.getX() - tileR4C1.getWidth() - 930, restartButton.getY() - 700);
                tileR4C2.setPosition(restartButton.getX() - tileR4C2.getWidth() - 790, restartButton.getY() - 700);
                tileR4C3.setPosition(restartButton.getX() - tileR4C3.getWidth() - 660, restartButton.getY() - 700);
                tileR4C4.setPosition(restartButton.getX() - tileR4C4.getWidth() - 530, restartButton.getY() - 700);
                tileR4C5.setPosition(restartButton.getX() - tileR4C5.getWidth() - 400, restartButton.getY() - 700);
                tileR4C6.setPosition(restartButton.getX() - tileR4C6.getWidth() - 270, restartButton.getY() - 700);
                tileR4C7.setPosition(restartButton.getX() - tileR4C7.getWidth() - 140, restartButton.getY() - 700);
                tileR4C8.setPosition(restartButton.getX() - tileR4C8.getWidth() - 10, restartButton.getY() - 700);

                tileR5C1.setPosition(restartButton.getX() - tileR5C1.getWidth() - 930, restartButton.getY() - 595);
                tileR5C2.setPosition(restartButton.getX() - tileR5C2.getWidth() - 790, restartButton.getY() - 595);
                tileR5C3.setPosition(restartButton.getX() - tileR5C3.getWidth() - 660, restartButton.getY() - 595);
                tileR5C4.setPosition(restartButton.getX() - tileR5C4.getWidth() - 530, restartButton.getY() - 595);
                tileR5C5.setPosition(restartButton.getX() - tileR5C5.getWidth() - 400, restartButton.getY() - 595);
                tileR5C6.setPosition(restartButton.getX() - tileR5C6.getWidth() - 270, restartButton.getY() - 595);
                tileR5C7.setPosition(restartButton.getX() - tileR5C7.getWidth() - 140, restartButton.getY() - 595);
                tileR5C8.setPosition(restartButton.getX() - tileR5C8.getWidth() - 10, restartButton.getY() - 595);

                tileR6C1.setPosition(restartButton.getX() - tileR6C1.getWidth() - 930, restartButton.getY() - 490);
                tileR6C2.setPosition(restartButton.getX() - tileR6C2.getWidth() - 790, restartButton.getY() - 490);
                tileR6C3.setPosition(restartButton.getX() - tileR6C3.getWidth() - 660, restartButton.getY() - 490);
                tileR6C4.setPosition(restartButton.getX() - tileR6C4.getWidth() - 530, restartButton.getY() - 490);
                tileR6C5.setPosition(restartButton.getX() - tileR6C5.getWidth() - 400, restartButton.getY() - 490);
                tileR6C6.setPosition(restartButton.getX() - tileR6C6.getWidth() - 270, restartButton.getY() - 490);
                tileR6C7.setPosition(restartButton.getX() - tileR6C7.getWidth() - 140, restartButton.getY() - 490);
                tileR6C8.setPosition(restartButton.getX() - tileR6C8.getWidth() - 10, restartButton.getY() - 490);

                // The background's right edge ends 30 units past restartButton's left edge, 720
                // below it.
                tileBackground.setPosition(restartButton.getX() - tileBackground.getWidth() + 30, restartButton.getY() - 720);

                // Every ledge gets the same placement: its right edge 250 units left of
                // restartButton, 100 below it.
                ledge1.setPosition(restartButton.getX() - ledge1.getWidth() - 250, restartButton.getY() - 100);
                ledge2.setPosition(restartButton.getX() - ledge2.getWidth() - 250, restartButton.getY() - 100);
                ledge3.setPosition(restartButton.getX() - ledge3.getWidth() - 250, restartButton.getY() - 100);
                ledge4.setPosition(restartButton.getX() - ledge4.getWidth() - 250, restartButton.getY() - 100);
                ledge5.setPosition(restartButton.getX() - ledge5.getWidth() - 250, restartButton.getY() - 100);
                ledge6.setPosition(restartButton.getX() - ledge6.getWidth() - 250, restartButton.getY() - 100);
                ledge7.setPosition(restartButton.getX() - ledge7.getWidth() - 250, restartButton.getY() - 100);
                ledge8.setPosition(restartButton.getX() - ledge8.getWidth() - 250, restartButton.getY() - 100);
                ledge9.setPosition(restartButton.getX() - ledge9.getWidth() - 250, restartButton.getY() - 100);
                ledge10.setPosition(restartButton.getX() - ledge10.getWidth() - 250, restartButton.getY() - 100);
                ledge11.setPosition(restartButton.getX() - ledge11.getWidth() - 250, restartButton.getY() - 100);
                ledge12.setPosition(restartButton.getX() - ledge12.getWidth() - 250, restartButton.getY() - 100);
                ledge13.setPosition(restartButton.getX() - ledge13.getWidth() - 250, restartButton.getY() - 100);
                ledge14.setPosition(restartButton.getX() - ledge14.getWidth() - 250, restartButton.getY() - 100);
                ledge15.setPosition(restartButton.getX() - ledge15.getWidth() - 250, restartButton.getY() - 100);
                ledge16.setPosition(restartButton.getX() - ledge16.getWidth() - 250, restartButton.getY() - 100);
                ledge17.setPosition(restartButton.getX() - ledge17.getWidth() - 250, restartButton.getY() - 100);
                ledge18.setPosition(restartButton.getX() - ledge18.getWidth() - 250, restartButton.getY() - 100);
                ledge19.setPosition(restartButton.getX() - ledge19.getWidth() - 250, restartButton.getY() - 100);
                ledge20.setPosition(restartButton.getX() - ledge20.getWidth() - 250, restartButton.getY() - 100);
                ledge21.setPosition(restartButton.getX() - ledge21.getWidth() - 250, restartButton.getY() - 100);

                // Physics advances a fixed 1/30 s on each rendered frame whatever the real frame
                // time, with 8 velocity and 3 position iterations.
                world.step(1 / 30f, 8, 3);
                // Actor time is capped at 1/50 s so a long frame cannot make actions jump ahead.
                stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 50f));
            }

            // Drawing happens even after game over, so the frozen scene stays visible.
            stage.draw();

        } else if (currentScreen.equals("main")) {

            // Main screen: a demo truck drives right on its own with more torque on the front
            // wheel.
            if (truck.active) {
                if (truck.body.getLinearVelocity().x < 15) {
                    frontTire.body.applyTorque(-5000, true);
                    rearTire.body.applyTorque(-3200, true);
                } else {
                    // Above 15 m/s the speed is held at 15 m/s instead of adding more torque.
                    truck.body.setLinearVelocity(15, truck.body.getLinearVelocity().y);
                }

                // truck drove past the right edge: remove it and spawn a new one
                if (truck.body.getPosition().x > 68.75f) {
                    // 68.75 m is 2200 units at 32 per metre; the two wheel joints made by
                    // spawnTruck are the first entries of the body's joint list and are queued
                    // with the three bodies.
                    truck.active = false;
                    jointsToDestroy.add(truck.body.getJointList().get(0).joint);
                    jointsToDestroy.add(truck.body.getJointList().get(1).joint);
                    bodiesToDestroy.add(truck.body);
                    bodiesToDestroy.add(frontTire.body);
                    bodiesToDestroy.add(rearTire.body);
                    // The actors leave the stage now while their bodies stay in the world until
                    // the destroy pass at the end of this render.
                    truck.remove();
                    frontTire.remove();
                    rearTire.remove();
                    // The replacement is created before the old bodies are destroyed, so for the
                    // rest of this frame both trucks exist in the world.
                    spawnTruck();
                }
            }

            world.step(1 / 30f, 8, 3);

            // Centres the level in the virtual screen: a level 2400 wide gets a root x of (1920 -
            // 2400) * 0.5 = -240.
            stage.getRoot().setPosition((1920 - levelWidth) * 0.5f, (1440 - levelHeight) * 0.5f);

            camera.position.set((960 - stage.getRoot().getX()) / 32, (720 - stage.getRoot().getY()) / 32, 0);
            camera.update();
            cloudLayer.setX(-stage.getRoot().getX());

            for (int i = 0; i < clouds.size; i++) {
                clouds.get(i).moveBy(clouds.get(i).speed, 0);
                if (clouds.get(i).getX() < -clouds.get(i).getWidth()) {
                    clouds.get(i).setX(1920);
                    clouds.get(i).speed = (float) (-0.2f - Math.random() * 0.9f);
                }
            }

            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 50f));
            stage.draw();

        } else {

            // Loading screen: no scrolling, and the asset poll runs after the draw.
            stage.getRoot().setPosition(0, 0);

            camera.position.set((960 - stage.getRoot().getX()) / 32, (720 - stage.getRoot().getY()) / 32, 0);
            camera.update();

            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 50f));
            stage.draw();

            if (!assetsLoaded) {
                // update loads a slice of the queue and returns true only once everything queued
                // is loaded, so it is polled once per frame.
                if (assets.update()) {
                    assetsLoaded = true;
                    BodyFactory.onAssetsLoaded();
                    bgMusic = assets.get("sndBg.mp3", Music.class);
                    // Music starts at the current musicVolume, 0 on first load, and render fades
                    // it in once a screen is active.
                    startMusic();

                    driveSound = assets.get("sndDrive.mp3", Sound.class);
                    motorSound = assets.get("sndMotor.mp3", Sound.class);
                    klaxon1 = assets.get("klakson1.mp3", Sound.class);
                    klaxon2 = assets.get("klakson2.mp3", Sound.class);
                    klaxon3 = assets.get("klakson3.mp3", Sound.class);
                    klaxon4 = assets.get("klakson4.mp3", Sound.class);
                    klaxon5 = assets.get("klakson5.mp3", Sound.class);
                    klaxon6 = assets.get("klakson6.mp3", Sound.class);
                    klaxon7 = assets.get("klakson7.mp3", Sound.class);
                    klaxon8 = assets.get("klakson8.mp3", Sound.class);
                    songOne = assets.get("lagu.mp3", Sound.class);
                    noteG = assets.get("g.mp3", Sound.class);
                    noteF = assets.get("f.mp3", Sound.class);
                    noteE = assets.get("e.mp3", Sound.class);
                    noteD = assets.get("d.mp3", Sound.class);
                    noteC = assets.get("c.mp3", Sound.class);
                    noteB = assets.get("b.mp3", Sound.class);
                    noteA = assets.get("a.mp3", Sound.class);
                    noteAA = assets.get("aa.mp3", Sound.class);
                    noteBB = assets.get("bb.mp3", Sound.class);
                    noteCC = assets.get("cc.mp3", Sound.class);
                    noteDD = assets.get("dd.mp3", Sound.class);
                    noteEE = assets.get("ee.mp3", Sound.class);
                    noteFF = assets.get("ff.mp3", Sound.class);
                    noteGG = assets.get("gg.mp3", Sound.class);
                    songTwo = assets.get("lagu2.mp3", Sound.class);
                    // All eight extra horns receive the same loaded Sound object.
                    extraHorn1 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn2 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn3 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn4 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn5 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn6 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn7 = assets.get("klakson10.mp3", Sound.class);
                    extraHorn8 = assets.get("klakson10.mp3", Sound.class);
                    springSound = assets.get("sndSpring.ogg", Sound.class);

                    numberAtlas = assets.get("number.atlas", TextureAtlas.class);
                    // Reached once, since assetsLoaded is now true.
                    startLevel("main");
                }
            }
        }

        // Box2D forbids removal during a step; joints go first because destroying a body also
        // destroys its joints, which would leave stale entries in the joint queue.
        if (!world.isLocked()) {
            for (int i = 0; i < jointsToDestroy.size; i++) {
                world.destroyJoint(jointsToDestroy.get(i));
            }
            for (int i = 0; i < bodiesToDestroy.size; i++) {
                world.destroyBody(bodiesToDestroy.get(i));
            }
            // Clearing only after both loops keeps a locked-world frame from dropping pending
            // removals; they wait for the next frame.
            jointsToDestroy.clear();
            bodiesToDestroy.clear();
        }
    }//render

    final void updateCameraBounds() {
        // Gutters come in screen pixels and are divided by screenScale; with no gutter and a level
        // 4000 wide, the root may scroll from 0 to 1920 - 4000 = -2080, bringing the right edge to
        // the screen edge.
        rootMinX = 1920 - levelWidth + viewport.getLeftGutterWidth() / screenScale;
        rootMaxX = -viewport.getLeftGutterWidth() / screenScale;
        // Same rule vertically; when FillViewport crops, the negative gutter widens the range so
        // each level edge lines up with the visible edge rather than the virtual one.
        rootMinY = 1440 - levelHeight + viewport.getTopGutterHeight() / screenScale;
        rootMaxY = -viewport.getTopGutterHeight() / screenScale;
    }

    /**
     * Builds the chassis and two tires from carConfig, keeps the first actor of each build, and
     * links each tire to the chassis with a sprung wheel joint.
     */
    final void spawnTruck() {
        truck = BodyFactory.createBodies("hero", carConfig, stage.getRoot(), 0).first();
        // The shared exhaust effect is handed to every new truck.
        truck.exhaust = exhaustEffect;
        frontTire = BodyFactory.createBodies("tireFront", carConfig, stage.getRoot(), 0).first();
        rearTire = BodyFactory.createBodies("tireRear", carConfig, stage.getRoot(), 0).first();

        WheelJointDef jd = new WheelJointDef();
        jd.bodyA = truck.body;
        jd.bodyB = rearTire.body;
        // Anchors are in metres: 3.4375 and -2.65625 are 110 and 85 units at 32 per metre, so the
        // rear wheel hangs 110 left of centre and 85 below.
        jd.localAnchorA.set(-3.4375f, -2.65625f);
        jd.localAnchorB.set(0, 0);
        // A vertical axis gives the wheel up-and-down suspension; 3 Hz sets the spring, and
        // collideConnected false keeps the tire from colliding with the chassis.
        jd.localAxisA.set(0, 0.6f);
        jd.frequencyHz = 3;
        jd.collideConnected = false;
        world.createJoint(jd);

        // The same def is reused with its fields set again; createJoint reads them at call time.
        jd.bodyA = truck.body;
        jd.bodyB = frontTire.body;
        jd.localAnchorA.set(3.4375f, -2.65625f);
        jd.localAnchorB.set(0, 0);
        jd.localAxisA.set(0, 0.6f);
        jd.frequencyHz = 3;
        jd.collideConnected = false;
        world.createJoint(jd);
    }

    public final void setSignedIn(boolean b) {
        signedIn = b;
        // Needs assets loaded and signButton built; the button texture switches between the
        // sign-in and sign-out images.
        signButton.region = new TextureRegion(assets.get(signedIn ? "btnSignOut.png" : "btnSignIn.png", Texture.class));
    }

    final void playEngine(boolean play) {
        // Plays only when unmuted, not paused, on an active screen, with an active truck and no
        // game over; every call with true starts another looped instance, and any call failing a
        // condition stops all of them.
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            driveSound.loop(0.2f);
        } else {
            driveSound.stop();
        }
    }

    final void playMotor(boolean play) {
        // Stopping first makes a repeated call restart the sound instead of layering another copy;
        // a call with false just stops it.
        motorSound.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            motorSound.play(0.4f);
        }
    }

    /**
     * Same stop-then-play pattern and conditions as playMotor, at volume 0.4.
     */
    final void playKlaxon1(boolean play) {
        klaxon1.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon1.play(0.4f);
        }
    }

    final void playKlaxon2(boolean play) {
        klaxon2.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon2.play(0.4f);
        }
    }

    final void playKlaxon3(boolean play) {
        klaxon3.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon3.play(0.4f);
        }
    }

    final void playKlaxon4(boolean play) {
        klaxon4.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon4.play(0.4f);
        }
    }

    final void playKlaxon5(boolean play) {
        klaxon5.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon5.play(0.4f);
        }
    }

    final void playKlaxon6(boolean play) {
        klaxon6.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon6.play(0.4f);
        }
    }

    final void playKlaxon7(boolean play) {
        klaxon7.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon7.play(0.4f);
        }
    }

    final void playKlaxon8(boolean play) {
        klaxon8.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            klaxon8.play(0.4f);
        }
    }

    /**
     * Same pattern as the horns; the gate includes truck.active, so nothing plays while the truck
     * is inactive.
     */
    final void playSong(boolean play) {
        songOne.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            songOne.play(0.4f);
        }
    }

    /**
     * Each note method restarts its own sound under the same conditions as the horns.
     */
    final void playNoteG(boolean play) {
        noteG.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteG.play(0.4f);
        }
    }

    final void playNoteF(boolean play) {
        noteF.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteF.play(0.4f);
        }
    }

    final void playNoteE(boolean play) {
        noteE.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteE.play(0.4f);
        }
    }

    final void playNoteD(boolean play) {
        noteD.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteD.play(0.4f);
        }
    }

    final void playNoteC(boolean play) {
        noteC.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteC.play(0.4f);
        }
    }

    final void playNoteB(boolean play) {
        noteB.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteB.play(0.4f);
        }
    }

    final void playNoteA(boolean play) {
        noteA.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteA.play(0.4f);
        }
    }

    final void playNoteAA(boolean play) {
        noteAA.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteAA.play(0.4f);
        }
    }

    final void playNoteBB(boolean play) {
        noteBB.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteBB.play(0.4f);
        }
    }

    final void playNoteCC(boolean play) {
        noteCC.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteCC.play(0.4f);
        }
    }

    final void playNoteDD(boolean play) {
        noteDD.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteDD.play(0.4f);
        }
    }

    final void playNoteEE(boolean play) {
        noteEE.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteEE.play(0.4f);
        }
    }

    final void playNoteFF(boolean play) {
        noteFF.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteFF.play(0.4f);
        }
    }

    final void playNoteGG(boolean play) {
        noteGG.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            noteGG.play(0.4f);
        }
    }

    /**
     * The extra horns share one Sound, so the stop here cuts any extra horn already playing, not
     * only this one.
     */
    final void playExtraHorn1(boolean play) {
        extraHorn1.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn1.play(0.4f);
        }
    }

    final void playExtraHorn2(boolean play) {
        extraHorn2.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn2.play(0.4f);
        }
    }

    final void playExtraHorn3(boolean play) {
        extraHorn3.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn3.play(0.4f);
        }
    }

    final void playExtraHorn4(boolean play) {
        extraHorn4.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn4.play(0.4f);
        }
    }

    final void playExtraHorn5(boolean play) {
        extraHorn5.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn5.play(0.4f);
        }
    }

    final void playExtraHorn6(boolean play) {
        extraHorn6.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn6.play(0.4f);
        }
    }

    final void playExtraHorn7(boolean play) {
        extraHorn7.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn7.play(0.4f);
        }
    }

    final void playExtraHorn8(boolean play) {
        extraHorn8.stop();
        if (play && !prefs.getBoolean("mute", false) && audioEnabled && !currentScreen.isEmpty() && truck.active && !gameOver) {
            extraHorn8.play(0.4f);
        }
    }

    /**
     * Recomputes scale and scroll bounds whenever the window or screen size changes.
     */
    @Override
    public final void resize(int width, int height) {
        super.resize(width, height);

        // The viewport is updated before its screen size and gutters are read below.
        viewport.update(width, height);

        // For example a 960x720 screen gives max(960/1920, 720/1440) = 0.5.
        screenScale = Math.max((float) viewport.getScreenWidth() / 1920, (float) viewport.getScreenHeight() / 1440);

        // Fullscreen sizes are not recorded, so the last windowed size is kept for returning to a
        // window.
        if (!Gdx.graphics.isFullscreen()) {
            windowedWidth = width;
            windowedHeight = height;
        }

        // New gutters change how far the root may scroll.
        updateCameraBounds();
    }//resize

    @Override
    public final void pause() {
        // Skipped while loading, when bgMusic and the sounds may not exist yet; clearing
        // audioEnabled first makes the play calls take their stop branch.
        if (!currentScreen.isEmpty()) {
            bgMusic.pause();
            audioEnabled = false;
            playEngine(false);
            playMotor(false);
        }

        super.pause();
    }

    @Override
    public final void resume() {
        // musicVolume is not reset here, so the music resumes at the volume it had reached.
        super.resume();

        if (!currentScreen.isEmpty()) {
            audioEnabled = true;
            // If the AssetManager still has pending work, finishLoading blocks until it is done
            // before music and engine restart.
            if (!assets.update()) {
                assets.finishLoading();
            }
            startMusic();
            playEngine(true);

        }
    }

    /**
     * resetGame runs first so sounds stop and its internal render destroys every body and joint
     * before the world itself is disposed.
     */
    @Override
    public final void dispose() {
        resetGame();
        batch.dispose();
        stage.dispose();
        assets.dispose();
        exhaustEffect.dispose();
        if (world != null) {
            world.dispose();
        }
        // Only a hint to the JVM to collect.
        System.gc();
    }//dispose

    // other

    final void startLevel(String level) {
        // The scene load is not run directly: resetGame and its render happen now, and the task is
        // scheduled about one frame later (at most 1/50 s) on the Timer.
        resetGame();
        currentLevel = level;
        Timer.schedule(restartTask, Math.min(Gdx.graphics.getDeltaTime(), 1 / 50f));
    }//startLevel

    public final boolean trySaveScore(int score) {
        // Saves only when nothing is stored or the score is strictly higher: with 120 stored, 120
        // returns false and 121 returns true; flush writes the preference.
        if (!prefs.contains("score") || score > prefs.getInteger("score")) {
            bestScore = score;
            prefs.putInteger("score", score);
            prefs.flush();
            return true;
        }
        return false;
    }

    final void startMusic() {
        // Does nothing while muted or paused; otherwise plays looping from the current
        // musicVolume, which render then fades upward.
        if (!prefs.getBoolean("mute", false) && audioEnabled) {
            bgMusic.setVolume(musicVolume);
            bgMusic.setLooping(true);
            bgMusic.play();
        }
    }

    /**
     * Holds a car in place by joining it with two sprung wheel joints to static bodies at its left
     * and right edges; width / 2 / 32 turns half the pixel width into metres, so a car 320 wide
     * gets anchors 5 m either side of its centre.
     */
    static void attachWheels(GameActor car) {
        WheelJointDef jd = new WheelJointDef();
        jd.bodyA = car.body;
        // The static anchor body is created at the car's left edge at its current height and is
        // attached to the stage root.
        jd.bodyB = BodyFactory.createBody("", stage.getRoot(), car.body.getPosition().x - car.getWidth() / 2 / 32, car.body.getPosition().y, 0, 0, 0, BodyType.StaticBody, 0, 0, 0, true, BodyFactory.filters[0], BodyFactory.filters[15]).body;
        jd.localAnchorA.set(-car.getWidth() / 2 / 32, 0);
        jd.localAnchorB.set(0, 0);
        jd.collideConnected = false;
        // Vertical axis at 3 Hz, so the car can bob on the joint springs but cannot slide
        // sideways.
        jd.localAxisA.set(0, 0.8f);
        jd.frequencyHz = 3;
        world.createJoint(jd);

        jd = new WheelJointDef();
        jd.bodyA = car.body;
        // Right-edge counterpart of the first anchor, built the same way.
        jd.bodyB = BodyFactory.createBody("", stage.getRoot(), car.body.getPosition().x + car.getWidth() / 2 / 32, car.body.getPosition().y, 0, 0, 0, BodyType.StaticBody, 0, 0, 0, true, BodyFactory.filters[0], BodyFactory.filters[15]).body;
        jd.localAnchorA.set(car.getWidth() / 2 / 32, 0);
        jd.localAnchorB.set(0, 0);
        jd.collideConnected = false;
        jd.localAxisA.set(0, 0.8f);
        jd.frequencyHz = 3;
        world.createJoint(jd);
    }//attachWheels
}//MonsterTruckGame
