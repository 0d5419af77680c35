package com.game.jumpanda;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.game.jumpanda.logic.GameState;

/**
 * Surface the game draws on. It owns the game thread and forwards key events to it.
 */
public class JumpingView extends SurfaceView implements SurfaceHolder.Callback
{
    private GameThread mThread;

    /** Current instance */
    private static JumpingView current;

    public JumpingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The static reference always points to the most recently constructed view.
        current = this;

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        mThread = new GameThread(holder, context);
                
        setFocusable(true); // make sure we get key events
    }
    
    /** Gets the current instance */
    public static JumpingView getCurrent() {
    	return current;
    }

    /**
     * Fetches the game thread corresponding to this view.
     * 
     * @return the game thread
     */
    public GameThread getThread() {
        return mThread;
    }

    /**
     * Accepts any non-null drawable.
     */
    @Override
	public boolean verifyDrawable(Drawable who) {
		return (who != null);
	}    
    
    /**
     * Standard override to get key-press events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mThread.doKeyDown(keyCode, event);     
    }

    /**
     * Standard override to get key-press events.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mThread.doKeyUp(keyCode, event);     
    }
    
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	// Every size change resizes the playground and sets Ready, which makes the loop call Reset
    	// on its next pass.
    	mThread.getPlayground().initialPlaygroundSize(width, height);
    	mThread.getPlayground().setState(GameState.Ready);        
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        if (!mThread.isAlive()) {
            mThread.start();
        }
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // wait briefly for the thread to finish so it doesn't touch the
        // Surface after we return
        try {
        	 // Waits at most 500 ms. If the loop is still running after that, this returns anyway.
        	 mThread.join(500);        	 
		} catch (InterruptedException e) {
		}
    }
}
