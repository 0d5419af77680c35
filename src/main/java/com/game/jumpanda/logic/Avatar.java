/*
 * Holds the panda's corner, size and velocity as package fields that Playground reads and writes
 * directly. Other code changes the speed only through the two synchronized setters, which lock
 * this same object that Playground's steps and newMatch take. vx is a whole number of pixels per
 * step, while vy is fractional because gravity is.
 */
package com.game.jumpanda.logic;

/**
 * The panda: position of its top left corner, its size and its velocity in pixels per tick.
 * Positive vy falls. Tilt sets the velocity from the UI thread, so the game thread steps and
 * places the panda while holding its lock.
 */
public class Avatar {
	float x;
	float y;
	float size;
	int vx;
	float vy;

	/** Sets the sideways speed that tilt gives. */
	public synchronized void setVx(int vx) {
		this.vx = vx;
	}

	/**
	 * Sets the sideways speed and adds dvy to the vertical one, so a dvy of 0 leaves a jump as
	 * it is.
	 */
	public synchronized void updateVelocity(int vx, int dvy) {
		this.vx = vx;
		this.vy += dvy;
	}
}
