package com.cybelia;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in a 4:3 window, with the stand-in games services.
 */
public final class DesktopLauncher {
	public static void main(String[] args) {
		GamesServices services = new GamesServices();
		services.game = new MonsterTruckGame(services);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Monster Truck");
		config.setWindowedMode(960, 720);
		new Lwjgl3Application(services.game, config);
	}
}
