/*
 * Checks HighScoreCanvas ranking, name shaping and saving. Fewer darts rank higher, ties go below,
 * and a count that ties the last row or is worse is refused. Names are trimmed, then cut or padded
 * to six characters. Each of the 501 and 301 tables is written to its own record store and read
 * back by a new canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreCanvasTest {
  static Darts_3650 game;

  @BeforeClass
  public static void boot() throws Exception {
    // A single boot serves every test in the class, so the record stores persist from one test to
    // the next.
    game = Phone.boot().game;
  }

  /**
   * Overwrites all five scores of a new 301 table; its names stay as they were read.
   */
  static HighScoreCanvas table(int... scores) {
    HighScoreCanvas canvas = new HighScoreCanvas(game, 301);
    System.arraycopy(scores, 0, canvas.scores, 0, 5);
    return canvas;
  }

  @Test
  public void fewerThrowsRankHigherAndATieGoesBelow() {
    HighScoreCanvas canvas = table(41, 45, 48, 52, 57);
    // 45 ties row 1 and goes below it, at index 2, pushing 57 off the end.
    assertEquals(2, canvas.insertScore("Ann", 45));
    assertArrayEquals(new int[] {41, 45, 45, 48, 52}, canvas.scores);
    assertEquals("Ann   ", name(canvas, 2));
    // 52 only ties the last row, so it is refused with -1 and the table is unchanged.
    assertEquals(-1, canvas.insertScore("Bob", 52));
    assertEquals(-1, canvas.newIndex);
    assertArrayEquals(new int[] {41, 45, 45, 48, 52}, canvas.scores);
    assertEquals(0, canvas.insertScore("Cy", 3));
  }

  @Test
  public void namesAreTrimmedThenCutOrPaddedToSix() {
    HighScoreCanvas canvas = table(41, 45, 48, 52, 57);
    canvas.insertScore("  Alexander\n", 40);
    assertEquals("Alexan", name(canvas, 0));
    canvas.insertScore(" Bo ", 39);
    assertEquals("Bo    ", name(canvas, 0));
    assertEquals("Alexan", name(canvas, 1));
  }

  @Test
  public void aNewCanvasReadsTheTablesBackFromTheRecordStores() {
    HighScoreCanvas written = new HighScoreCanvas(game, 501);
    written.insertScore("Dee", 2);
    HighScoreCanvas read = new HighScoreCanvas(game, 501);
    assertArrayEquals(written.scores, read.scores);
    for (int i = 0; i < 5; i++) {
      assertEquals(name(written, i), name(read, i));
    }
    HighScoreCanvas other = new HighScoreCanvas(game, 301);
    // A name added to the 501 table never shows up in the 301 table.
    assertEquals(-1, indexOf(other, "Dee   "));
  }

  /** The six characters that a row shows and saves. */
  static String name(HighScoreCanvas canvas, int row) {
    return new String(canvas.names[row], 0, 6);
  }

  static int indexOf(HighScoreCanvas canvas, String name) {
    for (int i = 0; i < 5; i++) {
      if (name(canvas, i).equals(name)) {
        return i;
      }
    }
    return -1;
  }
}
