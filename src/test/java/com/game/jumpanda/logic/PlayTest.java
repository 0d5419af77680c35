/*
 * Integration tests that build JumpingPanda with a fake accelerometer and fire the surface
 * callbacks by hand, so the game runs on its real background thread. The tests move Robolectric's
 * clock and then poll until that thread has caught up. They also idle the main looper so that
 * lives, score and screen changes show up. endGame sets Over and joins the thread after each test,
 * so no loop carries into the next one.
 */
package com.game.jumpanda.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowSystemClock;

import com.game.jumpanda.GameOver;
import com.game.jumpanda.GameThread;
import com.game.jumpanda.JumpingPanda;
import com.game.jumpanda.JumpingView;
import com.game.jumpanda.R;
import com.google.ads.GoogleAdView;

/**
 * The game as JumpingPanda runs it: the surface callbacks start GameThread, which runs the
 * playground on its own thread. Each tick advances the clock by one step and waits for the
 * thread to play it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private ActivityController<JumpingPanda> controller;
	private JumpingPanda activity;
	private JumpingView view;
	private GameThread thread;
	private Playground game;

	/**
	 * The sensor is registered before the activity is built, so the activity can find an
	 * accelerometer when it starts. The fake holder does not call surfaceCreated itself, so each
	 * callback is called here. The game is expected to hold all three lives before the view is
	 * given its 480 by 800 size, and the test then waits for Started again.
	 */
	private void startGame() throws InterruptedException {
		SensorManager sm = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(JumpingPanda.class).setup();
		activity = controller.get();
		view = (JumpingView)activity.findViewById(R.id.ground);
		thread = view.getThread();
		game = thread.getPlayground();
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		awaitStarted();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Thread.sleep(20);
		assertEquals(3, game.getLifeCount());
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		awaitStarted();
	}

	/**
	 * Polls for about 5 s at most and returns quietly on timeout; later assertions catch a game
	 * that never started.
	 */
	private void awaitStarted() throws InterruptedException {
		for (int i = 0; i < 5000 && game.getState() != GameState.Started; i++)
			Thread.sleep(1);
	}

	/** Plays one step and waits until the thread is done with it. */
	private void tick() throws InterruptedException {
		ShadowSystemClock.advanceBy(Duration.ofMillis(Playground.TICK_MILLIS));
		long now = SystemClock.uptimeMillis();
		// lastTick equals the new clock value only after doMove has consumed exactly this 20 ms,
		// since the clock moves only here. Waiting out NewLife as well lets the thread begin the
		// next match before the test looks.
		for (int i = 0; i < 5000 && (game.lastTick != now || game.getState() == GameState.NewLife); i++)
			Thread.sleep(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A top at 1600 is below the 800 px view, so the next step costs a life.
	 */
	private void loseLife() throws InterruptedException {
		game.avatar.y = 2 * game.height;
		tick();
	}

	private int visibleLives() {
		int count = 0;
		for (int id : new int[] { R.id.life1, R.id.life2, R.id.life3 })
			if (activity.findViewById(id).getVisibility() == View.VISIBLE)
				count++;
		return count;
	}

	@After
	public void endGame() throws InterruptedException {
		if (game != null)
			game.setState(GameState.Over);
		if (thread != null)
			thread.join(1000);
	}

	@Test
	public void gameScoresLosesLivesAndEndsInGameOver() throws InterruptedException {
		startGame();
		assertTrue(activity.findViewById(R.id.adview) instanceof GoogleAdView);
		assertEquals(3, visibleLives());
		// At 800 px this is about −53 px per step, so within ten ticks the panda rises past height
		// / 3 and scrolling raises the score.
		game.avatar.vy = -3 * game.jumpSpeed;
		for (int i = 0; i < 10; i++)
			tick();
		assertTrue(Playground.score > 0);
		assertEquals(Integer.toString(Playground.score), ((TextView)activity.findViewById(R.id.scoreView)).getText().toString());

		loseLife();
		assertEquals(2, visibleLives());
		loseLife();
		assertEquals(1, visibleLives());
		assertFalse(activity.isFinishing());
		loseLife();
		// The third loss sets Stoped; joining lets the thread finish before the state, score and
		// GameOver screen are checked.
		thread.join(1000);
		assertEquals(GameState.Stoped, game.getState());
		assertEquals(0, Playground.score);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(GameOver.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tiltMovesThePandaByTheSteppedSpeed() throws InterruptedException {
		startGame();
		SensorManager sm = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		// Each pair is an accelerometer x reading and the expected one-step change in x. The panda
		// starts centred at 210 on 480 px, so clamping never limits these moves.
		float[][] tilts = { { 0.5f, 0 }, { 1.5f, -3 }, { 2f, -6 }, { -1.5f, 3 } };
		for (float[] tilt : tilts) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { tilt[0], 0, 9.8f }).build());
			float x = game.avatar.x;
			tick();
			assertEquals(tilt[1], game.avatar.x - x, 0.01);
		}
	}

	@Test
	public void dpadMovesThePandaAndReleaseFallsBackToTheHeldKey() throws InterruptedException {
		startGame();
		float x = game.avatar.x;
		// With no tilt sent, a left key alone moves x by −KEY_SPEED in one step.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		tick();
		assertEquals(x - Playground.KEY_SPEED, game.avatar.x, 0.01);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(1, game.movingDirection);
		// Releasing right while left is still held must fall back to left, not stop.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(-1, game.movingDirection);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(0, game.movingDirection);
		x = game.avatar.x;
		tick();
		assertEquals(x, game.avatar.x, 0.01);
	}

	@Test
	public void pauseFreezesTheGameAndResumeContinuesIt() throws InterruptedException {
		startGame();
		// Menu item 1 pauses and item 2 resumes. A second of clock time passes while paused and
		// must not move the panda.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(GameState.Paused, game.getState());
		float y = game.avatar.y;
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Thread.sleep(20);
		assertEquals(y, game.avatar.y, 0);
		shadowOf(activity).clickMenuItem(2);
		assertEquals(GameState.Started, game.getState());
		tick();
		// Resuming restarts the step clock, so the paused second is not replayed: one tick moves y
		// by at most one step's speed.
		assertTrue(Math.abs(game.avatar.y - y) < game.jumpSpeed + game.gravity);

		// The activity lifecycle must pause and resume the game the same way the menu does.
		controller.pause();
		assertEquals(GameState.Paused, game.getState());
		controller.resume();
		assertEquals(GameState.Started, game.getState());
	}

	@Test
	public void restartGivesAFreshGameAndStopOpensGameOver() throws InterruptedException {
		startGame();
		loseLife();
		assertEquals(2, visibleLives());
		thread.restartGame();
		awaitStarted();
		// The tick gives the thread time to post the restored life icons.
		tick();
		assertEquals(3, game.getLifeCount());
		assertEquals(3, visibleLives());

		// Stopping ends the thread, and the main looper then shows GameOver.
		thread.stopGame();
		thread.join(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameOver.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
