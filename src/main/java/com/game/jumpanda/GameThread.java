/*
 * Runs the game loop on its own thread, re-reading the Playground's state on each pass. Ready
 * resets the playground; NewLife reports lives and starts a new match; Started moves and then
 * draws; Stoped and Over end the loop. Key and sensor input arrive from other threads and write
 * Playground fields directly. The key handlers, state changes and drawing lock the SurfaceHolder,
 * but doSensor does not. Score, lives and the switch to the finish screen go out through the
 * handler given to setHandler.
 */
package com.game.jumpanda;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.game.jumpanda.logic.GameState;
import com.game.jumpanda.logic.Playground;

public class GameThread extends Thread
{

    private Playground mPlayground;

    private SurfaceHolder mSurfaceHolder;
    
    /**
     * Starts true and turns false only when the state reaches Stoped or Over. Once false, run
     * returns, and a Java thread cannot be started again.
     */
    private boolean mRun;

    /**
     * This stays null until setHandler is called, so run checks it before each use.
     */
    protected SwitchViewHandler viewHandler;

    public GameThread(SurfaceHolder surfaceHolder, Context context) {
    	mSurfaceHolder = surfaceHolder;
    	mPlayground = new Playground(context);
    	mRun = true;
    }
    
    public Playground getPlayground() {
    	return mPlayground;
    }
    
    public void setHandler(SwitchViewHandler handler) {
    	viewHandler = handler;
    }
    
    /**
     * Casting to int truncates toward zero. A reading between -1 and 1, such as 0.9, becomes 0,
     * which leaves the direction as it was instead of stopping it.
     */
    public void doSensorChanged(Sensor s, float[] values) {
    	synchronized (mSurfaceHolder) {
    		int x = (int)values[0];
			if(x>0)
				mPlayground.movingDirection = 1*mPlayground.getReverseOperation();
			else if(x<0)
				mPlayground.movingDirection = -1*mPlayground.getReverseOperation();		 
        }
    }
    
    public void doSensor(float x)
    {
    	int speed = 0;
    	// Tilt maps to speed in steps. |x| of 1 or less gives 0, above 1 and below 2 gives 3, and
    	// 2 or more gives 6. For example, x = -2.5 gives speed = -6, so vx = 6 times the reverse
    	// factor.
    	int sign = (x>0?1:-1);
		if(Math.abs(x)>1 && Math.abs(x)<2)
		{
			speed = 3*sign;
		}
		else if(Math.abs(x)>=2)
		{
			speed = 6*sign;
		}
		
		// This is not under the SurfaceHolder lock, unlike the key handlers.
		if(mPlayground!=null && mPlayground.avatar!=null)
		{
			// The speed is negated, so tilting toward positive x moves the avatar the other way.
			// For example, x = 1.5 gives speed 3 and a velocity of -3 times the reverse factor.
			mPlayground.avatar.setVx(-speed*mPlayground.getReverseOperation());
			mPlayground.avatar.updateVelocity(-speed*mPlayground.getReverseOperation(), 0);
		}
    }
    
    /**
     * It returns true only for left and right. Any other key returns false, so the view's
     * onKeyDown reports it as not handled.
     */
    public boolean doKeyDown(int keyCode, KeyEvent msg) {
        synchronized (mSurfaceHolder) {
        	boolean ok;
       		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
       			mPlayground.isLeftPressed = true;
       			mPlayground.movingDirection = -1*mPlayground.getReverseOperation();
       			ok = true;
       		}
       		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
       			mPlayground.isRightPressed = true;
       			mPlayground.movingDirection = 1*mPlayground.getReverseOperation();
       			ok = true;
       		}
       		else
       		{
       			ok = false;
       		}
       		return ok;
        }
    }
    
    /**
     * Releasing one key while the other is still held switches to the held key's direction instead
     * of stopping. For example, press left, press right, then release right: the direction becomes
     * -1 times the reverse factor.
     */
    public boolean doKeyUp(int keyCode, KeyEvent msg) {
        synchronized (mSurfaceHolder) {
        	boolean ok;
       		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
       			if(mPlayground.isRightPressed)
       				mPlayground.movingDirection = 1*mPlayground.getReverseOperation();
       			else
       				mPlayground.movingDirection = 0;
       			mPlayground.isLeftPressed = false;
       			ok = true;
       		}
       		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
       			if(mPlayground.isLeftPressed)
       				mPlayground.movingDirection = -1*mPlayground.getReverseOperation();
       			else
       				mPlayground.movingDirection = 0;
       			mPlayground.isRightPressed = false;
       			ok = true;
       		}
       		else
       		{
       			ok = false;
       		}
       		return ok;
        }
    }
    
    /**
     * Only a started game is paused; other states are left alone. resumeGame reverses this only
     * from Paused.
     */
    public void pause() {        
        synchronized (mSurfaceHolder) {
        	if(mPlayground.getState()==GameState.Started)
        		mPlayground.setState(GameState.Paused);
        }
    }
    
    public void restartGame() {
        synchronized (mSurfaceHolder) {
        	if(mPlayground.getState()==GameState.Started)
        		mPlayground.setState(GameState.Ready);
        }
    }
    
    public void stopGame() {
        synchronized (mSurfaceHolder) {
        	if(mPlayground.getState()==GameState.Started)
        		mPlayground.setState(GameState.Stoped);
        }
    }
    
    public void resumeGame() {
        synchronized (mSurfaceHolder) {
        	if(mPlayground.getState()==GameState.Paused)
        		mPlayground.setState(GameState.Started);
        }
    }
    

    /**
     * Nothing is written, so the bundle comes back as it was passed in.
     */
    public Bundle saveState(Bundle map) {
        synchronized (mSurfaceHolder) {           
        }
        return map;
    }
    
    public synchronized void restoreState(Bundle savedState) {
        synchronized (mSurfaceHolder) {
           
        }
    }
    
    @Override
    public void run() {
    	// Each check calls getState again, so a state set by an earlier step in the same pass is
    	// acted on by the later checks in that pass.
    	while(mRun){
    		Canvas c = null;
    		try {
    			if(mPlayground.getState()==GameState.Ready){
    				mPlayground.Reset();
	    		}
    			if(mPlayground.getState()==GameState.NewLife){
    				if(viewHandler!=null)
    					viewHandler.setLife(mPlayground.getLifeCount());
    				mPlayground.newMatch();
	    		}
	    		if(mPlayground.getState()==GameState.Started){
	    			mPlayground.doMove();
	    		}
	    		if(mPlayground.getState()==GameState.Stoped){
	    			mRun = false;
	    			// The score is static and would carry into the next Playground, so it is
	    			// cleared before leaving.
	    			Playground.score = 0;
	    			// The isInFinishView flag keeps a later pass from starting a second switch to
	    			// the finish screen.
	    			if(viewHandler!=null && viewHandler.isInFinishView()==false)
	    				viewHandler.switchToFinish();
	    		}	    		
	    		if(mPlayground.getState()==GameState.Over){
	    			mRun = false;
	    		}
	    		// Drawing only happens in the Started state. The score is sent to the UI and the
	    		// frame is drawn under the same lock that the input handlers take.
	    		if(mPlayground.getState()==GameState.Started){
	    			c = mSurfaceHolder.lockCanvas(null);
		    		synchronized (mSurfaceHolder) {
		    			if(viewHandler!=null)
		    				viewHandler.showScore(Playground.score);
		    			mPlayground.drawOn(c);
		    		}
	    		}
	    		if(mPlayground.getState()==GameState.Paused){
	    			// While paused, each pass sleeps 1 ms before checking the state again.
	    			sleep(1);
	    		}	    		
    		} catch (InterruptedException e) {
            } finally {
            	// do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
            	if (c != null) {
                	// This posts the locked frame to the screen and releases the canvas.
                	mSurfaceHolder.unlockCanvasAndPost(c);
            	}
            }
    	}
    }
    
}
