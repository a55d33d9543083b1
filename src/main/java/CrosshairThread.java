/**
 * Moves the aiming hand on a background thread that starts in the constructor, before its priority
 * is lowered, and ticks about every 50 ms. Speeds are kept in 1/256 pixel. In gameState 1, each
 * tick adds 256 per unit of the acceleration that the canvas's key handlers set. It also adds a
 * constant 128 on Y and pulls X speed 32 toward zero, then moves by speed/256, truncated toward
 * zero. With no key held, Y speed reaches 256 after two ticks and the hand then drifts 1 px a tick
 * downward. Position is clamped to x 6–170 and y 6–140, and hitting a limit zeroes that axis's
 * speed. resetPosition places it at x 7–169 and y 7–125, because nextInt() % n can be negative.
 * Before each repaint the thread waits on the canvas's throwLock and animLock, so clearing either
 * one holds it there. While idleTicks is under 15 it also counts idleTicks and toggles flashColor
 * between white and black.
 */
public class CrosshairThread extends Thread {
    public DartsCanvas canvas;
    public boolean running;
    public int crossX;
    public int crossY;
    public long velX;
    public long velY;
    public int accelX;
    public int accelY;

    public CrosshairThread(DartsCanvas dartsCanvas) {
        this.canvas = dartsCanvas;
        this.resetPosition();
        this.start();
        this.setPriority(Thread.MIN_PRIORITY);
    }

    public final void resetPosition() {
        this.crossX = 88 + this.canvas.random.nextInt() % 82;
        this.crossY = 66 + this.canvas.random.nextInt() % 60;
        this.velX = this.canvas.random.nextInt() % 5;
        this.velY = this.canvas.random.nextInt() % 5;
        this.accelY = 0;
        this.accelX = 0;
    }

    public final void run() {
        this.running = true;
        while (this.running) {
            try {
                if (this.canvas.gameState == 1 && this.canvas.idleTicks < 15) {
                    ++this.canvas.idleTicks;
                    if (this.canvas.flashColor == 0xFFFFFF) {
                        this.canvas.flashColor = 0;
                    } else {
                        this.canvas.flashColor = 0xFFFFFF;
                    }
                }
                if (this.canvas.gameState == 1) {
                    // velocities are fixed-point (1/256 px); vertical axis has a constant drift
                    this.velX += this.accelX * 256;
                    this.velY += this.accelY * 256 + 128;
                    if (this.velX > 0L) {
                        this.velX -= 32L;
                    }
                    if (this.velX < 0L) {
                        this.velX += 32L;
                    }
                    this.crossX = (int)(this.crossX + this.velX / 256L);
                    this.crossY = (int)(this.crossY + this.velY / 256L);
                    if (this.crossX > 170) {
                        this.crossX = 170;
                        this.velX = 0L;
                    }
                    if (this.crossY > 140) {
                        this.crossY = 140;
                        this.velY = 0L;
                    }
                    if (this.crossX < 6) {
                        this.crossX = 6;
                        this.velX = 0L;
                    }
                    if (this.crossY < 6) {
                        this.crossY = 6;
                        this.velY = 0L;
                    }
                    this.canvas.throwLock.waitFor(0);
                    this.canvas.animLock.waitFor(0);
                    if (this.canvas.gameState == 1) {
                        this.canvas.repaint();
                        this.canvas.serviceRepaints();
                    }
                }
            }
            catch (Exception exception) {
            }
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException interruptedException) {
            }
        }
    }

    public final void setAccelX(int accel) {
        this.accelX = accel;
    }

    public final void setAccelY(int accel) {
        this.accelY = accel;
    }
}
