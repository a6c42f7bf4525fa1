package com.cybelia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * An image on the stage, optionally driven by a Box2D body at 32 px per meter.
 */
final class GameActor extends Actor {
	TextureRegion region;
	Body body;
	ParticleEffect exhaust;
	boolean interactive = true;
	boolean active = true;
	// Press feedback, on top of the actor's own scale.
	float scale = 1;
	// Drift in px per frame, used by the clouds.
	float speed;
	private Vector2 rear = new Vector2();

	GameActor(String name) {
		super();
		setName(name);
	}

	GameActor(String name, float x, float y, TextureRegion _region) {
		this(name);
		region = _region;
		setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
		// Rotation, scale and hits all turn around the centre.
		setOrigin(Align.center);
	}

	final void setAlpha(float a) {
		getColor().a = a;
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		if (body != null) {
			setPosition(body.getPosition().x * 32 - getWidth() / 2, body.getPosition().y * 32 - getHeight() / 2);
			setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if (region == null) {
			return;
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX() * scale, getScaleY() * scale, getRotation());
		if (exhaust != null) {
			// The pipe sits at the truck's rear, a third of the way up.
			localToParentCoordinates(rear.set(0, getHeight() / 3));
			exhaust.setPosition(rear.x, rear.y);
			exhaust.draw(batch, Gdx.graphics.getDeltaTime());
		}
	}
}
