import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The splash, the intro and the main menu's screens, driven through the real MIDlet. */
public class MenuTest {

	/** Rows of the pixels in the text colour: [0] white, [1] highlighted. */
	private static boolean[][] textRows(int[] pixels) {
		boolean[][] rows = new boolean[2][160];
		for (int i = 0; i < pixels.length; i++) {
			// Exact colours only, so blended glyph edges don't count; i/128 is the row.
			if (pixels[i] == 0xffffffff) rows[0][i / 128] = true;
			if (pixels[i] == 0xffffcc00) rows[1][i / 128] = true;
		}
		return rows;
	}

	@Test
	public void launchGoesFromSplashToIntroToAReadableMenu() throws Exception {
		Around160 game = Host.start();
		assertSame(game.gameCanvas, game.display.getCurrent());
		// The loading bar grows on each paint; full, it gives way to the intro image.
		for (int i = 0; i < 14 && game.gameCanvas.screen == 0; i++) Host.paint();
		assertEquals(1, game.gameCanvas.screen);
		// The ticks start the intro music; with no sound card the game goes on.
		Host.tick(game, 3);
		Host.key(game, -5);
		assertEquals(2, game.gameCanvas.screen);
		boolean[][] rows = textRows(Host.paint());
		// Seven items from y=63, 13 px apart; only the cursor's is highlighted.
		for (int item = 0; item < 7; item++) assertTrue("item " + item, rows[0][63 + item * 13 + 5] || rows[1][63 + item * 13 + 5]);
		assertTrue(rows[1][63 + 5]);
		// Highlight only in rows 63 to 75, the first item's band.
		for (int y = 0; y < 160; y++) assertTrue("row " + y, !rows[1][y] || (y >= 63 && y < 76));
		// Paused (a call, say) and resumed, the game goes on at the menu.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Host.key(game, -2);
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(1, game.gameCanvas.cursor);
	}

	@Test
	public void cursorWrapsAndSelectOpensAndLeavesEachScreen() throws Exception {
		Around160 game = Host.startAtMenu();
		// Up from the first item wraps to the seventh.
		Host.key(game, -1);
		assertEquals(6, game.gameCanvas.cursor);
		Host.key(game, -2);
		assertEquals(0, game.gameCanvas.cursor);
		// Instructions, with its four lines; select returns.
		Host.key(game, -2, 53);
		assertEquals(11, game.gameCanvas.screen);
		assertTrue(textRows(Host.paint())[0][80 + 3 * 12 + 4]);
		Host.key(game, -5);
		assertEquals(2, game.gameCanvas.screen);
		// About: two pages with down and up.
		Host.key(game, -2, -2, -2, -2, -5);
		assertEquals(15, game.gameCanvas.screen);
		Host.key(game, -2, -2);
		assertEquals(1, game.gameCanvas.page);
		Host.key(game, -1);
		assertEquals(0, game.gameCanvas.page);
		Host.key(game, -2, -5);
		assertEquals(2, game.gameCanvas.screen);
		assertEquals(0, game.gameCanvas.page);
		// The Global Scorecard notice: Back (right soft key) returns.
		Host.key(game, -1, -5);
		assertEquals(14, game.gameCanvas.screen);
		Host.key(game, -7);
		assertEquals(2, game.gameCanvas.screen);
	}

	@Test
	public void soundItemTogglesItsText() throws Exception {
		Around160 game = Host.startAtMenu();
		Host.key(game, -2, -2, -5);
		Host.paint();
		assertEquals("Sound OFF", game.gameCanvas.mainMenuItems[2]);
		assertEquals(1, game.gameCanvas.soundOff);
		assertEquals(2, game.gameCanvas.screen);
		Host.key(game, -5);
		Host.paint();
		assertEquals("Sound ON", game.gameCanvas.mainMenuItems[2]);
		assertEquals(0, game.gameCanvas.soundOff);
	}

	@Test
	public void topScoreShowsTheSavedTableAgainAfterARestart() throws Exception {
		Around160 game = Host.start("--rms", "file");
		// Taken from the clock, so a table left in the file store by an earlier run can't pass by
		// chance; +1 keeps it above 0.
		int score = (int) (System.currentTimeMillis() % 100000) + 1;
		game.scoreTable.names[2] = "Kim";
		game.scoreTable.scores[2] = score;
		game.scoreTable.save();
		game = Host.startAtMenu("--rms", "file");
		assertEquals("Kim", game.scoreTable.names[2]);
		assertEquals(score, game.scoreTable.scores[2]);
		Host.key(game, -2, -2, -2, -5);
		assertEquals(13, game.gameCanvas.screen);
		assertTrue(textRows(Host.paint())[0][30 + 3 * 14 + 4]);
		Host.key(game, -5);
		assertEquals(2, game.gameCanvas.screen);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Around160 game = Host.startAtMenu();
		// Up from the first item wraps to Exit.
		Host.key(game, -1, -5);
		Host.paint();
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
