import javax.microedition.lcdui.Graphics;

public class SplashScreen2 extends BaseCanvas implements Runnable {
    public Darts_3650 game;

    public SplashScreen2(Darts_3650 midlet) {
        this.game = midlet;
    }

    /**
     * The timer thread runs alongside show. After about 3 s, or sooner if interrupted, it shows
     * the main menu.
     */
    public final void showSplash() {
        new Thread(this).start();
        this.show();
    }

    public final void paint(Graphics graphics) {
        if (this.game.match.introImage != null) {
            graphics.drawImage(this.game.match.introImage, 0, 0, 20);
        }
    }

    public final void run() {
        try {
            Thread.sleep(3000L);
        }
        catch (InterruptedException interruptedException) {
        }
        this.game.showMainMenuAfterLoad();
    }
}
