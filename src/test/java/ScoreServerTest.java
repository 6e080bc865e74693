/*
 * Runs the submission and Global Scorecard flows against a ScoreServer started on a free local
 * port before each test, with the JVM's HTTP proxy properties pointing at it so the game's
 * requests arrive there. Each test drives the game with the GameTest and Host helpers and counts
 * ticks until the network step finishes. It then checks what the server kept or what the forms
 * show.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Submission and the Global Scorecard against the score server stand-in, through the proxy setting. */
public class ScoreServerTest {

	private ScoreServer server;
	private int port;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and port() reads back the one that was bound.
		server = new ScoreServer(0);
		port = server.port();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the properties keeps later tests from being sent to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static String text(Form form, int item) {
		return ((StringItem) form.get(item)).getText();
	}

	/** A game, Yes, a name and OK: the summary shows and OK starts the sending. */
	private static Around160 submit(String name) throws Exception {
		Around160 game = GameTest.startGame();
		// At 45° and power 60 each speed component is about 4.24 px per tick, so the landing is at
		// 200 px, or 2000 miles.
		int miles = GameTest.play(game, 45, 60);
		GameTest.gameOver(game, -6);
		GameTest.typeName(game, name);
		((TextField) game.nameEntryForm.get(1)).setString("jo@example.org");
		((TextField) game.nameEntryForm.get(2)).setString("España");
		Host.command(game, "OK");
		assertTrue(text(game.submitPointsForm, 0).contains("Score: " + miles));
		// The first OK shows the summary and the second starts the sending. Item 1 then shows the
		// wait text exactly as the game spells it.
		Host.command(game, "OK");
		assertEquals("Submiting your score please wait...", text(game.submitPointsForm, 1));
		return game;
	}

	@Test
	public void submittedScoreReachesTheServerAndTheMenuReturns() throws Exception {
		Around160 game = submit("José Luis");
		// The request has not arrived after eight ticks and is kept on the ninth. The space in the
		// name arrives as an underscore, while the accented text survives URL decoding.
		Host.tick(game, 8);
		assertTrue(server.kept.isEmpty());
		Host.tick(game, 1);
		assertArrayEquals(new String[] { "José_Luis", String.valueOf(game.worldTourCanvas.score), "jo@example.org", "España" }, server.kept.get(0));
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(2, game.gameCanvas.screen);
		assertEquals(0, game.dispatchTask.phase);
	}

	@Test
	public void withTheServerDownTryAgainSendsOnceItIsUp() throws Exception {
		server.stop();
		Around160 game = submit("Ann");
		Host.tick(game, 9);
		assertEquals("Connection Failed\n", text(game.submitPointsForm, 1));
		// The server is restarted on the same port, so the unchanged proxy setting reaches it.
		server = new ScoreServer(port);
		Host.command(game, "Try Again");
		Host.tick(game, 9);
		assertEquals("Ann", server.kept.get(0)[0]);
		assertSame(game.gameCanvas, game.display.getCurrent());
	}

	@Test
	public void scorecardListsTheKeptScoresHighestFirstThenBackReturns() throws Exception {
		// The scores are added lowest-first; the server's top handler sorts them highest-first.
		server.kept.add(new String[] { "Ann", "40", "", "" });
		server.kept.add(new String[] { "José", "50", "", "" });
		Around160 game = Host.startAtMenu();
		// Up three times from the first item wraps onto the scorecard notice, and the left soft
		// key goes on to fetch.
		Host.key(game, -1, -1, -1, -5, -6);
		assertSame(game.scorecardForm, game.display.getCurrent());
		Host.tick(game, 1);
		assertEquals("Please wait while retrieving online scores...", text(game.scorecardForm, 0));
		Host.tick(game, 9);
		// The form holds a header plus one "rank. name - score" row per pair.
		assertEquals(3, game.scorecardForm.size());
		assertEquals("Top 10 scores\n", text(game.scorecardForm, 0));
		assertEquals("1. José - 50\n", text(game.scorecardForm, 1));
		assertEquals("2. Ann - 40\n", text(game.scorecardForm, 2));
		Host.command(game, "Back");
		assertSame(game.gameCanvas, game.display.getCurrent());
		assertEquals(2, game.gameCanvas.screen);
		// With no scores kept the list is empty.
		server.kept.clear();
		Host.key(game, -5, -6);
		Host.tick(game, 10);
		assertEquals(1, game.scorecardForm.size());
		// Names holding the "~~" separator give more rows than the table holds: ten show, and Back.
		for (int i = 0; i < 10; i++) server.kept.add(new String[] { "A~~B", "10", "", "" });
		Host.command(game, "Back");
		Host.key(game, -5, -6);
		Host.tick(game, 10);
		assertEquals(11, game.scorecardForm.size());
		Host.command(game, "Back");
		assertSame(game.gameCanvas, game.display.getCurrent());
	}

	@Test
	public void scorecardWithTheServerDownShowsTheErrorThenTheMenu() throws Exception {
		server.stop();
		Around160 game = Host.startAtMenu();
		Host.key(game, -1, -1, -1, -5, -6);
		Host.tick(game, 10);
		// With the server down an Alert is shown over the menu, ticks stop and the form is left
		// empty.
		assertTrue(game.display.getCurrent() instanceof Alert);
		assertEquals(2, game.gameCanvas.screen);
		assertEquals(0, game.dispatchTask.phase);
		assertEquals(0, game.scorecardForm.size());
	}
}
