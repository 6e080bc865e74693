/*
	Stand-in for the Nokia UI API's DirectGraphics, which no registry serves.
	The game only asks for it and calls none of its members.
*/

package com.nokia.mid.ui;

/**
 * No members, unlike Nokia's, which declares drawing methods.
 */
public interface DirectGraphics {
}
