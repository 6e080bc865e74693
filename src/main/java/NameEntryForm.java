import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/*
	This class displays form to take
	name, email and country from user 
	to submit online highscore. These values
	are saved and associated with the 
	players score and saved locally as well
	for local top 5 scores.
	
*/

public final class NameEntryForm extends Form implements CommandListener  {
	private Command okCommand, cancelCommand;
	private String unreadDetails;
	private String[] fieldValues = new String[4];
	private TextField nameField, emailField, countryField;
	String savedName, savedEmail, savedCountry;
	int savedScore;
	boolean submitToGlobal;
	Around160 game;
	
	// Constructor
	NameEntryForm(Around160 game) {
		// Invoke Form constructor
		super("Submit your score");
		this.game = game;	
		//Setup commands for softkeys
		okCommand = new Command("OK", Command.SCREEN, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);		
		nameField = new TextField("Your name:", "", 15, TextField.ANY);
		emailField = new TextField("Email:", "", 30, TextField.ANY);
		countryField = new TextField("Country:", "", 15, TextField.ANY);

		// The == and "" comparisons test reference identity, not content; a non-null entries
		// string goes to the parsing branch.
		if (game.scoreTable.entries == null || game.scoreTable.entries == "")
		{			
		}
		else
		{
			// Saved details string is not empty. Get name, savedEmail and savedCountry from string.
			unreadDetails = game.scoreTable.entries; 
			// Splits "name::email::country::" into fieldValues; each field must end with "::" or
			// it is not read. Fields past the fourth, from a name that holds "::", are not read.
			int x = 0;			
			while (x < fieldValues.length && unreadDetails.indexOf("::") != -1) {						
				fieldValues[x] = unreadDetails.substring(0, unreadDetails.indexOf("::"));
				unreadDetails = unreadDetails.substring(unreadDetails.indexOf("::")+2);
				x++;
			}
	
			// Fields left unfilled by a short string stay null here.
			nameField.setString(fieldValues[0]); // name
			emailField.setString(fieldValues[1]); // savedEmail
			savedEmail=fieldValues[1];
			countryField.setString(fieldValues[2]); // savedCountry
			savedCountry=fieldValues[2];			
		}
		
		addCommand(okCommand);
		addCommand(cancelCommand);
		append(nameField);
		append(emailField);
		append(countryField);		
		setCommandListener(this);		
	}
		
	/**
	 * Places the current score into the table, sorted highest first. At the first slot holding a
	 * lower score, the lower entries move down one place and the last entry is dropped. If no slot
	 * is lower, the table is left unchanged.
	 */
	private void insertScore() {
		int i = 0;
		
		// A score equal to an existing one is placed after it, because the test is strict.
		for (i=0; i<game.scoreTable.scores.length; i++) {
			if (game.scoreTable.scores[i] < game.worldTourCanvas.score) {
				for (int j=i; j<game.scoreTable.scores.length-1; j++) {
					int tempScore = game.scoreTable.scores[j+1];
					String tempName = game.scoreTable.names[j+1];
					game.scoreTable.scores[j+1] = game.scoreTable.scores[i];
					game.scoreTable.names[j+1] = game.scoreTable.names[i];
					game.scoreTable.scores[i] = tempScore;
					game.scoreTable.names[i] = tempName;
				}	
				game.scoreTable.scores[i] = game.worldTourCanvas.score;
				game.scoreTable.names[i] = savedName;
				return;
			}
		}
	}
	
	public final void commandAction(Command command, Displayable displayable) {
		
		if (command == okCommand) {					
			//check if name field is empty. Wont allow submission until name is specified
			if (nameField.getString().length()!=0) {
				savedScore = game.worldTourCanvas.score;
				savedName = nameField.getString();
				savedEmail = emailField.getString();
				savedCountry = countryField.getString();
				insertScore();				
				// Same "::"-terminated layout that the constructor parses on the next launch.
				game.scoreTable.entries=new StringBuffer().append(savedName).append("::").append(savedEmail).append("::").append(savedCountry).append("::").toString();
				game.scoreTable.save();
				
				if (submitToGlobal) {
					// Submit to global scorecard
					
					game.dispatchTask.phase = 3;// call SubmitPointsForm tick method
					// The phase is set before the screen switch, so the next tick starts driving
					// the submission form.
					game.submitPointsForm.prepare(savedScore, savedName);
					// Set SubmitPointsForm as currently displayed Display					
					game.display.setCurrent(game.submitPointsForm);
					return;
				}
			}
			else {				
				// An empty name keeps the form open with nothing saved.
				return;
			}
		} 
		else if (command == cancelCommand) {							
		} else return;
		
		// Cancel and local-only OK both return to the main menu with the first item selected.
		game.gameCanvas.cursor=0;
		game.gameCanvas.screen=2;
		game.display.setCurrent(game.gameCanvas);		
	}
	
}
