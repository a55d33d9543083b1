/*
 * A full-screen Nokia canvas that forwards keys, painting and visibility changes to
 * BaseCanvas.currentCanvas and drives its frame loop. Showing the canvas clears paused and starts
 * the loop; hiding it sets paused, which makes runFrame return false and ends the loop.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
  public boolean paused;
  
  public GameCanvas() {
    this.paused = false;
  }

  public final void keyPressed(int keyCode) {
    BaseCanvas.currentCanvas.keyPressed(keyCode);
  }

  public final void keyReleased(int keyCode) {
    BaseCanvas.currentCanvas.keyReleased(keyCode);
  }

  public final void showNotify() {
    this.paused = false;
    BaseCanvas.currentCanvas.resetState();
    
    if (BaseCanvas.currentCanvas.suspended) {
      (new Thread(BaseCanvas.screen)).start();
    } else if (BaseCanvas.display != null) {
      BaseCanvas.display.callSerially(this);
    } 
  }

  public final void hideNotify() {
    BaseCanvas.currentCanvas.hideNotify();
    this.paused = true;
  }

  public final void paint(Graphics g) {
    BaseCanvas.currentCanvas.paint(g);
  }

  public final void run() {
    // A suspended canvas spins runFrame in a loop on the calling thread; otherwise each successful
    // frame queues one more run through callSerially.
    if (BaseCanvas.currentCanvas.suspended) {
      while (runFrame());
    } else if (runFrame()) {
      BaseCanvas.display.callSerially(this);
    } 
  }

  private final boolean runFrame() {
    if (this.paused) {
      return false;
    }

    try {
      BaseCanvas.currentCanvas.onUpdate();
    } catch (Exception ex) {
      // ignore
    } 

    if (this.paused) {
      return false;
    }

    if (BaseCanvas.currentCanvas.isReady()) {
      BaseCanvas.currentCanvas.repaintNow();
    }
    
    if (this.paused) {
      return false;
    }
    return true;
  }
}
