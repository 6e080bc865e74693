import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/************************************************
	This class is the game itself: the Count
	is launched from the springboard at the
	angle and power the player picks, and
	scores the miles he flies.
************************************************/

public final class WorldTourCanvas extends FullCanvas {
	
	// Pull of gravity in pixels per tick per tick, and miles scored per pixel flown.
	private static final double GRAVITY = 0.18;
	private static final int MILES_PER_PIXEL = 10;
	Around160 game;
	int score;
	boolean paused, menuRequested;
	/**
	 * stage 0 swings the angle, 1 fills the power bar, 2 is the flight and 3 the landing.
	 */
	int stage, angle, angleStep, power, powerStep, flightTicks;
	double distance, height;
	private double speedX, speedY;
	
	//Constructor
	public WorldTourCanvas(Around160 game) {
		this.game = game;
		resetState();
	}
	
	final void resetState() {
		score = 0;
		stage = 0;
		paused = false;
		angle = 0;
		angleStep = 5;
		power = 0;
		powerStep = 5;
		flightTicks = 0;
		distance = 0;
		height = 0;
	}
	
	// Called by DispatchTask every 60 ms while phase is 1.
	public final void tick() {
		if (paused) return;
		switch (stage) {
			case 0:
				// The angle swings between flat (0) and upright (90) degrees.
				if (angle+angleStep > 90 || angle+angleStep < 0) angleStep = -angleStep;
				angle += angleStep;
				break;
			case 1:
				if (power+powerStep > 100 || power+powerStep < 0) powerStep = -powerStep;
				power += powerStep;
				break;
			case 2:
				flightTicks++;
				distance = speedX*flightTicks;
				// Computed from the tick count, not summed step by step: x = vx·t, y = vy·t −
				// g·t²/2.
				height = speedY*flightTicks - GRAVITY*flightTicks*flightTicks/2;
				if (height <= 0) {
					// He lands where the thrown path meets the ground again.
					distance = 2*speedX*speedY/GRAVITY;
					height = 0;
					score = (int)(distance*MILES_PER_PIXEL);
					stage = 3;
				}
				break;
			default:
				break;
		}
		repaint();
	}
	
	public final void keyPressed(int key) {
		switch (key) {
			case Canvas.KEY_NUM5: case -5:
				if (stage == 1) {
					// Full power throws him at 10 pixels per tick.
					speedX = power/10.0*Math.cos(Math.toRadians(angle));
					speedY = power/10.0*Math.sin(Math.toRadians(angle));
				}
				// Select fixes the angle in stage 0 and launches in stage 1; during the flight it
				// does nothing.
				if (stage < 2) stage++;
				else if (stage == 3) {
					// Game over: ask whether to submit the score.
					game.gameCanvas.screen = 29;
					// Phase 0 stops DispatchTask calling tick() while the menu canvas shows.
					game.dispatchTask.phase = 0;
					game.display.setCurrent(game.gameCanvas);
				}
				return;
			case -6: case -7:
				// The soft keys open the in-game menu; the game waits behind it.
				paused = true;
				menuRequested = true;
				game.gameCanvas.screen = 3;
				game.gameCanvas.cursor = 0;
				game.dispatchTask.phase = 0;
				game.display.setCurrent(game.gameCanvas);
				return;
			default:
				return;
		}
	}
	
	public final void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		// The view follows the Count: he stays 60 px from the springboard's side and 80 px under
		// the top.
		int viewX = distance > 60 ? (int)distance-60 : 0;
		int viewY = height > 80 ? (int)height-80 : 0;
		int groundY = h-20+viewY;
		int countX = 20+(int)distance-viewX, countY = groundY-(int)height;
		g.setColor(0x3366cc);
		g.fillRect(0, 0, w, h);
		g.setColor(0x228822);
		g.fillRect(0, groundY, w, h);
		// A post every 1000 miles.
		g.setColor(0xffffff);
		// 100 px is 1000 miles; drawing starts at the multiple of 100 at or left of viewX.
		for (int x = viewX/100*100; x < viewX+w; x += 100) g.drawLine(20+x-viewX, groundY, 20+x-viewX, groundY-6);
		// The springboard, at the angle chosen.
		g.setColor(0x804000);
		g.drawLine(20-viewX, groundY, 20-viewX+(int)(30*Math.cos(Math.toRadians(angle))), groundY-(int)(30*Math.sin(Math.toRadians(angle))));
		g.setColor(0xff0000);
		g.fillArc(countX-4, countY-8, 8, 8, 0, 360);
		TextRenderer.drawText(g, new StringBuffer().append("Miles: ").append((int)(distance*MILES_PER_PIXEL)).toString(), w/2, 4, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
		if (stage == 0) {
			TextRenderer.drawText(g, "Press 5: angle", w/2, 20, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
		}
		else if (stage == 1) {
			TextRenderer.drawText(g, "Press 5: power", w/2, 20, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
			g.setColor(0xffffff);
			g.drawRect(14, 36, 100, 8);
			g.setColor(0xffcc00);
			// Power 100 fills 99 px, x 15 to 113, inside the outline drawn from 14 to 114.
			g.fillRect(15, 37, power-1, 7);
		}
		else if (stage == 3) {
			TextRenderer.drawText(g, new StringBuffer().append("You flew ").append(score).append(" miles").toString(), w/2, 40, Graphics.LEFT|Graphics.TOP, TextRenderer.highlightImage);
			TextRenderer.drawText(g, "Press 5", w/2, 56, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
		}
	}
}
