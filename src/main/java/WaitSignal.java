/**
 * A boolean flag guarded by its own monitor. setSignaled stores the value and wakes all waiters,
 * and waitFor waits only while the flag is false, then returns it.
 */
public class WaitSignal {
    public boolean signaled = false;

    public final synchronized void setSignaled(boolean value) {
        this.signaled = value;
        this.notifyAll();
    }

    public final synchronized boolean waitFor(int timeout) {
        if (!this.signaled) {
            try {
                this.wait(timeout);
            }
            catch (InterruptedException interruptedException) {
            }
        }
        return this.signaled;
    }
}
