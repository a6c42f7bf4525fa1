package com.cybelia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Loads the assets and turns the items of a JSON map into actors and Box2D bodies. An item has a
 * name, an image that gives its size, and x, y at its bottom-left in px; "body" (static or
 * dynamic) with "shape", "density", "friction", "restitution" and "sensor" makes it physical.
 */
final class BodyFactory {
	// Box2D collision bits: filters[i] is bit i.
	static final short[] filters = new short[16];

	static {
		for (int i = 0; i < filters.length; i++) {
			filters[i] = (short) (1 << i);
		}
	}

	static void init(boolean wait) {
		AssetManager assets = MonsterTruckGame.assets;
		// create draws the loading image on its next line, so it cannot wait for the queue.
		assets.load("loading.png", Texture.class);
		assets.finishLoadingAsset("loading.png");

		assets.load("sndBg.mp3", Music.class);
		assets.load("sndBtn.ogg", Sound.class);
		assets.load("sndSpring.ogg", Sound.class);
		assets.load("sndDrive.mp3", Sound.class);
		assets.load("sndMotor.mp3", Sound.class);
		for (int i = 1; i <= 8; i++) {
			assets.load("klakson" + i + ".mp3", Sound.class);
		}
		assets.load("klakson10.mp3", Sound.class);
		assets.load("lagu.mp3", Sound.class);
		assets.load("lagu2.mp3", Sound.class);
		for (char note = 'a'; note <= 'g'; note++) {
			assets.load(note + ".mp3", Sound.class);
			assets.load("" + note + note + ".mp3", Sound.class);
		}
		assets.load("number.atlas", TextureAtlas.class);
		// The icons that the sign and sound buttons swap to.
		assets.load("btnSound.png", Texture.class);
		assets.load("btnMute.png", Texture.class);
		assets.load("btnSignIn.png", Texture.class);
		assets.load("btnSignOut.png", Texture.class);
		queueImages(new JsonReader().parse(Gdx.files.internal("main.hmp")));
		queueImages(new JsonReader().parse(Gdx.files.internal("level.hmp")));
		queueImages(new JsonReader().parse(Gdx.files.internal("game.hmp")));

		if (wait) {
			assets.finishLoading();
		}
	}

	private static void queueImages(JsonValue value) {
		for (JsonValue child = value.child; child != null; child = child.next) {
			if ("image".equals(child.name)) {
				MonsterTruckGame.assets.load(child.asString(), Texture.class);
			}
			queueImages(child);
		}
	}

	static void onAssetsLoaded() {
		// The 1920x1440 virtual screen is scaled to the window, so every texture is smoothed.
		Array<Texture> textures = new Array<Texture>();
		MonsterTruckGame.assets.getAll(Texture.class, textures);
		for (Texture texture : textures) {
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}

	static Group buildGroup(String name, JsonValue map, Group parent, float offsetX) {
		Group group = new Group();
		group.setName(name);
		buildActors(name, map, group, offsetX);
		parent.addActor(group);
		return group;
	}

	static Array<GameActor> buildActors(String name, JsonValue map, Group parent, float offsetX) {
		return build(name, map, parent, offsetX, null);
	}

	// The truck and its tires always have a body.
	static Array<GameActor> createBodies(String name, JsonValue map, Group parent, float offsetX) {
		return build(name, map, parent, offsetX, "dynamic");
	}

	private static Array<GameActor> build(String name, JsonValue map, Group parent, float offsetX, String defaultBody) {
		Array<GameActor> actors = new Array<GameActor>();
		// Items are added in order, so later ones draw on top.
		for (JsonValue item = map.get(name).child; item != null; item = item.next) {
			TextureRegion region = new TextureRegion(MonsterTruckGame.assets.get(item.getString("image"), Texture.class));
			float x = item.getFloat("x") + offsetX, y = item.getFloat("y");
			float width = region.getRegionWidth(), height = region.getRegionHeight();
			String body = item.getString("body", defaultBody);
			GameActor actor;
			if (body == null) {
				actor = new GameActor(item.getString("name"), x, y, region);
				parent.addActor(actor);
			} else {
				actor = createBody(item.getString("name"), parent, (x + width / 2) / 32, (y + height / 2) / 32, width / 32, height / 32,
						item.getString("shape", "box").equals("circle") ? width / 64 : 0,
						body.equals("static") ? BodyType.StaticBody : BodyType.DynamicBody,
						item.getFloat("density", 1), item.getFloat("friction", 1), item.getFloat("restitution", 0),
						item.getBoolean("sensor", false), filters[0], (short) -1);
				actor.region = region;
			}
			actor.addListener(MonsterTruckGame.inputListener);
			actors.add(actor);
		}
		return actors;
	}

	/**
	 * x and y are the centre and the sizes are in meters; a circle when radius is above 0.
	 */
	static GameActor createBody(String name, Group parent, float x, float y, float width, float height, float radius, BodyType type, float density, float friction, float restitution, boolean sensor, short category, short mask) {
		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(x, y);
		Body body = MonsterTruckGame.world.createBody(def);

		Shape shape;
		if (radius > 0) {
			shape = new CircleShape();
			shape.setRadius(radius);
			width = height = radius * 2;
		} else {
			shape = new PolygonShape();
			((PolygonShape) shape).setAsBox(width / 2, height / 2);
		}
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.density = density;
		fixture.friction = friction;
		fixture.restitution = restitution;
		fixture.isSensor = sensor;
		fixture.filter.categoryBits = category;
		fixture.filter.maskBits = mask;
		body.createFixture(fixture);
		shape.dispose();

		GameActor actor = new GameActor(name);
		actor.setSize(width * 32, height * 32);
		actor.setOrigin(Align.center);
		actor.setPosition(x * 32, y * 32, Align.center);
		actor.body = body;
		// CollisionHandler finds the actor through the body.
		body.setUserData(actor);
		parent.addActor(actor);
		return actor;
	}
}
