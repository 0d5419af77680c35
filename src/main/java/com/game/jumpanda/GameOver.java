/*
 * Shows the game-over screen with a text ad and two actions. Restart plays a click animation on
 * the pressed view and, only when it ends, starts JumpingPanda and finishes this activity. Exit
 * finishes at once. A single click animation is loaded in onCreate and shared by every press.
 */
package com.game.jumpanda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class GameOver extends Activity {
	private static final String CLIENT_ID = "ca-mb-app-pub-0000000000000000";
	private static final String COMPANY_NAME = "Example Mobile Co.";
	private static final String APP_NAME = "Jumping Panda";
	private static final String KEYWORDS = "game";
	private static final String CHANNEL_ID = "0000000000";
	private static final int NEW_GAME_NUM_BALLS = 1;
	private static final int COLLISION_VIBRATE_MILLIS = 50;
	private static final double LEVEL_UP_THRESHOLD = .8;
	Animation clickAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.over);
		GoogleAdView googleAdView = (GoogleAdView) this.findViewById(R.id.adview);
		AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID).setCompanyName(COMPANY_NAME).setAppName(APP_NAME).setKeywords(KEYWORDS).setChannel(CHANNEL_ID).setAdType(AdSenseSpec.AdType.TEXT).setAdTestEnabled(false);
		googleAdView.showAds(adSenseSpec);
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click);
		// Reset rewinds the loaded animation to its initial state so the first start runs from the
		// beginning.
		clickAnimation.reset();
	}
	
	public void onRestartClick(View target) {
		// The new game is launched from onAnimationEnd rather than right away, so the click effect
		// plays fully before the screen changes.
		runAnimations(target, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(GameOver.this, JumpingPanda.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so Back from the new
				// game does not return to it.
				GameOver.this.finish();
			}
		});
	}
	
	public void onExitClick(View target) {
		finish();
	}
	
	/**
	 * The listener replaces whatever an earlier call set on the shared animation. Clearing the
	 * view's animation first means a repeated tap restarts the effect instead of stacking on a
	 * running one.
	 */
	private void runAnimations(View tv, Animation.AnimationListener listener) {
		clickAnimation.setAnimationListener(listener);
		tv.clearAnimation();
        tv.startAnimation(clickAnimation);
	}

}
