/*
 * Each test starts the Around160 MIDlet through Host and plays it as a player would, with key
 * codes, hand-stepped ticks and paints, then checks the current displayable, the canvas screen
 * number, the dispatch phase and the score table. The static helpers chain into a full round:
 * startGame reaches the running game, play makes one throw and waits for the landing, and gameOver
 * answers the submit prompt. ScoreServerTest reuses these helpers, so their key sequences and tick
 * bounds are shared by both suites.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game, its in-game menu, game over and the name entry, driven through the real MIDlet. */
public class GameTest {

	/** Start Game from the main menu: the story pages, then select starts the game. */
	static Around160 startGame(String... options) throws Exception {
		Around160 game = Host.startAtMenu(options);
		// The first select opens the story pages on screen 10, and the second leaves them into the
		// game from whichever page is shown.
		Host.key(game, -5, -5);
		showsTheGame(game);
		return game;
	}

	/** The menu's choices that lead into the game take effect when the menu canvas paints. */
	static void showsTheGame(Around160 game) throws Exception {
		Host.paint();
		Host.paint();
		// Host.paint does not wait for the screen change that painting asks for, so settle must
		// run before the display is checked.
		Host.settle(game);
		assertSame(game.worldTourCanvas, game.display.getCurrent());
		// Phase 1 is the phase in which each dispatch tick drives the game canvas.
		assertEquals(1, game.dispatchTask.phase);
	}

	/** Plays one throw at this angle and power, and returns the miles scored. */
	static int play(Around160 game, int angle, int power) throws Exception {
		// The angle moves 5 degrees per tick and turns back at 0 and 90, so any multiple of 5
		// comes round within 36 ticks; any other target is never met, and the throw then uses
		// wherever the angle stopped after 40 ticks.
		for (int i = 0; i < 40 && game.worldTourCanvas.angle != angle; i++) Host.tick(game, 1);
		// 53 is the '5' key code, which fixes the angle and moves on to the power stage.
		Host.key(game, 53);
		// Power steps by 5 between 0 and 100, so 40 ticks cover a full swing. For example, 60 is
		// reached after 12 ticks.
		for (int i = 0; i < 40 && game.worldTourCanvas.power != power; i++) Host.tick(game, 1);
		Host.key(game, -5);
		// The slowest landing is a straight-up throw at full power: 2*10/0.18 is about 111 ticks,
		// well under the 1000-tick bound.
		for (int i = 0; i < 1000 && game.worldTourCanvas.stage != 3; i++) Host.tick(game, 1);
		assertEquals(3, game.worldTourCanvas.stage);
		return game.worldTourCanvas.score;
	}

	/** From the landing through the submit-your-score prompt, with Yes (-6) or No (-7). */
	static void gameOver(Around160 game, int softKey) throws Exception {
		// Select after the landing brings up screen 29, the submit prompt, with the dispatch ticks
		// stopped.
		Host.key(game, -5);
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(29, game.gameCanvas.screen);
		assertEquals(0, game.dispatchTask.phase);
		Host.key(game, softKey);
	}

	/**
	 * Item 0 of the name entry form is the name field.
	 */
	static void typeName(Around160 game, String name) {
		((TextField) game.nameEntryForm.get(0)).setString(name);
	}

	@Test
	public void storyPagesThenSelectStartsAFreshGame() throws Exception {
		Around160 game = Host.startAtMenu();
		Host.key(game, -5);
		assertEquals(10, game.gameCanvas.screen);
		Host.key(game, -2, -2, -2);
		assertEquals(2, game.gameCanvas.page);
		Host.key(game, -1);
		assertEquals(1, game.gameCanvas.page);
		Host.key(game, -5);
		showsTheGame(game);
		assertEquals(0, game.gameCanvas.page);
		assertEquals(0, game.worldTourCanvas.stage);
	}

	@Test
	public void aThrowFliesLandsAndShowsTheMiles() throws Exception {
		Around160 game = startGame();
		int angle = game.worldTourCanvas.angle;
		Host.tick(game, 1);
		// One tick adds the starting angle step of 5.
		assertEquals(angle + 5, game.worldTourCanvas.angle);
		int miles = play(game, 45, 100);
		assertTrue(miles > 0);
		// The score is the landing distance times the 10 miles per pixel.
		assertEquals(miles, (int) (game.worldTourCanvas.distance * 10));
		// "You flew ... miles" in the highlight colour.
		int[] pixels = Host.paint();
		boolean shown = false;
		// Rows 40 to 55 of the 128-px-wide screen hold the landing message. 0xffffcc00 is the
		// opaque highlight colour.
		for (int i = 40 * 128; i < 56 * 128; i++) shown |= pixels[i] == 0xffffcc00;
		assertTrue(shown);
		gameOver(game, -7);
	}

	@Test
	public void fullPowerAt45DegreesGoesFurthest() throws Exception {
		Around160 game = startGame();
		int best = play(game, 45, 100);
		// The landing distance is v²·sin(2θ)/g. At 45° and full power that gives 100/0.18 ≈ 555
		// px, or 5555 miles; 30° and 60° each give about 87% of that, half power gives a quarter,
		// and 0° lands at once for 0.
		int[][] others = { { 60, 100 }, { 30, 100 }, { 45, 50 }, { 0, 100 } };
		for (int[] other : others) {
			// Resetting puts the game back at stage 0 with angle and power at 0, so play starts
			// the next throw from the beginning.
			game.worldTourCanvas.resetState();
			int miles = play(game, other[0], other[1]);
			assertTrue(other[0] + " degrees at " + other[1] + ": " + miles, miles < best);
		}
	}

	@Test
	public void inGameMenuContinuesRestartsLeavesAndExits() throws Exception {
		Around160 game = startGame();
		// The 5 key moves to the power stage, and three ticks then raise the power to 15.
		Host.key(game, 53);
		Host.tick(game, 3);
		int power = game.worldTourCanvas.power;
		// Continue Game resumes where it stopped.
		Host.key(game, -6);
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(3, game.gameCanvas.screen);
		assertEquals(0, game.dispatchTask.phase);
		// While the menu is up the canvas is paused, so a direct tick leaves the power unchanged.
		game.worldTourCanvas.tick();
		assertEquals(power, game.worldTourCanvas.power);
		Host.key(game, -5);
		showsTheGame(game);
		Host.tick(game, 1);
		assertEquals(power + 5, game.worldTourCanvas.power);
		// Main Menu, then Start Game resumes the same game.
		Host.key(game, -7, -2, -2, -5);
		Host.paint();
		assertEquals(2, game.gameCanvas.screen);
		Host.key(game, -5);
		showsTheGame(game);
		assertEquals(1, game.worldTourCanvas.stage);
		// New Game goes through the story to a fresh game.
		Host.key(game, -6, -2, -5);
		Host.paint();
		assertEquals(10, game.gameCanvas.screen);
		Host.key(game, -5);
		showsTheGame(game);
		assertEquals(0, game.worldTourCanvas.stage);
		// Exit.
		Host.key(game, -6, -1, -5);
		Host.paint();
		Host.paint();
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void noOffersTheLocalTableOnlyToAScoreThatBeatsIt() throws Exception {
		Around160 game = startGame();
		play(game, 45, 100);
		// Filling all five places with this same score means it beats none of them.
		for (int i = 0; i < 5; i++) game.scoreTable.scores[i] = game.worldTourCanvas.score;
		gameOver(game, -7);
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(2, game.gameCanvas.screen);
		game.scoreTable.scores[4] = game.worldTourCanvas.score - 1;
		// Setting the screen back to 29 reopens the prompt without replaying.
		game.gameCanvas.screen = 29;
		Host.key(game, -7);
		assertSame(game.nameEntryForm, game.display.getCurrent());
		assertFalse(game.nameEntryForm.submitToGlobal);
	}

	@Test
	public void okPutsTheScoreInItsPlaceAndKeepsTheDetailsAfterARestart() throws Exception {
		// File-backed RMS keeps the record across the Host.start call below.
		Around160 game = startGame("--rms", "file");
		int[] scores = { 5000, 4000, 3000, 2000, 1000 };
		for (int i = 0; i < 5; i++) {
			game.scoreTable.scores[i] = scores[i];
			game.scoreTable.names[i] = "P" + i;
		}
		play(game, 10, 20);
		game.worldTourCanvas.score = 3000;
		gameOver(game, -7);
		// With an empty name, OK leaves the form up and inserts nothing.
		typeName(game, "");
		Host.command(game, "OK");
		assertSame(game.nameEntryForm, game.display.getCurrent());
		assertEquals(3000, game.scoreTable.scores[2]);
		assertEquals("P2", game.scoreTable.names[2]);
		typeName(game, "Ann");
		((TextField) game.nameEntryForm.get(1)).setString("ann@example.org");
		((TextField) game.nameEntryForm.get(2)).setString("UK");
		Host.command(game, "OK");
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(2, game.gameCanvas.screen);
		// An equal score goes after the one already there.
		String[] names = { "P0", "P1", "P2", "Ann", "P3" };
		int[] placed = { 5000, 4000, 3000, 3000, 2000 };
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], game.scoreTable.names[i]);
			assertEquals(placed[i], game.scoreTable.scores[i]);
		}
		// The new MIDlet instance reloads the record written by the first one and fills the name
		// entry fields from the saved details.
		game = Host.start("--rms", "file");
		assertEquals("Ann", game.scoreTable.names[3]);
		assertEquals("Ann", ((TextField) game.nameEntryForm.get(0)).getString());
		assertEquals("ann@example.org", ((TextField) game.nameEntryForm.get(1)).getString());
		assertEquals("UK", ((TextField) game.nameEntryForm.get(2)).getString());
		// A name that holds the "::" separator twice still lets the game start again.
		game.gameCanvas.screen = 29;
		Host.key(game, -6);
		typeName(game, "A::B::C");
		Host.command(game, "OK");
		game = Host.start("--rms", "file");
		assertEquals("A", ((TextField) game.nameEntryForm.get(0)).getString());
	}

	@Test
	public void yesGoesOnToTheSubmissionSummaryAndCancelReturnsToTheMenu() throws Exception {
		Around160 game = startGame();
		int miles = play(game, 40, 90);
		gameOver(game, -6);
		assertSame(game.nameEntryForm, game.display.getCurrent());
		assertTrue(game.nameEntryForm.submitToGlobal);
		typeName(game, "Ann");
		Host.command(game, "OK");
		assertSame(game.submitPointsForm, game.display.getCurrent());
		String summary = ((StringItem) game.submitPointsForm.get(0)).getText();
		assertTrue(summary, summary.startsWith("Name: Ann") && summary.contains("Score: " + miles));
		// The table starts empty with zero scores, and this throw scores about 4400, so it takes
		// first place.
		assertEquals("Ann", game.scoreTable.names[0]);
		Host.command(game, "Cancel");
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(2, game.gameCanvas.screen);
		// Cancel on the name entry returns to the menu too.
		game.gameCanvas.screen = 29;
		Host.key(game, -6);
		Host.command(game, "Cancel");
		assertSame(game.gameCanvas, game.display.getCurrent());
	}
}
