/*
 * Checks two parts of DartsCanvas on a live match: aim keys set the crosshair's acceleration only
 * while they are held, and starting a match spawns exactly one intro thread. Intro threads are
 * found by looking for DartsCanvas.run in the stacks of every live thread.
 */
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DartsCanvasTest {
  @Test
  public void eachAimKeyPushesItsAxisUntilReleased() throws Exception {
    Phone phone = Phone.boot();
    phone.startMatch("Single Play", "501");
    CrosshairThread hand = phone.game.match.crosshair;
    // Each row gives a key code and the accelX and accelY expected while it is held; releasing any
    // of them sets both back to 0.
    int[][] keys = {{'1', 0, -1}, {'3', 0, 1}, {'2', -1, 0}, {'*', 1, 0}, {Phone.UP, 0, -1}, {-4, 1, 0}};
    for (int[] key : keys) {
      phone.display().keyPressed(key[0]);
      // sync waits until the event queue has handled the key before the crosshair is read.
      phone.sync();
      assertEquals("push of key " + key[0], key[1], hand.accelX);
      assertEquals("push of key " + key[0], key[2], hand.accelY);
      phone.display().keyReleased(key[0]);
      phone.sync();
      assertEquals("release of key " + key[0], 0, hand.accelX);
      assertEquals("release of key " + key[0], 0, hand.accelY);
    }
  }

  @Test
  public void aNewMatchRunsOneIntroThread() throws Exception {
    Phone phone = Phone.boot();
    phone.choose(phone.game.playMenu, "Single Play");
    // Matches of earlier tests in this VM may still run their intro.
    Set<Thread> earlier = introThreads();
    phone.choose(phone.game.modeMenu, "501");
    Thread.sleep(500);
    // Match state 8 is the intro, and '#' leaves it for state 1.
    assertEquals(8, phone.game.match.gameState);
    Set<Thread> intro = introThreads();
    intro.removeAll(earlier);
    assertEquals(1, intro.size());
    phone.press('#');
    phone.waitForMatchState(1);
  }

  /** The threads that are in DartsCanvas.run, the intro loop. */
  static Set<Thread> introThreads() {
    // A thread with several DartsCanvas.run frames is counted once, since the result is a set.
    Set<Thread> threads = new HashSet<Thread>();
    for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
      for (StackTraceElement frame : thread.getValue()) {
        if (frame.getClassName().equals("DartsCanvas") && frame.getMethodName().equals("run")) {
          threads.add(thread.getKey());
        }
      }
    }
    return threads;
  }
}
