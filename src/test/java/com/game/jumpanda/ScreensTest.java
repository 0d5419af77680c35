/*
 * Robolectric tests that follow the app's screens: launcher to Splash, to StartPage, to MenuPage,
 * and from there to the game, the about page or exit. They also cover a refused licence dialog and
 * the GameOver buttons. touchAndWait and click are the shared ways to act on a screen and let the
 * result arrive. The licence test installs ImplicitBindContext so that binding by action alone is
 * allowed.
 */
package com.game.jumpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

import com.google.ads.GoogleAdView;
import com.skt.arm.aidl.IArmService;
import com.skt.arm.aidl.RefusingArmService;

/** The screens around the game, started and clicked as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Plays a device of the app's time, where a bind may name the service by its action. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ImplicitBindContext extends ShadowContextImpl {
		/**
		 * Android rejects service intents that only name an action. An empty body lets the licence
		 * test's implicit bind reach the registered service.
		 */
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	/**
	 * Sends one ACTION_DOWN at 0,0, then polls in real time for up to 100 × 20 ms, about 2 s, for
	 * a started activity. It then requires the touched screen to be finishing. It returns the
	 * intent with getNextStartedActivity, which takes it off the queue, unlike peek.
	 */
	private static Intent touchAndWait(Activity activity) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++)
			Thread.sleep(20);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Idling the main looper 500 ms after the click lets deferred work, such as the click
	 * animation, finish and act.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void launcherOpensStartPageThenMenuOnTouch() throws Exception {
		// Resolving through the package manager checks that the manifest names Splash as the
		// launcher screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.game.jumpanda");
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		Intent next = touchAndWait(splash);
		assertEquals(StartPage.class.getName(), next.getComponent().getClassName());

		Activity start = Robolectric.buildActivity(StartPage.class, next).setup().get();
		assertEquals(MenuPage.class.getName(), touchAndWait(start).getComponent().getClassName());
	}

	@Test
	public void splashMovesOnAfterTwoSeconds() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Nothing may be started at 1.5 s. The loop then waits up to 100 × 50 ms more for the
		// two-second move.
		Thread.sleep(1500);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++)
			Thread.sleep(50);
		assertEquals(StartPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuButtonsActWhenTheClickAnimationEnds() {
		MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
		menu.findViewById(R.id.start_btn).performClick();
		// A bare performClick must start nothing; only the idle that follows lets the button act.
		assertEquals(null, shadowOf(menu).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(JumpingPanda.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = Robolectric.buildActivity(MenuPage.class).setup().get();
		click(menu, R.id.about_btn);
		Intent aboutIntent = shadowOf(menu).getNextStartedActivity();
		assertEquals(AboutPage.class.getName(), aboutIntent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(AboutPage.class, aboutIntent).setup().get();
		// Relies on the about layout order: the content root's first child is a group whose first
		// child is the title TextView.
		ViewGroup about = (ViewGroup)((ViewGroup)page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page.getString(R.string.app_name), ((TextView)about.getChildAt(0)).getText().toString());

		menu = Robolectric.buildActivity(MenuPage.class).setup().get();
		click(menu, R.id.exit_btn);
		assertTrue(menu.isFinishing());
		// Exit only finishes the menu and starts no other screen.
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	@Config(shadows = ImplicitBindContext.class)
	public void refusedLicenceShowsTheErrorAndOkFinishesTheMenu() throws Exception {
		// Any bind to an intent whose action is IArmService's class name gets RefusingArmService
		// under that component. Building the menu then binds, and idle delivers the connection so
		// the dialog can appear.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IArmService.class.getName()), new ComponentName("com.skt.arm", "ArmService"), new RefusingArmService());
		MenuPage menu = Robolectric.buildActivity(MenuPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// errorString is private, so reflection is used to read the message the menu makes for
		// REFUSED and compare it with the dialog's.
		Method errorString = MenuPage.class.getDeclaredMethod("errorString", int.class);
		errorString.setAccessible(true);
		assertEquals(errorString.invoke(menu, RefusingArmService.REFUSED), shadowOf(dialog).getMessage().toString());
		// The menu stays open while the dialog is shown and finishes only after OK is clicked and
		// the looper idles.
		assertFalse(menu.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void gameOverRestartsOrExits() {
		GameOver over = Robolectric.buildActivity(GameOver.class).setup().get();
		// The GameOver layout must inflate the GoogleAdView class.
		assertTrue(over.findViewById(R.id.adview) instanceof GoogleAdView);
		click(over, R.id.btnRestart);
		assertEquals(JumpingPanda.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
		assertTrue(over.isFinishing());

		over = Robolectric.buildActivity(GameOver.class).setup().get();
		// No looper idle follows this click, so Finish must act at once, unlike Restart.
		over.findViewById(R.id.btnFinish).performClick();
		assertTrue(over.isFinishing());
		assertEquals(null, shadowOf(over).getNextStartedActivity());
	}
}
