package com.cybelia;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Paths;

/**
 * Runs the real game on libGDX's headless backend. The test thread is the render thread: it
 * calls create, resize and render as a backend would, and runs what the Timer posts.
 */
final class Headless {
	static HeadlessApplication app;
	static Graphics graphics;
	static MonsterTruckGame game;

	static MonsterTruckGame start(GameCallback callback, File prefs) throws Exception {
		boot(callback, prefs);
		until("main");
		return game;
	}

	// Creates the game, up to its loading screen.
	static void boot(GameCallback callback, File prefs) throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// No loop thread: it would render beside the test.
		config.updatesPerSecond = -1;
		config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefs.toPath()) + "/";
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			{
				mainLoopThread.join();
			}
		};

		graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(960);
		when(graphics.getHeight()).thenReturn(720);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getDisplayMode()).thenReturn(mock(DisplayMode.class));
		Gdx.graphics = graphics;

		// SpriteBatch compiles its shader; compile and link report success.
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, (Integer) invocation.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0)).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;

		// Every file gets its own Sound, so a test can see what plays.
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newSound(any())).thenAnswer(invocation -> mock(Sound.class));
		when(Gdx.audio.newMusic(any())).thenAnswer(invocation -> mock(Music.class));

		game = new MonsterTruckGame(callback);
		game.create();
		game.resize(960, 720);
	}

	static void frame() {
		app.executeRunnables();
		game.render();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	// Renders until the scene load has built the named screen.
	static void until(String screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!game.currentScreen.equals(screen) && System.currentTimeMillis() < end) {
			frame();
			Thread.sleep(1);
		}
		// A first frame places the HUD.
		frame();
	}

	static Sound sound(String file) {
		return MonsterTruckGame.assets.get(file, Sound.class);
	}

	static Texture texture(String file) {
		return MonsterTruckGame.assets.get(file, Texture.class);
	}

	static <T extends Actor> T actor(String name) {
		return MonsterTruckGame.stage.getRoot().findActor(name);
	}

	private static Vector2 onScreen(Actor actor) {
		return MonsterTruckGame.stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	static void press(Actor actor) {
		Vector2 at = onScreen(actor);
		MonsterTruckGame.stage.touchDown((int) at.x, (int) at.y, 0, Buttons.LEFT);
	}

	static void release(Actor actor) {
		Vector2 at = onScreen(actor);
		MonsterTruckGame.stage.touchUp((int) at.x, (int) at.y, 0, Buttons.LEFT);
	}

	static void tap(Actor actor) {
		press(actor);
		release(actor);
	}

	static Stage stage() {
		return MonsterTruckGame.stage;
	}
}
