/**
 * Runs on its own thread, sleeping delay milliseconds between calls to the target canvas's
 * advanceFlash until stopped, and skips calls while paused or when no target is set.
 */
public final class RepaintTimer implements Runnable {
	public int delay = 200;

	public HighScoreCanvas target = null;

	public volatile boolean stopped = false;

	public volatile boolean paused = false;

	public RepaintTimer(HighScoreCanvas canvas) {
	}

	public final void run() {
		while (!this.stopped) {
			try {
				Thread.sleep(this.delay);
			} catch (InterruptedException exp) {
			}
			if ((!this.paused) && (this.target != null)) {
				this.target.advanceFlash();
			}
		}
	}
}
