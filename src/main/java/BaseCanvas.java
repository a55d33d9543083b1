/*
 * Base for full-screen canvases that share one GameCanvas, held in a static field. activate
 * records the canvas as currentCanvas and creates and shows the screen only if none exists, and
 * dismissScreen pauses the screen and drops it. paint clears the screen to white, calls the
 * subclass hook paintContent, then draws a soft-key bar. Drawing the bar marks both commands as
 * shown, and getSoftKeyCommand returns only shown commands, so keyPressed sends soft keys to the
 * game only after a paint. Static helpers draw multi-line, shadowed and bevelled content.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends FullCanvas {
	/**
	 * Shared screen size used by all drawing. It must be set before any canvas is built, because
	 * the constructor copies it into width and height only once.
	 */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static final Font mediumFont;

	public static final Font mediumBoldFont;

	public static final Font largeBoldFont;
 
	public int width;

	public int height;

	/**
	 * Last pressed key that was not turned into a command, kept for polling. It is cleared on
	 * release, on command dispatch and by resetState, so zero means no key is held.
	 */
	public int pendingKey = 0;

	public static Display display;

	public static Darts_3650 game;

	/**
	 * The one GameCanvas shared by all canvases; null means no screen has been created yet or it
	 * was dismissed.
	 */
	public static GameCanvas screen = null;

	public boolean initialized = true;

	public boolean suspended = false;

	public static BaseCanvas currentCanvas;

	static {
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		mediumBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		largeBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	public BaseCanvas() {
		this.width = screenWidth;
		this.height = screenHeight;
	}

	public void keyPressed(int keyCode) {
		int code = 0;
		// getGameAction can throw for a key code with no game action; code then stays 0, which
		// matches no action.
		try {
			code = getGameAction(keyCode);
		} catch (Exception exp) {
		}
		Command command = null;
		// FIRE acts as the left soft key while the select command is shown
		if (code == FIRE && keyCode != KEY_POUND && this.leftCommand == game.selectCommand) {
			command = getSoftKeyCommand(1);
		}
		// Codes -6 and -7 are handled as the left and right soft keys, and they override the FIRE
		// mapping above.
		if (keyCode == -6) {
			command = getSoftKeyCommand(1);
		}
		if (keyCode == -7) {
			command = getSoftKeyCommand(2);
		}
		if (command != null) {
			game.commandAction(command, this);
			this.pendingKey = 0;
		} else {
			setPendingKey(keyCode);
		}
	}

	public void setPendingKey(int keyCode) {
		this.pendingKey = keyCode;
	}

	public void keyReleased(int keyCode) {
		this.pendingKey = 0;
	}

	/**
	 * True when initialized is set, or when either soft-key command has not been drawn since the
	 * last reset.
	 */
	public final boolean isReady() {
		return this.initialized || !this.leftCommandShown
				|| !this.rightCommandShown;
	}

	/**
	 * Repaints the shared screen and blocks until that paint has been processed.
	 */
	public final void repaintNow() {
		screen.repaint();
		screen.serviceRepaints();
	}

	public void paintContent(Graphics g) {
	}

	/**
	 * Paints the whole screen whatever clip was requested, then restores the caller's clip.
	 * Nothing is drawn once the screen is dismissed.
	 */
	public synchronized void paint(Graphics g) {
		if (isDismissed()) {
			return;
		}
		int w = screenWidth;
		int h = screenHeight;

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setClip(0, 0, w, h);

		if (!this.transparent) {
			g.setColor(16777215);
			g.fillRect(0, 0, w, h);
		}

		// Exceptions from subclass drawing are swallowed so that the soft-key bar and the clip
		// restore still run.
		try {
			paintContent(g);
		} catch (Exception exp) {
		}

		// Drawing the bar is what activates the soft-key commands, so a transparent canvas, or one
		// with drawCommands false, never dispatches them.
		if ((this.drawCommands) && (!this.transparent)) {
			drawSoftKeys(g);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);

		if ((isDismissed()) && (display != null)
				&& (display.getCurrent() != screen)) {
			display.setCurrent(display.getCurrent());
		}
	}

	public void onUpdate() {
	}

	/**
	 * Marks the screen paused and then clears the shared reference; after this, isDismissed
	 * returns true for every canvas.
	 */
	public static void dismissScreen() {
		if (screen != null) {
			screen.paused = true;
		}
		screen = null;
	}

	public final boolean isDismissed() {
		return (screen == null) || (screen.paused);
	}

	public boolean transparent = false;

	/**
	 * Hides both soft-key commands until the next paint draws them again, and clears the held key
	 * and transparency.
	 */
	public final void resetState() {
		this.pendingKey = 0;
		this.transparent = false;
		this.rightCommandShown = false;
		this.leftCommandShown = false;
	}

	public final void showScreen() {
		if (screen == null) {
			screen = new GameCanvas();
			display.setCurrent(screen);
		}
	}

	/**
	 * If a screen already exists it is kept and only this canvas's state is reset. Otherwise
	 * showScreen creates a new screen and makes it current.
	 */
	public final void activate() {
		currentCanvas = this;
		if (screen != null) {
			resetState();
		}
		showScreen();
	}

	public void show() {
		activate();
	}

	public Command leftCommand;

	public Command rightCommand;

	public boolean leftCommandShown = false;

	public boolean rightCommandShown = false;

	/**
	 * Priority 1 or lower fills the left slot and anything higher fills the right. The new command
	 * stays inactive until the next paint draws it.
	 */
	public final void addCommand(Command command) {
		if (command.getPriority() <= 1) {
			this.leftCommandShown = false;
			this.leftCommand = command;
		} else {
			this.rightCommandShown = false;
			this.rightCommand = command;
		}
	}

	public final Command getSoftKeyCommand(int priority) {
		if ((priority <= 1) && (this.leftCommandShown)) {
			return this.leftCommand;
		}
		if ((priority >= 2) && (this.rightCommandShown)) {
			return this.rightCommand;
		}
		return null;
	}

	public void showNotify() {
	}

	/**
	 * Leaving the display hides the soft-key commands, so a soft key pressed right after returning
	 * does nothing until a repaint.
	 */
	public void hideNotify() {
		resetState();
	}

	public final void setCommandListener(CommandListener listener) {
	}

	public boolean drawCommands = true;

	public final void drawSoftKeys(Graphics g) {
		drawSoftKeyBar(g, this.leftCommand, this.rightCommand, true);
		this.leftCommandShown = true;
		this.rightCommandShown = true;
	}

	public static Font softKeyFont = largeBoldFont;

	/**
	 * Draws the bar at the bottom of the screen, as tall as the soft-key font plus 2 pixels. Both
	 * labels are drawn 3 pixels below the bar's top edge, the right one right-aligned and the left
	 * one left-aligned.
	 */
	public static void drawSoftKeyBar(Graphics g, Command left, Command right,
			boolean drawBar) {
		g.setFont(softKeyFont);
		int barHeight = g.getFont().getHeight() + 2;
		int barY = screenHeight - barHeight;

		if (drawBar) {
			g.setColor(13158600);
			g.fillRect(0, barY, screenWidth, barHeight);

			g.setColor(10, 0, 125);
			g.drawLine(0, barY, screenWidth - 1, barY);
		}

		g.setColor(0);
		if (right != null) {
			g.drawString(right.getLabel(), screenWidth - 1, barY + 3, Graphics.TOP | Graphics.RIGHT);
		}

		if (left != null) {
			g.drawString(left.getLabel(), 1, barY + 3, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static int countChar(String text, char ch) {
		int count = 0;

		// "a\nb\n" counts 2.
		for (int pos = text.indexOf(ch); pos >= 0; pos = text.indexOf(ch,
				pos + 1)) {
			count++;
		}

		return count;
	}

	/**
	 * Draws text split on newlines, each line spacing pixels below the previous one; empty lines
	 * draw nothing but still advance y.
	 */
	public static void drawMultiline(Graphics g, String text, int x, int y,
			int anchor, int spacing) {
		// VCENTER is replaced by TOP with the block shifted up by half its height
		if ((anchor & Graphics.VCENTER) != 0) {
			// Example: text "A\nB" with spacing 10 at y 50 has one newline, so 2 lines; y becomes
			// 50 - 10*2/2 = 40, so A draws at 40 and B at 50.
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
			y -= spacing * (countChar(text, '\n') + 1) / 2;
		}

		int start = 0;
		int n = 0;

		while ((n = text.indexOf('\n', start)) >= 0) {
			if (n > start) {
				g.drawSubstring(text, start, n - start, x, y, anchor);
			}
			y += spacing;
			start = n + 1;
		}

		// Draws the text after the last newline, or the whole text when there is no newline.
		int totalLen = text.length();
		if (totalLen > start) {
			g.drawSubstring(text, start, totalLen - start, x, y, anchor);
		}
	}

	/**
	 * Draws the text twice, 1 pixel apart horizontally: with legible, the shadow is at x and the
	 * text at x+1; otherwise the shadow is at x+1 and the text at x.
	 */
	public static void drawShadowedText(Graphics g, String text, int color,
			int shadowColor, boolean legible, int x, int y, int anchor,
			int spacing) {
		g.setColor(shadowColor);
		drawMultiline(g, text, x + (legible ? 0 : 1), y, anchor, spacing);

		g.setColor(color);
		drawMultiline(g, text, x + (legible ? 1 : 0), y, anchor, spacing);
	}

	/**
	 * Draws the offset outlines first and the fill last, so the fill covers their inner parts.
	 * Only their right and bottom edges stay visible, forming a two-pixel edge.
	 */
	public static void drawBevelBox(Graphics g, int x, int y, int width,
			int height, int fillColor, int topColor, int bottomColor) {
		g.setColor(bottomColor);
		g.drawRect(x + 2, y + 2, width - 3, height - 3);

		g.setColor(topColor);
		g.drawRect(x + 1, y + 1, width - 3, height - 3);

		g.setColor(fillColor);
		g.fillRect(x, y, width - 2, height - 2);
	}
}
