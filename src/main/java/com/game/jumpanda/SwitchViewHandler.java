/*
 * Declares score, life-count and view-switching callbacks; each implementer decides what they do.
 */
package com.game.jumpanda;

public interface SwitchViewHandler {
	public void showScore(int score);
	public boolean isInFinishView();
	public void setLife(int count);
	public void switchToFinish();
	public void switchToMain();
	public void End();
}
