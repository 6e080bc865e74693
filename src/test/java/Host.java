import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the real MIDlet in MicroEmulator's headless mode and drives it as a player would. */
final class Host {

	/**
	 * Starts Around160 (RMS in memory unless "--rms", "file" is given); its timer is stopped so
	 * that each test steps the ticks itself.
	 */
	static Around160 start(String... options) throws Exception {
		String[] args = new String[options.length + 2];
		// The system class loader loads the MIDlet too, so the cast to Around160 below and its
		// fields work from the tests.
		args[0] = "--usesystemclassloader";
		System.arraycopy(options, 0, args, 1, options.length);
		// The MIDlet class comes last.
		args[args.length - 1] = "Around160";
		Headless.main(args);
		Around160 game = (Around160) MIDletBridge.getCurrentMIDlet();
		game.timer.cancel();
		settle(game);
		return game;
	}

	/** Waits until the host has handled every event queued so far (key presses, screen changes). */
	static void settle(Around160 game) throws Exception {
		// Twice: a screen change made while handling an event is queued behind the first round.
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			game.display.callSerially(done::countDown);
			// A stuck event thread fails the test after 5 seconds instead of hanging it.
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	static void key(Around160 game, int... codes) throws Exception {
		for (int code : codes) {
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
			settle(game);
		}
	}

	static void tick(Around160 game, int times) throws Exception {
		// run() on the test thread, once per tick, in place of the cancelled timer.
		for (int i = 0; i < times; i++) game.dispatchTask.run();
		settle(game);
	}

	/**
	 * Paints the current screen as the host does on a repaint and returns its pixels, 128x160.
	 * A screen change that the paint asks for needs settle() before it shows.
	 */
	static int[] paint() {
		// Tests index these pixels as y*128+x.
		Image image = Image.createImage(128, 160);
		MIDletBridge.getMIDletAccess().getDisplayAccess().paint(image.getGraphics());
		int[] rgb = new int[128 * 160];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		return rgb;
	}

	/** Presses the soft key that carries the command with this label on the current screen. */
	static void command(Around160 game, String label) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// The first command with a matching label is the one pressed.
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label)) {
				access.commandAction(command, access.getCurrent());
				settle(game);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + access.getCurrent());
	}

	/** From the splash, through the intro image, to the main menu. */
	static Around160 startAtMenu(String... options) throws Exception {
		Around160 game = start(options);
		// Up to 14 paints fill the loading bar; select then leaves the intro.
		for (int i = 0; i < 14; i++) paint();
		key(game, -5);
		return game;
	}
}
