/*
 * Drives real levels headlessly and checks what CollisionHandler does on contact: reaching the
 * finish ends the level, saves the score and reaches the callback, and landing on a car or bridge
 * plays the spring unless muted. Each test starts a fresh game on its own temporary preferences
 * folder, so a stored score or mute flag never carries over between tests.
 */
package com.cybelia;

import static com.cybelia.Headless.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollisionHandlerTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@After
	public void close() {
		game.dispose();
	}

	private void startLevel(GameCallback callback) throws Exception {
		start(callback, prefs.getRoot());
		game.startLevel("game");
		until("game");
	}

	private static void driveRightUntilOver() {
		stage().keyDown(Keys.RIGHT);
		// The 3000-frame cap is 50 s of simulated time at the mocked 1/60 s frame, and the loop
		// stops as soon as gameOver is set.
		for (int i = 0; i < 3000 && !game.gameOver; i++) {
			frame();
		}
	}

	// Moves the truck and its tires, keeping their places on each other, at rest.
	private static void placeTruck(float x, float y) {
		Vector2 from = game.truck.body.getPosition().cpy();
		for (String name : new String[] {"hero", "tireFront", "tireRear"}) {
			Body body = ((GameActor) actor(name)).body;
			// Each body keeps its offset from the hero, so the tire joints are not stretched by
			// the jump, and the zeroed velocities make the truck start from rest.
			body.setTransform(x + body.getPosition().x - from.x, y + body.getPosition().y - from.y, 0);
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
		}
	}

	@Test
	public void drivingToTheFinishEndsTheLevelAndStoresTheScore() throws Exception {
		GameCallback callback = mock(GameCallback.class);
		startLevel(callback);
		driveRightUntilOver();

		assertTrue(game.gameOver);
		assertFalse(game.truck.interactive);
		assertFalse(game.movingRight);
		assertTrue(game.gameOverGroup.isVisible());
		assertFalse(game.pauseButton.isVisible());
		assertFalse(game.restartButton.isVisible());
		assertEquals(1, game.prefs.getInteger("score"));
		// The callback is reached through the action queued on the stage, not inside the contact,
		// so frames must run before it can be verified.
		frames(30);
		verify(callback).trigger();

		// Restart builds a new level, with the tile that the new best score unlocks.
		tap(game.gameOverGroup.findActor("btnRestart"));
		until("game");
		assertTrue(game.truck.interactive);
		assertTrue(game.tileR1C4.isVisible());
	}

	@Test
	public void aLowerScoreLeavesTheStoredBestAlone() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		game.trySaveScore(5);
		game.startLevel("game");
		until("game");
		// 7300 px at 32 px per meter is near the end of the 8000 px level, so the run finishes
		// quickly, and the count saved there is below the stored 5.
		placeTruck(7300 / 32f, game.truck.body.getPosition().y);
		driveRightUntilOver();

		assertTrue(game.gameOver);
		assertEquals(5, game.prefs.getInteger("score"));
		assertEquals(5, game.bestScore);
	}

	@Test
	public void landingOnACarPlaysTheSpringUnlessMuted() throws Exception {
		startLevel(mock(GameCallback.class));
		GameActor car = null;
		for (Actor actor : stage().getActors()) {
			if (car == null && (actor.getName().equals("car") || actor.getName().equals("bridge"))) {
				car = (GameActor) actor;
			}
		}

		// The handler reads this flag from the preferences on each contact, so it takes effect
		// without a flush.
		game.prefs.putBoolean("mute", true);
		placeTruck(car.body.getPosition().x, car.body.getPosition().y + 6);
		frames(60);
		verify(game.springSound, never()).play(anyFloat());

		game.prefs.putBoolean("mute", false);
		placeTruck(car.body.getPosition().x, car.body.getPosition().y + 6);
		frames(60);
		verify(game.springSound, atLeastOnce()).play(0.4f);
	}
}
