import java.util.TimerTask;

/***********************************************
	Overrides TimerTask's "run" method;
	each game phase calls the method of
	its screen on every tick.
***********************************************/

public final class DispatchTask extends TimerTask {	
	int phase;	
	Around160 game;
	
	public DispatchTask(Around160 game) {
		this.game = game;
	}

	/**
	 * Runs on the timer thread every 60 ms; phase chooses which screen gets updated.
	 */
	public final void run() {
		switch(phase) {
			case 0:
				game.gameCanvas.resume();
				return;
			case 1:
				game.worldTourCanvas.tick();
				return;
			case 2:
				game.scorecardForm.tick();
				return;
			case 3:
				game.submitPointsForm.tick();
				return;
			// Other phase values do nothing on that tick.
			default:
				return;			
		}
	}
}
