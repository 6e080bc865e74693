import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/********************************************************
	This class displays submission status to the user 
	by communicating with a server side script through
	URL. An encoded string of the player's details and 
	score is passed to the server side.
********************************************************/

public final class SubmitPointsForm extends Form implements CommandListener {
		
	private Command okCommand, retryCommand, cancelCommand;
	private String playerName;
	private int score;
	/**
	 * attempts blocks repeated presses of OK or Try Again from starting a second submission while
	 * one is already pending.
	 */
	private int attempts; // counts presses; only the first press starts a submission.
	public int submitTicks;
	Around160 game;
	 
	SubmitPointsForm(Around160 game) {			
		super("Submit Points");
		this.game = game;
		//Setup commands for softkeys
		okCommand = new Command("OK", Command.SCREEN, 1);
		retryCommand = new Command("Try Again", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);		
		setCommandListener(this);		
	}
		
	/**
	 * submitTicks stays at 0 until OK is pressed. At one tick per 60 ms, counting from 1 to 10
	 * takes about 540 ms before the request is sent.
	 */
	final void tick() {		
		// Tick count for the submission process. Delay is required
		// before score is submitted so the user has sufficient time 
		// to read the "Submitting score..."
		if (submitTicks >0) submitTicks++;		
		// After this call submitTicks keeps rising past 10, so each submission fires only once.
		if (submitTicks == 10) submitScore();
	}
		
	private void submitScore() {
		String url;
		HttpConnection c = null;
		try {
			// Spaces in the name become underscores before encoding; the email and country are
			// only percent-encoded.
			url = new StringBuffer().append("http://www.nimbusplay.example/backend/scoresubmission.asp?game=Globe_Trotter").append("&name=").
			append(encode(playerName.replace(' ', '_'))).append("&score=").append(score).
			append("&series=N40_128_160").append("&email=").append(encode(game.nameEntryForm.savedEmail)).append("&country=").append(encode(game.nameEntryForm.savedCountry)).toString();
			int rc;
			c = (HttpConnection)Connector.open(url);
			// A status below 400 counts as success; an error status, like an exception, shows the
			// failure text.
			rc = c.getResponseCode();
			if (rc >= HttpConnection.HTTP_BAD_REQUEST) throw new Exception("HTTP " + rc);
			
			//Empty the form i.e. delete submitting status
			while (size() > 0) delete(size()-1);
			removeCommand(okCommand);
			removeCommand(retryCommand);
			game.gameCanvas.screen = 2;
			game.dispatchTask.phase = 0;
			game.display.setCurrent(game.gameCanvas);
		}
		catch (Exception e) {
			e.printStackTrace();
			removeCommand(okCommand);
			addCommand(retryCommand);
			// The summary stays as the first item; Try Again deletes what follows it.
			while (size()>1) {	delete(size()-1); }
			// Resetting attempts lets Try Again start a new submission.
			attempts=0;
			append("Connection Failed\n");			
		}						
		finally {
			// Release the connection on every path.
			try {
				if (c != null) c.close();
			}
			catch (Exception e) { }
		}
	}
	
	// Percent-encodes a value for use in the query string.
	private static String encode(String value) {
		// String.valueOf turns a null value into the text "null", so encoding never throws on
		// null.
		String text = String.valueOf(value);
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking to 0..255 makes negative bytes index the hex table correctly. For example,
			// byte 0xC3 gives %C3, and a space gives %20.
			int ch = bytes[i] & 0xff;
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
					|| ch == '-' || ch == '_' || ch == '.' || ch == '~') {
				out.append((char) ch);
			}
			else {
				out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xf));
			}
		}
		return out.toString();
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		
		if (command == cancelCommand) {			
			while (size() > 0) delete(size()-1);
			removeCommand(okCommand);
			removeCommand(retryCommand);
			attempts=0;			
			game.gameCanvas.screen=2;
			game.dispatchTask.phase = 0;
			game.display.setCurrent(game.gameCanvas);
			return;
		}
		else if (command == okCommand) {
			attempts++;
			if (attempts == 1) {				
				submitTicks=1;
				append("Submiting your score please wait...");
			}
			else return;
		}
		else if (command == retryCommand)  {
			attempts++;
			if (attempts == 1) {				
				submitTicks=1;
				while (size() > 1) delete(size()-1);
				append("Submiting your score please wait...");
			}
			else return;			
		}
		
	}
	
	final void prepare(int score, String playerName) {		
		this.score = score;
		submitTicks=0;
		attempts=0;
		// prepare appends to the form; the earlier paths clear it, so each submission shows one
		// summary.
		this.playerName = new String(playerName);		
		//Print the outgoing score onto form.
		append(new StringBuffer().append("Name: ").append(playerName).append("\nEmail: ").append(game.nameEntryForm.savedEmail).append("\nContry: ").append(game.nameEntryForm.savedCountry).append("\nScore: ").append(score).append("\n").toString());
		addCommand(okCommand);
	}	
}
