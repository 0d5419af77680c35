package com.game.jumpanda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class Splash extends Activity {
	
	protected volatile boolean _active = true;
	/**
	 * Wait in milliseconds, counted in 100 ms steps, so 2000 allows at most 20 sleeps.
	 */
	protected int _splashTime = 2000;
	Intent intent;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch ends the wait early. The loop exits after its current 100 ms sleep.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		intent = new Intent();
		intent.setClass(this, StartPage.class);


		// 간단한 스플래시를 만들어 쓰레드로 실행해 봅시다. 
		// 쓰레드로 실행하면, 화면은 액티비티가 띄우면서 쓰레드 영역에 있는 것들만 처리하는 곳이라 병렬처리가 가능해집니다.
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active == true && waited < _splashTime) {
						sleep(100);
						if (_active == true)
							waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {				
					// The finally block also runs after an interrupt, so StartPage always opens.
					finish();
					startActivity(intent);
				}
			}
		};

		splashTread.start();

	}
}
