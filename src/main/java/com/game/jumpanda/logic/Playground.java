/*
 * Runs the play world. Call initialPlaygroundSize first, then Reset, which asks for a new match,
 * and then newMatch, which lays out the hills and sets Started. After that, repeated doMove calls
 * turn elapsed clock time into fixed steps, each run under the avatar's lock. A step moves the
 * panda, bounces it off hills, picks up the item, scrolls and checks for a fall. drawOn paints
 * whatever the fields hold at that moment. The score is static, so every instance shares it.
 */
package com.game.jumpanda.logic;

import java.util.Random;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import com.game.jumpanda.R;

/**
 * The game: the panda jumps from hill to hill, the view scrolls as it climbs and the score grows
 * with the distance climbed. Falling off the bottom costs a life. A reverse item now and then
 * flips the controls for a while.
 */
public class Playground
{
	/** Length of one step of the game; doMove runs the steps that the elapsed time gives. */
	static final long TICK_MILLIS = 20;
	/** At most this many steps at once, so a long stall does not jump the game ahead. */
	static final int MAX_TICKS = 5;
	/**
	 * Hills are spaced height / HILL_COUNT apart, and the same seven rectangles are recycled
	 * forever by scroll.
	 */
	static final int HILL_COUNT = 7;
	static final int LIFE_COUNT = 3;
	/**
	 * Pixels per step that a held key adds, on top of the tilt speed vx.
	 */
	static final int KEY_SPEED = 5;
	/**
	 * At 20 ms per step, the flip lasts 250 × 20 = 5000 ms of play; paused time does not count.
	 */
	static final int REVERSE_TICKS = 250;
	/** One recycled hill in this many carries the reverse item, while none is on the view. */
	static final int ITEM_CHANCE = 5;

	public static int score;

	/**
	 * step multiplies this by KEY_SPEED, so it is expected to be -1, 0 or 1; only code outside
	 * this class writes it.
	 */
	public int movingDirection;
	public boolean isLeftPressed;
	public boolean isRightPressed;
	public Avatar avatar = new Avatar();

	/**
	 * Volatile because it is written by one thread and read by the thread running doMove, which
	 * checks it before each step.
	 */
	private volatile GameState state = GameState.Ready;
	/**
	 * Advanced only in whole ticks and reset by setState(Started); tests on another thread poll it
	 * to see that a step was consumed.
	 */
	volatile long lastTick;
	int lifeCount;
	/**
	 * Steps left with flipped controls; 0 means normal controls.
	 */
	int reverseTicks;
	/**
	 * Total pixels scrolled in this game; score is always climbed / 10, truncated.
	 */
	private float climbed;

	int width;
	int height;
	float hillWidth;
	float gravity;
	float jumpSpeed;
	/**
	 * Allocated once in the constructor and only mutated afterwards, so a reference to hills[i]
	 * stays valid across matches.
	 */
	final RectF[] hills = new RectF[HILL_COUNT];
	/**
	 * Null when no reverse item exists; scroll creates one only while this is null, so there is
	 * never more than one.
	 */
	RectF item;
	/**
	 * Shared by step and drawOn, and each sets it from the avatar before using it.
	 */
	private final RectF pandaRect = new RectF();
	private final Random random = new Random();

	private final Bitmap pandaImage;
	private final Bitmap hillImage;
	private final Bitmap reverseImage;
	final SoundPool sounds;
	private final int jumpSound;
	private final int failSound;

	public Playground(Context context) {
		Resources res = context.getResources();
		pandaImage = BitmapFactory.decodeResource(res, R.drawable.panda);
		hillImage = BitmapFactory.decodeResource(res, R.drawable.hill);
		reverseImage = BitmapFactory.decodeResource(res, R.drawable.reverse);
		// Two streams, so a jump sound and a fail sound can play at the same time.
		sounds = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		jumpSound = sounds.load(context, R.raw.jmpsnd, 1);
		failSound = sounds.load(context, R.raw.fail, 1);
		for (int i = 0; i < HILL_COUNT; i++)
			hills[i] = new RectF();
	}

	public GameState getState() {
		return state;
	}

	/** Entering Started restarts the step clock, so time spent elsewhere is not played. */
	public void setState(GameState state) {
		if (state == GameState.Started)
			lastTick = SystemClock.uptimeMillis();
		this.state = state;
	}

	public int getLifeCount() {
		return lifeCount;
	}

	/** 1, or -1 while the reverse item flips the controls. */
	public int getReverseOperation() {
		return reverseTicks > 0 ? -1 : 1;
	}

	public void initialPlaygroundSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Worked example for 480 by 800: size is 60, hillWidth is 120, gravity is about 0.593 and
		// jumpSpeed is about 17.78. Because gravity is added before each move, a jump rises 29 +
		// 28 + … + 0 = 435 gravities, about 258 px.
		avatar.size = width / 8f;
		hillWidth = width / 4f;
		// A jump rises a third of the view and takes 30 steps to its top.
		gravity = height / 1350f;
		jumpSpeed = gravity * 30;
	}

	/** A new game with every life. */
	public void Reset() {
		lifeCount = LIFE_COUNT;
		score = 0;
		climbed = 0;
		setState(GameState.NewLife);
	}

	/** Hills spread up the view and the panda above the lowest one. */
	public void newMatch() {
		// At 800 px the gap is about 114.3. Hill 0's top lands at about 742.9 and hill 6's at
		// about 57.1, and each hill is height / 40 = 20 px thick. Hill 0 and the panda are both
		// centred, so the panda starts standing on it.
		float gap = height / (float)HILL_COUNT;
		for (int i = 0; i < HILL_COUNT; i++) {
			float left = (i == 0) ? (width - hillWidth) / 2 : randomLeft();
			float top = height - gap / 2 - i * gap;
			hills[i].set(left, top, left + hillWidth, top + height / 40f);
		}
		// Writes happen under the lock that doMove's steps take, so a step never sees a
		// half-placed panda.
		synchronized (avatar) {
			avatar.x = (width - avatar.size) / 2;
			avatar.y = hills[0].top - avatar.size;
			avatar.vx = 0;
			avatar.vy = 0;
		}
		// Clears the item and any running reverse, so every life starts with normal controls.
		item = null;
		reverseTicks = 0;
		setState(GameState.Started);
	}

	private float randomLeft() {
		// The max(1, …) keeps nextInt's bound positive when the size is still 0 or the hill fills
		// the width. For 480 − 120 = 360 the result is 0 to 359.
		return random.nextInt(Math.max(1, (int)(width - hillWidth)));
	}

	/**
	 * Runs the steps due since the last call. Before the size is known, or when no step is due,
	 * it sleeps a millisecond so the loop does not spin.
	 */
	public void doMove() throws InterruptedException {
		// Example: 130 ms since lastTick gives 6 ticks. Only min(6, 5) = 5 steps run, but lastTick
		// moves on 120 ms, so the sixth is dropped and the 10 ms remainder carries over.
		long ticks = (SystemClock.uptimeMillis() - lastTick) / TICK_MILLIS;
		if (height == 0 || ticks <= 0) {
			Thread.sleep(1);
			return;
		}
		// The state check stops the loop in the middle of a batch once a step loses a life or
		// another thread pauses the game, yet lastTick still advances by the whole batch.
		for (int i = 0; i < Math.min(ticks, MAX_TICKS) && state == GameState.Started; i++)
			synchronized (avatar) {
				step();
			}
		lastTick += ticks * TICK_MILLIS;
	}

	private void step() {
		// Counting down before a pickup in the same step means a fresh 250 reads -1 for 249 more
		// steps and reaches 0 on the 250th.
		if (reverseTicks > 0)
			reverseTicks--;
		avatar.x += movingDirection * KEY_SPEED + avatar.vx;
		// Keeps the panda fully inside the view horizontally, from 0 to width − size.
		avatar.x = Math.max(0, Math.min(width - avatar.size, avatar.x));

		// A landing is detected when the panda's bottom crosses the hill's top between the old and
		// new position, so a fast fall cannot skip past a thin hill. Only a falling panda (vy > 0)
		// can land, so rising through a hill from below never bounces.
		float oldBottom = avatar.y + avatar.size;
		avatar.vy += gravity;
		avatar.y += avatar.vy;
		float bottom = avatar.y + avatar.size;
		if (avatar.vy > 0) {
			for (RectF hill : hills) {
				if (oldBottom <= hill.top && bottom >= hill.top
						&& avatar.x + avatar.size > hill.left && avatar.x < hill.right) {
					// Snapping onto the top makes every bounce start from the same height; break
					// stops after one hill, so two overlapping hills give a single bounce.
					avatar.y = hill.top - avatar.size;
					avatar.vy = -jumpSpeed;
					sounds.play(jumpSound, 1, 1, 0, 0, 1);
					break;
				}
			}
		}

		pandaRect.set(avatar.x, avatar.y, avatar.x + avatar.size, avatar.y + avatar.size);
		if (item != null && RectF.intersects(item, pandaRect)) {
			reverseTicks = REVERSE_TICKS;
			item = null;
		}

		// Keeps the panda no higher than a third of the view; after the scroll avatar.y equals
		// height / 3 exactly.
		if (avatar.y < height / 3f)
			scroll(height / 3f - avatar.y);

		// Only true once the panda's top is below the bottom edge. The state change then stops
		// doMove's loop, so no further step runs this batch.
		if (avatar.y > height) {
			sounds.play(failSound, 1, 1, 0, 0, 1);
			lifeCount--;
			setState(lifeCount > 0 ? GameState.NewLife : GameState.Stoped);
		}
	}

	/** Moves the world down by shift; hills that leave the bottom come back at the top. */
	private void scroll(float shift) {
		avatar.y += shift;
		climbed += shift;
		// Example: climbed 99.4 gives a score of 9.
		score = (int)(climbed / 10);
		if (item != null) {
			item.offset(0, shift);
			// The item is dropped before the hills move, so it can never outlive the hill it sat
			// on.
			if (item.top > height)
				item = null;
		}
		for (RectF hill : hills) {
			hill.offset(0, shift);
			if (hill.top > height) {
				// Lifting a hill by a whole height keeps the spacing: a top of 842 wraps to 42,
				// with a new random left.
				hill.offsetTo(randomLeft(), hill.top - height);
				if (item == null && random.nextInt(ITEM_CHANCE) == 0) {
					// The item is avatar.size square, centred on the hill, with its bottom on the
					// hill's top.
					float left = hill.centerX() - avatar.size / 2;
					item = new RectF(left, hill.top - avatar.size, left + avatar.size, hill.top);
				}
			}
		}
	}

	/** Draws the hills, the item and the panda. Returns at once when there is no canvas. */
	public void drawOn(Canvas canvas) {
		if (canvas == null)
			return;
		// Order matters: sky first, then hills, item and panda, so the panda is always painted on
		// top. A null source rect stretches the whole bitmap into the target rect.
		canvas.drawColor(Color.rgb(170, 215, 255));
		for (RectF hill : hills)
			canvas.drawBitmap(hillImage, null, hill, null);
		if (item != null)
			canvas.drawBitmap(reverseImage, null, item, null);
		// Recomputed from the avatar's current fields, because the last step may have moved it
		// since pandaRect was set.
		pandaRect.set(avatar.x, avatar.y, avatar.x + avatar.size, avatar.y + avatar.size);
		canvas.drawBitmap(pandaImage, null, pandaRect, null);
	}
}
