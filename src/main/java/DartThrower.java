/**
 * Runs one dart throw on its own thread: constructing it starts run, which animates the flight,
 * scores the landing point on a board centred at (88, 66), applies the double-in, double-out and
 * bust rules, and animates a miss or the hit sector. Game state lives in the view's fields: the
 * player1Turn side plays against rightScore and the other side against leftScore. dartScores[0..2]
 * hold this round's darts (-1 when empty) and dartScores[3] their running total, which is taken
 * off the score only when the round ends. At round end the total is counted down into the score,
 * the turn may pass with a prompt, and a score of 0 ends the game with a result screen and a
 * high-score rank. When the CPU throws again, aimAt picks a target and run constructs the next
 * thrower, so CPU darts chain from thread to thread; every delay goes through pause, and once
 * cancelled is set each check makes the thread give up.
 */
public class DartThrower extends Thread {
    public DartsCanvas view;
    public int hitX;
    public int hitY;
    /**
     * Score of this dart from scoreAt, ring multiplier already applied; 0 for a miss.
     */
    public int points;
    /**
     * Once true, pause skips its wait and sleep, and run returns at its next check.
     */
    public boolean cancelled;
    /**
     * scoreAt sets this for the outer double ring and also for the 50 bull, so a bull counts as a
     * double for opening and finishing.
     */
    public boolean isDoubleHit;
    public boolean isTripleHit;
    /**
     * Frame counter 0..13 during the flight; while a missed dart falls it holds the falling x.
     */
    public int animX;
    public int animY;
    /**
     * Cycles 0..3, one step for each frame of a missed dart's fall.
     */
    public int spinIndex;
    /**
     * Shared by all instances; counts from 14 down to 0 while a dart is in flight.
     */
    public static int countdown;
    public Darts_3650 game;
    /**
     * Set when a dart is dropped for not opening a double-in game; shown as the -6 message before
     * the next human throw, then cleared.
     */
    public boolean doubleInMissed;
    /**
     * Ring the CPU aims for: 1 single, 2 double, 3 triple; aimAt only reads it for sector targets.
     */
    public int throwMultiplier;
    /**
     * Base number of the hit sector before the ring multiplier; in a fresh instance it stays 0
     * when scoreAt returns early (bull, outer bull, off the board), which skips the sector
     * highlight.
     */
    public int sectorScore;
    // Sine of 0..89 degrees, scaled to roughly 1/256 units
    public static short[] sinTable = {0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 65, 70, 74, 78, 83,
            87, 91, 95, 99, 103, 107, 111, 115, 119, 123, 127, 131, 135, 138, 142, 146, 149, 153, 156, 160, 163, 167,
            170, 173, 177, 180, 183, 186, 189, 192, 195, 198, 200, 203, 206, 208, 211, 213, 216, 218, 220, 223, 225,
            227, 229, 231, 232, 234, 236, 238, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 251, 251, 252, 253,
            253, 254, 254, 254, 254, 254};
    
    /**
     * The thread starts before the constructor returns, so creating a DartThrower is what throws a
     * dart; view is taken from game.match.
     */
    public DartThrower(final int x, final int y, final Darts_3650 game) {
        this.cancelled = false;
        this.doubleInMissed = false;
        this.hitX = x;
        this.hitY = y;
        this.game = game;
        this.view = this.game.match;
        this.isDoubleHit = false;
        this.isTripleHit = false;
        this.start();
        this.points = 0;
    }
    
    // Points for a hit at the given position on the board centred at (88, 66)
    public final int scoreAt(final int x, final int y) {
        // dy grows upward, so the point (88, 36) gives dx 0 and dy 30.
        final int dx = x - 88;
        final int dy = 66 - y;
        int n = 0;
        // Rings are compared on the squared radius: 50 within 2, 25 within 6, nothing beyond 51,
        // triple from 27 to 31 and double from 45 to 51.
        final int radiusSquared = dx * dx + dy * dy;
        if (radiusSquared <= 4) {
            this.isDoubleHit = true;
            return 50;
        }
        if (radiusSquared <= 36) {
            return 25;
        }
        if (radiusSquared > 2601) {
            return 0;
        }
        // The quadrant blocks below all exclude dx == 0, so the vertical line is settled here:
        // straight up is 20, straight down 3.
        if (dx == 0) {
            if (dy > 0) {
                n = 20;
            }
            else {
                n = 3;
            }
        }
        if (dy == 0) {
            if (dx > 0) {
                n = 6;
            }
            else {
                n = 11;
            }
        }
        // Each quadrant compares the slope dy/dx, scaled by 100000, against the same band edges;
        // 100000 is a 45 degree slope. Bands share their end values and later checks win, so dx
        // 10, dy 10 (ratio 100000) ends as 18, not 4.
        if (dx > 0 && dy >= 0) {
            // 100000 * dy stays within int because dy is at most 51 here; the division truncates
            // toward zero.
            final long ratio = 100000 * dy / dx;
            if (0L <= ratio && ratio <= 15838L) {
                n = 6;
            }
            if (15838L <= ratio && ratio <= 50952L) {
                n = 13;
            }
            if (50952L <= ratio && ratio <= 100000L) {
                n = 4;
            }
            if (100000L <= ratio && ratio <= 196261L) {
                n = 18;
            }
            if (196261L <= ratio && ratio <= 631375L) {
                n = 1;
            }
            if (631375L <= ratio) {
                n = 20;
            }
        }
        // Both signs are negative here, so the ratio is positive again and the same bands map to
        // the opposite sectors, e.g. 6 becomes 11.
        if (dx < 0 && dy <= 0) {
            final long ratio = 100000 * dy / dx;
            if (0L <= ratio && ratio <= 15838L) {
                n = 11;
            }
            if (15838L <= ratio && ratio <= 50952L) {
                n = 8;
            }
            if (50952L <= ratio && ratio <= 100000L) {
                n = 16;
            }
            if (100000L <= ratio && ratio <= 196261L) {
                n = 7;
            }
            if (196261L <= ratio && ratio <= 631375L) {
                n = 19;
            }
            if (631375L <= ratio) {
                n = 3;
            }
        }
        // Below-right and above-left give negative slopes, so the bands are mirrored; dx 10, dy
        // -10 gives -100000, which matches both 2 and 15 and ends as 15.
        if (dx > 0 && dy <= 0) {
            final long ratio = 100000 * dy / dx;
            if (ratio <= -631375L) {
                n = 3;
            }
            if (-631375L <= ratio && ratio <= -196261L) {
                n = 17;
            }
            if (-196261L <= ratio && ratio <= -100000L) {
                n = 2;
            }
            if (-100000L <= ratio && ratio <= -50952L) {
                n = 15;
            }
            if (-50952L <= ratio && ratio <= -15838L) {
                n = 10;
            }
            if (-15838L <= ratio && ratio <= 0L) {
                n = 6;
            }
        }
        if (dx < 0 && dy >= 0) {
            final long ratio = 100000 * dy / dx;
            if (ratio <= -631375L) {
                n = 20;
            }
            if (-631375L <= ratio && ratio <= -196261L) {
                n = 5;
            }
            if (-196261L <= ratio && ratio <= -100000L) {
                n = 12;
            }
            if (-100000L <= ratio && ratio <= -50952L) {
                n = 9;
            }
            if (-50952L <= ratio && ratio <= -15838L) {
                n = 14;
            }
            if (-15838L <= ratio && ratio <= 0L) {
                n = 11;
            }
        }
        // The base sector is kept before multiplying so the highlight arc can use it.
        this.sectorScore = n;
        // Worked example: (88, 36) has squared radius 900, so sector 20 triples to 60 and
        // isTripleHit is set.
        if (radiusSquared >= 729 && radiusSquared <= 961) {
            n *= 3;
            this.isTripleHit = true;
        }
        if (radiusSquared >= 2025 && radiusSquared <= 2601) {
            n *= 2;
            this.isDoubleHit = true;
        }
        return n;
    }
    
    /**
     * Shows the message and blocks this thread for the six-step flash, about 2.4 seconds unless
     * cancelled, then clears both lines; gameState is 5 during the flash and 6 afterwards.
     */
    public final void showResult(final int code) {
        this.setMessage(code);
        this.view.gameState = 5;
        this.flashScreen();
        this.view.gameState = 6;
        this.view.messageTop = "";
        this.view.messageBottom = "";
    }
    
    /**
     * Toggles view.flashColor between 16777215 and 0 six times, 400 ms apart, repainting after
     * each toggle; returns at once when cancelled.
     */
    public final void flashScreen() {
        for (int i = 0; i < 6; ++i) {
            if (this.view.flashColor == 16777215) {
                this.view.flashColor = 0;
            }
            else {
                this.view.flashColor = 16777215;
            }
            this.pause(400);
            this.view.repaint();
            if (this.cancelled) {
                return;
            }
        }
    }
    
    public final void run() {
        this.doubleInMissed = false;
        this.view.gameState = 2;
        // Flight animation: 14 frames of 50 ms, animX stepping 0..13 while countdown drops to 0.
        DartThrower.countdown = 14;
        for (int i = 0; i < 14; ++i) {
            this.animX = i;
            --DartThrower.countdown;
            this.pause(50);
            if (this.cancelled) {
                return;
            }
        }
        this.view.gameState = 6;
        // Scoring happens only after the flight, so result messages follow the animation.
        this.points = this.scoreAt(this.hitX, this.hitY);
        // The remaining score is rightScore minus dartScores[3], because this round's darts are
        // not yet taken off rightScore.
        if (this.view.player1Turn) {
            // A bull also sets isDoubleHit, so points != 50 keeps the DOUBLE message for ring
            // doubles and leaves the bull to the -5 message.
            if (this.isDoubleHit && this.points != 50) {
                this.showResult(-2);
            }
            if (this.points == 50) {
                this.showResult(-5);
            }
            // Bullseye and triple messages are skipped while a double-in game is unopened and this
            // dart does not open it, since that dart is dropped below.
            if (!this.view.doubleIn || (this.view.rightScore - this.view.dartScores[3] != 501 && this.view.rightScore - this.view.dartScores[3] != 301) || this.isDoubleHit || this.points == 50) {
                if (this.points == 25) {
                    this.showResult(-4);
                }
                if (this.isTripleHit) {
                    this.showResult(-3);
                }
            }
            // dartsLeft drops before indexing, so with 3 darts left the first dart goes into slot
            // 2 - 2 = 0.
            --this.view.dartsLeft;
            if (this.points != 0) {
                this.view.dartPositions[0][2 - this.view.dartsLeft] = this.hitX;
                this.view.dartPositions[1][2 - this.view.dartsLeft] = this.hitY;
            }
            else {
                // A miss records -1 for both coordinates.
                this.view.dartPositions[0][2 - this.view.dartsLeft] = (this.view.dartPositions[1][2 - this.view.dartsLeft] = -1);
            }
            boolean bust;
            if (this.view.doubleOut) {
                // Double-out bust: the dart is rejected if it would leave 1 or less, unless it
                // finishes exactly on a double. Remaining 33 and a double 16 (32) leaves 1 and
                // busts; remaining 32 and the same dart finishes; remaining 50 and a bull finishes
                // because the bull is marked as a double.
                bust = (this.view.rightScore - this.view.dartScores[3] <= this.points + 1 && (this.view.rightScore - this.view.dartScores[3] != this.points || !this.isDoubleHit));
            }
            else {
                // Without double-out only overshooting busts, so any dart landing exactly on 0
                // finishes.
                bust = (this.points > this.view.rightScore - this.view.dartScores[3]);
            }
            // A bust adds nothing to the round, but the dart is still used up and its position
            // still recorded.
            if (!bust) {
                if (this.view.is501) {
                    // Double-in: before anything is scored, a non-double dart is dropped and
                    // doubleInMissed shows the "Hit any double to start" message later.
                    if (this.view.doubleIn && (this.view.rightScore - this.view.dartScores[3] == 501 || this.view.rightScore - this.view.dartScores[3] == 301) && !this.isDoubleHit && this.points != 50) {
                        this.doubleInMissed = true;
                    }
                    else {
                        this.view.dartScores[2 - this.view.dartsLeft] = this.points;
                        this.view.dartScores[3] += this.points;
                    }
                }
                else if (this.view.doubleIn && (this.view.rightScore - this.view.dartScores[3] == 501 || this.view.rightScore - this.view.dartScores[3] == 301) && !this.isDoubleHit) {
                    this.doubleInMissed = true;
                }
                else {
                    this.view.dartScores[2 - this.view.dartsLeft] = this.points;
                    this.view.dartScores[3] += this.points;
                }
            }
            else if (this.view.doubleOut) {
                // With double-out a bust shows the exact-double reminder; in plain mode a bust is
                // silent.
                this.showResult(-1);
            }
        }
        else {
            // Hit announcements for this side appear only when a second person throws, not for the
            // CPU.
            if (this.view.twoPlayer) {
                if (this.isDoubleHit && this.points != 50) {
                    this.showResult(-2);
                }
                if (this.points == 50) {
                    this.showResult(-5);
                }
                if (!this.view.doubleIn || (this.view.leftScore - this.view.dartScores[3] != 501 && this.view.leftScore - this.view.dartScores[3] != 301) || this.isDoubleHit) {
                    if (this.points == 25) {
                        this.showResult(-4);
                    }
                    if (this.isTripleHit) {
                        this.showResult(-3);
                    }
                }
            }
            --this.view.dartsLeft;
            if (this.points != 0) {
                this.view.dartPositions[0][2 - this.view.dartsLeft] = this.hitX;
                this.view.dartPositions[1][2 - this.view.dartsLeft] = this.hitY;
            }
            else {
                this.view.dartPositions[0][2 - this.view.dartsLeft] = (this.view.dartPositions[1][2 - this.view.dartsLeft] = -1);
            }
            boolean bust;
            if (this.view.doubleOut) {
                // Same bust rule, measured against leftScore.
                bust = (this.view.leftScore - this.view.dartScores[3] <= this.points + 1 && (this.view.leftScore - this.view.dartScores[3] != this.points || !this.isDoubleHit));
            }
            else {
                bust = (this.points > this.view.leftScore - this.view.dartScores[3]);
            }
            if (!bust) {
                // On the CPU side a non-opening dart is dropped silently. doubleInMissed is only
                // raised in two-player games.
                if (this.view.doubleIn && (this.view.leftScore - this.view.dartScores[3] == 501 || this.view.leftScore - this.view.dartScores[3] == 301) && !this.isDoubleHit) {
                    if (this.view.twoPlayer) {
                        this.doubleInMissed = true;
                    }
                }
                else {
                    this.view.dartScores[2 - this.view.dartsLeft] = this.points;
                    this.view.dartScores[3] += this.points;
                }
            }
        }
        if (this.points == 0) {
            // Missed dart falls off the board
            this.view.gameState = 4;
            // The fall starts at the hit point, moved 10 left or up when it lies beyond 80 on that
            // axis.
            this.animX = this.hitX;
            if (this.hitX > 80) {
                this.animX -= 10;
            }
            this.animY = this.hitY;
            if (this.hitY > 80) {
                this.animY -= 10;
            }
            this.spinIndex = 0;
            // Each frame drops by a growing step of 3, 5, 7 and so on, every 100 ms, until y
            // reaches 90; from y 70 that is 73, 78, 85, 94, four frames.
            for (int j = 3; this.animY < 90; j += 2) {
                this.spinIndex = (this.spinIndex + 1) % 4;
                this.animY += j;
                this.pause(100);
                if (this.cancelled) {
                    return;
                }
            }
            this.view.gameState = 6;
        }
        // sectorAngle(0) is 0, so a bull or miss clears the arc; a sector hit instead flashes the
        // highlight with flashColor toggled five times, 400 ms apart.
        this.view.arcAngle = sectorAngle(this.sectorScore);
        if (this.sectorScore > 0) {
            this.view.gameState = 3;
            for (int k = 0; k < 5; ++k) {
                if (this.view.flashColor == 16755370) {
                    this.view.flashColor = 0;
                }
                else {
                    this.view.flashColor = 16755370;
                }
                this.pause(400);
                if (this.cancelled) {
                    return;
                }
            }
            this.view.gameState = 6;
        }
        // The crosshair goes back to its start position after every dart.
        this.view.crosshair.resetPosition();
        boolean roundOver = false;
        // A round ends after the third dart, or as soon as the thrower's remaining score is
        // exactly 0.
        if (this.view.dartsLeft == 0) {
            roundOver = true;
        }
        else if (this.view.player1Turn) {
            if (this.view.rightScore - this.view.dartScores[3] == 0) {
                roundOver = true;
            }
        }
        else if (this.view.leftScore - this.view.dartScores[3] == 0) {
            roundOver = true;
        }
        if (roundOver) {
            // Saved because the countdown below drives dartScores[3] to 0, and the 75-point flash
            // needs the original total.
            final int roundTotal = this.view.dartScores[3];
            this.view.arcAngle = 0;
            // setMessage sets text only for totals from 75 to 180; lower totals leave the cleared
            // lines empty.
            this.setMessage(this.view.dartScores[3]);
            if (this.view.player1Turn) {
                // Count the round's points down from the score
                while (this.view.dartScores[3] != 0) {
                    // Java's % keeps the sign of nextInt's value, so the step runs from 3 to 7.
                    // When it would reach or pass what is left, the count drops by 1 instead, so
                    // it ends exactly at 0: a total of 8 may go 8, 2, 1, 0. The score falls by the
                    // same amounts, so score minus dartScores[3] stays fixed throughout.
                    final int step = 5 + this.view.random.nextInt() % 3;
                    if (step < this.view.dartScores[3]) {
                        this.view.dartScores[3] -= step;
                        this.view.rightScore -= step;
                    }
                    else {
                        --this.view.dartScores[3];
                        --this.view.rightScore;
                    }
                    this.pause(30);
                    if (this.cancelled) {
                        return;
                    }
                }
                this.view.gameState = 5;
                // Rounds of 75 or more flash the screen eight times, 400 ms apart.
                if (roundTotal >= 75) {
                    for (int i = 0; i < 8; ++i) {
                        if (this.view.flashColor == 16777215) {
                            this.view.flashColor = 0;
                        }
                        else {
                            this.view.flashColor = 16777215;
                        }
                        this.pause(400);
                        if (this.cancelled) {
                            return;
                        }
                    }
                }
                // The hand-over prompt only appears when neither side has reached 0 and the game
                // is not single play.
                if (this.view.rightScore - this.view.dartScores[3] != 0 && this.view.leftScore - this.view.dartScores[3] != 0 && !this.view.singlePlay) {
                    if (this.view.twoPlayer) {
                        // roundMessage names the side that throws next; the commands are removed
                        // and okMode is set while gameState 7 shows it.
                        this.view.roundMessage = "Player 2";
                    }
                    else {
                        this.view.roundMessage = "CPU";
                    }
                    this.view.removeCommand(this.game.pauseCommand);
                    this.view.removeCommand(this.game.menuCommand);
                    this.view.removeCommand(this.game.okCommand);
                    this.view.removeCommand(this.game.helpCommand);
                    this.view.okMode = true;
                    this.view.gameState = 7;
                    this.view.repaint();
                    this.view.serviceRepaints();
                }
            }
            else {
                while (this.view.dartScores[3] != 0) {
                    final int step = 5 + this.view.random.nextInt() % 3;
                    if (step < this.view.dartScores[3]) {
                        this.view.dartScores[3] -= step;
                        this.view.leftScore -= step;
                    }
                    else {
                        --this.view.dartScores[3];
                        --this.view.leftScore;
                    }
                    this.pause(30);
                    if (this.cancelled) {
                        return;
                    }
                }
                this.view.gameState = 5;
                // CPU-side rounds only flash in two-player games, where this side is a person.
                if (this.view.twoPlayer && roundTotal >= 75) {
                    for (int i = 0; i < 8; ++i) {
                        if (this.view.flashColor == 16777215) {
                            this.view.flashColor = 0;
                        }
                        else {
                            this.view.flashColor = 16777215;
                        }
                        this.pause(400);
                        if (this.cancelled) {
                            return;
                        }
                    }
                }
                if (this.view.rightScore - this.view.dartScores[3] != 0 && this.view.leftScore - this.view.dartScores[3] != 0 && !this.view.singlePlay) {
                    if (this.view.twoPlayer) {
                        this.view.roundMessage = "Player 1";
                    }
                    else {
                        this.view.roundMessage = "Player";
                    }
                    this.view.removeCommand(this.game.pauseCommand);
                    this.view.removeCommand(this.game.menuCommand);
                    this.view.removeCommand(this.game.okCommand);
                    this.view.removeCommand(this.game.helpCommand);
                    this.view.okMode = true;
                    this.view.gameState = 7;
                    this.view.repaint();
                }
            }
            // Blocks this thread, polling every 20 ms, until gameState is no longer 7; nothing in
            // this method changes it during the wait. When a side is at 0 there is no prompt and
            // no wait.
            if (this.view.rightScore - this.view.dartScores[3] != 0 && this.view.leftScore - this.view.dartScores[3] != 0) {
                while (this.view.gameState == 7) {
                    this.pause(20);
                }
            }
            if (this.view.rightScore - this.view.dartScores[3] != 0 && this.view.leftScore - this.view.dartScores[3] != 0 && !this.view.singlePlay) {
                this.view.removeCommand(this.game.pauseCommand);
                this.view.removeCommand(this.game.menuCommand);
                this.view.removeCommand(this.game.okCommand);
                this.view.removeCommand(this.game.helpCommand);
            }
            this.view.repaint();
            this.view.gameState = 6;
            this.view.messageTop = "";
            this.view.messageBottom = "";
            // The round total is cleared and every stored dart position is reset to -1 before the
            // next round.
            this.view.dartScores[3] = 0;
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < 3; ++j) {
                    this.view.dartPositions[i][j] = -1;
                }
            }
            if (!this.view.singlePlay) {
                // In single-play games the turn is not flipped here.
                this.view.player1Turn = !this.view.player1Turn;
            }
            // dartsLeft stays 0 once a side has finished.
            if (this.view.rightScore - this.view.dartScores[3] != 0 && this.view.leftScore - this.view.dartScores[3] != 0) {
                this.view.dartsLeft = 3;
            }
            this.view.dartScores[3] = 0;
            // -1 marks the three dart slots as empty.
            this.view.dartScores[2] = (this.view.dartScores[1] = (this.view.dartScores[0] = -1));
            // The condition is true unless it is now the CPU's turn, so the crosshair resets only
            // for a human thrower.
            if ((this.view.player1Turn && !this.view.twoPlayer) || this.view.twoPlayer) {
                this.view.crosshair.resetPosition();
            }
        }
        // Also treats the non-player1Turn side as the winner when leftScore minus this round's
        // total is 0.
        boolean leftWon = this.view.leftScore == 0;
        if (!leftWon && !this.view.player1Turn && this.view.leftScore - this.view.dartScores[3] == 0) {
            leftWon = true;
        }
        // Against the CPU a CPU win ends the game with no high-score entry; in a two-player game a
        // left-side win goes on to the winner screens below.
        if (leftWon && !this.view.twoPlayer) {
            this.view.resultTitle = "CPU wins.";
            this.view.newHighScore = false;
            this.view.gameState = 10;
            this.view.removeCommand(this.game.pauseCommand);
            this.view.removeCommand(this.game.menuCommand);
            this.view.removeCommand(this.game.okCommand);
            this.view.removeCommand(this.game.helpCommand);
            this.view.okMode = true;
            this.view.repaint();
            this.view.serviceRepaints();
        }
        else {
            if (this.view.rightScore == 0 || leftWon) {
                // The round end handed the turn over in a Friend match: give it back to the winner
                // before the throw count is read.
                if (this.view.twoPlayer) {
                    // In two-player games player1Turn is pointed back at the winner, since the
                    // round end has flipped it.
                    this.view.player1Turn = !leftWon;
                }
                if (!this.view.customGame) {
                    if (this.view.is501) {
                        // The high-score position only comes from findInsertIndex outside a
                        // Custom game.
                        this.view.rank = this.game.screen501.findInsertIndex(this.view.getScore());
                    }
                    else {
                        this.view.rank = this.game.screen301.findInsertIndex(this.view.getScore());
                    }
                    // The name form is emptied from its last item down before the result screen.
                    while (this.game.nameForm.size() > 0) {
                        this.game.nameForm.delete(this.game.nameForm.size() - 1);
                    }
                    boolean inTable = this.view.rank <= HighScoreCanvas.scoreCount;
                    // A win only counts for the table when the insert index is between 0 and
                    // HighScoreCanvas.scoreCount.
                    if (inTable && this.view.rank >= 0) {
                        this.view.resultTitle = "You WIN!";
                        if (!this.view.twoPlayer) {
                            this.view.player1Turn = !this.view.player1Turn;
                        }
                        // Each result path ends the same way: gameState 10, the four commands
                        // removed, okMode set and an immediate repaint.
                        this.view.newHighScore = true;
                        this.view.gameState = 10;
                        this.view.removeCommand(this.game.pauseCommand);
                        this.view.removeCommand(this.game.menuCommand);
                        this.view.removeCommand(this.game.okCommand);
                        this.view.removeCommand(this.game.helpCommand);
                        this.view.okMode = true;
                        this.view.repaint();
                        this.view.serviceRepaints();
                        return;
                    }
                    this.view.resultTitle = "GAME OVER!";
                    this.view.newHighScore = false;
                    this.view.gameState = 10;
                    this.view.removeCommand(this.game.pauseCommand);
                    this.view.removeCommand(this.game.menuCommand);
                    this.view.removeCommand(this.game.okCommand);
                    this.view.removeCommand(this.game.helpCommand);
                    this.view.okMode = true;
                    this.view.repaint();
                    this.view.serviceRepaints();
                    return;
                }
                // Custom games skip the high-score lookup and show this title for a win.
                this.view.resultTitle = "Good job!";
                this.view.newHighScore = false;
                this.view.gameState = 10;
                this.view.removeCommand(this.game.pauseCommand);
                this.view.removeCommand(this.game.menuCommand);
                this.view.removeCommand(this.game.okCommand);
                this.view.removeCommand(this.game.helpCommand);
                this.view.okMode = true;
                this.view.repaint();
                this.view.serviceRepaints();
            }
            else {
                // The game goes on. On a human thrower's turn this thread sets up the next throw
                // and returns; only the CPU side throws again from here.
                if (this.view.player1Turn || this.view.twoPlayer) {
                    // Waits on throwLock, as pause does, before setting gameState 1 and signalling
                    // animLock.
                    this.view.throwLock.waitFor(0);
                    this.view.gameState = 1;
                    this.view.animLock.setSignaled(true);
                    // Checkout hint, only with double-out: an even remaining of 2 to 40, or 50, is
                    // passed as -100 minus half of it, so 32 becomes -116 (DOUBLE 16) and 50
                    // becomes -125 (DOUBLE Bullseye).
                    if (this.view.player1Turn && (this.view.rightScore - this.view.dartScores[3] <= 40 || this.view.rightScore - this.view.dartScores[3] == 50) && (this.view.rightScore - this.view.dartScores[3]) % 2 == 0 && this.view.rightScore - this.view.dartScores[3] > 0 && this.view.doubleOut) {
                        this.setMessage(-100 - (this.view.rightScore - this.view.dartScores[3]) / 2);
                        this.view.gameState = 5;
                        this.flashScreen();
                        this.view.gameState = 1;
                        this.view.messageTop = "";
                        this.view.messageBottom = "";
                    }
                    // The same hint for the second person in a two-player game.
                    if (this.view.twoPlayer && !this.view.player1Turn && (this.view.leftScore - this.view.dartScores[3] <= 40 || this.view.leftScore - this.view.dartScores[3] == 50) && (this.view.leftScore - this.view.dartScores[3]) % 2 == 0 && this.view.leftScore - this.view.dartScores[3] > 0 && this.view.doubleOut) {
                        this.setMessage(-100 - (this.view.leftScore - this.view.dartScores[3]) / 2);
                        this.view.gameState = 5;
                        this.flashScreen();
                        this.view.gameState = 1;
                        this.view.messageTop = "";
                        this.view.messageBottom = "";
                    }
                    if (this.doubleInMissed) {
                        this.setMessage(-6);
                        // A gameState of 8 is left as it is while the double-in message flashes.
                        if (this.view.gameState != 8) {
                            this.view.gameState = 5;
                        }
                        this.flashScreen();
                        this.view.gameState = 1;
                        this.view.messageTop = "";
                        this.view.messageBottom = "";
                        this.doubleInMissed = false;
                    }
                    return;
                }
                // CPU turn: aim and throw the next dart
                this.aimAt(this.view.leftScore - this.view.dartScores[3]);
                this.pause(500);
                if (this.cancelled) {
                    return;
                }
                ++this.view.player2Score;
                // The new thrower starts its own thread in the constructor and this one ends, so
                // CPU darts chain until the round end passes the turn.
                this.view.dart = new DartThrower(this.view.crosshair.crossX, this.view.crosshair.crossY, this.game);
            }
        }
    }
    
    /**
     * Every delay in run goes through here: it returns at once when cancelled, otherwise waits on
     * throwLock, sleeps, then repaints and services the repaint so each frame is shown before the
     * next step. An interrupt only shortens the sleep.
     */
    public final void pause(final int millis) {
        if (this.cancelled) {
            return;
        }
        this.view.throwLock.waitFor(0);
        if (this.cancelled) {
            return;
        }
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex) {}
        if (this.cancelled) {
            return;
        }
        this.view.repaint();
        this.view.serviceRepaints();
    }
    
    public static short sinDeg(short angle) {
        if (angle < 0) {
            // Negative angles are shifted up by whole turns before the modulo, so -90 becomes 270.
            angle += (short)(-angle / 360 * 360 + 360);
        }
        angle = (short)(angle % 360);
        // Angles are folded into 0..89 by the sine's symmetry, and from 180 up the value is
        // negated: sinDeg(270) folds 90 to 89, reads 254 and returns -254. Results run from -254
        // to 254.
        short folded = (short)(angle % 180);
        if (folded > 89) {
            folded = (short)(179 - folded);
        }
        short sin = DartThrower.sinTable[folded];
        if (angle > 179) {
            sin = (short)-sin;
        }
        return sin;
    }
    
    /**
     * A quarter turn ahead of sinDeg, so cosDeg(0) reads sinDeg(90) and returns 254.
     */
    public static short cosDeg(final short angle) {
        return sinDeg((short)(angle + 90));
    }
    
    /**
     * Gives the angle in degrees, counterclockwise with y pointing up as in scoreAt, of the first
     * edge of each 18 degree sector; adding 9 reaches its centre, so 20 gives 81 and its centre
     * points straight up. Any other value, including 0, gives 0.
     */
    public static int sectorAngle(final int segment) {
        switch (segment) {
            default: {
                return 0;
            }
            case 1: {
                return 63;
            }
            case 5: {
                return 99;
            }
            case 4: {
                return 27;
            }
            case 6: {
                return -9;
            }
            case 3: {
                return 261;
            }
            case 2: {
                return 297;
            }
            case 10: {
                return 333;
            }
            case 8: {
                return 189;
            }
            case 7: {
                return 225;
            }
            case 9: {
                return 135;
            }
            case 14: {
                return 153;
            }
            case 11: {
                return 171;
            }
            case 13: {
                return 9;
            }
            case 16: {
                return 207;
            }
            case 12: {
                return 117;
            }
            case 15: {
                return 315;
            }
            case 18: {
                return 45;
            }
            case 17: {
                return 279;
            }
            case 20: {
                return 81;
            }
            case 19: {
                return 243;
            }
        }
    }
    
    // Sets the two message lines; negative codes select hints and hit announcements
    public final void setMessage(final int code) {
        // Hints carry the needed double as -100 minus its number; -125 stands for the bull.
        if (code <= -99) {
            if (code == -125) {
                this.view.messageTop = "You need a DOUBLE";
                this.view.messageBottom = "Bullseye to WIN";
            }
            else {
                this.view.messageTop = "You need a";
                this.view.messageBottom = "DOUBLE " + (-code - 100) + " to WIN";
            }
        }
        if (code == -1) {
            this.view.messageTop = "You must finish with";
            this.view.messageBottom = "an exact double.";
        }
        if (code == -6) {
            this.view.messageTop = "Hit any";
            this.view.messageBottom = "double to start.";
        }
        if (code == -2) {
            this.view.messageTop = "";
            // Uses points already set by scoreAt: 32 shows "DOUBLE 16! (32)".
            this.view.messageBottom = "DOUBLE " + this.points / 2 + "! (" + this.points + ")";
        }
        if (code == -3) {
            this.view.messageTop = "";
            this.view.messageBottom = "TRIPLE " + this.points / 3 + "! (" + this.points + ")";
        }
        if (code == -5) {
            this.view.messageTop = "";
            this.view.messageBottom = "DOUBLE BULLSEYE!";
        }
        if (code == -4) {
            this.view.messageTop = "";
            this.view.messageBottom = "BULLSEYE!";
        }
        // Positive codes are round totals; totals under 75 or over 180 leave the lines unchanged.
        if (code >= 75 && code <= 100) {
            this.view.messageTop = "Number of Points " + code;
            this.view.messageBottom = "Great!";
        }
        else if (code >= 100 && code <= 155) {
            this.view.messageTop = "Number of Points " + code;
            this.view.messageBottom = "Excellent!";
        }
        else if (code >= 156 && code <= 179) {
            this.view.messageTop = "Number of Points " + code;
            this.view.messageBottom = "Awesome!";
        }
        else if (code == 180) {
            this.view.messageTop = "180 points!!!";
            this.view.messageBottom = "PERFECT Round!";
        }
    }
    
    // Picks the CPU's target for the remaining score and stores it, with random spread, in the crosshair
    public final void aimAt(final int remaining) {
        int target = 0;
        // Every case except a pending double-in opening goes through this branch; that opening
        // goes to the random-double-or-bull branch below.
        if ((remaining != 301 && remaining != 501) || !this.view.doubleIn) {
            if (this.view.doubleOut) {
                if (remaining > 61) {
                    // Targets 60 and 50 are fixed aim points that score 60 and 50, picked by the
                    // low bit of nextInt.
                    if ((this.view.random.nextInt() & 0x1) != 0x0) {
                        target = 60;
                    }
                    else {
                        target = 50;
                    }
                }
                else if (remaining > 41) {
                    // From 42 to 61 the CPU sets up a finish: with setup 20 the divisibility tests
                    // end on double 10.
                    this.throwMultiplier = 2;
                    final int setup = 20;
                    if (setup % 3 == 0) {
                        target = setup / 3;
                        this.throwMultiplier = 3;
                    }
                    if (setup % 2 == 0) {
                        target = setup / 2;
                        this.throwMultiplier = 2;
                    }
                }
                else if (remaining % 2 == 0) {
                    this.throwMultiplier = 2;
                    target = remaining / 2;
                }
                else {
                    this.throwMultiplier = 1;
                    // An odd remainder up to 41 aims at a single that leaves an even number: 37
                    // aims at 17, leaving 20 for double 10.
                    target = remaining / 2 - 1;
                }
            }
            else if (remaining > 60) {
                if ((this.view.random.nextInt() & 0x1) != 0x0) {
                    target = 60;
                }
                else {
                    target = 50;
                }
            }
            else {
                // A double is preferred when the remainder is even and at most 40, a triple when
                // it is divisible by 3, otherwise a single of at most 20.
                this.throwMultiplier = 1;
                // Examples: 45 is odd but divisible by 3, so the aim is triple 15; 25 is neither,
                // so the aim is single 20.
                target = Math.min(remaining, 20);
                if (remaining % 2 == 0 && remaining <= 40) {
                    this.throwMultiplier = 2;
                    target = remaining / 2;
                }
                else if (remaining % 3 == 0) {
                    this.throwMultiplier = 3;
                    target = remaining / 3;
                }
            }
        }
        else if (this.view.random.nextInt() % 3 == 0) {
            // About one time in three the CPU opens on a random double from 1 to 20; otherwise it
            // aims at the bull, which also opens.
            target = 1 + Math.abs(this.view.random.nextInt() % 20);
            this.throwMultiplier = 2;
        }
        else {
            target = 50;
        }
        int aimX;
        int aimY;
        switch (target) {
            case 0: {
                // (6, 6) lies outside the board's outer radius of 51, so scoreAt gives 0 there.
                aimX = 6;
                aimY = 6;
                break;
            }
            case 50: {
                aimX = 88;
                aimY = 66;
                break;
            }
            case 60: {
                aimX = 88;
                aimY = 39;
                break;
            }
            case 61: {
                aimX = 49;
                aimY = 19;
                break;
            }
            default: {
                // Sector targets sit at the sector's centre angle, on radius 38 for a single, 47
                // for a double and 28 for a triple, inside scoreAt's bands. For double 20,
                // sinDeg(90) is 254 and 47 * 254 >> 8 is 46, so the aim is (88, 20), which scores
                // 40.
                if (this.throwMultiplier == 1) {
                    aimX = 88 + (38 * cosDeg((short)(sectorAngle(target) + 9)) >> 8);
                    aimY = 66 - (38 * sinDeg((short)(sectorAngle(target) + 9)) >> 8);
                    break;
                }
                if (this.throwMultiplier == 2) {
                    aimX = 88 + (47 * cosDeg((short)(sectorAngle(target) + 9)) >> 8);
                    aimY = 66 - (47 * sinDeg((short)(sectorAngle(target) + 9)) >> 8);
                    break;
                }
                aimX = 88 + (28 * cosDeg((short)(sectorAngle(target) + 9)) >> 8);
                aimY = 66 - (28 * sinDeg((short)(sectorAngle(target) + 9)) >> 8);
                break;
            }
        }
        // Because % keeps the sign of nextInt's value, the throw lands up to cpuSpread pixels off
        // the aim on each axis; cpuSpread 0 makes spread 1 and the throw exact.
        final int spread = 1 + this.view.cpuSpread;
        final int throwX = aimX + this.view.random.nextInt() % spread;
        final int throwY = aimY + this.view.random.nextInt() % spread;
        this.view.crosshair.crossX = throwX;
        this.view.crosshair.crossY = throwY;
    }
}
