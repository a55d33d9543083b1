import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots Darts_3650 in headless MicroEmulator, as the phone starts it, and drives it through the
 * emulator's own key and command events.
 */
public final class Phone {
  public static final int LEFT_SOFT = -6;
  public static final int RIGHT_SOFT = -7;
  public static final int UP = -1;
  public static final int DOWN = -2;
  public static final int FIRE = -5;

  public final Darts_3650 game;
  public final MIDletAccess host;

  private Phone(Darts_3650 game) {
    this.game = game;
    this.host = MIDletBridge.getMIDletAccess(game);
  }

  /** Starts a new MIDlet and waits until it shows the play menu. */
  public static Phone boot() throws Exception {
    System.setProperty("java.awt.headless", "true");
    // The game's classes stay loaded from one boot to the next; a phone starts each run in a new
    // VM, so the statics that a run leaves behind are put back first.
    BaseCanvas.dismissScreen();
    if (HighScoreCanvas.timer != null) {
      HighScoreCanvas.timer.stopped = true;
      HighScoreCanvas.timer = null;
    }
    HighScoreCanvas.nameSet = false;
    final Object previous = MIDletBridge.getCurrentMIDlet();
    Thread emulator = new Thread(new Runnable() {
      public void run() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Darts_3650"});
      }
    });
    emulator.setDaemon(true);
    emulator.start();
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      Object midlet = MIDletBridge.getCurrentMIDlet();
      if (midlet instanceof Darts_3650 && midlet != previous && ((Darts_3650) midlet).state == 5) {
        Phone phone = new Phone((Darts_3650) midlet);
        phone.sync();
        return phone;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("the MIDlet did not reach the play menu");
  }

  public DisplayAccess display() {
    return this.host.getDisplayAccess();
  }

  /**
   * Returns once the display's event queue has handled everything put on it before, and what that
   * put on it in turn (a screen's show), or the MIDlet has ended and its queue with it.
   */
  public void sync() throws InterruptedException {
    syncOnce();
    syncOnce();
  }

  private void syncOnce() throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    this.game.display.callSerially(new Runnable() {
      public void run() {
        done.countDown();
      }
    });
    waitUntil(new Condition() {
      public boolean holds() {
        return done.getCount() == 0 || game.state == 12;
      }
    });
  }

  public void press(int keyCode) throws InterruptedException {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    sync();
  }

  public void command(Command command, Displayable on) throws InterruptedException {
    display().commandAction(command, on);
    sync();
  }

  /** Presses a soft key of a menu or text screen once the screen has drawn its soft keys. */
  public void softKey(int keyCode) throws InterruptedException {
    waitUntil(new Condition() {
      public boolean holds() {
        return BaseCanvas.currentCanvas.leftCommandShown && BaseCanvas.currentCanvas.rightCommandShown;
      }
    });
    press(keyCode);
  }

  /** The match's left soft key while it reads OK, once the last OK has cooled down. */
  public void ok() throws InterruptedException {
    waitUntil(new Condition() {
      public boolean holds() {
        return game.menuCooldown == 0 && game.match.okMode;
      }
    });
    press(LEFT_SOFT);
  }

  /** Selects the row with this text and presses the left soft key, Select. */
  public void choose(ItemList menu, String row) throws InterruptedException {
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItemText(i).equals(row)) {
        menu.selectItem(i, true);
        softKey(LEFT_SOFT);
        return;
      }
    }
    throw new AssertionError("no row " + row);
  }

  public interface Condition {
    boolean holds();
  }

  public static void waitUntil(Condition condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(20);
    }
  }

  public void waitForMatchState(final int gameState) throws InterruptedException {
    waitUntil(new Condition() {
      public boolean holds() {
        return game.match.gameState == gameState;
      }
    });
  }

  /** From the play menu: a mode ("Single Play", "Friend", "Computer") and a game ("501", "301"). */
  public void startMatch(String mode, String points) throws InterruptedException {
    choose(this.game.playMenu, mode);
    choose(this.game.modeMenu, points);
    if (this.game.state == 15) {
      choose(this.game.difficultyMenu, "Normal");
    }
    press('#');
    waitForMatchState(1);
  }

  /** Aims the hand at (x, y) and throws with '#'; returns the dart. */
  public DartThrower throwAt(int x, int y) throws InterruptedException {
    return throwAt(x, y, '#');
  }

  /** Aims the hand at (x, y) and throws with this key; returns the dart. */
  public DartThrower throwAt(int x, int y, int key) throws InterruptedException {
    waitForMatchState(1);
    CrosshairThread hand = this.game.match.crosshair;
    hand.velX = 0;
    hand.velY = 0;
    hand.crossX = x;
    hand.crossY = y;
    press(key);
    return this.game.match.dart;
  }

  /** Waits until the human may throw again, or the match has ended. */
  public void waitForTurnEnd() throws InterruptedException {
    waitUntil(new Condition() {
      public boolean holds() {
        int s = game.match.gameState;
        return s == 1 || s == 7 || s == 10;
      }
    });
  }
}
