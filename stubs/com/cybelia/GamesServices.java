/*
 * Stand-in for the phone's games services (sign-in, leaderboards). It reaches no account, network
 * or key: signing in only swaps the menu button, and the rest is logged.
 */
package com.cybelia;

import com.badlogic.gdx.Gdx;

final class GamesServices implements GameCallback {
	MonsterTruckGame game;

	@Override
	public final void signIn() {
		game.setSignedIn(true);
	}

	@Override
	public final void signOut() {
		game.setSignedIn(false);
	}

	@Override
	public final void showLeaderboards() {
		Gdx.app.log("GamesServices", "best score: " + Gdx.app.getPreferences("preferences").getInteger("score", 0));
	}

	@Override
	public final void trigger() {
		Gdx.app.log("GamesServices", "level finished");
	}

	@Override
	public final void onScoreLoaded(int score) {
		Gdx.app.log("GamesServices", "score loaded: " + score);
	}
}
