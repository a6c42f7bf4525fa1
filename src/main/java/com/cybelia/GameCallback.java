package com.cybelia;

/**
 * The platform's services, handed in by the launcher: sign-in, leaderboards and score hooks.
 */
public interface GameCallback {
	void signIn();
	void signOut();
	void showLeaderboards();
	// Runs once on the render thread when a level is finished.
	void trigger();
	void onScoreLoaded(int score);
}
