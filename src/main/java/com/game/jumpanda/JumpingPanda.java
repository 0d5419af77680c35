/*
 * Main game activity. It hosts the JumpingView, whose GameThread runs the game, and passes
 * accelerometer x readings to that thread. Menu items and lifecycle callbacks are turned into
 * pause and resume calls. It supplies the inner ViewHandler, through which the game thread updates
 * the score, the three life icons and the jump to GameOver. Those handler calls come from the game
 * thread, so every view change is posted to root to run on the UI thread.
 */
package com.game.jumpanda;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.List;

public class JumpingPanda extends Activity implements SensorEventListener{
	private static final String CLIENT_ID = "ca-mb-app-pub-0000000000000000";
	private static final String COMPANY_NAME = "Example Mobile Co.";
	private static final String APP_NAME = "Jumping Panda";
	private static final String KEYWORDS = "game";
	private static final String CHANNEL_ID = "0000000000";
	private static final int NEW_GAME_NUM_BALLS = 1;
	private static final int COLLISION_VIBRATE_MILLIS = 50;
	private static final double LEVEL_UP_THRESHOLD = .8;
	
	private static final int MENU_PAUSE = 1;
	private static final int MENU_RESUME = 2;

    final String tag = "SensorTest";
    SensorManager sm = null;
	private List<Sensor> sensors;
    private Sensor sensor;
	
	private JumpingView jumpingView;

	private FrameLayout root;
	private TextView scoreView;
	private ImageView life1View;
	private ImageView life2View;
	private ImageView life3View;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);               

		sm = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		// This is important! Otherwise, the screen will automatically
        // turn off and the thread will be paused
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        					  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The first listed accelerometer is used. If the device lists none, sensor stays null.
        sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER); 
        if(sensors.size()>0)        
        	sensor = sensors.get(0);
		// Tell the system to use the layout defined in our XML file
		setContentView(R.layout.main);
		
		GoogleAdView googleAdView = (GoogleAdView) this.findViewById(R.id.adview);
		AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID).setCompanyName(COMPANY_NAME).setAppName(APP_NAME).setKeywords(KEYWORDS).setChannel(CHANNEL_ID).setAdType(AdSenseSpec.AdType.TEXT).setAdTestEnabled(false);
		googleAdView.showAds(adSenseSpec);

		// bind the helper classes
		root = (FrameLayout)findViewById(R.id.root);
		jumpingView = (JumpingView)findViewById(R.id.ground);
		// The thread is created in JumpingView's constructor and started only when its surface is
		// created, so the handler is set before any game pass can use it.
		jumpingView.getThread().setHandler(new ViewHandler());

		scoreView = (TextView)findViewById(R.id.scoreView);
		life1View = (ImageView)findViewById(R.id.life1);
		life2View = (ImageView)findViewById(R.id.life2);
		life3View = (ImageView)findViewById(R.id.life3);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    // These ids are the values that onOptionsItemSelected switches on.
	    menu.add(0, MENU_PAUSE, 0, R.string.menu_pause);
	    menu.add(0, MENU_RESUME, 0, R.string.menu_resume);
	    
	    return true;
	}
	
    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_PAUSE:
        	jumpingView.getThread().pause();
            return true;
        case MENU_RESUME:
        	jumpingView.getThread().resumeGame();
            return true;
        }
        // Any other item returns false, leaving it to default menu handling.
        return false;
    }

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered on every resume and unregistered in onStop and onDestroy, not
		// in onPause.
		sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		// Before the surface exists the thread has not been started, so resume is skipped.
		// resumeGame only moves a Paused game back to Started in any case.
		if (jumpingView.getThread().isAlive()) {
			jumpingView.getThread().resumeGame();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pauses only a game in the Started state.
		jumpingView.getThread().pause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		sm.unregisterListener(this);
	}
	
	@Override
    public void onStop()
    {
    	super.onStop();
		sm.unregisterListener(this);
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The thread writes nothing into the bundle, so no game state survives a restart of the
        // activity.
        jumpingView.getThread().saveState(outState);
        Log.w(this.getClass().getName(), "SIS called");
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        jumpingView.getThread().restoreState(state);
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){        
        }
		else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {        	
            // values[0] is the acceleration along the device's x axis. It drives the avatar's
            // horizontal speed through doSensor's steps.
            jumpingView.getThread().doSensor(event.values[0]);
		}        
	}
	
	protected class ViewHandler implements SwitchViewHandler
	{
		/**
		 * The flag is set as soon as switchToFinish is called, before the posted runnable runs.
		 * The game thread therefore sees it immediately on its next check.
		 */
		private boolean isInFinishView;

	    public void End() {
	    	finish();
	    }	    
		
		@Override
		public void switchToFinish() {
			root.post(new Runnable() {
	            public void run() {
	            	Intent intent = new Intent();
	        		intent.setClass(JumpingPanda.this, GameOver.class);
	        		// Finishing the game activity keeps Back on the GameOver screen from returning
	        		// to the ended game.
	        		JumpingPanda.this.finish();
	        		JumpingPanda.this.startActivity(intent);
	            }
			});
			isInFinishView = true;
		}

		@Override
		public void switchToMain() {
			root.post(new Runnable() {
	            public void run() {
	   
	            }
			});
			isInFinishView = false;
		}

		@Override
		public boolean isInFinishView() {
			return isInFinishView;
		}

		@Override
		public void showScore(final int score) {
			// The text update is posted because the view belongs to the UI thread, while this
			// method is called from the game loop.
			root.post(new Runnable() {
	            public void run() {
	            	scoreView.setText(Integer.toString(score));
	            }
			});
		}

		@Override
		public void setLife(final int life) {
			// Each icon is shown when life is greater than its index. For example, life = 2 shows
			// icons 1 and 2 and hides 3. A value of 0 or less hides all three, and any value above
			// 3 shows all three.
			root.post(new Runnable() {
	            public void run() {
	            	if(life>0)
	            		life1View.setVisibility(View.VISIBLE);
	            	else
	            		life1View.setVisibility(View.INVISIBLE);
	            	
	            	if(life>1)
	            		life2View.setVisibility(View.VISIBLE);
	            	else
	            		life2View.setVisibility(View.INVISIBLE);
	
	            	if(life>2)
	            		life3View.setVisibility(View.VISIBLE);
	            	else
	            		life3View.setVisibility(View.INVISIBLE);
	            }
			});
		}
		
	}
}
