import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
	This class is the starting point for the game
	and initiates all other classes and game
	entities.
*/

public class Around160 extends MIDlet
{
	/**
	 * The MIDlet's single Display; every screen switch in the other classes goes through this
	 * field.
	 */
	Display display = Display.getDisplay(this);	
	Timer timer;				
	// Set by the first startApp, so that a resume does not schedule the task again.
	boolean started;
	DispatchTask dispatchTask;
	TextRenderer textRenderer;
	ScoreTable scoreTable;
	NameEntryForm nameEntryForm;
	GameCanvas gameCanvas;
	WorldTourCanvas worldTourCanvas;		
	GlobalScoreForm scorecardForm;		
	SubmitPointsForm submitPointsForm;

	//Constructor
	public Around160() {		
		// One timer thread drives whichever screen DispatchTask.phase selects.
		timer = new Timer();
		// Task that drives the current screen on each timer tick.
		dispatchTask = new DispatchTask(this);
		// Initialize custom font drawing.
		textRenderer = new TextRenderer();
		textRenderer.init();
		scoreTable = new ScoreTable();
		// Order matters: NameEntryForm reads scoreTable.entries in its constructor, so scoreTable
		// must exist first.
		gameCanvas = new GameCanvas(this);
		nameEntryForm = new NameEntryForm(this);
		worldTourCanvas = new WorldTourCanvas(this);
		scorecardForm = new GlobalScoreForm(this);
		submitPointsForm = new SubmitPointsForm(this);		
	}
			
	// Method called to start the midlet.
	// Runs DispatchTask after 0ms and then at 60ms intervals.
	
	public void startApp() {		
		// First tick runs at once, then every 60 ms; phase starts at 0, so the menu canvas is
		// refreshed. A task can be scheduled only once, and it keeps running while paused.
		if (!started) timer.schedule(dispatchTask,0,60);
		started = true;
		display.setCurrent(gameCanvas);		
	}
	
	/* Method called to suspend the application.
	*/
	
	public void pauseApp() { }
	
	/* Method called before quiting application.
	 * No cleanup is performed here.
	*/
	
	public void destroyApp(boolean unconditional) { }
	
}
