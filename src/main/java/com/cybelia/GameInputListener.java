/*
 * Routes keyboard and touch events on the game's actors into state changes on the shared
 * MonsterTruckGame object. Each handler branches on the target actor's name: names starting with
 * "btn" get press feedback by shrinking to 0.9 scale and returning to 1.0, while specific names
 * start or stop sounds, show or hide panels, switch screens or flip preferences. Presses set
 * things going and releases undo them, so movingLeft and movingRight are raised on key or touch
 * down and lowered on the matching up event. Most actions also depend on game.currentScreen,
 * truck.interactive, gameOver and the persisted "mute" preference, which other parts of the game
 * change too.
 */
package com.cybelia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class GameInputListener extends InputListener {

	/**
	 * The single game instance whose public fields and play methods every handler reads and
	 * writes; nothing is returned to the caller beyond the handled flag.
	 */
	private MonsterTruckGame game;

	GameInputListener(MonsterTruckGame game) {
		this.game = game;
	}

	@Override
	public final void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.enter(event, x, y, pointer, fromActor);
		// The cast assumes every actor this listener is attached to is a GameActor; any other
		// target would throw ClassCastException here before the name is even read.
		if (((GameActor)event.getTarget()).interactive) {
			// Math.min keeps short names from throwing on substring: a name of "ab" yields "ab",
			// which fails the comparison, while "btnPause" yields "btn" and matches.
			if (event.getTarget().getName().substring(0,Math.min(3,event.getTarget().getName().length())).equals("btn")) {
				((GameActor)event.getTarget()).scale = 0.9f;
			}
		}
	}

	@Override
	public final void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		super.exit(event, x, y, pointer, fromActor);
		// Unlike enter, this does not check interactive, so a button that stopped being
		// interactive while hovered still returns to full size.
		if (event.getTarget().getName().substring(0,Math.min(3,event.getTarget().getName().length())).equals("btn")) {
			((GameActor)event.getTarget()).scale = 1.0f;
		}
	}

	@Override
	public final boolean keyDown(InputEvent event, int keycode) {
		// Key movement works only on the game screen while the truck accepts input; presses on
		// other screens are swallowed without effect.
		if (game.currentScreen.equals("game") && game.truck.interactive) {
			switch(keycode) {
				case Keys.LEFT: game.movingLeft = true; game.playMotor(true); break;
				case Keys.RIGHT: game.movingRight = true; game.playMotor(true); break;
			}
		}
		// Returning true marks every key as handled, including keys with no case above.
		return true;
	}

	@Override
	public final boolean keyUp(InputEvent event, int keycode) {
		switch(keycode) {
			// BACK acts as one level of "go back": from the game screen it returns to the main
			// menu, and from any other screen it exits the application.
			case Keys.BACK:
				if (game.currentScreen.equals("game")) {
					game.startLevel("main");
				}
				else {
					Gdx.app.exit();
				}
			break;
			// The interactive check means a key released while the truck is not interactive leaves
			// the flag as it was.
			case Keys.LEFT: if (game.truck.interactive) game.movingLeft = false; break;
			case Keys.RIGHT: if (game.truck.interactive) game.movingRight = false; break;
			// ENTER switches to fullscreen at the monitor's current display mode and does nothing
			// if already fullscreen.
			case Keys.ENTER: if (!Gdx.graphics.isFullscreen()) Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode()); break;
			// ESCAPE restores the stored windowed size, so leaving fullscreen returns to the
			// window size the game recorded rather than the display size.
			case Keys.ESCAPE: if (Gdx.graphics.isFullscreen()) Gdx.graphics.setWindowedMode(game.windowedWidth, game.windowedHeight); break;
		}
		return true;
	}

	@Override
	public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// A non-interactive actor ignores the press completely: no shrink, no click sound and no
		// action.
		if (((GameActor)event.getTarget()).interactive) {
			if (event.getTarget().getName().substring(0,Math.min(3,event.getTarget().getName().length())).equals("btn")) {
				((GameActor)event.getTarget()).scale = 0.9f;
				// The click plays only when the user has not muted and the game has audio enabled;
				// a missing "mute" key counts as unmuted.
				if (!game.prefs.getBoolean("mute", false) && game.audioEnabled) {
					MonsterTruckGame.assets.get("sndBtn.ogg", Sound.class).play(0.9f);
				}
			}

			// A locked button shows its panel while it is held
			if (event.getTarget().getName().equals("btnBel4lock")) {
				game.ledge1.setVisible(true);
			}
			// Each lock name maps to its own ledge, but not in numeric order: btnBel16lock shows
			// ledge6 and btnBel9lock shows ledge13. touchUp hides the same pairs, so any change to
			// a mapping must be made in both handlers. Lock panels appear on any screen and even
			// after game over, since these checks sit outside the screen test below.
			if (event.getTarget().getName().equals("btnBel5lock")) {
				game.ledge2.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel6lock")) {
				game.ledge3.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel7lock")) {
				game.ledge4.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel8lock")) {
				game.ledge5.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel16lock")) {
				game.ledge6.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel15lock")) {
				game.ledge7.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel14lock")) {
				game.ledge8.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel13lock")) {
				game.ledge9.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel12lock")) {
				game.ledge10.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel11lock")) {
				game.ledge11.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel10lock")) {
				game.ledge12.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel9lock")) {
				game.ledge13.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel17lock")) {
				game.ledge14.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel18lock")) {
				game.ledge15.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel19lock")) {
				game.ledge16.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel20lock")) {
				game.ledge17.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel21lock")) {
				game.ledge18.setVisible(true);
			}	
			if (event.getTarget().getName().equals("btnBel22lock")) {
				game.ledge19.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel23lock")) {
				game.ledge20.setVisible(true);
			}
			if (event.getTarget().getName().equals("btnBel24lock")) {
				game.ledge21.setVisible(true);
			}			
			// Game controls need the game screen, no game over and an interactive truck. Pausing
			// sets gameOver, so while paused these presses do nothing. The else-if chain runs at
			// most one action per press.
			if (game.currentScreen.equals("game") && !game.gameOver) {
				if (game.truck.interactive) {
					// A touch on a movement control also starts the motor sound, matching the
					// keyboard path in keyDown.
					if (event.getTarget().getName().equals("controlLeft")) {
						game.movingLeft = true; game.playMotor(true);
					}
					else if (event.getTarget().getName().equals("controlRight")) {
						game.movingRight = true; game.playMotor(true);
					}
					else if (event.getTarget().getName().equals("btnBel1")) {							
						game.playKlaxon1(true);
					}
					else if (event.getTarget().getName().equals("btnBel2")) {
						game.playKlaxon2(true);
					}
					else if (event.getTarget().getName().equals("btnBel3")) {
						game.playKlaxon3(true);
					}
					else if (event.getTarget().getName().equals("btnBel4")) {
						game.playKlaxon4(true);
					}
					else if (event.getTarget().getName().equals("btnBel5")) {
						game.playKlaxon5(true);
					}
					else if (event.getTarget().getName().equals("btnBel6")) {
						game.playKlaxon6(true);
					}
					else if (event.getTarget().getName().equals("btnBel7")) {
						game.playKlaxon7(true);
					}
					else if (event.getTarget().getName().equals("btnBel8")) {
						game.playKlaxon8(true);
					}
					else if (event.getTarget().getName().equals("btnBel9")) {
						game.playSong(true);
					}
					else if (event.getTarget().getName().equals("btnBel10")) {
						game.playNoteG(true);
					}	
					else if (event.getTarget().getName().equals("btnBel11")) {
						game.playNoteF(true);
					}						
					else if (event.getTarget().getName().equals("btnBel12")) {
						game.playNoteE(true);
					}
					else if (event.getTarget().getName().equals("btnBel13")) {
						game.playNoteD(true);
					}				
					else if (event.getTarget().getName().equals("btnBel14")) {
						game.playNoteC(true);
					}
					else if (event.getTarget().getName().equals("btnBel15")) {
						game.playNoteB(true);
					}
					else if (event.getTarget().getName().equals("btnBel16")) {
						game.playNoteA(true);
					}
					else if (event.getTarget().getName().equals("btnBel17")) {
						game.playNoteAA(true);
					}
					else if (event.getTarget().getName().equals("btnBel18")) {
						game.playNoteBB(true);
					}
					else if (event.getTarget().getName().equals("btnBel19")) {
						game.playNoteCC(true);
					}
					else if (event.getTarget().getName().equals("btnBel20")) {
						game.playNoteDD(true);
					}
					else if (event.getTarget().getName().equals("btnBel21")) {
						game.playNoteEE(true);
					}							
					else if (event.getTarget().getName().equals("btnBel22")) {
						game.playNoteFF(true);
					}
					else if (event.getTarget().getName().equals("btnBel23")) {
						game.playNoteGG(true);
					}
					else if (event.getTarget().getName().equals("btnBel24")) {
						// Stopping songTwo first makes each press restart the track from the start
						// instead of adding a second overlapping instance. Playback resumes at 0.4
						// volume only when sound is allowed, so a muted press just silences it.
						game.songTwo.stop();
						
						if (!game.prefs.getBoolean("mute", false) && game.audioEnabled) {
							if (!game.currentScreen.isEmpty()) {
								if (game.truck.interactive && !game.gameOver) {
									game.songTwo.play(0.4f);
								}
							}
						}
					}
					else if (event.getTarget().getName().equals("btnBel25")) {
						game.playExtraHorn1(true);
					}
					else if (event.getTarget().getName().equals("btnBel26")) {
						game.playExtraHorn2(true);
					}
					else if (event.getTarget().getName().equals("btnBel27")) {
						game.playExtraHorn3(true);
					}
					else if (event.getTarget().getName().equals("btnBel28")) {
						game.playExtraHorn4(true);
					}
					else if (event.getTarget().getName().equals("btnBel29")) {
						game.playExtraHorn5(true);
					}
					else if (event.getTarget().getName().equals("btnBel30")) {
						game.playExtraHorn6(true);
					}
					else if (event.getTarget().getName().equals("btnBel31")) {
						game.playExtraHorn7(true);
					}
					else if (event.getTarget().getName().equals("btnBel32")) {
						game.playExtraHorn8(true);
					}
				}
			}
		}
		// Returning true claims the touch, which in scene2d is what makes this listener receive
		// the matching touchUp for the same pointer.
		return true;
	}

	@Override
	public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		// Release handling uses the same interactive gate as touchDown, so a target that stops
		// being interactive between press and release is left untouched.
		if (((GameActor)event.getTarget()).interactive) {
			// Movement flags clear on any release of the controls, with no screen check, so the
			// truck cannot keep moving after a finger lifts.
			if (event.getTarget().getName().equals("controlLeft")) {
				game.movingLeft = false;
			}
			else if (event.getTarget().getName().equals("controlRight")) {
				game.movingRight = false;
			}
			else {
				if (event.getTarget().getName().substring(0,Math.min(3,event.getTarget().getName().length())).equals("btn")) {
					((GameActor)event.getTarget()).scale = 1.0f;
				}
				// Actions fire only if the release lands on the same actor that took the press, so
				// dragging off a button cancels it. The hit test counts only touchable actors. The
				// movement flags, the button scale and the tiles (whose release only stops a sound
				// or hides a panel) clear wherever the finger lifts.
				if (MonsterTruckGame.stage.hit(event.getStageX(), event.getStageY(), true) == event.getTarget() || event.getTarget().getName().startsWith("btnBel")) {
					// Pausing reuses gameOver to freeze game input, shows the pause panel, hides
					// the pause and restart buttons and silences both engine and motor.
					if (event.getTarget().getName().equals("btnPause")) {
						game.gameOver = true;
						game.pauseGroup.setVisible(true);
						game.pauseButton.setVisible(false);
						game.restartButton.setVisible(false);
						game.playEngine(false);
						game.playMotor(false);
					}
					else if (event.getTarget().getName().equals("btnSign")) {
						// The callback chosen depends on the current signedIn flag, so the same
						// button signs in when signed out and signs out when signed in.
						if (game.signedIn) {
							game.callback.signOut();
						}
						else {
							game.callback.signIn();
						}
					}
					else if (event.getTarget().getName().equals("btnLeaders")) {
						game.callback.showLeaderboards();
					}
					else if (event.getTarget().getName().equals("btnStart") || event.getTarget().getName().equals("btnRestart")) {
						
						// Start and restart both rebuild the level through startLevel("game"), so
						// a restart is a fresh start of the game screen.
						game.startLevel("game");
					}
					else if (event.getTarget().getName().equals("btnBel1")) {
						// Each tile release calls the same play method its press called, now with
						// false, to stop the sound started in touchDown.
						game.playKlaxon1(false);
					}
					else if (event.getTarget().getName().equals("btnBel2")) {						
						game.playKlaxon2(false);
					}
					else if (event.getTarget().getName().equals("btnBel3")) {
						game.playKlaxon3(false);
					}
					else if (event.getTarget().getName().equals("btnBel4")) {
						game.playKlaxon4(false);
					}
					else if (event.getTarget().getName().equals("btnBel5")) {
						game.playKlaxon5(false);
					}
					else if (event.getTarget().getName().equals("btnBel6")) {
						game.playKlaxon6(false);
					}
					else if (event.getTarget().getName().equals("btnBel7")) {
						game.playKlaxon7(false);
					}
					else if (event.getTarget().getName().equals("btnBel8")) {
						game.playKlaxon8(false);
					}
					else if (event.getTarget().getName().equals("btnBel9")) {
						game.playSong(false);
					}
					else if (event.getTarget().getName().equals("btnBel10")) {
						game.playNoteG(false);
					}	
					else if (event.getTarget().getName().equals("btnBel11")) {
						game.playNoteF(false);
					}						
					else if (event.getTarget().getName().equals("btnBel12")) {
						game.playNoteE(false);
					}
					else if (event.getTarget().getName().equals("btnBel13")) {
						game.playNoteD(false);
					}				
					else if (event.getTarget().getName().equals("btnBel14")) {
						game.playNoteC(false);
					}
					else if (event.getTarget().getName().equals("btnBel15")) {
						game.playNoteB(false);
					}
					else if (event.getTarget().getName().equals("btnBel16")) {
						game.playNoteA(false);
					}
					else if (event.getTarget().getName().equals("btnBel17")) {
						game.playNoteAA(false);
					}
					else if (event.getTarget().getName().equals("btnBel18")) {
						game.playNoteBB(false);
					}
					else if (event.getTarget().getName().equals("btnBel19")) {
						game.playNoteCC(false);
					}
					else if (event.getTarget().getName().equals("btnBel20")) {
						game.playNoteDD(false);
					}
					else if (event.getTarget().getName().equals("btnBel21")) {
						game.playNoteEE(false);
					}							
					else if (event.getTarget().getName().equals("btnBel22")) {
						game.playNoteFF(false);
					}
					else if (event.getTarget().getName().equals("btnBel23")) {
						game.playNoteGG(false);
					}
					else if (event.getTarget().getName().equals("btnBel25")) {
						game.playExtraHorn1(false);
					}
					else if (event.getTarget().getName().equals("btnBel26")) {
						game.playExtraHorn2(false);
					}
					else if (event.getTarget().getName().equals("btnBel27")) {
						game.playExtraHorn3(false);
					}
					else if (event.getTarget().getName().equals("btnBel28")) {
						game.playExtraHorn4(false);
					}
					else if (event.getTarget().getName().equals("btnBel29")) {
						game.playExtraHorn5(false);
					}
					else if (event.getTarget().getName().equals("btnBel30")) {
						game.playExtraHorn6(false);
					}
					else if (event.getTarget().getName().equals("btnBel31")) {
						game.playExtraHorn7(false);
					}
					else if (event.getTarget().getName().equals("btnBel32")) {
						game.playExtraHorn8(false);
					}
					else if (event.getTarget().getName().equals("btnBel4lock")) {
						game.ledge1.setVisible(false);
					}
					else if (event.getTarget().getName().equals("btnBel5lock")) {
						game.ledge2.setVisible(false);
					}
					else if (event.getTarget().getName().equals("btnBel6lock")) {
						game.ledge3.setVisible(false);
					}
					else if (event.getTarget().getName().equals("btnBel7lock")) {
						game.ledge4.setVisible(false);
					}
					else if (event.getTarget().getName().equals("btnBel8lock")) {
						game.ledge5.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel16lock")) {
						game.ledge6.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel15lock")) {
						game.ledge7.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel14lock")) {
						game.ledge8.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel13lock")) {
						game.ledge9.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel12lock")) {
						game.ledge10.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel11lock")) {
						game.ledge11.setVisible(false);
					}
					else if (event.getTarget().getName().equals("btnBel10lock")) {
						game.ledge12.setVisible(false);
					}									
					else if (event.getTarget().getName().equals("btnBel9lock")) {
						game.ledge13.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel17lock")) {
						game.ledge14.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel18lock")) {
						game.ledge15.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel19lock")) {
						game.ledge16.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel20lock")) {
						game.ledge17.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel21lock")) {
						game.ledge18.setVisible(false);
					}	
					else if (event.getTarget().getName().equals("btnBel22lock")) {
						game.ledge19.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel23lock")) {
						game.ledge20.setVisible(false);
					}		
					else if (event.getTarget().getName().equals("btnBel24lock")) {
						game.ledge21.setVisible(false);
					}											
					else if (event.getTarget().getName().equals("btnSound")) {
						// The "mute" preference is toggled and flushed straight away, so the
						// choice survives restarts and the sound checks in touchDown see it on the
						// very next press.
						if (game.prefs.getBoolean("mute", false)) {
							game.prefs.putBoolean("mute", false);
							game.prefs.flush();
							// The button shows the state it will switch to: while sound is on it
							// shows the mute image, and while muted it shows the sound image.
							game.soundButton.region = new TextureRegion(MonsterTruckGame.assets.get("btnMute.png", Texture.class));
							// Unmuting restarts the music, but the engine loop resumes only on the
							// main screen; on the game screen it comes back through later play
							// calls.
							game.startMusic();
							if (game.currentScreen.equals("main")) {
								game.playEngine(true);
							}
						}
						else {
							game.prefs.putBoolean("mute", true);
							game.prefs.flush();
							game.soundButton.region = new TextureRegion(MonsterTruckGame.assets.get("btnSound.png", Texture.class));
							// Muting pauses the background music rather than stopping it, halts
							// the engine and zeroes musicVolume.
							game.bgMusic.pause();
							game.playEngine(false);
							game.musicVolume = 0.0f;
						}
					}
					else if (event.getTarget().getName().equals("btnQuit")) {
						// Quit is screen-dependent: on the main screen it exits the app, on the
						// game screen it returns to the main menu, and on any other screen it does
						// nothing.
						if (game.currentScreen.equals("main")) {
							Gdx.app.exit();
						}
						else if (game.currentScreen.equals("game")) {
							game.startLevel("main");
						}
					}
					else if (event.getTarget().getName().equals("btnResume")) {
						// Resume undoes the pause: it clears gameOver so controls work again and
						// restores the buttons. Only the engine restarts here; the motor restarts
						// on the next movement press through playMotor(true).
						game.gameOver = false;
						game.pauseGroup.setVisible(false);
						game.pauseButton.setVisible(true);
						game.restartButton.setVisible(true);
						game.playEngine(true);
					}
				}
			}
		}
	}

}
