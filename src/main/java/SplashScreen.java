import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen. run loads the match screen's assets one step at a time while paint shows a
 * progress gauge.
 */
public class SplashScreen extends BaseCanvas implements Runnable
{

    public Image titleImage; // Title graphic bitmap image
    public int stepCount; // the number of steps to loading
    public int ready = 0; // non-zero once loading has started
    public int step; // step to be performed next
    public Darts_3650 midlet;
    public DartsCanvas match;
    public boolean cancelled;

    public final void startLoading()
    {
        // run starts on its own thread before show.
        new Thread(this).start();
        show();
    }

    public SplashScreen(Darts_3650 midlet)
    {
        this.midlet = midlet;

        titleImage = null;
        cancelled = false;
    }

    public final void run()
    {
        titleImage = DartsCanvas.loadImage("/title.png");

        addCommand(midlet.exitCommand);
        addCommand(midlet.blankCommand);
        setCommandListener(midlet);

        Thread.yield();

        // -- Repaint this canvas to display the above content
        repaint();
        serviceRepaints();

        Thread.yield();

        // -- Create match screen
        midlet.match = new DartsCanvas(midlet);
        midlet.match.addCommand(midlet.pauseCommand);
        midlet.match.addCommand(midlet.helpCommand);
        midlet.match.setCommandListener(midlet);

        match = midlet.match;
        stepCount = match.getLoadStepCount();
        // paint divides by stepCount, so it draws nothing until ready is set after stepCount is
        // known. stepCount must be positive.
        ready = 1;
        try
        {
            for (step = 0; step < stepCount; step++)
            {
                // After cancellation the remaining steps only sleep, and the loop still ends with
                // handleLoadResult(true).
                if (cancelled)
                {
                    // -- Idle through the remaining steps
                    Thread.sleep(2);

                    continue;
                }

                // -- Load each entry/step
                Thread.yield();

                // -- Redraw the gauge on screen for each step of the loading progress
                repaint();

                // An exception in any step skips the rest and reports false.
                match.loadAsset(step);

                // -- Update the display after the step
                repaint();
                serviceRepaints();

                Thread.yield();

            }

            midlet.handleLoadResult(true);
        }
        catch (Exception e)
        {
            midlet.handleLoadResult(false);
        }

    }

    public final void keyPressed(int k)
    {
        switch (k)
        {
        case -7:
            game.commandAction(game.exitCommand, this);
            cancelled = true;
            break;
        }
    }

    public final void paint(Graphics g)
    {
        if (ready == 0) return;

        // -- Draw background
        g.setGrayScale(255);

        // Leaves the bottom 10 pixels untouched.
        g.fillRect(0, 0, getWidth(), getHeight() - 10);

        // -- Draw title image
        int curY = 2;
        if (titleImage != null) g.drawImage(titleImage, getWidth() / 2, curY, Graphics.TOP | Graphics.HCENTER);

        // -- Draw title
        if (titleImage != null) curY += titleImage.getHeight();
        g.setGrayScale(0);

        // The gauge below uses the medium size.
        Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(titleFont);
        g.drawString("", getWidth() / 2, curY, Graphics.TOP | Graphics.HCENTER);

        curY += titleFont.getHeight();

        final int RULE_Y = 165;
        final int RULE_HEIGHT = 22;

        // -- Draw progress gauge
        final Font BAR_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        g.setFont(BAR_FONT);

        // Example: width 176 at step 9 of 20 gives 176*10/20 - 5 = 83 pixels.
        int fillWidth = getWidth() * (step + 1) / stepCount - 5;

        final int inCOLOR = 0;
        final int outCOLOR = 255;

        // -- Draw outline
        g.drawRect(2, RULE_Y, getWidth() - 4, RULE_HEIGHT);

        // -- Fill the part of the gauge already loaded
        g.setGrayScale(inCOLOR);
        g.fillRect(3, RULE_Y + 1, fillWidth, RULE_HEIGHT - 1);

        // -- Draw percentage, inverted over the filled part
        String percentText = "" + (((step + 1) * 100 / stepCount)) + " %";
        g.setClip(0, RULE_Y, fillWidth, RULE_HEIGHT);

        g.setGrayScale(outCOLOR);

        g.drawString(percentText, getWidth() / 2, RULE_Y + 4, Graphics.TOP | Graphics.HCENTER);
        g.setClip(fillWidth, RULE_Y, getWidth(), RULE_HEIGHT);
        g.setGrayScale(inCOLOR);

        g.drawString(percentText, getWidth() / 2, RULE_Y + 4, Graphics.TOP | Graphics.HCENTER);

        // -- Draw soft key label
        final int SOFTKEY_Y = 170;
        final int SOFTKEY_HEIGHT = 208;
        g.setGrayScale(inCOLOR);

        g.setClip(0, SOFTKEY_Y, getWidth(), SOFTKEY_HEIGHT);

        g.drawString("Exit", getWidth() - 30,
                191, Graphics.TOP | Graphics.LEFT);

    }

}
