/*
 * Runs the darts play screen: it loads its images in numbered steps, runs an intro thread, and
 * draws each frame into an off-screen buffer that is then copied to the screen. gameState drives
 * both painting and input: 8 is the intro hint, 5 the flashing double-in message, and 1 aiming,
 * and 6 is set when a throw starts. States 2, 3, 4, 7 and 10 select the blast, arc, moving-dart,
 * round-message and result overlays. In state 1 a CrosshairThread moves the hand, key presses and
 * releases set its acceleration, and fire builds a DartThrower at the hand's position. Two
 * WaitSignal flags, throwLock and animLock, gate that thread's repaint and the start of a throw;
 * blockInput clears both and releaseInput sets both.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DartsCanvas
extends BaseCanvas
implements Runnable {
    /**
     * Static, so the last constructed canvas's midlet is shared by all instances; key, hide and
     * intro code send their commands through it.
     */
    public static Darts_3650 game;
    public DartThrower dart;
    /**
     * Created and started by the constructor. It reads gameState, idleTicks and flashColor from
     * this canvas and writes idleTicks and flashColor.
     */
    public CrosshairThread crosshair;
    public Random random;
    public int rank;
    public Image introImage;
    public Image targetImage;
    public Image handImage;
    public Image frameImage;
    public Image hitImage;
    public Image[] dartImages;
    public Image blastImage;
    public Image scoreImage;
    public boolean okMode = false;
    /**
     * resume sets this to 3, the soft-key handlers set it to 1 before issuing a command, and
     * hideNotify leaves it at 2. A value still at 2 tells hideNotify that nothing has happened
     * since the previous hide.
     */
    public int lastAction = 3;
    public Thread thread;
    /**
     * The intro thread counts this up every 200 ms, and the crosshair thread counts it every 50 ms
     * while it is below 15 in state 1. A key sets it to 51 to end the intro early.
     */
    public int idleTicks;
    public Image buffer;
    public Graphics bufferGraphics;
    public boolean player1Turn = true;
    public boolean twoPlayer = true;
    public boolean singlePlay = true;
    public boolean customGame = true;
    public boolean doubleIn = true;
    public boolean doubleOut = false;
    public boolean newHighScore = false;
    public boolean is501 = true;
    public String roundMessage = "";
    public String resultTitle = "";
    public String messageTop = "";
    public String messageBottom = "";
    public int flashColor = 0;
    public int arcAngle = 0;
    public int rightScore;
    public int leftScore;
    /**
     * keyPressed increments this each time player 1 starts a throw. It is shown top left on that
     * player's turn and on the result screen.
     */
    public int player1Score = 0;
    public int player2Score = 0;
    /**
     * paint treats 3 - dartsLeft as the number of finished darts. A throw may start only while
     * this is 0 or more.
     */
    public int dartsLeft = 3;
    public int[] dartScores;
    /**
     * Row 0 holds the x and row 1 the y of up to three hit marks; -1 marks an empty slot.
     */
    public int[][] dartPositions = new int[2][3];
    public WaitSignal throwLock;
    public WaitSignal animLock;
    public int gameState;
    public int cpuSpread;

    public DartsCanvas(Darts_3650 midlet) {
        game = midlet;
        this.thread = null;
        // The buffer is sized once, here, to the canvas size at construction, and paint always
        // draws into it.
        this.buffer = Image.createImage(this.getWidth(), this.getHeight());
        this.bufferGraphics = this.buffer.getGraphics();
        this.dartImages = new Image[4];
        this.random = new Random();
        this.throwLock = new WaitSignal();
        this.animLock = new WaitSignal();
        // This comes after random and both locks are created, because the crosshair's constructor
        // calls resetPosition, which uses random, and its thread may reach the locks right away.
        this.crosshair = new CrosshairThread(this);
        this.dartScores = new int[4];
    }

    public final void resume() {
        // 3 keeps the next hideNotify from issuing the menu command. throwLock is always set, but
        // animLock is set only in states 1 and 5; in any other state it keeps its current value.
        this.lastAction = 3;
        this.throwLock.setSignaled(true);
        if (this.gameState == 1 || this.gameState == 5) {
            this.animLock.setSignaled(true);
        }
        this.show();
    }

    public final void blockInput() {
        this.throwLock.setSignaled(false);
        this.animLock.setSignaled(false);
    }

    public final void releaseInput() {
        this.throwLock.setSignaled(true);
        this.animLock.setSignaled(true);
    }

    public final void hideNotify() {
        // Zeroing both axes stops the crosshair from being pushed by a key whose release comes
        // while the canvas is hidden.
        this.crosshair.setAccelX(0);
        this.crosshair.setAccelY(0);
        // The menu command fires only on a hide that finds lastAction still 2 from an earlier
        // hide, meaning no resume or soft-key command has set it since.
        if (this.lastAction == 2) {
            this.lastAction = 1;
            game.commandAction(game.menuCommand, this);
        }
        this.lastAction = 2;
    }

    public final void showNotify() {
        this.crosshair.setAccelX(0);
        this.crosshair.setAccelY(0);
    }

    /**
     * Marks any pending throw cancelled and starts a fresh intro thread, whose loop runs only
     * while gameState is 8 and it is still the canvas's thread, so an older one stops.
     */
    public final void resetGame() {
        if (this.dart != null) {
            this.dart.cancelled = true;
        }
        this.dart = null;
        // gameState must be 8, and thread must be assigned before start(), so that the new run
        // loop passes both of its checks on the first pass.
        this.gameState = 8;
        this.thread = new Thread(this);
        this.thread.start();
        this.throwLock.setSignaled(true);
        this.animLock.setSignaled(true);
        // is501 picks the starting total for both sides, either 501 or 301.
        if (this.is501) {
            this.leftScore = 501;
            this.rightScore = 501;
        } else {
            this.leftScore = 301;
            this.rightScore = 301;
        }
        this.player2Score = 0;
        this.player1Score = 0;
        // -1 in slots 0-2 marks a dart not yet thrown; slot 3 is the round total shown top right.
        this.dartScores[2] = -1;
        this.dartScores[1] = -1;
        this.dartScores[0] = -1;
        this.dartScores[3] = 0;
        this.dartsLeft = 3;
        this.player1Turn = true;
        game.fromGame = false;
        this.crosshair.resetPosition();
        // The flash starts white, and idleTicks at 0 gives the intro its full 51 ticks of about
        // 200 ms each.
        this.flashColor = 0xFFFFFF;
        this.idleTicks = 0;
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.dartPositions[i][j] = -1;
            }
        }
        // okMode draws "OK" as the left soft label, and in keyPressed it consumes the first -6 key
        // code as the OK command.
        this.okMode = true;
    }

    public static String placeName(int rank) {
        // rank is zero-based. For example, rank 0 becomes 1 and gives "HIGHEST", rank 3 becomes 4
        // and gives "4th", and any rank outside 0–4 returns null.
        switch (++rank) {
            case 5: {
                return "5th";
            }
            case 4: {
                return "4th";
            }
            case 3: {
                return "3rd";
            }
            case 2: {
                return "2nd";
            }
            case 1: {
                return "HIGHEST";
            }
        }
        return null;
    }

    public final int getScore() {
        // In two-player games this returns the throw count of the player whose turn it is;
        // otherwise it returns player 1's count.
        if (this.twoPlayer) {
            if (this.player1Turn) {
                return this.player1Score;
            }
            return this.player2Score;
        }
        return this.player1Score;
    }

    // retries until the resource loads
    public static Image loadImage(String path) {
        // Only IOException is retried; any other exception from createImage passes to the caller.
        Image image = null;
        while (image == null) {
            try {
                image = Image.createImage(path);
                continue;
            }
            catch (IOException e) {
                continue;
            }
        }
        return image;
    }

    public final int getLoadStepCount() {
        // Steps run from 0 to 10. loadAsset does work on steps 0, 2–7 and 10, while steps 1, 8 and
        // 9 only sleep.
        return 11;
    }

    /**
     * Each step ends with a 100 ms sleep, so the 11 steps take at least 1.1 s. Step 6 has the
     * midlet build its other screens.
     */
    public final void loadAsset(int step) throws Exception {
        switch (step) {
            case 0: {
                this.targetImage = DartsCanvas.loadImage("/Mishen.png");
                break;
            }
            case 6: {
                game.initScreens();
                break;
            }
            case 2: {
                this.handImage = DartsCanvas.loadImage("/hand.png");
                break;
            }
            case 3: {
                this.dartImages[0] = DartsCanvas.loadImage("/dart1.png");
                this.dartImages[1] = DartsCanvas.loadImage("/dart2.png");
                break;
            }
            case 4: {
                this.dartImages[2] = DartsCanvas.loadImage("/dart3.png");
                this.dartImages[3] = DartsCanvas.loadImage("/dart4.png");
                break;
            }
            case 5: {
                this.blastImage = DartsCanvas.loadImage("/bd.png");
                break;
            }
            case 10: {
                this.frameImage = DartsCanvas.loadImage("/frame.png");
                this.introImage = DartsCanvas.loadImage("/intro.png");
                break;
            }
            case 7: {
                this.hitImage = DartsCanvas.loadImage("/dro-hit3.png");
                this.scoreImage = DartsCanvas.loadImage("/score.png");
                break;
            }
        }
        Thread.sleep(100L);
    }

    public final void run() {
        while (this.gameState == 8 && this.thread == Thread.currentThread()) {
            // The hint's colour flips every 200 ms, so each colour lasts one tick.
            ++this.idleTicks;
            if (this.flashColor == 0xFFFFFF) {
                this.flashColor = 0;
            } else {
                this.flashColor = 0xFFFFFF;
            }
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(200L);
            }
            catch (Exception exception) {
            }
            // The intro ends once idleTicks passes 50, which takes about 10 s of ticks, or on the
            // first tick after a key sets it to 51. Because the check comes after the sleep, a key
            // press shows up within 200 ms.
            if (this.idleTicks <= 50) continue;
            // Removing these commands and clearing okMode switches the left soft label from "OK"
            // to "Pause".
            this.removeCommand(game.menuCommand);
            this.removeCommand(game.okCommand);
            this.removeCommand(game.helpCommand);
            this.okMode = false;
            // With double-in on, the message shows in state 5 for six 400 ms flashes, about 2.4 s.
            // The even count leaves flashColor as it was before the flashes.
            if (this.doubleIn) {
                this.messageTop = "Hit any";
                this.messageBottom = "double to start.";
                this.gameState = 5;
                for (int i = 0; i < 6; ++i) {
                    if (this.flashColor == 0xFFFFFF) {
                        this.flashColor = 0;
                    } else {
                        this.flashColor = 0xFFFFFF;
                    }
                    try {
                        Thread.sleep(400L);
                    }
                    catch (Exception exception) {
                    }
                    this.repaint();
                }
                this.messageTop = "";
                this.messageBottom = "";
            }
            // Setting state 1 ends this loop. Resetting idleTicks lets the crosshair thread flash
            // "Throws" for its first 15 ticks, about 0.75 s.
            this.gameState = 1;
            this.idleTicks = 0;
            this.repaint();
            this.serviceRepaints();
        }
    }

    public final void paint(Graphics graphics) {
        // menuCooldown belongs to the midlet and drops by one on each painted frame until it
        // reaches 0.
        if (game.menuCooldown > 0) {
            --game.menuCooldown;
        }
        this.bufferGraphics.setColor(0x333333);
        // This is the dark panel to the right of x 170; the target image is drawn over it next.
        this.bufferGraphics.fillRect(170, 0, 208, 176);
        this.bufferGraphics.setFont(BaseCanvas.largeBoldFont);
        this.bufferGraphics.setColor(0);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, which every drawImage and drawString here
        // uses.
        this.bufferGraphics.drawImage(this.targetImage, 0, 0, 20);
        if (this.okMode) {
            this.bufferGraphics.drawString("OK", 0, 190, 20);
            this.bufferGraphics.drawString("Help", 176 - BaseCanvas.largeBoldFont.stringWidth("Help") - 2, 190, 20);
        } else {
            this.bufferGraphics.drawString("Pause", 0, 190, 20);
            this.bufferGraphics.drawString("Help", 176 - BaseCanvas.largeBoldFont.stringWidth("Help") - 2, 190, 20);
        }
        this.bufferGraphics.setColor(0);
        // On the result screen (state 10) the dart row and the round total are left out.
        if (this.gameState != 10) {
            int slot;
            if (this.player1Turn) {
                // Slots run right to left: for player 1 the text sits at x 148, 122 and 96 for
                // slots 0, 1 and 2. Slots up to and including the current dart show their score,
                // or "0" if the dart is finished but its score is -1. Later slots show a dart
                // icon.
                for (slot = 0; slot < 3; ++slot) {
                    if (slot < 3 - this.dartsLeft + 1) {
                        if (this.dartScores[slot] >= 0) {
                            this.bufferGraphics.drawString("" + this.dartScores[slot], 96 + (2 - slot) * 26, 145, 20);
                            continue;
                        }
                        if (slot < 3 - this.dartsLeft) {
                            this.bufferGraphics.drawString("0", 96 + (2 - slot) * 26, 145, 20);
                        }
                        continue;
                    }
                    // During the blast (state 2) the icon for the slot just after the current one
                    // is skipped. For example, with dartsLeft 2 this is slot 2.
                    if (this.gameState == 2 && slot == 3 - this.dartsLeft + 1) continue;
                    this.bufferGraphics.drawImage(this.dartImages[0], 96 + (2 - slot) * 25, 145, 20);
                }
            } else {
                // Player 2's row is the same, but it starts at x 12 on the left side.
                for (slot = 0; slot < 3; ++slot) {
                    if (slot < 3 - this.dartsLeft + 1) {
                        if (this.dartScores[slot] >= 0) {
                            this.bufferGraphics.drawString("" + this.dartScores[slot], 12 + (2 - slot) * 25, 145, 20);
                            continue;
                        }
                        if (slot < 3 - this.dartsLeft) {
                            this.bufferGraphics.drawString("0", 12 + (2 - slot) * 25, 145, 20);
                        }
                        continue;
                    }
                    if (this.gameState == 2 && slot == 3 - this.dartsLeft + 1) continue;
                    this.bufferGraphics.drawImage(this.dartImages[0], 12 + (2 - slot) * 24, 145, 20);
                }
            }
        }
        Font font = Font.getFont(0, 1, 0);
        this.bufferGraphics.setFont(font);
        // This is dartScores[3], the round total drawn at the top right.
        String roundTotal = "" + this.dartScores[3];
        if (this.gameState != 10) {
            this.bufferGraphics.drawString(roundTotal, this.getWidth() - font.stringWidth(roundTotal) - 10, 18, 20);
        }
        this.bufferGraphics.setColor(0);
        Font labelFont = Font.getFont(0, 0, 8);
        this.bufferGraphics.setFont(labelFont);
        String topLabel = "";
        // In state 1 the top-left label reads "Throws" in the flashing colour for 15 crosshair
        // ticks. After that it shows the current player's throw count in black.
        if (this.gameState == 1 && this.idleTicks < 15) {
            topLabel = "Throws";
            Font flashFont = Font.getFont(0, 0, 8);
            this.bufferGraphics.setFont(flashFont);
            this.bufferGraphics.setColor(this.flashColor);
        } else {
            this.bufferGraphics.setColor(0);
            topLabel = this.player1Turn ? "" + this.player1Score : "" + this.player2Score;
            Font scoreFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(scoreFont);
        }
        this.bufferGraphics.setColor(0);
        if (this.gameState == 1 && this.idleTicks < 15) {
            this.bufferGraphics.setColor(this.flashColor);
        }
        this.bufferGraphics.drawString(topLabel, 10, 18, 20);
        Font boldFont = Font.getFont(0, 1, 0);
        this.bufferGraphics.setFont(boldFont);
        this.bufferGraphics.setColor(0);
        // rightScore belongs to player 1 and is bold on their turn. leftScore, player 2's, is
        // hidden in Single Play.
        if (this.player1Turn) {
            Font activeFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(activeFont);
        } else {
            Font inactiveFont = Font.getFont(0, 0, 0);
            this.bufferGraphics.setFont(inactiveFont);
        }
        String rightText = "" + this.rightScore;
        this.bufferGraphics.drawString(rightText, 140, 120, 20);
        if (!this.player1Turn) {
            Font activeFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(activeFont);
        } else {
            Font inactiveFont = Font.getFont(0, 0, 0);
            this.bufferGraphics.setFont(inactiveFont);
        }
        if (!this.singlePlay) {
            String leftText = "" + this.leftScore;
            this.bufferGraphics.drawString(leftText, 10, 120, 20);
        }
        Font nameFont = Font.getFont(0, 1, 8);
        this.bufferGraphics.setFont(nameFont);
        // In two-player games the names are "Player 1" and "Player 2"; against the CPU they are
        // "YOU" and "CPU". Only the current player's name is drawn, on that player's side: player
        // 1 on the right and the other on the left. Single Play shows no name.
        if (this.twoPlayer) {
            String playerName = this.player1Turn ? "Player 1" : "Player 2";
            if (this.player1Turn) {
                this.bufferGraphics.drawString(playerName, this.getWidth() - nameFont.stringWidth(playerName) - 13, 170, 20);
            } else {
                this.bufferGraphics.drawString(playerName, 10, 170, 20);
            }
        } else if (!this.singlePlay) {
            String playerName = this.player1Turn ? "YOU" : "CPU";
            if (this.player1Turn) {
                this.bufferGraphics.drawString(playerName, this.getWidth() - nameFont.stringWidth(playerName) - 13, 170, 20);
            } else {
                this.bufferGraphics.drawString(playerName, 10, 170, 20);
            }
        }
        // This is the intro hint, drawn on the frame image while gameState is 8.
        if (this.gameState == 8) {
            Font hintFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(hintFont);
            this.bufferGraphics.drawImage(this.frameImage, 0, 15, 20);
            String line1 = "Use the";
            this.bufferGraphics.drawString(line1, (this.getWidth() - hintFont.stringWidth(line1)) / 2, 37, 20);
            String line2 = "Scroll key to aim.";
            this.bufferGraphics.drawString(line2, (this.getWidth() - hintFont.stringWidth(line2)) / 2, 52, 20);
            String line3 = "Press <#>";
            this.bufferGraphics.drawString(line3, (this.getWidth() - hintFont.stringWidth(line3)) / 2, 67, 20);
            String line4 = "to shoot.";
            this.bufferGraphics.drawString(line4, (this.getWidth() - hintFont.stringWidth(line4)) / 2, 82, 20);
            this.bufferGraphics.setColor(0);
            Font resetFont = Font.getFont(0, 0, 8);
            this.bufferGraphics.setFont(resetFont);
        }
        if (this.gameState == 2) {
            // blastImage is treated as a vertical strip of 16×16 frames, and dart.animX picks the
            // frame. For example, animX 2 moves the strip up by 32 px inside the clip. The clip is
            // then reset to 176×208.
            this.bufferGraphics.setClip(this.dart.hitX - 7, this.dart.hitY - 8, 16, 16);
            this.bufferGraphics.drawImage(this.blastImage, this.dart.hitX - 7, this.dart.hitY - 8 - this.dart.animX * 16, 20);
            this.bufferGraphics.setClip(0, 0, 176, 208);
        }
        if (this.gameState == 3) {
            this.bufferGraphics.setColor(this.flashColor);
            if (this.arcAngle != 0) {
                // This draws an 18-degree wedge starting at arcAngle in the flash colour; an angle
                // of 0 draws nothing.
                this.bufferGraphics.fillArc(38, 16, 100, 100, this.arcAngle, 18);
            }
        }
        if (this.gameState == 4) {
            this.bufferGraphics.drawImage(this.dartImages[this.dart.spinIndex], this.dart.animX, this.dart.animY, 20);
        }
        // All three hit marks are drawn each frame. An empty slot's -1 places its mark at (-10,
        // -9), up and left of the origin.
        int i = 0;
        while (i < 3) {
            this.bufferGraphics.drawImage(this.hitImage, this.dartPositions[0][i] - 9, this.dartPositions[1][i] - 8, 20);
            ++i;
        }
        if (this.gameState == 10) {
            this.bufferGraphics.drawImage(this.frameImage, 0, 15, 20);
            Font titleFont = Font.getFont(0, 1, 16);
            this.bufferGraphics.setFont(titleFont);
            this.bufferGraphics.drawString(this.resultTitle, (this.getWidth() - titleFont.stringWidth(this.resultTitle)) / 2, 40, 20);
            String scoreLine = "Your score: " + this.getScore();
            this.bufferGraphics.drawString(scoreLine, (this.getWidth() - titleFont.stringWidth(scoreLine)) / 2, 60, 20);
            this.bufferGraphics.setColor(0);
            Font resetFont = Font.getFont(0, 0, 8);
            this.bufferGraphics.setFont(resetFont);
        }
        if (this.gameState == 1) {
            // The hand is drawn after the hit marks so it stays on top, offset so its point sits
            // at (crossX, crossY).
            this.bufferGraphics.drawImage(this.handImage, this.crosshair.crossX - 4, this.crosshair.crossY - 6, 20);
        }
        if (this.gameState == 7) {
            Font messageFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(messageFont);
            this.bufferGraphics.drawImage(this.frameImage, 0, 15, 20);
            this.bufferGraphics.drawString(this.roundMessage, (this.getWidth() - messageFont.stringWidth(this.roundMessage)) / 2, 45, 20);
            this.bufferGraphics.drawString("Press OK to continue", (this.getWidth() - messageFont.stringWidth("Press OK to continue")) / 2, 68, 20);
        }
        if (this.gameState == 5) {
            this.bufferGraphics.drawImage(this.handImage, this.crosshair.crossX - 4, this.crosshair.crossY - 6, 20);
            Font messageFont = Font.getFont(0, 1, 0);
            this.bufferGraphics.setFont(messageFont);
            this.bufferGraphics.setColor(0xFFFFFF);
            // The frame and the text are drawn only when at least one of the two messages is
            // non-empty. The second line goes 45 + boxHeight down when messageTop is set, and 42 +
            // boxHeight down otherwise.
            String longest = this.messageTop.length() > this.messageBottom.length() ? this.messageTop : this.messageBottom;
            int textWidth = messageFont.stringWidth(longest);
            int boxHeight = messageFont.getHeight() + 4;
            int boxX = (this.getWidth() - textWidth) / 2;
            int boxY = (this.getHeight() - boxHeight) / 2;
            if (longest.length() > 0) {
                this.bufferGraphics.drawImage(this.frameImage, 0, 15, 20);
            }
            this.bufferGraphics.setColor(this.flashColor);
            if (longest.length() > 0) {
                this.bufferGraphics.drawString(this.messageTop, (this.getWidth() - messageFont.stringWidth(this.messageTop)) / 2, 40, 20);
                if (this.messageTop != "") {
                    this.bufferGraphics.drawString(this.messageBottom, (this.getWidth() - messageFont.stringWidth(this.messageBottom)) / 2, 45 + boxHeight, 20);
                } else {
                    this.bufferGraphics.drawString(this.messageBottom, (this.getWidth() - messageFont.stringWidth(this.messageBottom)) / 2, 42 + boxHeight, 20);
                }
            }
        }
        // The finished buffer is copied in a single call, so the screen gets the whole frame at
        // once.
        graphics.drawImage(this.buffer, 0, 0, 20);
    }

    public final void keyPressed(int keyCode) {
        // In okMode the -6 key code is taken as the OK command just once, because okMode is
        // cleared before the command runs.
        if (this.okMode && keyCode == -6) {
            this.okMode = false;
            game.commandAction(game.okCommand, this);
            return;
        }
        // Outside midlet state 10, -6 opens the menu and -7 opens help; lastAction 1 stops the
        // resulting hideNotify from issuing the menu command a second time.
        if (keyCode == -6 && game.state != 10) {
            this.lastAction = 1;
            game.commandAction(game.menuCommand, this);
            return;
        }
        if (keyCode == -7) {
            this.lastAction = 1;
            game.commandAction(game.helpCommand, this);
            return;
        }
        int action = 0;
        // getGameAction can throw for an unmapped code. action then stays 0, and the raw key code
        // is used instead, so '#' and the digits can match the cases below.
        try {
            action = this.getGameAction(keyCode);
        }
        catch (Exception exception) {
        }
        if (action == 0) {
            action = keyCode;
        }
        // During the intro, any direction key, '#', '2', '4', '6' or '8' sets idleTicks to 51,
        // which ends the intro on the intro thread's next tick.
        if (this.gameState == 8) {
            switch (action) {
                case Canvas.UP: 
                case Canvas.LEFT: 
                case Canvas.RIGHT: 
                case Canvas.DOWN: 
                case Canvas.KEY_POUND: 
                case Canvas.KEY_NUM2: 
                case Canvas.KEY_NUM4: 
                case Canvas.KEY_NUM6: 
                case Canvas.KEY_NUM8: {
                    this.idleTicks = 51;
                    this.repaint();
                    this.serviceRepaints();
                    break;
                }
            }
        }
        // Raw codes take priority over their game action here: '1' and '3' push up and down, '*'
        // pushes right, '2' pushes left, and '#' fires. Any other key falls through to the
        // game-action switch.
        switch (keyCode) {
            case Canvas.KEY_NUM1: {
                this.crosshair.setAccelY(-1);
                break;
            }
            case Canvas.KEY_POUND: {
                // A throw starts only while aiming (state 1). Switching to state 6 before waiting
                // means a second press during the wait cannot start another throw.
                if (this.gameState != 1 || this.dartsLeft < 0) break;
                if (this.player1Turn) {
                    ++this.player1Score;
                } else {
                    ++this.player2Score;
                }
                this.gameState = 6;
                // This waits with no time limit until throwLock is set. Clearing animLock then
                // holds the crosshair thread at its wait until something sets animLock again.
                this.throwLock.waitFor(0);
                this.animLock.setSignaled(false);
                // The dart is aimed at the hand's position at the moment of the press.
                this.dart = new DartThrower(this.crosshair.crossX, this.crosshair.crossY, game);
                break;
            }
            case Canvas.KEY_NUM3: {
                this.crosshair.setAccelY(1);
                break;
            }
            case Canvas.KEY_STAR: {
                this.crosshair.setAccelX(1);
                break;
            }
            case Canvas.KEY_NUM2: {
                this.crosshair.setAccelX(-1);
                break;
            }
            default: {
                switch (action) {
                    case Canvas.UP: {
                        this.crosshair.setAccelY(-1);
                        break;
                    }
                    case Canvas.DOWN: {
                        this.crosshair.setAccelY(1);
                        break;
                    }
                    case Canvas.RIGHT: {
                        this.crosshair.setAccelX(1);
                        break;
                    }
                    // FIRE follows the same steps as '#': it counts the throw, sets state 6, waits
                    // on throwLock, clears animLock and builds the dart.
                    case Canvas.FIRE: {
                        if (this.gameState != 1 || this.dartsLeft < 0) break;
                        if (this.player1Turn) {
                            ++this.player1Score;
                        } else {
                            ++this.player2Score;
                        }
                        this.gameState = 6;
                        this.throwLock.waitFor(0);
                        this.animLock.setSignaled(false);
                        this.dart = new DartThrower(this.crosshair.crossX, this.crosshair.crossY, game);
                        break;
                    }
                    case Canvas.LEFT: {
                        this.crosshair.setAccelX(-1);
                    }
                }
            }
        }
    }

    /**
     * A release clears only the axis its key drives. The raw codes of '1', '3', '*' and '2' are
     * matched first, as keyPressed matches them; other keys go by their game action.
     */
    public final void keyReleased(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        }
        catch (Exception exception) {
        }
        if (action == 0 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_NUM2) {
            action = keyCode;
        }
        // Any other key, including FIRE and '#', changes nothing when released.
        switch (action) {
            case Canvas.KEY_NUM1: 
            case Canvas.KEY_NUM3: 
            case Canvas.UP: 
            case Canvas.DOWN: {
                this.crosshair.setAccelY(0);
                break;
            }
            case Canvas.LEFT: 
            case Canvas.RIGHT: 
            case Canvas.KEY_STAR: 
            case Canvas.KEY_NUM2: {
                this.crosshair.setAccelX(0);
                break;
            }
        }
    }
}
