/*
 * Checks DartThrower's rules in two ways. Idle darts built straight on the booted game read the
 * board and pick the CPU's aim with no match running. Full matches started through Phone make real
 * throws and then read the scores, messages and result left on the DartsCanvas. The match tests
 * set up a situation by writing remaining scores or dart counts into the live match just after it
 * starts, then throw at fixed board points and poll until the match reaches the state being
 * checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of a throw: scoring, busts, double in, checkout hints, the CPU's aim, the winner. */
public class DartThrowerTest {
  Phone phone;
  Darts_3650 game;

  /**
   * Runs before each test, so every test starts from a new MIDlet resting at the play menu.
   */
  @Before
  public void boot() throws Exception {
    phone = Phone.boot();
    game = phone.game;
  }

  /** A dart that never flies (no match runs, so its thread waits), used for its rules alone. */
  DartThrower idleDart() {
    DartThrower dart = new DartThrower(0, 0, game);
    dart.cancelled = true;
    return dart;
  }

  /**
   * Each call uses a new dart, so hit flags set by one reading never carry into the next; the
   * checks on isDoubleHit or isTripleHit keep their own dart instead.
   */
  int scoreAt(int x, int y) {
    return idleDart().scoreAt(x, y);
  }

  @Test
  public void scoreAtReadsSegmentsRingsAndBulls() {
    // The board's centre is (88, 66). Going straight up from it, distance 0 scores 50, 6 scores
    // the outer bull's 25, 27 the treble ring (60), 38 a single 20, 46 the double ring (40), and
    // 52 is off the board (0).
    DartThrower bull = idleDart();
    assertEquals(50, bull.scoreAt(88, 66));
    assertTrue(bull.isDoubleHit);
    assertEquals(25, scoreAt(88, 72));
    assertEquals(0, scoreAt(88, 14));
    assertEquals(20, scoreAt(88, 28));
    DartThrower treble = idleDart();
    assertEquals(60, treble.scoreAt(88, 39));
    assertTrue(treble.isTripleHit);
    DartThrower dbl = idleDart();
    assertEquals(40, dbl.scoreAt(88, 20));
    assertTrue(dbl.isDoubleHit);
    // A double leaves the segment's own value in sectorScore, so a 40 on the board reads 20 here.
    assertEquals(20, dbl.sectorScore);
    // One point in each quadrant and on each axis.
    assertEquals(18, scoreAt(108, 36));
    assertEquals(16, scoreAt(58, 86));
    assertEquals(15, scoreAt(118, 86));
    assertEquals(12, scoreAt(68, 36));
    assertEquals(6, scoreAt(126, 66));
    assertEquals(11, scoreAt(50, 66));
    assertEquals(18, scoreAt(117, 66));
    assertEquals(6, scoreAt(88, 113));
  }

  @Test
  public void cpuAimsAtWhatFinishesOrSetsUpAFinish() {
    DartsCanvas match = game.match;
    // With cpuSpread at zero, the crosshair position that aimAt leaves is read back as the aim
    // itself.
    match.cpuSpread = 0;
    match.doubleIn = false;
    match.doubleOut = true;
    // Each row is the score left and the value expected under the aim. 40 is finished on double
    // 20, while 50 and 25 are set up to leave 30 and 14, both even.
    int[][] doubleOut = {{40, 40}, {50, 20}, {25, 11}};
    for (int[] remaining : doubleOut) {
      idleDart().aimAt(remaining[0]);
      assertEquals("double out, " + remaining[0] + " left", remaining[1],
          scoreAt(match.crosshair.crossX, match.crosshair.crossY));
    }
    // Without double out, 57 is hit exactly (treble 19); 200 is beyond any dart, so either of the
    // two highest values passes.
    match.doubleOut = false;
    idleDart().aimAt(57);
    assertEquals(57, scoreAt(match.crosshair.crossX, match.crosshair.crossY));
    idleDart().aimAt(200);
    int big = scoreAt(match.crosshair.crossX, match.crosshair.crossY);
    assertTrue("treble 20 or bull: " + big, big == 60 || big == 50);
  }

  @Test
  public void bustsWithAndWithoutDoubleOut() throws Exception {
    // Single Play 501 plays with double out. A single 20 on the last 20 would reach zero without a
    // double, so it busts with a message.
    phone.startMatch("Single Play", "501");
    DartsCanvas match = game.match;
    match.rightScore = 20;
    phone.throwAt(88, 28);
    waitForMessage("You must finish with", "an exact double.");
    phone.waitForTurnEnd();
    // The bust records no points: dartScores holds -1 for the first dart and 0 at index 3, and one
    // of the three darts is spent.
    assertEquals(0, match.dartScores[3]);
    assertEquals(-1, match.dartScores[0]);
    assertEquals(2, match.dartsLeft);

    // The pause menu's New Game leads back through the menus to a Custom match; choosing its
    // Double Out row, shown On, turns it off.
    phone.press(Phone.LEFT_SOFT);
    phone.choose(game.pauseMenu, "New Game");
    phone.choose(game.playMenu, "Single Play");
    phone.choose(game.modeMenu, "Custom");
    phone.choose(game.optionsMenu, "Double Out (On)");
    phone.choose(game.optionsMenu, game.startLabel);
    // '#' ends the intro, and the match then waits for a throw in state 1.
    phone.press('#');
    phone.waitForMatchState(1);
    match.rightScore = 30;
    // Even with double out off, a treble 20 (60) against 30 left overshoots and scores nothing; a
    // single 20 afterwards counts, leaving 10.
    phone.throwAt(88, 39);
    phone.waitForTurnEnd();
    assertEquals(0, match.dartScores[3]);
    phone.throwAt(88, 28);
    phone.waitForTurnEnd();
    assertEquals(20, match.dartScores[3]);
  }

  @Test
  public void doubleInDropsDartsUntilADouble() throws Exception {
    // Single Play 301 starts with double in: the single 20 is dropped with a message, and the
    // double 20 then opens the scoring with 40.
    phone.startMatch("Single Play", "301");
    DartsCanvas match = game.match;
    phone.throwAt(88, 28);
    waitForMessage("Hit any", "double to start.");
    // Waiting for state 1 lets the dropped dart finish before its score is read.
    phone.waitForMatchState(1);
    assertEquals(0, match.dartScores[3]);
    phone.throwAt(88, 20);
    phone.waitForTurnEnd();
    assertEquals(40, match.dartScores[3]);

    phone.press(Phone.LEFT_SOFT);
    phone.choose(game.pauseMenu, "New Game");
    phone.choose(game.playMenu, "Single Play");
    phone.choose(game.modeMenu, "Custom");
    // Choosing the Points row flips 301 to 501, yet the Double In row still reads On, so the 501
    // match below still demands a double to start.
    phone.choose(game.optionsMenu, "Points (301)");
    assertEquals("Double In (On)", game.optionsMenu.getItemText(1));
    phone.choose(game.optionsMenu, game.startLabel);
    phone.press('#');
    phone.waitForMatchState(1);
    assertEquals(501, match.rightScore);
    phone.throwAt(88, 28);
    waitForMessage("Hit any", "double to start.");
    assertEquals(0, match.dartScores[3]);
  }

  @Test
  public void checkoutHintsNameTheFinishingDouble() throws Exception {
    phone.startMatch("Single Play", "501");
    // With 70 left, a single 20 leaves 50, which is named as the bull; the following 18 leaves 32,
    // which is double 16.
    game.match.rightScore = 70;
    phone.throwAt(88, 28);
    waitForMessage("You need a DOUBLE", "Bullseye to WIN");
    phone.waitForMatchState(1);
    phone.throwAt(108, 36);
    waitForMessage("You need a", "DOUBLE 16 to WIN");
  }

  @Test
  public void friendWinIsPlacedByTheFirstPlayersCount() throws Exception {
    // Counts are darts thrown, and the winning dart adds one. 49 becomes 50, which falls after 48
    // and before 52, at index 3.
    int[] table = {41, 45, 48, 52, 57};
    phone.startMatch("Friend", "501");
    DartsCanvas match = game.match;
    System.arraycopy(table, 0, game.screen501.scores, 0, 5);
    match.player1Score = 49;
    match.player2Score = 38;
    match.rightScore = 40;
    finishesInTheTable(true, 3, 50);

    phone.press(Phone.LEFT_SOFT);
    // After the first win the table reads 41, 45, 48, 50, 52, so this match's 71 ranks below every
    // row and no name is asked for.
    phone.startMatch("Friend", "501");
    match.player1Score = 70;
    match.player2Score = 38;
    match.rightScore = 40;
    finishesOutsideTheTable(71);
  }

  @Test
  public void friendWinIsPlacedByTheSecondPlayersCount() throws Exception {
    int[] table = {39, 44, 48, 51, 55};
    // The second player's 44 becomes 45 with the winning dart and falls between 44 and 48, at
    // index 2; the first player's 47 plays no part.
    secondPlayerFinishes(44);
    System.arraycopy(table, 0, game.screen501.scores, 0, 5);
    finishesInTheTable(false, 2, 45);

    phone.press(Phone.LEFT_SOFT);
    // After the first win the table reads 39, 44, 45, 48, 51, so 60 ranks below all five rows.
    secondPlayerFinishes(59);
    finishesOutsideTheTable(60);
  }

  /** Finishes on double 20: a win for this side, placed and entered in the 501 table by count. */
  void finishesInTheTable(boolean firstPlayer, int place, int count) throws InterruptedException {
    DartsCanvas match = game.match;
    phone.throwAt(88, 20);
    phone.waitForMatchState(10);
    assertEquals("You WIN!", match.resultTitle);
    // After the finish, player1Turn still names the side that threw the winning dart.
    assertEquals(firstPlayer, match.player1Turn);
    assertEquals(place, match.rank);
    assertEquals(count, match.getScore());
    phone.ok();
    // Confirming a typed name with OK writes the count into the row at the given place.
    game.nameField.setString("Ann");
    phone.command(game.okCommand, game.nameForm);
    assertEquals(place, game.screen501.newIndex);
    assertEquals(count, game.screen501.scores[place]);
  }

  /** Finishes on double 20 with a count the table beats: no name entry, back to the play menu. */
  void finishesOutsideTheTable(int count) throws InterruptedException {
    DartsCanvas match = game.match;
    phone.throwAt(88, 20);
    phone.waitForMatchState(10);
    assertEquals("GAME OVER!", match.resultTitle);
    assertFalse(match.newHighScore);
    assertEquals(count, match.getScore());
    phone.ok();
    // State 5 is the play menu, the screen Phone.boot waits for.
    assertEquals(5, game.state);
  }

  /** A Friend 501 match where the first player has thrown 47 darts and the second needs D20. */
  void secondPlayerFinishes(int secondCount) throws InterruptedException {
    phone.startMatch("Friend", "501");
    DartsCanvas match = game.match;
    // With one dart left, a miss ends the first player's round; match state 7 then holds until OK
    // is pressed.
    match.dartsLeft = 1;
    phone.throwAt(88, 14);
    phone.waitForMatchState(7);
    phone.ok();
    phone.waitForMatchState(1);
    match.player1Score = 47;
    match.player2Score = secondCount;
    // leftScore is what the second player has left: 40 here, so double 20 finishes.
    match.leftScore = 40;
  }

  void waitForMessage(final String top, final String bottom) throws InterruptedException {
    final DartsCanvas match = game.match;
    // The message is set by the throwing thread, so it is polled for rather than read once.
    Phone.waitUntil(new Phone.Condition() {
      public boolean holds() {
        return top.equals(match.messageTop) && bottom.equals(match.messageBottom);
      }
    });
  }
}
