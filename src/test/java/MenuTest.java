/*
 * Checks Darts_3650's menu navigation. The custom rows toggle in place, and only Computer games
 * get a difficulty row. The custom settings and the selection carry over when the rows are
 * reopened, including across modes. Screens opened from the pause menu, and the name form's
 * Cancel, return to where the player came from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

/** Darts_3650's menus: the custom rows, and OK and Back returning to where a screen was opened. */
public class MenuTest {
  Phone phone;
  Darts_3650 game;

  @Before
  public void boot() throws Exception {
    phone = Phone.boot();
    game = phone.game;
  }

  @Test
  public void customRowsToggleAndOnlyComputerGamesHaveADifficultyRow() throws Exception {
    phone.choose(game.playMenu, "Computer");
    phone.choose(game.modeMenu, "Custom");
    ItemList rows = game.optionsMenu;
    // Computer games have five custom rows; the difficulty row sits at index 3, just above Start.
    assertEquals(5, rows.getItemCount());
    assertEquals(game.normalLabel, rows.getItemText(3));
    assertEquals(5, game.match.cpuSpread);
    assertEquals(game.startLabel, rows.getItemText(4));
    // Each choice of the difficulty row moves Normal (spread 5) to Advanced (4), Expert (2), then
    // back to Normal, and the selection stays on the row.
    int[] cpuSpreads = {4, 2, 5};
    String[] labels = {game.advancedLabel, game.expertLabel, game.normalLabel};
    for (int i = 0; i < 3; i++) {
      phone.choose(rows, rows.getItemText(3));
      assertEquals(cpuSpreads[i], game.match.cpuSpread);
      assertEquals(labels[i], rows.getItemText(3));
      assertEquals(3, rows.getSelectedIndex());
    }
    phone.choose(rows, "Double In (On)");
    assertFalse(game.match.doubleIn);
    assertEquals("Double In (Off)", rows.getItemText(1));
    assertEquals(1, rows.getSelectedIndex());

    for (int i = 0; i < 3; i++) {
      // Three presses of DOWN from row 1 reach Start, at index 4.
      phone.press(Phone.DOWN);
    }
    assertEquals(4, rows.getSelectedIndex());
    phone.softKey(Phone.RIGHT_SOFT);
    phone.choose(game.modeMenu, "Custom");
    // Going back and reopening the custom rows keeps the selected row.
    assertEquals(4, rows.getSelectedIndex());
    phone.softKey(Phone.RIGHT_SOFT);
    phone.softKey(Phone.RIGHT_SOFT);
    phone.choose(game.playMenu, "Friend");
    phone.choose(game.modeMenu, "Custom");
    // A Friend game drops the difficulty row, so Start moves to index 3 and the selection lands on
    // it; Double In keeps the Off chosen earlier.
    assertEquals(4, rows.getItemCount());
    assertEquals("Double In (Off)", rows.getItemText(1));
    assertEquals(game.startLabel, rows.getItemText(3));
    assertEquals(3, rows.getSelectedIndex());
  }

  @Test
  public void screensOpenedFromThePauseMenuReturnToIt() throws Exception {
    phone.startMatch("Single Play", "501");
    phone.press(Phone.LEFT_SOFT);
    phone.choose(game.pauseMenu, "High Scores");
    assertSame(game.screen501, game.display.getCurrent());
    // The high-score screen is left with the left soft key, which returns to the pause menu (state
    // 4) and not to the play menu.
    phone.press(Phone.LEFT_SOFT);
    assertEquals(4, game.state);
    assertSame(game.pauseMenu, BaseCanvas.currentCanvas);
    phone.choose(game.pauseMenu, "About");
    phone.softKey(Phone.LEFT_SOFT);
    assertEquals(4, game.state);
    phone.choose(game.pauseMenu, "Credits");
    phone.softKey(Phone.LEFT_SOFT);
    assertEquals(4, game.state);
    phone.choose(game.pauseMenu, "Continue");
    assertEquals(1, game.state);
    assertSame(game.match, BaseCanvas.currentCanvas);
  }

  @Test
  public void cancelOnTheNameFormGoesToThePlayMenu() throws Exception {
    phone.startMatch("Single Play", "501");
    game.match.rightScore = 50;
    phone.throwAt(88, 66);
    phone.waitForMatchState(10);
    phone.ok();
    assertSame(game.nameForm, game.display.getCurrent());
    // Cancel skips name entry, so the one-dart win never reaches the 501 table.
    phone.command(game.cancelCommand, game.nameForm);
    assertEquals(5, game.state);
    assertSame(game.playMenu, BaseCanvas.currentCanvas);
    assertFalse(game.screen501.scores[0] == 1);
  }
}
