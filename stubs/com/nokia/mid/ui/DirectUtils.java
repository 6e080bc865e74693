/*
	Stand-in for the Nokia UI API's DirectUtils, which no registry serves.
	Only what the game uses: getDirectGraphics.
*/

package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics g) {
		// Ignores g, unlike Nokia's, which draws onto it.
		return new DirectGraphics() { };
	}
}
