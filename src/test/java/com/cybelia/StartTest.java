/*
 * Covers boot and the menu: the loading image, sign-in, leaderboards, the stored best score, the
 * fullscreen keys, pausing the app and the back key. The services are a Mockito mock except in the
 * sign-in test, which uses GamesServices, whose sign-in calls back into the game.
 */
package com.cybelia;

import static com.cybelia.Headless.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	@After
	public void close() {
		game.dispose();
	}

	@Test
	public void opensOnTheLoadingImageThenTheMenu() throws Exception {
		boot(mock(GameCallback.class), prefs.getRoot());
		// boot stops after create and resize, and init finishes loading this one texture at once,
		// so it is the first actor before any frame.
		assertSame(texture("loading.png"), ((GameActor) stage().getActors().first()).region.getTexture());
		until("main");
		assertNotNull(actor("btnStart"));
		assertNotNull(actor("btnQuit"));
	}

	@Test
	public void signInAndOutSwapTheMenuButton() throws Exception {
		GamesServices services = new GamesServices();
		// The services get the game only after start returns, which is still before any tap can
		// call them.
		services.game = start(services, prefs.getRoot());
		frames(60);

		tap(actor("btnSign"));
		assertTrue(game.signedIn);
		assertSame(texture("btnSignOut.png"), game.signButton.region.getTexture());
		tap(actor("btnSign"));
		assertFalse(game.signedIn);
		assertSame(texture("btnSignIn.png"), game.signButton.region.getTexture());
	}

	@Test
	public void leaderboardsAskTheServices() throws Exception {
		GameCallback callback = mock(GameCallback.class);
		start(callback, prefs.getRoot());
		frames(60);

		tap(actor("btnLeaders"));
		verify(callback).showLeaderboards();
	}

	@Test
	public void theStoredBestScoreIsHandedOnAtStart() throws Exception {
		GameCallback callback = mock(GameCallback.class);
		start(callback, prefs.getRoot());
		// A fresh preferences folder holds no score, so nothing is handed on; the second start
		// reads the 7 saved in the same folder.
		verify(callback, never()).onScoreLoaded(anyInt());
		game.trySaveScore(7);
		game.dispose();

		start(callback, prefs.getRoot());
		assertEquals(7, game.bestScore);
		verify(callback).onScoreLoaded(7);
	}

	@Test
	public void enterGoesFullscreenAndEscapeBackToTheWindow() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());

		stage().keyUp(Keys.ENTER);
		verify(graphics).setFullscreenMode(graphics.getDisplayMode());
		stage().keyUp(Keys.ESCAPE);
		// Escape does nothing while the mocked graphics reports a window; once fullscreen, it
		// restores 960x720 rather than the last resized size.
		verify(graphics, never()).setWindowedMode(anyInt(), anyInt());

		when(graphics.isFullscreen()).thenReturn(true);
		game.resize(1280, 1024);
		stage().keyUp(Keys.ESCAPE);
		verify(graphics).setWindowedMode(960, 720);
	}

	@Test
	public void minimisingPausesTheSoundAndRestoringResumesIt() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());

		game.pause();
		verify(game.bgMusic).pause();
		verify(sound("sndDrive.mp3"), atLeastOnce()).stop();
		game.resume();
		// Two calls each, because the music and the drive loop also started once with the menu.
		verify(game.bgMusic, times(2)).play();
		verify(sound("sndDrive.mp3"), times(2)).loop(0.2f);
	}

	@Test
	public void backLeavesALevelForTheMenu() throws Exception {
		start(mock(GameCallback.class), prefs.getRoot());
		frames(60);
		tap(actor("btnStart"));
		until("game");

		stage().keyUp(Keys.BACK);
		until("main");
		assertEquals("main", game.currentScreen);
	}
}
