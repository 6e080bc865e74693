import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/*************************************************
	This class retrieves remote highscores 
	from server side script by creating an 
	HTTP request through URL. It then parses 
	the name and score and prints it
	as a form on the device.

*************************************************/

public final class GlobalScoreForm extends Form implements CommandListener {
	
	private String[][] scoreRows;
	private String responseBody;
	private Command backCommand;
	private Alert errorAlert;
	/**
	 * 0 means idle. 1 adds the wait text, and each tick increments it. At 10 (about 540 ms later)
	 * the fetch runs.
	 */
	int loadState; 
	Around160 game;	
		
	GlobalScoreForm(Around160 game) {			
		super("Global Scorecard");
		this.game = game;
		backCommand = new Command("Back", Command.BACK, 1);
		errorAlert =  new Alert("Connection Error");  // Soft popup. Appears briefly.
		errorAlert.setString("Couldn't retrieve data from the server.");
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setTimeout(3000);
		setCommandListener(this);		
	}
		
	public final void tick() {				
		if (loadState == 10) fetchScores();
		if (loadState == 1) append("Please wait while retrieving online scores...");
		if (loadState > 0) loadState++;
	}
		
	private void fetchScores() {		
		String url;			
		HttpConnection c = null;
		InputStream is = null;
            try {
			int rc, len;
			
			// Eleven rows give room for ten entries plus the row started after the last "~~"
			// separator.
			scoreRows = new String[11][2]; 

			responseBody = "";
			url= new StringBuffer().append("http://www.nimbusplay.example/backend/globalhighscore.asp?game=Globe_Trotter").append("&series=N40_128_160").append("&top=10").toString();
			c = (HttpConnection)Connector.open(url);
			is = c.openInputStream();

			// Get HTTP headers 			
			// getLength returns -1 when the length is unknown, which selects the byte-by-byte
			// branch.
			len = (int)c.getLength();
			rc = c.getResponseCode();
			// An error or redirect page is no score list.
			if (rc != HttpConnection.HTTP_OK) throw new Exception("HTTP " + rc);

			if (len > 0) { // if length is specified
				byte[] data = new byte[len];
				int off = 0;
				int n;
				// read() may return fewer bytes than requested
				while (off < len && (n = is.read(data, off, len - off)) != -1) off += n;
				// The body is UTF-8, so names beyond ASCII read back as sent.
				responseBody = new String(data, 0, off, "UTF-8");
				
				} else { // If no length specified, just read everything as read as bytes are available.
					int ch;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while ((ch = is.read()) != -1) {
						bytes.write(ch);
						}
					responseBody = new String(bytes.toByteArray(), "UTF-8");
				}
			parseScores();
		}
		catch (Exception e) {
			//show error message as a popup
			game.gameCanvas.screen = 2;			
			game.dispatchTask.phase = 0;
			// The alert shows for 3 s, then the menu canvas returns.
			game.display.setCurrent(errorAlert, game.gameCanvas);
			while (size() > 0) delete(size()-1);
			e.printStackTrace();
		}
		finally {
			// Release the stream and the connection, whether or not the fetch worked.
			try {
				if (is != null) is.close();
				if (c != null) c.close();
			}
			catch (Exception e) { }
		}
	}
	
	private void parseScores() {
		//strip parts of response body to put into matrix
		try {			
			// Removes the wait message added when loadState was 1.
			delete(0);
			int row=0,col=0,i;
			scoreRows[0][0] = "";
			for (i=0; i<responseBody.length();i++) {				
				// The response is fields separated by "~~", alternating name and score. For
				// example, "A~~50~~B~~40" fills rows 0 and 1. A single '~' is text, and rows
				// past the table's end are not read.
				if (responseBody.charAt(i) == '~' && i+1 < responseBody.length() && responseBody.charAt(i+1) == '~') {					
					if (col==1) {
						if (row == scoreRows.length-1) break;
						row++;
						col=0;
					}
					else {
						col++;
					}				
					scoreRows[row][col] = "";
					i++;
				}
				else {
					scoreRows[row][col] = new StringBuffer().append(scoreRows[row][col]).append(responseBody.charAt(i)).toString();
				}
			}			
			try {
				while (size() > 0) delete(size()-1);
				append("Top 10 scores\n");			
				for (i=0; i<10; i++) {
					// A row is printed only when it holds a name or a score.
					if (scoreRows[i][0]!=null && (scoreRows[i][0].length()!=0 || (scoreRows[i][1]!=null && scoreRows[i][1].length()!=0))) {
						append(new StringBuffer().append(i+1).append(". ").append(scoreRows[i][0]).append(" - ").append(scoreRows[i][1]).append("\n").toString());
					}
				}
			}
			catch (Exception e) { e.printStackTrace(); }
			addCommand(backCommand);
			// Stops the tick counter so the fetch does not repeat.
			loadState=0;
		}
		catch (Exception e) { }
	}
	
	public final void commandAction(Command command, Displayable displayable) {		
		if (command == backCommand) {
			game.gameCanvas.screen = 2;			
			game.dispatchTask.phase = 0;
			game.display.setCurrent(game.gameCanvas);
			while (size() > 0) delete(size()-1);
			removeCommand(backCommand);
		}
	}
	
}
