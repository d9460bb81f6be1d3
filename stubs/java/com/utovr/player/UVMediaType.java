/*
 * Stand-in for the UtoVR player's UVMediaType (com.utovr.player): the container of a source.
 */
package com.utovr.player;

public enum UVMediaType {
	UVMEDIA_TYPE_MP4, UVMEDIA_TYPE_M3U8
}
