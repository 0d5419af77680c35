/*
 * Shows the about layout and does nothing more: it keeps no state and handles no input of its own.
 */
package com.game.jumpanda;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that tells the game's name and how to steer.
 */
public class AboutPage extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
