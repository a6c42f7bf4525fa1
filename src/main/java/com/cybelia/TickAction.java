/*
 * A scene2d action that calls the game's callback.trigger() on its first act and returns true,
 * ending the action.
 */
package com.cybelia;

import com.badlogic.gdx.scenes.scene2d.Action;

final class TickAction extends Action {
	private MonsterTruckGame screen;
	
	TickAction(MonsterTruckGame _screen) {
		super();
		screen = _screen;
	}
	
	@Override
	public final boolean act (float delta) {
		screen.callback.trigger();
		return true;
	}
}
