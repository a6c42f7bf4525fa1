/*
 * Checks the menu animation, the level layout, driving, horn tiles, tile unlocking, pause and mute
 * through the headless game, asserting on the game's fields and on the mocked sounds. startLevel
 * waits 60 frames before tapping Start because the menu buttons fly in from the centre and only
 * reach their places by then.
 */
package com.cybelia;

import static com.cybelia.Headless.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.InOrder;

public class LevelTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@After
	public void close() {
		game.dispose();
	}

	private void startLevel() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		frames(60);
		tap(actor("btnStart"));
		until("game");
	}

	@Test
	public void theMenuFliesInItsButtonsAndDrivesATruckAcross() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		GameActor quit = actor("btnQuit");
		// The buttons start at the centre of the screen.
		assertEquals(960 - quit.getWidth() / 2, quit.getX(), 0.01f);
		float truck = game.truck.getX();
		float cloud = game.clouds.first().getX();

		frames(60);
		assertEquals(1250, quit.getX(), 0.01f);
		assertEquals(520, quit.getY(), 0.01f);
		assertEquals(1, quit.getColor().a, 0);
		assertTrue(game.truck.getX() > truck);
		assertTrue(game.clouds.first().getX() < cloud);
	}

	@Test
	public void theMenuTruckIsReplacedPastTheRightEdge() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		GameActor first = game.truck;
		int bodies = MonsterTruckGame.world.getBodyCount();

		// 68.8 m is 2201.6 px, past the 1920 px right edge; one frame is enough for a new truck to
		// replace it, and the unchanged body count and its two joints show the old bodies went
		// with it.
		first.body.setTransform(68.8f, first.body.getPosition().y, 0);
		frame();
		assertNotSame(first, game.truck);
		assertNull(first.getStage());
		assertEquals(bodies, MonsterTruckGame.world.getBodyCount());
		assertEquals(2, game.truck.body.getJointList().size);
		assertTrue(game.truck.body.getPosition().x < 10);
	}

	@Test
	public void startBuildsALevelWithTheTruckAndTheHud() throws Exception {
		startLevel();
		assertEquals(8000, game.levelWidth, 0);
		assertTrue(game.truck.interactive);
		assertTrue(game.pauseButton.isVisible());
		assertTrue(game.restartButton.isVisible());
		assertFalse(game.gameOverGroup.isVisible());
		assertFalse(game.pauseGroup.isVisible());

		// The pedals fade out after 3 s.
		frames(250);
		assertEquals(0, game.controlLeft.getColor().a, 0);
		assertEquals(0, game.controlRight.getColor().a, 0);
	}

	@Test
	public void arrowsAndPedalsDriveTheTruckAndTheViewFollows() throws Exception {
		startLevel();
		float x = game.truck.getX();

		stage().keyDown(Keys.RIGHT);
		// The motor sound starts on the key press itself, before any frame runs.
		verify(sound("sndMotor.mp3")).play(0.4f);
		frames(120);
		assertTrue(game.truck.getX() > x + 600);
		// The root shifts left to follow the truck while the mountain layer shifts the other way
		// inside it.
		assertTrue(stage().getRoot().getX() < 0);
		assertTrue(game.mountainLayer.getX() > 0);
		stage().keyUp(Keys.RIGHT);
		assertFalse(game.movingRight);

		press(game.controlLeft);
		assertTrue(game.movingLeft);
		release(game.controlLeft);
		assertFalse(game.movingLeft);
	}

	@Test
	public void aHornTilePlaysWhileHeldAndItsButtonShrinksAndClicks() throws Exception {
		startLevel();
		Sound horn = sound("klakson1.mp3");
		InOrder order = inOrder(horn);
		// Earlier taps already clicked this sound, so its record is cleared for the exact play
		// check below.
		clearInvocations(sound("sndBtn.ogg"));

		press(game.tileR1C1);
		assertEquals(0.9f, game.tileR1C1.scale, 0);
		verify(sound("sndBtn.ogg")).play(0.9f);
		order.verify(horn).play(0.4f);
		release(game.tileR1C1);
		assertEquals(1, game.tileR1C1.scale, 0);
		order.verify(horn).stop();

		// Sliding off onto the next tile before lifting stops it too.
		press(game.tileR1C1);
		order.verify(horn).play(0.4f);
		// The stage sends touchUp to the listener that took the touchDown, so lifting over another
		// tile still releases the first one.
		release(game.tileR1C2);
		order.verify(horn).stop();
	}

	@Test
	public void holdingALockedTileShowsItsPanel() throws Exception {
		startLevel();
		press(game.tileR4C4);
		assertTrue(game.ledge1.isVisible());
		release(game.tileR4C4);
		assertFalse(game.ledge1.isVisible());
	}

	@Test
	public void theBestScoreRevealsTheTilesItUnlocks() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		game.trySaveScore(15);
		game.startLevel("game");
		until("game");

		// A best score of 15 shows some tiles of a column and hides others, so unlocking does not
		// run down a column in order: row 5 of column 7 is shown while row 2 is not.
		assertTrue(game.tileR1C8.isVisible());
		assertFalse(game.tileR4C8.isVisible());
		assertTrue(game.tileR2C8.isVisible());
		assertFalse(game.tileR5C8.isVisible());
		assertFalse(game.tileR2C7.isVisible());
		assertTrue(game.tileR5C7.isVisible());
	}

	@Test
	public void pauseHoldsTheLevelAndResumeGoesOn() throws Exception {
		startLevel();
		tap(game.pauseButton);
		// Pausing sets gameOver, and the exactly equal position after 30 frames shows the world
		// does not step while it is set.
		assertTrue(game.gameOver);
		assertTrue(game.pauseGroup.isVisible());
		assertFalse(game.pauseButton.isVisible());
		Vector2 at = game.truck.body.getPosition().cpy();
		frames(30);
		assertEquals(at, game.truck.body.getPosition());

		tap(game.pauseGroup.findActor("btnResume"));
		assertFalse(game.gameOver);
		assertFalse(game.pauseGroup.isVisible());
		assertTrue(game.pauseButton.isVisible());
	}

	@Test
	public void muteIsStoredSwapsTheIconAndHoldsInTheLevel() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		frames(60);
		tap(game.soundButton);
		assertTrue(game.prefs.getBoolean("mute"));
		assertSame(texture("btnSound.png"), game.soundButton.region.getTexture());
		verify(game.bgMusic).pause();

		tap(actor("btnStart"));
		until("game");
		// The level shows the same icon the menu left, so the mute state carries across the scene
		// change.
		assertSame(texture("btnSound.png"), game.soundButton.region.getTexture());
		tap(game.pauseButton);
		// In the level, the sound button is tapped only after pausing.
		tap(game.soundButton);
		assertFalse(game.prefs.getBoolean("mute"));
		assertSame(texture("btnMute.png"), game.soundButton.region.getTexture());
	}

	@Test
	public void carsAndBridgesHangOnTwoSprings() throws Exception {
		startLevel();
		int hung = 0;
		for (Actor actor : stage().getActors()) {
			if (actor.getName().equals("car") || actor.getName().equals("bridge")) {
				// Each joint is a wheel joint to a static sensor body, so the car hangs on springs
				// from anchors that block nothing.
				assertEquals(2, ((GameActor) actor).body.getJointList().size);
				for (JointEdge edge : ((GameActor) actor).body.getJointList()) {
					assertTrue(edge.joint instanceof WheelJoint);
					assertEquals(BodyType.StaticBody, edge.other.getType());
					assertTrue(edge.other.getFixtureList().first().isSensor());
				}
				hung++;
			}
		}
		// Each of the four packs holds at least one.
		assertTrue(hung >= 4);
	}
}
