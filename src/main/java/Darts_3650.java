/*
 * Runs the darts MIDlet's screen flow: initScreens builds the menus, forms and text screens,
 * commandAction receives their commands, and the integer state field records which screen is
 * current. handleMenuSelection, proceedFlow and the Back branch of commandAction read state to
 * choose the next screen, and fromGame tells them whether an info screen was opened from the play
 * menu or from the pause menu. Menu choices write game settings (player flags, points, double
 * rules, cpuSpread, customGame) into the shared DartsCanvas match before resetGame restarts it.
 * The constructor must run before initScreens, which reads its labels and Command objects.
 * startApp shows the splash and starts loading, and handleLoadResult then shows either the intro
 * or the error form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Darts_3650 extends MIDlet implements CommandListener {
  public SplashScreen splashScreen;
  /**
   * The shared match canvas: menu choices write its mode, points, double rules and cpuSpread, and
   * proceedFlow reads its gameState to react to OK during play.
   */
  public DartsCanvas match;
  public SplashScreen2 introScreen;
  public ScrollText aboutScreen;
  public ScrollText helpScreen;
  public ItemList pauseMenu;
  public ItemList modeMenu;
  public ItemList playMenu;
  public ItemList difficultyMenu;
  public ItemList optionsMenu;
  public Form mainForm;
  public Form errorForm;
  public Form nameForm;
  public HighScoreCanvas screen501;
  public HighScoreCanvas screen301;
  public ScrollText creditsScreen;
  /**
   * A positive value makes proceedFlow return before its match handling; in this class only
   * proceedFlow raises it, to 3.
   */
  public int menuCooldown;
  public String customLabel;
  public String label501;
  public String label301;
  public String playerName;
  public String friendLabel;
  public String computerLabel;
  /**
   * The lines of creditsScreen, passed in this order to ScrollText.withLines; the empty entries
   * sit between groups.
   */
  public static String[] creditsLines = {
    "ACME TEAM",
    "",
    "Executive",
    "Producer:",
    "Gordon Hale:",
    "",
    "Producer:",
    "Martin R. Cole",
    "",
    "Associate",
    "Producer:",
    "Victor Lane",
    "",
    "Assistant",
    "Producer:",
    "Laura Finch",
    "",
    "Senior Tester:",
    "Peter Doyle",
    "",
    "Testers:",
    "",
    "Owen Marsh",
    "Felix Grant",
    "Brian Holt",
    "Dylan Price",
    "Ethan Shaw",
    "Hugo Baines",
    "Ian Parks",
    "",
    "",
    "",
    "DEVELOPMENT TEAM",
    "",
    "Programmer:",
    "Boris Kalin",
    "",
    "Artist:",
    "Nina Orlova",
    "",
    "Designer:",
    "Carl Weston",
    "",
    "Technical Writer:",
    "Vera Lisina",
    "",
    "Testers:",
    "Irina Volkova",
    "Maria Sokolova",
    "Tamara Arutova",
    "",
    "Producers:",
    "Pavel Zorin",
    "Carl Weston",
    "",
    "Executive Producer:",
    "Frank Nowell"
  };
  /**
   * Row texts of optionsMenu; handleMenuSelection matches the selected row against these exact
   * strings, so each On/Off pair and each points pair must stay distinct.
   */
  public String doubleInOnLabel;
  public String doubleInOffLabel;
  public String doubleOutOnLabel;
  public String doubleOutOffLabel;
  public String points501Label;
  public String points301Label;
  public String expertLabel;
  public String normalLabel;
  public String advancedLabel;
  public String startLabel;
  
  public Display display;
  
  /**
   * Menus and screens share these Command objects, and commandAction tells them apart by
   * reference, never by label.
   */
  public Command okCommand;
  public Command okAltCommand;
  public Command errorOkCommand;
  public Command menuCommand;
  public Command pauseCommand;
  public Command backCommand;
  public Command helpCommand;
  public Command exitCommand;
  public Command selectCommand;
  public Command newGameCommand;
  public Command blankCommand;
  public Command cancelCommand;
  public Command command501;
  public Command command301;

  /**
   * Values set in this class: 0 before start, 7 while loading, 2 on the intro, 8 on the load error
   * form, 1 in play, 4 pause menu, 5 play menu, 14 mode menu, 15 difficulty menu, 16 options menu,
   * 3 help, 6 about, 13 credits, 11 high scores, 10 name entry, 12 after destroyApp.
   */
  public int state;
  /**
   * True when an info screen was opened from the play menu, false when opened from the pause menu
   * or by the Help command in play; proceedFlow uses it to pick where OK returns.
   */
  public boolean fromGame;
  /**
   * showWinScreen replaces this with a fresh field, and proceedFlow reads whichever field it holds
   * at that moment.
   */
  public TextField nameField;
  
  /**
   * Gives each screen the shared Command objects and this MIDlet as listener. The high score
   * canvases made here replace the nulls the constructor leaves, which destroyApp checks before
   * saving.
   */
  public final void initScreens() {
    this.introScreen = new SplashScreen2(this);

    this.mainForm = new Form("Darts");
    this.mainForm.addCommand(this.newGameCommand);
    this.mainForm.addCommand(this.exitCommand);
    this.mainForm.setCommandListener(this);

    this.errorForm = new Form("Error");
    this.errorForm.append("LOW MEMORY.\nUnable to access data.");
    this.errorForm.addCommand(this.errorOkCommand);
    this.errorForm.setCommandListener(this);

    this.helpScreen = new ScrollText("Help");
    this.helpScreen.appendText("Use the Scroll key, or <1> <2> <3> <*> to position your hand. Push the Scroll key or press <#> to throw dart.\nCompete against yourself, a friend or a computer opponent in the classic games of 501 and 301 darts.\nThe object is to reduce your starting score of 501 or 301 until you achieve an exact score of zero on your last throw. Players toss three darts per turn. A hit subtracts the number of points as marked on the outer ring. You remove DOUBLE points if you hit the thin ring near the outside of the board. You remove TRIPLE points for hitting the thin ring nearer to the center. The center of the board is the bullseye area. The outer ring in this area is worth 25 points. The center, or DOUBLE BULLSEYE is worth 50 points.\nIn both games, 501 and 301, you MUST throw a DOUBLE with your last dart, which will take your score to EXACTLY zero (double out). In 301, you must also throw a double before you can start subtracting score (double in). In the OPTIONS selection, you can customize your game to accept or reject any of the double in/double out rules. In a SINGLE player game, the objective is to sharpen your throwing skills by reaching an EXACT score of zero in the fewest number of throws possible.\nContact Acme Mobile Support at: Support@acme.example. \n \n");
    this.helpScreen.relayout();
    this.helpScreen.addCommand(this.okCommand);
    this.helpScreen.setCommandListener(this);
    
    this.aboutScreen = new ScrollText("About");
    this.aboutScreen.appendText("Darts\nVersion 05.04.14\n\u00a92003 Exclusively licensed to and published by Acme Corp. Acme, Acme Mobile and the respective logos are trademarks and/or registered trademarks of Acme Corp. All Rights Reserved.\n\n7-19575-73053-2");
    this.aboutScreen.relayout();
    this.aboutScreen.addCommand(this.okCommand);
    this.aboutScreen.setCommandListener(this);
    
    this.creditsScreen = ScrollText.withLines("Credits", creditsLines);
    this.creditsScreen.addCommand(this.okCommand);
    this.creditsScreen.setCommandListener(this);

    this.playerName = "Player";
    this.nameForm = new Form("Darts");
    // At most six characters; showWinScreen later swaps in a new field with the same limit.
    this.nameField = new TextField("", "", 6, TextField.ANY);
    this.nameField.setString(this.playerName);
    this.nameForm.addCommand(this.okCommand);
    this.nameForm.addCommand(this.cancelCommand);
    this.nameForm.setCommandListener(this);
    
    // One table per game length; each offers OK plus a command that jumps to the other table.
    this.screen501 = new HighScoreCanvas(this, 501);
    this.screen501.addCommand(this.okCommand);
    this.screen501.addCommand(this.command301);
    this.screen501.setCommandListener(this);
    this.screen301 = new HighScoreCanvas(this, 301);
    this.screen301.addCommand(this.okCommand);
    this.screen301.addCommand(this.command501);
    this.screen301.setCommandListener(this);
    
    // The starting rows describe a 501 game with both double rules on; the Custom branch of
    // handleMenuSelection rebuilds the rows above Start from match each time.
    this.optionsMenu = new ItemList("Custom");
    this.optionsMenu.addImageItem(this.points501Label, null);
    this.optionsMenu.addImageItem(this.doubleInOnLabel, null);
    this.optionsMenu.addImageItem(this.doubleOutOnLabel, null);
    this.optionsMenu.addImageItem(this.startLabel, null);
    this.optionsMenu.addCommand(this.selectCommand);
    this.optionsMenu.addCommand(this.backCommand);
    this.optionsMenu.setCommandListener(this);
    
    // Row text, not position, decides what handleMenuSelection does with a pause menu choice.
    this.pauseMenu = new ItemList("Darts");
    this.pauseMenu.addImageItem("Continue", null);
    this.pauseMenu.addImageItem("New Game", null);
    this.pauseMenu.addImageItem("High Scores", null);
    this.pauseMenu.addImageItem("Credits", null);
    this.pauseMenu.addImageItem("About", null);
    this.pauseMenu.addImageItem("Exit", null);
    this.pauseMenu.addCommand(this.selectCommand);
    this.pauseMenu.addCommand(this.backCommand);
    this.pauseMenu.setCommandListener(this);

    // These row texts are the exact strings handleMenuSelection checks to apply the preset
    // cpuSpread values.
    this.difficultyMenu = new ItemList("Difficulty");
    this.difficultyMenu.addImageItem("Normal", null);
    this.difficultyMenu.addImageItem("Advanced", null);
    this.difficultyMenu.addImageItem("Expert", null);
    this.difficultyMenu.addCommand(this.selectCommand);
    this.difficultyMenu.addCommand(this.backCommand);
    this.difficultyMenu.setCommandListener(this);

    // handleMenuSelection forces rows 0 and 1 to "501" and "301" whatever these labels hold; row 2
    // must equal customLabel.
    this.modeMenu = new ItemList("Select");
    this.modeMenu.addImageItem(this.label501, null);
    this.modeMenu.addImageItem(this.label301, null);
    this.modeMenu.addImageItem(this.customLabel, null);
    this.modeMenu.addCommand(this.selectCommand);
    this.modeMenu.addCommand(this.backCommand);
    this.modeMenu.setCommandListener(this);

    // "High Scores", "Credits", "About" and "Exit" also appear in pauseMenu; handleMenuSelection
    // tells them apart by state.
    this.playMenu = new ItemList("Darts");
    this.playMenu.addImageItem("Single Play", null);
    this.playMenu.addImageItem(this.friendLabel, null);
    this.playMenu.addImageItem(this.computerLabel, null);
    this.playMenu.addImageItem("High Scores", null);
    this.playMenu.addImageItem("Help", null);
    this.playMenu.addImageItem("Credits", null);
    this.playMenu.addImageItem("About", null);
    this.playMenu.addImageItem("Exit", null);
    this.playMenu.addCommand(this.selectCommand);
    this.playMenu.addCommand(this.exitCommand);
    this.playMenu.setCommandListener(this);
  }

  /**
   * When loading failed the error form is shown, and its OK command ends the MIDlet.
   */
  public final void handleLoadResult(boolean loaded) {
    // State 2 is what showMainMenuAfterLoad waits for; state 8 keeps the user on the error form
    // until its OK ends the MIDlet.
    if (loaded) {
      this.introScreen.showSplash();
      this.state = 2;
    } else {
      this.state = 8;
      this.display.setCurrent(this.errorForm);
    }
  }

  public final void showMainMenuAfterLoad() {
    // Acts only from state 2, so a repeated call, or one after state has moved on, does nothing.
    if (this.state == 2) {
      this.state = 5;
      this.playMenu.show();
    }
  }

  /**
   * Sets labels, commands and the BaseCanvas statics; the screens themselves are built later by
   * initScreens.
   */
  public Darts_3650() {
    this.menuCooldown = 0;
    
    this.customLabel = "Custom";
    
    this.label501 = "501";
    this.label301 = "301";
    this.playerName = "Player";
        
    this.friendLabel = "Friend";
    this.computerLabel = "Computer";
    this.doubleInOnLabel = "Double In (On)";
    this.doubleInOffLabel = "Double In (Off)";
    this.doubleOutOnLabel = "Double Out (On)";
    this.doubleOutOffLabel = "Double Out (Off)";
    this.points501Label = "Points (501)";
    this.points301Label = "Points (301)";
    this.expertLabel = "Difficulty (Expert)";
    this.normalLabel = "Difficulty (Normal)";
    this.advancedLabel = "Difficulty (Advanced)";
    this.startLabel = " ---====  Start  ====---";

    // okCommand and errorOkCommand share a label but are separate objects. commandAction compares
    // by identity, so the error OK exits and the plain OK proceeds.
    this.okCommand = new Command("OK", Command.SCREEN, 1);
    // okAltCommand and newGameCommand both lead to the play menu in commandAction.
    this.okAltCommand = new Command("OK", Command.OK, 1);
    this.errorOkCommand = new Command("OK", Command.SCREEN, 1);
    this.menuCommand = new Command("Menu", Command.OK, 1);
    this.pauseCommand = new Command("Pause", Command.OK, 1);
    // Priority 2 ranks Back and Exit below the priority-1 commands when the device orders them.
    this.backCommand = new Command("Back", Command.SCREEN, 2);
    this.helpCommand = new Command("Help", Command.OK, 1);
    this.exitCommand = new Command("Exit", Command.SCREEN, 2);
    this.selectCommand = new Command("Select", Command.SCREEN, 1);
    this.newGameCommand = new Command("New game", Command.OK, 1);
    this.blankCommand = new Command("   ", Command.SCREEN, 2);
    // Of BACK type; on the name form it leaves without inserting a score.
    this.cancelCommand = new Command("Cancel", Command.BACK, 1);
    this.command501 = new Command("501", Command.OK, 1);
    this.command301 = new Command("301", Command.OK, 1);
    
    this.state = 0;
    this.fromGame = true;
    this.display = Display.getDisplay(this);
    // BaseCanvas gets the display, this MIDlet and a fixed 176 by 208 screen size.
    BaseCanvas.display = this.display;
    BaseCanvas.game = this;
    BaseCanvas.screenWidth = 176;
    BaseCanvas.screenHeight = 208;
    // Left null until initScreens, so destroyApp skips saving tables that were never made.
    this.screen501 = null;
    this.screen301 = null;
    this.state = 0;
  }

  public final void destroyApp(boolean unconditional) {
    // Both score tables are saved before state becomes 12, match input is released and
    // notifyDestroyed ends the MIDlet.
    if (this.screen501 != null) {
      this.screen501.saveScores();
    }
    if (this.screen301 != null) {
      this.screen301.saveScores();
    }
    this.state = 12;
    this.match.releaseInput();
    notifyDestroyed();
  }

  /**
   * Runs on first start and on each resume after pauseApp. Only states 0 and 1 do more than
   * unpause the timer: 0 shows the splash and starts loading, 1 resumes the match; in any other
   * state the current screen stays.
   */
  public final void startApp() throws MIDletStateChangeException {
    if (HighScoreCanvas.timer != null) {
      HighScoreCanvas.timer.paused = false;
    }
    if (this.state == 0) {
      this.state = 7;
      this.splashScreen = new SplashScreen(this);
      // repaint plus serviceRepaints forces the splash to finish painting before startLoading
      // runs.
      this.splashScreen.repaint();
      this.splashScreen.serviceRepaints();
      this.splashScreen.startLoading();
    } else if (this.state == 1) {
      resumeGame();
    }
  }

  public final void pauseApp() {
    // Blocks match input and pauses the shared high score timer; startApp undoes the timer part.
    this.match.blockInput();
    if (HighScoreCanvas.timer != null) {
      HighScoreCanvas.timer.paused = true;
    }
  }

  public final void resumeGame() {
    // Continues the current match without resetting it, after hiding the current BaseCanvas
    // screen.
    BaseCanvas.dismissScreen();
    this.state = 1;
    this.match.resume();
  }
  
  /**
   * Starts a new match with whatever settings the menus have already written into match, after
   * stripping the four in-game commands from the canvas.
   */
  public final void resetGame() {
    this.state = 1;
    for (int i = 0; i < this.mainForm.size(); i++) {
      this.mainForm.delete(0);
    }
    this.match.removeCommand(this.pauseCommand);
    this.match.removeCommand(this.menuCommand);
    this.match.removeCommand(this.okCommand);
    this.match.removeCommand(this.helpCommand);
    this.match.resetGame();
    BaseCanvas.dismissScreen();
    this.match.resume();
  }

  public final void commandAction(Command cmd, Displayable disp) {
    // Dispatches by Command identity. Screen-dependent choices either check state here (Menu,
    // Back) or pass to proceedFlow (OK) and handleMenuSelection (Select).
    if (cmd == this.okCommand) {
      proceedFlow();
    } else if ((cmd == this.errorOkCommand) || (cmd == this.exitCommand)) {
      destroyApp(true);
    } else if (cmd == this.command301) {
      BaseCanvas.dismissScreen();
      this.display.setCurrent(this.screen301);
    } else if (cmd == this.command501) {
      BaseCanvas.dismissScreen();
      this.display.setCurrent(this.screen501);
    } else if (cmd == this.pauseCommand) {
      this.state = 4;
      this.match.blockInput();
      // Row 0 is Continue, so the pause menu opens with resuming selected.
      this.pauseMenu.selectItem(0, true);
      this.pauseMenu.show();
    } else if (cmd == this.menuCommand) {
      // Menu opens the pause menu only during play (state 1); elsewhere it is ignored.
      if (this.state == 1) {
        this.state = 4;
        this.match.blockInput();
        this.pauseMenu.selectItem(0, true);
        this.pauseMenu.show();
      }
    } else if (cmd == this.backCommand) {
      // Back climbs one level: mode menu to play menu, difficulty or options menu to mode menu;
      // from any other state, such as the pause menu, it resumes the match.
      if (this.state == 14) {
        this.state = 5;
        this.playMenu.show();
      } else if (this.state == 15) {
        this.state = 14;
        this.modeMenu.show();
      } else if (this.state == 16) {
        this.state = 14;
        this.modeMenu.show();
      } else {
        resumeGame();
      } 
    } else if (cmd == this.cancelCommand) {
      this.state = 5;
      this.fromGame = true;
      this.playMenu.show();
    } else if (cmd == this.helpCommand) {
      // fromGame false makes OK on the help screen go straight back into the match through
      // resumeGame.
      this.fromGame = false;
      this.match.blockInput();
      this.state = 3;
      this.helpScreen.show();
    } else if ((cmd == this.okAltCommand) || (cmd == this.newGameCommand)) {
      this.state = 5;
      this.playMenu.show();
    } else if (cmd == this.selectCommand) {
      handleMenuSelection();
    } 
  }

  /**
   * Starts from the pauseMenu row, then replaces it with the row of the menu that matches the
   * current state, and branches on the row text. The first matching label wins.
   */
  public final void handleMenuSelection() {
    int index = this.pauseMenu.getSelectedIndex();
    String label = this.pauseMenu.getItemText(index);
    // In state 4 (pause menu), and in any state not tested below, the pause menu row read above is
    // kept.
    if (this.state == 5) {
      index = this.playMenu.getSelectedIndex();
      label = this.playMenu.getItemText(index);
    } 
    if (this.state == 14) {
      index = this.modeMenu.getSelectedIndex();
      label = this.modeMenu.getItemText(index);
      // Forced to the literal strings so the 501 and 301 branches match even if label501 or
      // label301 change.
      if (index == 0) {
        label = "501";
      }
      if (index == 1) {
        label = "301";
      }
    } 
    if (this.state == 15) {
      index = this.difficultyMenu.getSelectedIndex();
      label = this.difficultyMenu.getItemText(index);
    } 
    if (this.state == 16) {
      index = this.optionsMenu.getSelectedIndex();
      label = this.optionsMenu.getItemText(index);
    } 

    if (label.equals("Continue")) {
      resumeGame();
    } else if (label.equals("Normal")) {
      // Each preset difficulty stores its own cpuSpread value (7, 5, 1) and then starts the match.
      this.match.cpuSpread = 7;
      this.match.customGame = false;
      resetGame();
    } else if (label.equals("Advanced")) {
      this.match.cpuSpread = 5;
      this.match.customGame = false;
      resetGame();
    } else if (label.equals("Expert")) {
      this.match.cpuSpread = 1;
      this.match.customGame = false;
      resetGame();
    } else if (label.equals("New Game")) {
      this.state = 5;
      this.playMenu.show();
    } else if (label.equals("High Scores")) {
      // fromGame records whether this came from the play menu, so OK on the opened screen returns
      // to the same menu.
      if (this.state == 5) {
        this.fromGame = true;
      } else {
        this.fromGame = false;
      } 
      this.state = 11;
      BaseCanvas.dismissScreen();
      this.display.setCurrent(this.screen501);
      // Both newIndex fields are reset to -1 when the tables are opened from a menu, unlike the
      // name entry path in proceedFlow, which inserts a score and calls startFlash.
      this.screen301.newIndex = -1;
      this.screen501.newIndex = -1;
      this.screen501.repaint();
      this.screen501.serviceRepaints();
    } else if (label.equals("Credits")) {
      if (this.state == 5) {
        this.fromGame = true;
      } else {
        this.fromGame = false;
      } 
      this.state = 13;
      this.creditsScreen.show();
    } else if (label.equals("Help")) {
      if (this.state == 5) {
        this.fromGame = true;
      } else {
        this.fromGame = false;
      } 
      this.state = 3;
      this.helpScreen.show();
    } else if (label.equals("About")) {
      if (this.state == 5) {
        this.fromGame = true;
      } else {
        this.fromGame = false;
      } 
      this.state = 6;
      // About is the only text screen whose scroll is reset before it is shown.
      this.aboutScreen.resetScroll();
      this.aboutScreen.show();
    } else if (label.equals("Exit")) {
      // Both menus have an Exit row: from the play menu it ends the MIDlet, from the pause menu it
      // only switches to the play menu.
      if (this.state == 5) {
        destroyApp(true);
      } else {
        this.state = 5;
        this.playMenu.show();
      } 
    } else if (label.equals(this.computerLabel)) {
      // Computer and Friend only set the player flags; the mode menu shown next completes the
      // setup.
      this.match.twoPlayer = false;
      this.match.singlePlay = false;
      this.state = 14;
      this.modeMenu.show();
    } else if (label.equals(this.friendLabel)) {
      this.match.twoPlayer = true;
      this.match.singlePlay = false;
      this.state = 14;
      this.modeMenu.show();
    } else if (label.equals(this.customLabel)) {
      // Remembered before the rebuild so the cursor can return to the same row.
      index = this.optionsMenu.getSelectedIndex();
      // Keep only the start entry, then rebuild the option rows above it
      while (this.optionsMenu.getItemCount() > 1) {
        this.optionsMenu.removeItem(0);
      }  
      // Rows show the current match settings: is501 as points, doubleIn as Double In, doubleOut as
      // Double Out.
      if (this.match.is501) {
        this.optionsMenu.insertImageItem(0, this.points501Label, null);
      } else {
        this.optionsMenu.insertImageItem(0, this.points301Label, null);
      } 
      if (this.match.doubleIn) {
        this.optionsMenu.insertImageItem(1, this.doubleInOnLabel, null);
      } else {
        this.optionsMenu.insertImageItem(1, this.doubleInOffLabel, null);
      }
      if (this.match.doubleOut) {
        this.optionsMenu.insertImageItem(2, this.doubleOutOnLabel, null);
      } else {
        this.optionsMenu.insertImageItem(2, this.doubleOutOffLabel, null);
      } 
      // A difficulty row is only added when neither singlePlay nor twoPlayer is set. The Start row
      // then sits at index 4; without it, at index 3. The row shows Normal, so Normal's cpuSpread
      // is set.
      if ((!this.match.singlePlay) && (!this.match.twoPlayer)) {
        this.optionsMenu.insertImageItem(3, this.normalLabel, null);
        this.match.cpuSpread = 5;
      } 
      this.state = 16;
      // Example: Start was row 4 with a difficulty row; after a rebuild without that row there are
      // 4 rows, so the cursor moves to row 3, which is Start.
      if ((index == 4) && (this.optionsMenu.getItemCount() == 4)) {
        index = 3;
      }
      this.optionsMenu.selectItem(index, true);
      this.optionsMenu.show();
    } else if (label.equals("501")) {
      // The 501 preset uses Double Out only, while the 301 preset below turns both rules on. With
      // a single player or a friend the match starts at once; against the computer the difficulty
      // menu comes first.
      this.match.is501 = true;
      this.match.doubleIn = false;
      this.match.doubleOut = true;
      if ((this.match.singlePlay) || (this.match.twoPlayer)) {
        this.match.customGame = false;
        resetGame();
      } else {
        this.state = 15;
        this.difficultyMenu.show();
      } 
    } else if (label.equals("301")) {
      this.match.doubleIn = true;
      this.match.doubleOut = true;
      this.match.is501 = false;
      if ((this.match.singlePlay) || (this.match.twoPlayer)) {
        this.match.customGame = false;
        resetGame();
      } else {
        this.state = 15;
        this.difficultyMenu.show();
      } 
    } else if (label.equals("Single Play")) {
      this.match.twoPlayer = false;
      this.match.singlePlay = true;
      this.state = 14;
      this.modeMenu.show();
    } else if (label.equals(this.normalLabel)) {
      // The Custom difficulty row cycles Normal, Advanced, Expert, Normal. Choosing a row stores
      // the value for the label shown next: Advanced 4, Expert 2, Normal 5, the same 5 the Custom
      // branch stores with its Normal row.
      this.match.cpuSpread = 4;
      this.optionsMenu.removeItem(3);
      this.optionsMenu.insertImageItem(3, this.advancedLabel, null);
      this.optionsMenu.selectItem(3, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.advancedLabel)) {
      this.match.cpuSpread = 2;
      this.optionsMenu.removeItem(3);
      this.optionsMenu.insertImageItem(3, this.expertLabel, null);
      this.optionsMenu.selectItem(3, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.expertLabel)) {
      this.match.cpuSpread = 5;
      this.optionsMenu.removeItem(3);
      this.optionsMenu.insertImageItem(3, this.normalLabel, null);
      this.optionsMenu.selectItem(3, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.points501Label)) {
      // Each points and double toggle stores the opposite setting and swaps in the matching text
      // at the same row, so the row shows the value now held in match.
      this.match.is501 = false;
      this.optionsMenu.removeItem(0);
      this.optionsMenu.insertImageItem(0, this.points301Label, null);
      this.optionsMenu.selectItem(0, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.points301Label)) {
      this.match.is501 = true;
      this.optionsMenu.removeItem(0);
      this.optionsMenu.insertImageItem(0, this.points501Label, null);
      this.optionsMenu.selectItem(0, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.doubleInOnLabel)) {
      this.match.doubleIn = false;
      this.optionsMenu.removeItem(1);
      this.optionsMenu.insertImageItem(1, this.doubleInOffLabel, null);
      this.optionsMenu.selectItem(1, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.doubleOutOnLabel)) {
      this.match.doubleOut = false;
      this.optionsMenu.removeItem(2);
      this.optionsMenu.insertImageItem(2, this.doubleOutOffLabel, null);
      this.optionsMenu.selectItem(2, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.doubleInOffLabel)) {
      this.match.doubleIn = true;
      this.optionsMenu.removeItem(1);
      this.optionsMenu.insertImageItem(1, this.doubleInOnLabel, null);
      this.optionsMenu.selectItem(1, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.doubleOutOffLabel)) {
      this.match.doubleOut = true;
      this.optionsMenu.removeItem(2);
      this.optionsMenu.insertImageItem(2, this.doubleOutOnLabel, null);
      this.optionsMenu.selectItem(2, true);
      this.optionsMenu.repaintNow();
    } else if (label.equals(this.startLabel)) {
      // Starts the match with customGame true; every preset path sets it false.
      this.match.customGame = true;
      resetGame();
    } else if (label.equals("High Scores")) {
      this.state = 11;
      BaseCanvas.dismissScreen();
      this.display.setCurrent(this.screen501);
      this.screen501.newIndex = -1;
      this.screen501.repaint();
      this.screen501.serviceRepaints();
    } 
  }

  /**
   * Handles OK by state: name entry, help, high scores, about and credits move to their next
   * screen. Unless help returned to the match, the method then goes on to the part below, which
   * reacts to match.gameState and is skipped while menuCooldown is positive.
   */
  public final void proceedFlow() {
    boolean handled = false;
    switch (this.state) {
      case 10:
        // Newlines become spaces and the ends are trimmed, so "  Bo\n" becomes "Bo"; an empty
        // result puts "Player" back and stays on the form.
        String temp = this.nameField.getString().replace('\n', ' ').trim();
        if (temp.length() == 0) {
          this.nameField.setString("Player");
          return;
        } 
        this.fromGame = true;
        this.playerName = temp;
        this.state = 11;
        // The score goes to the table for the game length just played, which is then painted and
        // flashed.
        if (this.match.is501) {
          BaseCanvas.dismissScreen();
          this.display.setCurrent(this.screen501);
          this.screen501.insertScore(temp, this.match.getScore());
          this.screen501.repaint();
          this.screen501.serviceRepaints();
          this.screen501.startFlash();
        } else {
          BaseCanvas.dismissScreen();
          this.display.setCurrent(this.screen301);
          this.screen301.insertScore(temp, this.match.getScore());
          this.screen301.repaint();
          this.screen301.serviceRepaints();
          this.screen301.startFlash();
        } 
        break;
      case 3:
        // With fromGame false (help opened by the Help command), OK goes straight back into the
        // match, and handled stops the match part below from running.
        if (!this.fromGame) {
          handled = true;
          resumeGame();
          break;
        } 
        this.state = 5;
        this.playMenu.show();
        break;
      case 11:
        // High scores, about and credits return to the pause menu when opened from it, else to the
        // play menu.
        if (!this.fromGame) {
          this.state = 4;
          this.pauseMenu.show();
          break;
        } 
        this.state = 5;
        this.playMenu.show();
        break;
      case 6:
        if (!this.fromGame) {
          this.state = 4;
          this.pauseMenu.show();
          break;
        } 
        this.state = 5;
        this.playMenu.show();
        break;
      case 13:
        if (!this.fromGame) {
          this.state = 4;
          this.pauseMenu.show();
          break;
        } 
        this.state = 5;
        this.playMenu.show();
        break;
    } 

    if (handled) {
      return;
    }
    if (this.menuCooldown > 0) {
      return;
    }
    // Ignore further OK presses for a few ticks
    this.menuCooldown = 3;
    // At most one of these three checks acts per call, because 6 matches neither of the later
    // tests.
    if (this.match.gameState == 7) {
      this.match.gameState = 6;
    }
    if (this.match.gameState == 8) {
      this.match.idleTicks = 51;
      this.match.repaint();
      this.match.serviceRepaints();
    } 
    if (this.match.gameState == 10) {
      this.match.removeCommand(this.pauseCommand);
      this.match.removeCommand(this.menuCommand);
      this.match.removeCommand(this.okCommand);
      this.match.removeCommand(this.helpCommand);
      // fromGame true makes OK on the high score table that follows name entry return to the play
      // menu.
      this.fromGame = true;
      if (this.match.newHighScore) {
        showWinScreen();
      } else {
        this.state = 5;
        this.match.gameState = 1;
        this.playMenu.show();
      } 
    } 
  }

  /**
   * Builds the name entry form for a new high score from a drawn text image and a fresh name
   * field, then sets state 10 so the next OK runs the name branch of proceedFlow.
   */
  public final void showWinScreen() {
    // Items are deleted from the end until the form is empty, dropping the previous image and
    // field.
    while (this.nameForm.size() > 0) {
      this.nameForm.delete(this.nameForm.size() - 1);
    }

    Image canvasImage = Image.createImage(176, 100);
    Graphics g = canvasImage.getGraphics();
    // x 88 is half the 176-pixel width; anchor 17 is Graphics.HCENTER plus Graphics.TOP, so each
    // line is centred on x with its top at y.
    int x = 88;
    int y = 3;
    g.setColor(16777215);
    g.fillRect(0, 0, 120, 120);

    Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    g.setFont(mediumFont);
    int textColor = 255;
    
    int topBarColor = 16755404;
    int pointsTextColor = 1118515;

    int titleAreaHeight = 160;

    g.setColor(topBarColor);
    g.drawLine(0, 0, 176, 0);
    g.setColor(13413068);
    g.fillRect(0, 0, 176, titleAreaHeight);

    if (!this.match.twoPlayer) {
      g.setColor(textColor);
      g.drawString("You WIN!", x, y, 17);
      g.setColor(pointsTextColor);
      // Lines are 16 pixels apart, with tops at 3, 19, 35, 51 and 67, inside the 100-pixel image.
      y += 16;
      g.drawString("Score - " + this.match.getScore(), x, y, 17);
      y += 16;
      g.drawString("This is the", x, y, 17);
      y += 16;
      g.drawString(DartsCanvas.placeName(this.match.rank) + " score!", x, y, 17);
      y += 16;
      g.drawString("Enter your name:", x, y, 17);
      y += 16;
    } else {
      g.setColor(textColor);
      // player1Turn picks which player is named as the winner.
      if (this.match.player1Turn) {
        g.drawString("First player WINS!", x, y, 17);
        y += 16;
      } else {
        g.drawString("Second player WINS!", x, y, 17);
        y += 16;
      } 
      g.setColor(pointsTextColor);
      g.drawString("Score - " + this.match.getScore(), x, y, 17);
      y += 16;
      g.drawString("This is the", x, y, 17);
      y += 16;
      g.drawString(DartsCanvas.placeName(this.match.rank) + " score!", x, y, 17);
      y += 16;
      g.drawString("Enter your name:", x, y, 17);
      y += 16;
    } 
    // Form.append accepts only immutable images, so an immutable copy of the drawn image is
    // appended.
    this.nameForm.append(Image.createImage(canvasImage));
    // Prefilled with the last name entered; proceedFlow reads this new field through nameField.
    this.nameField = new TextField(null, this.playerName, 6, TextField.ANY);
    this.nameForm.append(this.nameField);
    this.state = 10;
    // With gameState 1, the OK that confirms the name finds none of 7, 8 or 10 in proceedFlow's
    // match checks.
    this.match.gameState = 1;
    BaseCanvas.dismissScreen();
    this.display.setCurrent(this.nameForm);
  }
}
