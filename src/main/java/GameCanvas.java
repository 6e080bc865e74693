/*
 * Draws and drives the splash, intro, menu and text screens, with the screen field acting as a
 * state machine that paint both reads and changes. DispatchTask calls resume on every tick while
 * its phase is 0, and resume repaints, so key handlers only change screen, cursor or page and
 * their effect shows on the next paint. Some screen numbers draw nothing and exist only so that
 * the next paint performs an action. Such actions include toggling sound, quitting, or handing
 * control to WorldTourCanvas by setting the dispatch phase to 1 and making it current.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/************************************************
	This class implements main menu screens,
	plays intro music and displays logo.
************************************************/

public final class GameCanvas extends FullCanvas {
	
	Around160 game;
	/**
	 * screen selects what paint draws: 0 splash, 1 intro, 2 main menu, 3 continue menu, 10 to 16
	 * main-menu choices (cursor plus 10), 29 the submit prompt, 30 to 33 continue-menu choices
	 * (cursor plus 30) and 40 the start of a tour. soundOff is 0 while music is wanted and 1 after
	 * it is switched off.
	 */
	int screen,cursor,loadProgress,page,soundOff;
	Player music;
	Image logoImage, introImage, menuBackground, arrowImage; 	
	/**
	 * Order matters: selectItem maps index i to screen i+10, so Start Game opens 10 and Exit opens
	 * 16, and index 2 is relabelled by screen 12.
	 */
	String[] mainMenuItems = { "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Nimbus Play", "Exit" };
	String[] continueMenuItems = { "Continue Game", "New Game", "Main Menu", "Exit" };
	String[] retrievalText = { "Retrieval of Global", "Scorecard will", "depend on carrier", "networks and handset", "compatibility" };
	String[] didYouKnowText = { "Did you know that", "Fugu is a fatal", "delicacy? Now", "experience the", "same heart pounding", "but yet deliciously", "prepared menu of", "games @", "www.nimbusplay.example.", "What r u waiting for?", "Get Hooked!" };
	String[] submitText = { "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"  };
	String[] storyText = { "Gone are the days", "when Phileas Fogg","took 80 days to go", "around the world.", "New age Gentleman", "Globetrotter - Count", "Cousteau does it in", "minutes on your", "mobile. Armed with", "a super swinging", "springboard and the", "trusted Butler by", "his side, embark", "on a spectacular", "adventure with Count", "Cousteau. Reach far", "off lands and count", "the miles you have", "traveled. The further", "you travel, the more", "you score in the game!" };
	String[] instructionText = { "Press joystick/5 to", "select angle. Press", "joystick/5 again to", "select power." };
	
	//Constructor
	public GameCanvas(Around160 game) {					
		this.game = game;
		
		//Define media file to play on startup
		try {
			// The player is realized once here and reused for every start and stop below, each of
			// which sits in its own try block.
			music = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
			music.realize();
		} catch (IOException e) {
			System.out.println(""+e);
		} catch (MediaException e) {
			e.printStackTrace();
		}
		loadImages();
	}
		
	/**
	 * All four loads share one try, so a failure leaves that image and every later one null.
	 */
	private void loadImages() {		
		try {
			logoImage = Image.createImage("/fuguLogo.png");
			introImage = Image.createImage("/intro.png");
			menuBackground = Image.createImage("/menubg.png");
			arrowImage = Image.createImage("/arrow.png");
		}
		catch (Exception e) { }
	}	
	
	private void drawPagedMenu(Graphics g, String[] itemData, int offX, int offY, int pgEntries) {		
		int p=page*pgEntries;
		int limiter = itemData.length-(p) > pgEntries ? pgEntries : itemData.length-(p);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		for(int i=0; i<limiter; i++) {
			TextRenderer.drawText(g, itemData[p], offX, offY+i*10, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
			p++;
		}
		// The arrow is shown only on full pages; in the 11-line text with 8 per page, page 0 shows
		// it and page 1, with 3 lines, does not.
		if (limiter == pgEntries) g.drawImage(arrowImage, 64, 150 , Graphics.HCENTER | Graphics.VCENTER);		
	}
	
	/**
	 * Rows are 13 pixels apart, and only the row equal to cursor uses the highlight image.
	 */
	private void drawMenu(Graphics g,  String[] menu, int cursor, int offY) {		
		for(int i=0; i<menu.length; i++) {
			if(i == cursor) {
				TextRenderer.drawText(g, menu[i], 64, offY+i*13+3, Graphics.LEFT|Graphics.TOP, TextRenderer.highlightImage);				
			}
			else {
				TextRenderer.drawText(g, menu[i], 64, offY+i*13+3, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
			}
		}
	}
	
	private void drawTextLines(Graphics g,  String[] textItem , int offX, int offY, int offMult) {		
		for(int i=0; i<textItem.length; i++) {
			TextRenderer.drawText(g, textItem[i], offX, offY+i*offMult, Graphics.LEFT | Graphics.TOP, TextRenderer.normalImage);			
		}	
	}
	
	public final void paint(Graphics g) {
		DirectUtils.getDirectGraphics(g);
				
		switch(screen) {
			case 0:
				g.setColor(0xffffff);
				g.fillRect(0,0,128,128);
				// The bar grows 5 pixels per paint; after 14 paints it fills the 70-pixel track,
				// and the exact test below moves to the intro, so the step must divide 70.
				loadProgress+=5;
				g.drawImage(logoImage, 64, 54 , Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0xff0000);
				g.fillRect(28,110,70,8);
				g.setColor(0x000000);
				g.fillRect(28,110, loadProgress, 8);
				if(loadProgress == 70) {
					screen=1;
					loadProgress=0;
				}
				return;
			// The intro stays until a select key; resume starts music only once screen is past 0,
			// so the splash is silent.
			case 1:
				g.drawImage(introImage, 0,0,Graphics.LEFT | Graphics.TOP);
				return;
			case 2:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawMenu(g, mainMenuItems, cursor, 60);
				return;
			case 3:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawMenu(g, continueMenuItems, cursor, 60);				
				break;
			case 10:
				// When menuRequested is set, as after Continue Game leads here through screen 30,
				// the tour is shown again without resetState.
				if (game.worldTourCanvas.menuRequested) {
					try {
						if (soundOff == 0) music.stop();
					}
					catch (Exception e) { }
					game.worldTourCanvas.paused = false;
					game.dispatchTask.phase = 1;
					game.worldTourCanvas.menuRequested = false;
					game.display.setCurrent(game.worldTourCanvas);
					return;
				}
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawPagedMenu(g, storyText, 66, 60, 8);		
				return;
			case 11:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawTextLines(g, instructionText, 64, 80, 12) ;		
				return;
			// Because screen is set back to 2 within this paint, each selection toggles sound
			// once, and the menu label names the new state.
			case 12:
				if (soundOff == 0) {
					soundOff = 1;
					mainMenuItems[2] = "Sound OFF";
					screen = 2;
					repaint();
					//Stop the music
					try { music.stop(); }
					catch (Exception e) { }					
				}
				else {
					soundOff = 0;
					mainMenuItems[2] = "Sound ON";
					screen = 2;
					repaint();
					//Start the music
					try { music.start(); }
					catch (Exception e) { }
				}				
				return;
			case 13:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				String[] ranks = { "Top5", "1", "2", "3", "4", "5"  };
				String[] names = { "Name", game.scoreTable.names[0], game.scoreTable.names[1], game.scoreTable.names[2], game.scoreTable.names[3], game.scoreTable.names[4]  };
				String[] scores = { "Score", ""+game.scoreTable.scores[0], ""+game.scoreTable.scores[1], ""+game.scoreTable.scores[2], ""+game.scoreTable.scores[3], ""+game.scoreTable.scores[4]  };
				for (int i=0; i<names.length; i++) {				
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.setColor(0xffffff);
					g.drawString(ranks[i], 30, 30+i*14, Graphics.TOP | Graphics.HCENTER);
					g.drawString(names[i], 60, 30+i*14, Graphics.TOP | Graphics.HCENTER);
					g.drawString(scores[i], 96, 30+i*14, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0xff0000);
					g.drawLine(10, 40+(i*14), 118, 40+(i*14));
				}		
				break;
			case 14:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawTextLines(g, retrievalText, 64, 60, 12);		
				TextRenderer.drawText(g, "Back", 105, 145, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
				TextRenderer.drawText(g, "Continue", 30, 145, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);		
				return;
			case 15:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawPagedMenu(g, didYouKnowText, 64, 60, 8);		
				return;
			// Exit stops the music and ends the MIDlet; destroyApp does nothing.
			case 16:
				try {
					music.stop();
				}
				catch (Exception e) { }
				game.destroyApp(false);
				game.notifyDestroyed();
				return;
			// The Yes and No soft keys for this prompt are handled in keyPressed, -6 for Yes and
			// -7 for No.
			case 29:
				g.drawImage(menuBackground, 0,0,Graphics.LEFT | Graphics.TOP);
				drawTextLines(g, submitText, 64, 60, 12);		
				TextRenderer.drawText(g, "No", 105, 145, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
				TextRenderer.drawText(g, "Yes", 30, 145, Graphics.LEFT|Graphics.TOP, TextRenderer.normalImage);
				return;
			case 30:
				screen=10;
				return;
			// New Game clears menuRequested so screen 10 shows the story, and the tour then starts
			// fresh through screen 40.
			case 31:
				game.worldTourCanvas.menuRequested = false;
				screen = 10;				
				return;
			// The cursor is reset so the main menu opens on its first item.
			case 32:
				cursor = 0;
				screen = 2;
				return;
			case 33:
				screen = 16;				
				return;
			// Reached by selecting on the story: stops music, rewinds the page, resets the tour
			// and sets dispatch phase 1 so ticks drive WorldTourCanvas instead of this canvas.
			case 40:
				try {
					music.stop();
				}
				catch (Exception e) { }
				page=0;
				game.worldTourCanvas.resetState();
				game.dispatchTask.phase = 1;				
				game.worldTourCanvas.menuRequested = false;
				game.display.setCurrent(game.worldTourCanvas);				
				return;
			default:
				return;		
		}
	}

	/**
	 * Number keys and the codes -5, -1, -2, -6 and -7 are accepted; nothing is repainted here
	 * since the next tick's resume repaints.
	 */
	public final void keyPressed(int key) {
		try {
			switch(key) {
				case Canvas.KEY_NUM5: case -5:
					selectItem();
					break;
				case Canvas.KEY_NUM2: case -1:
						if (screen==2) {
							// At 0 the cursor wraps to the last item, for example 6 on the 7-item
							// main menu; moving down wraps from the last item to 0.
							cursor = cursor > 0 ? --cursor : (cursor += (mainMenuItems.length-1));
							return;
						}
					else if (screen==3) {
						cursor = cursor > 0 ? --cursor : (cursor += (continueMenuItems.length-1));
						return;
					}
					else if (screen==10 && (page) <= 2 && (page) > 0) {
						page--;						
						return;
					}
					else if (screen==15 && page==1) {
						page--;						
						return;
					}
					break;
				case Canvas.KEY_NUM8: case -2:
					if (screen==2) {
						cursor = cursor < (mainMenuItems.length-1) ? ++cursor : 0;
						return;
					}
					else if (screen==3) {
						cursor = cursor < (continueMenuItems.length-1) ? ++cursor : 0;
						return;
					}
					else if (screen==10 && (page) < 2 && (page) >= 0) {
						page++;						
						return;
					}
					else if (screen==15 && page==0) {
						page++;						
						return;
					}
					break;
				default:
					// -6 and -7 act as the left and right soft keys, matching the Continue/Back
					// and Yes/No labels drawn at x 30 and 105 on screens 14 and 29.
					if(key == -6 && screen == 14) { // Continue pressed
						try {
							game.scorecardForm.loadState = 1;
							game.dispatchTask.phase = 2; //2 is call to GlobalScorecard
							game.display.setCurrent(game.scorecardForm);
						}
						catch (Exception e) { }
						return;
					}
					else if(key == -7 && screen == 14) { // Go Back pressed
						screen = 2;
						return;
					}
					else if(key == -6 && screen == 29) { // Yes pressed
						game.nameEntryForm.submitToGlobal=true;
						game.display.setCurrent(game.nameEntryForm);
						return;
					}
					else if(key == -7 && screen == 29) { // No pressed
						//check if its suitable enough to be saved in top 5
						if (game.scoreTable.scores[0] >= game.worldTourCanvas.score && 
							game.scoreTable.scores[1] >= game.worldTourCanvas.score &&
							game.scoreTable.scores[2] >= game.worldTourCanvas.score &&
							game.scoreTable.scores[3] >= game.worldTourCanvas.score &&
							game.scoreTable.scores[4] >= game.worldTourCanvas.score) {
							// The score is not above any of the five saved scores, so nothing is
							// recorded.
							screen = 2;
									
						}						
						else {
							// The score beats at least one saved score, so the name form records
							// it locally without a global submission.
							game.nameEntryForm.submitToGlobal=false;
							game.display.setCurrent(game.nameEntryForm);
						}
						return;
					}
					else if(key == -6) { // Select
						selectItem();
						break;
					}
					else {
						return;
					}
			}
		}
		catch (Exception e) { }
	}
	
	/**
	 * Screens not listed here, such as 12, 14, 16 and 29, ignore select.
	 */
	private void selectItem() {
		switch (screen) {
			case 1:
				screen=2;
				break;
			case 2:
				screen=cursor+10;
				break;
			case 3:
				screen=cursor+30;				
				break;
			case 10:
				screen=40;
				break;
			case 11: 
				screen=2;
				break;
			case 13: 
				screen=2;
				break;
			case 15:
				page=0;
				screen=2;
				break;
			default: return;
		}
	}
	
	
	/**
	 * Called by DispatchTask on each phase 0 tick; it asks the player to start on every call while
	 * sound is on, and its repaint is what advances the splash bar and runs the action screens.
	 */
	public final void resume() {
	 	if (screen != 0) {
			try {
				if (soundOff == 0) music.start();
			}
			catch (Exception e) { }
		}
		repaint();
	}
	
}
