/*
 * Keeps a five-row best-score table for each game mode, with lower scores ranked higher, and draws
 * it over the match's score image. The constructor sets default names and slightly randomised
 * scores, opens a record store named after the mode, and replaces the defaults with any stored
 * rows. insertScore shifts lower rows down, writes the new row and saves the table. startFlash
 * points the shared RepaintTimer at this canvas, so advanceFlash repaints every 200 ms for seven
 * ticks, which animates the title when the new row is first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreCanvas extends BaseCanvas {
	/**
	 * One timer is shared by all instances; startTimer starts its thread only once, and startFlash
	 * retargets it.
	 */
	public static RepaintTimer timer;

	public Random random;

	public Darts_3650 game;

	public static int scoreCount = 5;

	/**
	 * Characters kept per name. The default names for modes other than 501 hold 7, but only the
	 * first 6 are shifted, saved and loaded.
	 */
	public static int nameLength = 6;

	public int[] scores;

	public char[][] names;

	public RecordStore recordStore;

	public int width;

	/**
	 * Row of the latest inserted score, or -1 when there is none; it selects the title and greys
	 * out the other rows.
	 */
	public int newIndex;

	public int gameMode;

	public final void startTimer() {
		if (timer == null) {
			timer = new RepaintTimer(this);
			Thread timerThread = new Thread(timer);
			timerThread.setPriority(Thread.MIN_PRIORITY);
			timerThread.start();
		}
	}

	public HighScoreCanvas(Darts_3650 m, int mode) {
		this.recordStore = null;
		this.gameMode = mode;
		this.game = m;
		this.random = new Random();
		if (this.gameMode == 501) {
			this.names = new char[scoreCount][];
			this.names[0] = "Alex  ".toCharArray();
			this.names[1] = "Monica".toCharArray();
			this.names[2] = "Andrew".toCharArray();
			this.names[3] = "John  ".toCharArray();
			this.names[4] = "Tony  ".toCharArray();
		} else {
			this.names = new char[scoreCount][];
			this.names[0] = "Victor ".toCharArray();
			this.names[1] = "Andrew ".toCharArray();
			this.names[2] = "Sarah  ".toCharArray();
			this.names[3] = "Tom    ".toCharArray();
			this.names[4] = "Bill   ".toCharArray();
		}
		// Each mode has its own store, which keeps the 301 and 501 tables apart. If opening fails,
		// recordStore stays null and load and save do nothing.
		try {
			this.recordStore = RecordStore.openRecordStore("DartsBestScore"
					+ this.gameMode, true);
		} catch (Exception exp) {
		}
		this.scores = new int[scoreCount];
		for (int i = 0; i < scoreCount; i++) {
			// In Java, nextInt() % 2 is -1, 0 or 1, so row 2 starts between 47 and 49. The rows
			// stay ascending because each step is 4.
			this.scores[i] = (40 + i * 4 + this.random.nextInt() % 2);
		}
		loadScores();

		this.width = getWidth();

		this.newIndex = -1;
	}

	/**
	 * The left soft key sends okCommand. The right soft key switches to the other mode's table:
	 * 501 from 301, and 301 otherwise. All other keys are ignored.
	 */
	public void keyPressed(int key) {
		if (key == -6) {
			this.game.commandAction(this.game.okCommand, this);
			return;
		}
		if (key == -7) {
			if (this.gameMode == 301) {
				this.game.commandAction(this.game.command501, this);
			} else {
				this.game.commandAction(this.game.command301, this);
			}
			return;
		}
	}

	public void paint(Graphics g) {
		int centerX = this.width / 2;
		g.drawImage(this.game.match.scoreImage, 0, 0, 20);

		g.setFont(largeBoldFont);

		int y = 6;

		String title = "HIGH SCORES";
		g.setColor(16755370);
		// When the new row is first, the title reads NEW CHAMPION! and turns white on even flash
		// counts; from count 7 on it reads FIRST PLACE!.
		if (this.newIndex == 0) {
			if (this.flashCount < 7) {
				title = "NEW CHAMPION!";
				if (this.flashCount % 2 == 0)
					g.setColor(16777215);
			} else {
				title = "FIRST PLACE!";
			}
		} else {
			if (this.newIndex > 0) {
				title = "NEW #" + (this.newIndex + 1) + " Score!";
			}
		}
		g.drawString(title, centerX, y, 17);
		g.setColor(0);
		g.setFont(Font.getFont(0, 1, 16));
		y += 23;
		int lineH = g.getFont().getHeight() + 6;
		// Scores are right-aligned 8 pixels from the right edge and names left-aligned at 8; when
		// a new row exists, all other rows are grey.
		for (int i = 0; i < scoreCount; i++) {
			if ((this.newIndex >= 0) && (this.newIndex != i)) {
				g.setColor(5592405);
			}
			String score = "" + this.scores[i];
			g.drawString(score, this.width
					- g.getFont().stringWidth(score) - 8, 7 + y + 2, 20);
			g.drawString(String.valueOf(this.names[i]), 8, 7 + y + 2, 20);
			g.setColor(0);
			y += lineH;
		}

		g.setFont(largeBoldFont);
		String gameModeString = "Darts " + this.gameMode;
		g.setColor(16755370);
		g.drawString(gameModeString, centerX, 170, 17);
		g.setColor(0);
		g.drawString("OK", 1, 190, 20);
		// The right label names the other mode, which matches what the right soft key does.
		if (this.gameMode == 301)
			g.drawString("501", 176 - largeBoldFont.stringWidth(""+ this.gameMode) - 2, 190, 20);
		else
			g.drawString("301", 176 - largeBoldFont.stringWidth(""+ this.gameMode) - 2, 190, 20);
	}

	/**
	 * Returns the first row whose score is strictly greater. With 40, 44, 48, 52, 56, a score of
	 * 45 gives 2, while 56 gives -1 because ties do not enter.
	 */
	public final int findInsertIndex(int score) {
		for (int i = 0; i < scoreCount; i++) {
			if (score < this.scores[i]) {
				return i;
			}
		}
		return -1;
	}

	public static boolean nameSet = false;
	public static String lastName;

	/**
	 * Returns the new row, or -1 with nothing changed when the score does not qualify. A null name
	 * is replaced by the last name entered, or Player.
	 */
	public final int insertScore(String name, int score) {
		this.newIndex = findInsertIndex(score);
		if (this.newIndex == -1) {
			return this.newIndex;
		}
		if(name == null)
			name = getPlayerName();
		// Copies from the bottom up so each row is copied before it is overwritten; the last row
		// drops off.
		for (int i = scoreCount - 1; i > this.newIndex; i--) {
			this.scores[i] = this.scores[(i - 1)];
			for (int j = 0; j < nameLength; j++) {
				this.names[i][j] = this.names[(i - 1)][j];
			}
		}
		this.scores[this.newIndex] = score;

		// Newlines become spaces, and the trimmed name is cut or space-padded to 6 characters, so
		// Alexander is stored as Alexan.
		name = name.replace('\n', ' ').trim();
		for (int i = 0; i < nameLength; i++) {
			if (i < name.length()) {
				this.names[this.newIndex][i] = name.toCharArray()[i];
			} else {
				this.names[this.newIndex][i] = ' ';
			}
		}
		saveScores();
		nameSet = true;
		lastName = String.valueOf(names[newIndex]).trim();

		return this.newIndex;
	}
	
	public final String getPlayerName(){
		if(nameSet)
			return lastName;
		return "Player";
	}

	/**
	 * An empty store gets the defaults written as record 1. Each row is an int followed by 6
	 * chars, 16 bytes per row and 80 in all; on a read error, the rows read so far are kept.
	 */
	public final void loadScores() {
		if (this.recordStore == null) {
			return;
		}
		try {
			if (this.recordStore.getNumRecords() == 0) {
				saveScores();
				return;
			}
			byte[] d = this.recordStore.getRecord(1);
			if (d == null) {
				return;
			}
			DataInputStream dis;
			ByteArrayInputStream bis = new ByteArrayInputStream(d);
			dis = new DataInputStream(bis);

			for (int i = 0; i < scoreCount; i++) {
				this.scores[i] = dis.readInt();
				for (int j = 0; j < nameLength; j++) {
					this.names[i][j] = dis.readChar();
				}
			}
		} catch (Exception e) {
		}
	}

	public final void saveScores() {
		if (this.recordStore == null) {
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			for (int j = 0; j < scoreCount; j++) {

				dos.writeInt(this.scores[j]);

				for (int i = 0; i < nameLength; i++) {
					dos.writeChar(this.names[j][i]);
				}

			}
		} catch (IOException e) {
			return;
		}
		byte[] buffer = bos.toByteArray();
		try {
			// Record 1 is overwritten once it exists; otherwise the buffer is added as the first
			// record.
			if (this.recordStore.getNumRecords() > 0) {
				this.recordStore.setRecord(1, buffer, 0, buffer.length);
				return;
			}
			this.recordStore.addRecord(buffer, 0, buffer.length);
			return;
		} catch (RecordStoreException e) {
		}
	}

	public int flashCount;

	/**
	 * Called by the timer on every tick. The count keeps rising, but only the first seven ticks
	 * repaint.
	 */
	public final void advanceFlash() {
		this.flashCount += 1;
		if (this.flashCount <= 7) {
			repaint();
			serviceRepaints();
		}
	}

	public final void startFlash() {
		startTimer();
		this.flashCount = 0;
		timer.delay = 200;
		timer.target = this;
	}
}
