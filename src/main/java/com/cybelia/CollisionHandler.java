package com.cybelia;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Ends a level when the truck reaches the finish, and plays the spring when it lands on a car or
 * a bridge. Every body's user data is its GameActor, so contacts route by actor name.
 */
final class CollisionHandler implements ContactListener {
	private MonsterTruckGame screen;
	// Levels finished since the game started.
	private int score;

	CollisionHandler(MonsterTruckGame _screen) {
		super();
		screen = _screen;
	}

	@Override
	public final void beginContact(Contact contact) {
		if (!screen.currentScreen.equals("game")) {
			return;
		}
		if (isTruck(contact.getFixtureA())) {
			touch(((GameActor) contact.getFixtureB().getBody().getUserData()).getName());
		} else if (isTruck(contact.getFixtureB())) {
			touch(((GameActor) contact.getFixtureA().getBody().getUserData()).getName());
		}
	}

	private boolean isTruck(Fixture fixture) {
		String name = ((GameActor) fixture.getBody().getUserData()).getName();
		return name.equals("hero") || name.equals("tireFront") || name.equals("tireRear");
	}

	private void touch(String name) {
		// The truck stops being interactive here, so a level finishes once.
		if (name.equals("finish") && screen.truck.interactive) {
			screen.truck.interactive = false;
			screen.movingLeft = false;
			screen.movingRight = false;
			screen.gameOver = true;
			// The game-over panel replaces the HUD buttons, as the pause panel does.
			screen.gameOverGroup.setVisible(true);
			screen.pauseButton.setVisible(false);
			screen.restartButton.setVisible(false);
			screen.playEngine(false);
			screen.playMotor(false);
			screen.trySaveScore(++score);
			// The world is stepping now; the action calls the platform from the stage's act.
			MonsterTruckGame.stage.addAction(new TickAction(screen));
		} else if (name.equals("car") || name.equals("bridge")) {
			if (!screen.prefs.getBoolean("mute", false) && screen.audioEnabled && !screen.currentScreen.isEmpty() && screen.truck.active && !screen.gameOver) {
				screen.springSound.play(0.4f);
			}
		}
	}

	@Override
	public final void endContact(Contact contact) {
	}

	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
