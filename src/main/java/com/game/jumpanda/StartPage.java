/*
 * Shows the start layout for up to 2000 ms on a background thread, then finishes and opens
 * MenuPage. A touch ends the wait early.
 */
package com.game.jumpanda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class StartPage extends Activity {
	protected volatile boolean _active = true;
	protected int _splashTime = 2000;
	Intent intent;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);
		
		intent = new Intent();
		intent.setClass(this, MenuPage.class);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// waited grows only while _active holds. For example, 20 sleeps of 100 ms
					// reach 2000, and a touch ends the loop after its current sleep. The finally
					// block also runs on interrupt.
					while (_active == true && waited < _splashTime) {
						sleep(100);
						if (_active == true)
							waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {				
					finish();
					startActivity(intent);
				}
			}
		};

		splashTread.start();

	}
}
