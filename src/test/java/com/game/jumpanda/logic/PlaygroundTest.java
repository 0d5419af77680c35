/*
 * Unit tests of Playground's rules. Each test builds a JumpingView for its GameThread and
 * Playground, sizes the game to 480 by 800, and runs Reset and newMatch. The thread is never
 * started: steps calls doMove directly on the test thread, one virtual 20 ms tick at a time. The
 * GameThread object is used only for its key and sensor handlers.
 */
package com.game.jumpanda.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.graphics.RectF;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.game.jumpanda.GameThread;
import com.game.jumpanda.JumpingView;
import com.game.jumpanda.R;

/** The rules of play, stepped on the test's thread through the view's own game thread object. */
@RunWith(RobolectricTestRunner.class)
public class PlaygroundTest {
	private GameThread thread;
	private Playground game;

	@Before
	public void newGame() {
		thread = new JumpingView(RuntimeEnvironment.getApplication(), null).getThread();
		game = thread.getPlayground();
		game.initialPlaygroundSize(480, 800);
		game.Reset();
		// newMatch sets Started, which sets lastTick to the current virtual time, so the first 20
		// ms advance yields exactly one step.
		game.newMatch();
	}

	private void steps(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(Playground.TICK_MILLIS));
			game.doMove();
		}
	}

	@Test
	public void landingOnAHillBouncesAndOnlyThen() throws InterruptedException {
		RectF hill = game.hills[0];
		// The panda starts resting with its bottom on hill 0's top. One step adds gravity, the
		// bottom crosses the top, and the panda bounces.
		steps(1);
		assertEquals(-game.jumpSpeed, game.avatar.vy, 0.001);
		assertEquals(hill.top - game.avatar.size, game.avatar.y, 0.001);
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.jmpsnd));

		// A tilt changes only the sideways speed; the jump keeps its vertical speed.
		thread.doSensor(2.5f);
		assertEquals(-game.jumpSpeed, game.avatar.vy, 0.001);

		// falling beside a hill goes on falling
		thread.doSensor(0);
		// The hill now spans 0 to 120 and the panda 420 to 480, so there is no overlap and it
		// falls through.
		hill.offsetTo(0, hill.top);
		game.avatar.x = game.width - game.avatar.size;
		game.avatar.y = hill.top - game.avatar.size;
		game.avatar.vy = 1;
		steps(1);
		assertTrue(game.avatar.vy > 0 && game.avatar.y > hill.top - game.avatar.size);
	}

	@Test
	public void climbingScrollsTheWorldAndRaisesTheScore() throws InterruptedException {
		RectF lowest = new RectF(game.hills[0]);
		RectF next = new RectF(game.hills[1]);
		// y becomes 266.7 − 100 = 166.7, and gravity adds about 0.59 before the scroll. The shift
		// is therefore about 99.41 and the score is (int)(9.94) = 9. Hill 0 at 742.9 moves to
		// about 842.3 and wraps to about 42.3.
		game.avatar.y = game.height / 3f - 100;
		game.avatar.vy = 0;
		steps(1);
		float shift = 100 - game.gravity;
		assertEquals(game.height / 3f, game.avatar.y, 0.001);
		assertEquals(next.top + shift, game.hills[1].top, 0.001);
		assertEquals((int)(shift / 10), Playground.score);
		// the lowest hill left the bottom and came back at the top
		assertEquals(lowest.top + shift - game.height, game.hills[0].top, 0.001);

		// now and then a hill comes back with the reverse item on it
		for (int i = 0; i < 300 && game.item == null; i++) {
			// Putting the panda at the top each step forces a large scroll, so hills keep
			// wrapping. Each wrapped hill has a one in five chance to bring the item, and there
			// are up to 300 steps to get it.
			game.avatar.y = 0;
			steps(1);
		}
		boolean onHill = false;
		for (RectF hill : game.hills)
			onHill |= hill.top == game.item.bottom && Math.abs(hill.centerX() - game.item.centerX()) < 0.01;
		assertTrue(onHill);
	}

	@Test
	public void fallingCostsALifeAndTheLastEndsTheGame() throws InterruptedException {
		for (int lives = 2; lives >= 0; lives--) {
			// Gravity pushes y past the height in the single step, so each pass costs one life.
			// newMatch puts the panda back for the next pass.
			game.avatar.y = game.height;
			steps(1);
			assertEquals(lives, game.getLifeCount());
			assertEquals(lives > 0 ? GameState.NewLife : GameState.Stoped, game.getState());
			game.newMatch();
		}
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.fail));
	}

	@Test
	public void reverseItemFlipsKeysAndTiltForAWhile() throws InterruptedException {
		// A 1 px item at the panda's corner is picked up on the first step.
		game.item = new RectF(game.avatar.x, game.avatar.y, game.avatar.x + 1, game.avatar.y + 1);
		steps(1);
		assertNull(game.item);
		assertEquals(-1, game.getReverseOperation());

		// Under the reverse, these calls must give the opposite direction and speed to the normal
		// ones.
		thread.doKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		assertEquals(1, game.movingDirection);
		thread.doKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
		thread.doSensorChanged(null, new float[] { 2 });
		assertEquals(-1, game.movingDirection);
		thread.doSensor(1.5f);
		assertEquals(3, game.avatar.vx);

		// the panda bounces on the lowest hill alone while the reverse runs out
		thread.doSensor(0);
		game.movingDirection = 0;
		// Hills other than hill 0 are moved to x 0, out of the centred panda's reach. A bounce
		// from hill 0 rises about 258 px and never reaches height / 3, so nothing scrolls while
		// the steps run.
		for (int i = 1; i < Playground.HILL_COUNT; i++)
			game.hills[i].offsetTo(0, game.hills[i].top);
		// The pickup step set 250, so after 249 more steps one remains and the flip still holds;
		// the next step clears it.
		steps(Playground.REVERSE_TICKS - 1);
		assertEquals(-1, game.getReverseOperation());
		steps(1);
		assertEquals(1, game.getReverseOperation());
	}
}
