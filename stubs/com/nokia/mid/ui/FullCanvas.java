// Stand-in for the Nokia phone's UI class com.nokia.mid.ui.FullCanvas, which no registry serves:
// a Canvas that takes the whole screen, so that the game runs in MicroEmulator.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
