/*
 * Stand-in for the UtoVR player's UVReaderType (com.utovr.player): how the panorama is rendered,
 * one picture or one per eye (dual screen).
 */
package com.utovr.player;

public enum UVReaderType {
	SINGLE_SCREEN, DUAL_SCREEN
}
