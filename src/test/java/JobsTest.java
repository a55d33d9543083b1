/*
 * Walks the game's player-facing jobs end to end on a newly booted MIDlet each time. Menus are
 * chosen and keys pressed through Phone, which sends them through the emulator's event queue, and
 * the tests then read screen and state fields on Darts_3650 and its DartsCanvas. The game states
 * seen here are 5 play menu, 1 a running match, 3 help, 4 pause menu, 6 about, 10 name entry, 11
 * high scores, 12 ended, 13 credits, 14 mode menu, 15 difficulty menu and 16 custom rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** One test a job of JOBS.md, each through the booted MIDlet as a player drives it. */
public class JobsTest {
  // Board points: the double, single and treble 20, the bull, and a miss.
  static final int[] D20 = {88, 20};
  static final int[] S20 = {88, 28};
  static final int[] BULL = {88, 66};
  static final int[] MISS = {6, 6};

  Phone phone;
  Darts_3650 game;

  @Before
  public void boot() throws Exception {
    phone = Phone.boot();
    game = phone.game;
  }

  /**
   * Throws at one of the board points above with '#'.
   */
  DartThrower throwAt(int[] point) throws InterruptedException {
    return phone.throwAt(point[0], point[1]);
  }

  @Test
  public void startExitsFromThePlayMenu() throws Exception {
    // The right soft key on the play menu ends the MIDlet.
    phone.softKey(Phone.RIGHT_SOFT);
    assertEquals(12, game.state);
  }

  @Test
  public void singlePlayScoresAndFinishesOnADouble() throws Exception {
    phone.startMatch("Single Play", "501");
    DartsCanvas match = game.match;
    match.rightScore = 40;
    // FIRE throws just as '#' does.
    DartThrower dart = phone.throwAt(D20[0], D20[1], Phone.FIRE);
    phone.waitForMatchState(10);
    assertEquals(40, dart.points);
    assertEquals(0, match.rightScore);
    assertEquals("You WIN!", match.resultTitle);
    // Rank 0 is the top row of the table.
    assertEquals(0, match.rank);
    phone.ok();
    assertEquals(10, game.state);
    assertSame(game.nameForm, game.display.getCurrent());
  }

  @Test
  public void friendHandsTheRoundOverAfterOk() throws Exception {
    phone.startMatch("Friend", "501");
    DartsCanvas match = game.match;
    // Two single 20s and a miss take 501 to 461 and end the round, which then passes to player 2.
    throwAt(S20);
    phone.waitForTurnEnd();
    throwAt(S20);
    phone.waitForTurnEnd();
    throwAt(MISS);
    phone.waitForMatchState(7);
    assertEquals("Player 2", match.roundMessage);
    assertEquals(461, match.rightScore);
    // After 300 ms the round screen is still up, so only OK moves the match on.
    Thread.sleep(300);
    assertEquals(7, match.gameState);
    phone.ok();
    phone.waitForMatchState(1);
    assertFalse(match.player1Turn);
    assertEquals(3, match.dartsLeft);
  }

  @Test
  public void computerThrowsItsOwnDartsAndWins() throws Exception {
    phone.choose(game.playMenu, "Computer");
    phone.choose(game.modeMenu, "501");
    // Computer games ask for a difficulty before the match starts.
    assertEquals(15, game.state);
    phone.choose(game.difficultyMenu, "Normal");
    DartsCanvas match = game.match;
    assertEquals(7, match.cpuSpread);
    phone.press('#');
    // After '#', a spread of zero makes the CPU hit what it aims at, and leftScore 40 is the CPU's
    // remaining score, so its double 20 ends the match.
    match.cpuSpread = 0;
    match.leftScore = 40;
    // Three misses use up the human's round and hand the throw to the CPU.
    for (int i = 0; i < 3; i++) {
      throwAt(MISS);
      phone.waitForTurnEnd();
    }
    assertEquals("CPU", match.roundMessage);
    phone.ok();
    phone.waitForMatchState(10);
    assertEquals("CPU wins.", match.resultTitle);
    // The CPU won with its first dart, so its count is 1.
    assertEquals(1, match.player2Score);
    phone.ok();
    assertEquals(5, game.state);
  }

  @Test
  public void customPlaysWithTheChosenRules() throws Exception {
    phone.choose(game.playMenu, "Single Play");
    phone.choose(game.modeMenu, "Custom");
    // Single play shows four custom rows and no difficulty row.
    assertEquals(16, game.state);
    assertEquals(4, game.optionsMenu.getItemCount());
    // Choosing a row flips its setting; the label always shows the current value.
    phone.choose(game.optionsMenu, "Points (501)");
    phone.choose(game.optionsMenu, "Double In (On)");
    assertEquals("Points (301)", game.optionsMenu.getItemText(0));
    assertEquals("Double In (Off)", game.optionsMenu.getItemText(1));
    assertEquals("Double Out (Off)", game.optionsMenu.getItemText(2));
    phone.choose(game.optionsMenu, game.startLabel);
    phone.press('#');
    phone.waitForMatchState(1);
    DartsCanvas match = game.match;
    assertEquals(301, match.rightScore);
    // With double out off, a single 20 on 20 left finishes, under a different title from a
    // double-out win.
    match.rightScore = 20;
    throwAt(S20);
    phone.waitForMatchState(10);
    assertEquals("Good job!", match.resultTitle);
  }

  @Test
  public void backGoesOneMenuUp() throws Exception {
    phone.choose(game.playMenu, "Computer");
    phone.choose(game.modeMenu, "501");
    // Back leads from the difficulty menu and from the custom rows to the mode menu, and from
    // there to the play menu.
    phone.softKey(Phone.RIGHT_SOFT);
    assertEquals(14, game.state);
    assertSame(game.modeMenu, BaseCanvas.currentCanvas);
    phone.choose(game.modeMenu, "Custom");
    phone.softKey(Phone.RIGHT_SOFT);
    assertEquals(14, game.state);
    phone.softKey(Phone.RIGHT_SOFT);
    assertEquals(5, game.state);
    assertSame(game.playMenu, BaseCanvas.currentCanvas);
  }

  @Test
  public void pauseMenuContinuesOrLeavesTheMatch() throws Exception {
    phone.startMatch("Single Play", "501");
    phone.press(Phone.LEFT_SOFT);
    assertEquals(4, game.state);
    assertSame(game.pauseMenu, BaseCanvas.currentCanvas);
    // The pause menu holds the match by leaving throwLock unsignaled; pressing the right soft key
    // resumes the match and signals it.
    assertFalse(game.match.throwLock.signaled);
    phone.softKey(Phone.RIGHT_SOFT);
    assertEquals(1, game.state);
    assertSame(game.match, BaseCanvas.currentCanvas);
    assertTrue(game.match.throwLock.signaled);
    phone.press(Phone.LEFT_SOFT);
    phone.choose(game.pauseMenu, "New Game");
    assertEquals(5, game.state);
    assertSame(game.playMenu, BaseCanvas.currentCanvas);
  }

  @Test
  public void helpScrollsAndOkReturns() throws Exception {
    phone.choose(game.playMenu, "Help");
    assertEquals(3, game.state);
    ScrollText help = game.helpScreen;
    int top = help.scrollOffset;
    // DOWN and '3' each scroll one step and UP goes back one, leaving the text one step below
    // where it started.
    phone.press(Phone.DOWN);
    phone.press('3');
    assertEquals(top + 2 * help.scrollStep, help.scrollOffset);
    phone.press(Phone.UP);
    assertEquals(top + help.scrollStep, help.scrollOffset);
    phone.softKey(Phone.LEFT_SOFT);
    assertEquals(5, game.state);
    phone.startMatch("Single Play", "501");
    // During a match the right soft key opens help, and OK returns to the match, not to the play
    // menu.
    phone.press(Phone.RIGHT_SOFT);
    assertEquals(3, game.state);
    phone.softKey(Phone.LEFT_SOFT);
    assertEquals(1, game.state);
    assertSame(game.match, BaseCanvas.currentCanvas);
  }

  @Test
  public void highScoresSwitchTablesAndOkReturns() throws Exception {
    phone.choose(game.playMenu, "High Scores");
    assertEquals(11, game.state);
    assertSame(game.screen501, game.display.getCurrent());
    // The right soft key switches between the 501 and 301 tables.
    phone.press(Phone.RIGHT_SOFT);
    assertSame(game.screen301, game.display.getCurrent());
    phone.press(Phone.RIGHT_SOFT);
    assertSame(game.screen501, game.display.getCurrent());
    phone.press(Phone.LEFT_SOFT);
    assertEquals(5, game.state);
  }

  @Test
  public void nameEntryPutsTheWinnerInTheTable() throws Exception {
    phone.startMatch("Single Play", "501");
    // A bull on 50 left wins with one dart, so the entry below holds a count of 1.
    game.match.rightScore = 50;
    throwAt(BULL);
    phone.waitForMatchState(10);
    phone.ok();
    assertEquals("Player", game.nameField.getString());
    // A name that is blank after trimming is refused: the form stays open with the default
    // restored.
    game.nameField.setString(" ");
    phone.command(game.okCommand, game.nameForm);
    assertEquals(10, game.state);
    assertEquals("Player", game.nameField.getString());
    // Spaces are trimmed, then the name is padded to six characters before it is stored.
    game.nameField.setString(" Ann ");
    phone.command(game.okCommand, game.nameForm);
    assertEquals(11, game.state);
    assertSame(game.screen501, game.display.getCurrent());
    assertEquals(0, game.screen501.newIndex);
    assertEquals(1, game.screen501.scores[0]);
    assertEquals("Ann   ", new String(game.screen501.names[0]));
  }

  @Test
  public void creditsScrollByThemselvesAndReturnAtTheEnd() throws Exception {
    phone.choose(game.playMenu, "Credits");
    assertEquals(13, game.state);
    final ScrollText credits = game.creditsScreen;
    final int start = credits.scrollOffset;
    // Credits scroll on their own; the offset is polled until it passes start + 2.
    Phone.waitUntil(new Phone.Condition() {
      public boolean holds() {
        return credits.scrollOffset > start + 2;
      }
    });
    // Jumping to the end makes the credits go back to the play menu by themselves.
    credits.scrollOffset = credits.maxScrollOffset;
    Phone.waitUntil(new Phone.Condition() {
      public boolean holds() {
        return game.state == 5;
      }
    });
    assertSame(game.playMenu, BaseCanvas.currentCanvas);
  }

  @Test
  public void aboutScrollsAndOkReturns() throws Exception {
    phone.choose(game.playMenu, "About");
    assertEquals(6, game.state);
    int top = game.aboutScreen.scrollOffset;
    phone.press(Phone.DOWN);
    assertNotEquals(top, game.aboutScreen.scrollOffset);
    phone.softKey(Phone.LEFT_SOFT);
    assertEquals(5, game.state);
  }

  @Test
  public void exitSavesBothTables() throws Exception {
    game.screen501.scores[0] = 7;
    game.screen301.scores[0] = 9;
    // Closing the MIDlet saves both tables, and new canvases read them back from the record
    // stores.
    phone.host.destroyApp(true);
    assertEquals(12, game.state);
    assertEquals(7, new HighScoreCanvas(game, 501).scores[0]);
    assertEquals(9, new HighScoreCanvas(game, 301).scores[0]);
  }

  @Test
  public void hostPauseHoldsTheMatchAndStartResumesIt() throws Exception {
    phone.startMatch("Single Play", "501");
    DartsCanvas match = game.match;
    // A host pause holds the match: after 100 ms for motion to settle, crossY stays the same for
    // another 300 ms.
    phone.host.pauseApp();
    assertFalse(match.throwLock.signaled);
    Thread.sleep(100);
    int y = match.crosshair.crossY;
    Thread.sleep(300);
    assertEquals(y, match.crosshair.crossY);
    // Resuming from the host puts the match back in state 1 with both locks signaled.
    phone.host.startApp();
    assertEquals(1, game.state);
    assertTrue(match.throwLock.signaled);
    assertTrue(match.animLock.signaled);
    // If the player had opened the pause menu, a host pause and resume keeps the pause menu open.
    phone.press(Phone.LEFT_SOFT);
    phone.host.pauseApp();
    phone.host.startApp();
    assertEquals(4, game.state);
    assertSame(game.pauseMenu, BaseCanvas.currentCanvas);
  }
}
