/*
 * Playground keeps the current value in a volatile field and checks it before every step, so a
 * change halts stepping at once.
 */
package com.game.jumpanda.logic;

/**
 * States of the game loop. Ready starts a new game, NewLife a new match with the lives left,
 * Started moves and draws, Paused holds, Stoped ends the game and opens the finish screen, Over
 * ends the loop.
 */
public enum GameState {
	Ready, NewLife, Started, Paused, Stoped, Over
}
