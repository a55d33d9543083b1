import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling text view with an optional wrapped title, border and scrollbar. Text is held as
 * pre-wrapped lines and scrolled by a pixel offset.
 */
public class ScrollText extends BaseCanvas
{

    // Placement set by configure(String, Font, int, int, int, int, int, boolean, boolean)
    public int originX;
    public int originY;
    // Content area inside title, border and scrollbar
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;

    // Title variables
    public String title = null;
    public Font titleFont = null; // Null selects the default title font
    public int titleHeight = 0; // Zero means not present

    // Content border/scrollbar variables
    public int scrollbarWidth = 12;
    public boolean bordered = false; // Draw a frame around graphics
    public boolean scrollbarVisible = false;

    /**
     * For the text view these hold pixel positions of the viewport within the text, not line
     * indices. drawScrollbarAt only needs consistent units.
     */
    public int firstVisibleLine;
    public int lastVisibleLine;
    public int totalLineHeight;

    // Variables for key repetition
    public long lastKeyTime = 0;
    public int repeatDelay = 100;

    // Text content variables
    public String[] lines = null;
    public String fullText = null; // All text appended so far
    public Font textFont = null; // Text font
    public int textAnchor = -1; // Text draw arrangement
    public int lineHeight = 0;

    // Scroll offset variables
    // (scroll position in pixels, negative if text starts below the top of the viewport)
    public int scrollOffset = 0;
    public int minScrollOffset;
    public int maxScrollOffset;

    public int scrollStep = 0;
    public boolean autoScroll = false;
    public boolean notifyOnEnd = false;

    public ScrollText()
    {
        initDefaults();
    }

    public ScrollText(String text)
    {
        initDefaults();
        setText(text, true, false);


    }

    public ScrollText(String msg, boolean bordered, boolean scrollVisible)
    {
        initDefaults();
        setText(msg, bordered, scrollVisible);
    }

    /** Sets initial values */
    private final void initDefaults()
    {
        // lineHeight, scrollStep and the scroll limits come from this font. Changing textFont
        // later does not recompute them.
        textFont = mediumFont; // Default text font
        textAnchor = Graphics.TOP | Graphics.LEFT; // Default text draw arrangement
        lineHeight = textFont.getHeight() + 1;
        // Scroll offset variables
        scrollStep = lineHeight;
        // With -1 limits, any scroll stays pinned at -1 until setLines computes real ones.
        maxScrollOffset = -1;
        minScrollOffset = -1;
        scrollOffset = -1; // Scroll position in pixels
    }

    /**
     * Creates a new instance with text as title to display, and strings given as lines.
     */
    public static ScrollText withLines(String msg, String[] lines)
    {
        ScrollText scrollText = new ScrollText(msg, true, false);
        // These must be set before setLines below, which reads notifyOnEnd to pick the scroll
        // limits.
        scrollText.notifyOnEnd = true;
        scrollText.autoScroll = true;
        scrollText.textAnchor = Graphics.HCENTER | Graphics.TOP;
        scrollText.textFont = mediumBoldFont;
        // -- Append lines
        if (lines != null)
        {
            scrollText.setLines(lines);
        }
        return scrollText;
    }

    public final void setText(String msg, boolean bordered, boolean scrollVisible)
    {
        configure(msg, null, -1, 0, 0, 0, 0, bordered, scrollVisible);
    }

    public final void configure(
            String msg, Font titleFont, int pos, int x, int y, int width, int height, boolean bordered, boolean scrollVisible)
    {
        // -- Set title variables
        title = msg;
        this.titleFont = titleFont;
        if (this.titleFont == null) this.titleFont = largeBoldFont;

        // -- Set main dimensions
        if (width <= 0) width = screenWidth;
        if (height <= 0) height = screenHeight - (softKeyFont.getHeight() + 2);
        originX = x;
        originY = y;
        // The whole area, title included, is kept in width and height so that relayout can rebuild
        // from the same rectangle.
        super.width = width;
        super.height = height;

        // -- Wrap title and reserve its height above the content
        titleHeight = 0;
        if (title != null)
        {
            title = wrapText(title, super.width - 2, this.titleFont);
            // Each title line takes one font height, plus 4 pixels of padding overall. Two lines
            // of a 16-pixel font reserve 36 pixels.
            titleHeight = (countChar(title, '\n') + 1) * this.titleFont.getHeight() + 4;

            y += titleHeight;
            height -= titleHeight;
        }
        // -- Modify position and dimensions according to bordering and scrollbar
        this.bordered = bordered;
        this.scrollbarVisible = scrollVisible;
        if (this.bordered)
        {
            // The frame takes one pixel on each side. The scrollbar then takes its width from the
            // right edge.
            x++;
            y++;
            width -= 2;
            height -= 2;
        }
        if (this.scrollbarVisible) width -= scrollbarWidth;

        contentX = x;
        contentY = y;
        contentWidth = width;
        contentHeight = height;

    }

    public final void paintContent(Graphics g)
    {
        drawContent(g, false);
    }

    public final void drawContent(Graphics g, boolean clear)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // -- Mask drawing bounds
        int dx = originX;
        int dy = originY;
        int dw = width;
        int dh = height;
        if (clear)
        {
            // -- Clear drawing area
            g.setColor(0xFFFFFF);

            g.fillRect(dx, dy, dw, dh);
        }

        // -- Draw text
        g.clipRect(contentX, contentY, contentWidth, contentHeight);

        drawLines(g);

        g.setClip(clipX, clipY, clipWidth, clipHeight);

        g.clipRect(dx, dy, dw, dh);

        // -- Draw title area
        if (title != null)
        {
            g.setColor(0x0A007D);
            // The title band sits directly above contentY, which configure moved down by
            // titleHeight.
            g.fillRect(dx, contentY - titleHeight, dw, titleHeight);
            g.setFont(titleFont);

            drawShadowedText(
                    g, title, 0xFAFA00, 0xFFFFFF, false,
                    dx + dw / 2, contentY - titleHeight / 2 + 1, Graphics.HCENTER | Graphics.VCENTER,
                    titleFont.getHeight());

            g.setColor(0x64FFFF);
            g.drawLine(
                    dx, contentY - 1, dx + dw - 1, contentY - 1);

        }

        // -- Draw scrollbar
        if (scrollbarVisible) drawScrollbar(g);

        // -- Draw border
        if (bordered)
        {
            g.setColor(100, 255, 255);

            g.drawRect(dx, dy, dw - 1, dh - 1);

        }

        // -- Revert clip
        g.setClip(clipX, clipY, clipWidth, clipHeight);

    }

    public final void drawScrollbar(Graphics g)
    {
        // -- Draw scroll slider and visible area boundary lines
        drawScrollbarAt(
                g,
                contentX + contentWidth, contentY, scrollbarWidth, contentHeight, 11, 3,
                firstVisibleLine, lastVisibleLine, totalLineHeight);
    }

    /**
     * Draws a vertical scrollbar for a view showing firstVisibleLineNo to lastVisibleLineNo out of
     * totalLineCount. Any consistent unit works.
     */
    public static void drawScrollbarAt(
            Graphics g, int barX, int barY, int barWidth, int barHeight, int arrowAreaHeight, int arrowWidth,
            int firstVisibleLineNo, int lastVisibleLineNo, int totalLineCount)
    {
        // -- Create local variables from parameters

        int x = barX;
        int y = barY;
        int width = barWidth;
        int height = barHeight;
        int buttonHeight = arrowAreaHeight;
        int buttonWidth = arrowWidth;
        int minScrollLine = firstVisibleLineNo;
        int maxScrollLine = lastVisibleLineNo;
        int lineCount = totalLineCount;

        // -- Make sure line numbers are safe

        if (lineCount < 0) lineCount = 0;
        if (minScrollLine < 0) minScrollLine = 0;
        if (maxScrollLine < 0) maxScrollLine = 0;
        if (minScrollLine > lineCount) minScrollLine = lineCount;
        if (maxScrollLine > lineCount) maxScrollLine = lineCount;
        if (minScrollLine > maxScrollLine) minScrollLine = maxScrollLine;

        // -- Fill background area
        g.setColor(0xe1e1e1);
        g.fillRect(x, y, width, height);

        // -- Draw edge lines
        g.setColor(0xc8c8c8);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);

        // -- Draw arrow buttons
        drawBevelButton(g, x, y, width - 1, buttonHeight);
        drawBevelButton(g, x, y + height - buttonHeight, width - 1, buttonHeight);

        // -- Draw arrows from centre by drawing lines of increasing length
        g.setColor(0);

        // Row i is 2*(arrowWidth-i)-1 pixels wide, so arrowWidth 3 gives rows of 5, 3 and 1
        // pixels. These narrow downward for the down arrow and upward for the up arrow.
        for (int i = 0; i < buttonWidth; i++)
        {
            // An arrow appears only in a direction where more content remains.
            if (maxScrollLine < lineCount) g.fillRect(
                    x + width / 2 - buttonWidth + i,
                    y + height - buttonHeight / 2 - 1 - (buttonWidth / 2 - i),
                    2 * (buttonWidth - i) - 1,
                    1); // Down
            if (minScrollLine > 0) g.fillRect(
                    x + width / 2 - buttonWidth + i,
                    y + buttonHeight / 2 + (buttonWidth / 2 - i),
                    2 * (buttonWidth - i) - 1,
                    1); // Up
        }

        // -- Draw slider button if scrollable
        if (maxScrollLine - minScrollLine < lineCount)
        {
            int sliderY1 = y + buttonHeight; // Top edge
            int sliderY2 = y + height - buttonHeight - 1; // Bottom edge
            if (sliderY1 > sliderY2) sliderY2 = sliderY1;

            // -- Compute top position
            int hiddenLineCount = minScrollLine;
            // Dividing by count + 1 keeps the divisor at least 1, even for an empty view.
            int invisibleLineCount = lineCount + 1;
            invisibleLineCount = Math.max(1, invisibleLineCount);
            // Example: a 100-pixel track, count 200 and first 50 put the slider top 50*100/201 =
            // 24 pixels below the upper button.
            int sliderTop = y + buttonHeight + hiddenLineCount * (sliderY2 - sliderY1) / invisibleLineCount;
            sliderTop = Math.min(sliderY2, sliderTop);

            // -- Compute bottom position
            int visibleLineCount = maxScrollLine - minScrollLine + 1;
            int sliderBottom = Math.min(sliderY2, sliderTop + visibleLineCount * (sliderY2 - sliderY1) / invisibleLineCount);
            // Snaps the slider to the track end when the view reaches the end, hiding rounding
            // gaps.
            if (maxScrollLine == lineCount)
            {
                // -- Draw slider until bottom
                sliderBottom = sliderY2;
            }

            // -- Draw button
            drawBevelButton(g, x, sliderTop, width - 1, sliderBottom - sliderTop + 1);

        }
    }

    /**
     * Layered rectangles give a raised look. Each call overdraws the previous one, so the order
     * matters. Width and height below 5 give negative inner rectangles.
     */
    public static void drawBevelButton(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0xc8c8c8);
        g.fillRect(x, y, width, height);
        g.setColor(0x404040);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(0xc8c8c8);
        g.drawRect(x, y, width - 2, height - 2);
        g.setColor(0x808080);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
        g.setColor(0xc8c8c8);
        g.drawRect(x + 1, y + 1, width - 4, height - 4);
        g.setColor(0xffffff);
        g.drawRect(x + 1, y + 1, width - 4, height - 4);
        g.setColor(0xc8c8c8);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);

    }

    public void drawLines(Graphics g)
    {
        // -- Draw lines

        int p = contentX;
        int q = contentY;

        // Java division truncates toward zero, so a negative offset gives 0 or a negative index,
        // which is clamped to 0.
        int min = Math.max(0, scrollOffset / lineHeight);
        // One extra line covers a partly shown line at the bottom. An empty or null lines array
        // gives max -1, so the loop never reads lines.
        int max = Math.min(lineCount() - 1, min + contentHeight / lineHeight + 1);

        // -- Save info for drawing scroll marks
        firstVisibleLine = scrollOffset;
        lastVisibleLine = scrollOffset + contentHeight;
        totalLineHeight = totalTextHeight();
        if (firstVisibleLine < 0)
        {
            firstVisibleLine = 0;
            lastVisibleLine = contentHeight;
        }
        if (lastVisibleLine > totalLineHeight)
        {
            lastVisibleLine = totalLineHeight;
            firstVisibleLine = lastVisibleLine - contentHeight;
        }

        // One pixel of left padding, matching the contentWidth - 2 used for wrapping.
        int dx = p + 1; // Add padding
        if ((textAnchor & Graphics.HCENTER) != 0) dx = contentX + contentWidth / 2; // Centre horizontally
        int dy = q - (scrollOffset - scrollOffset / lineHeight * lineHeight);
        // A negative offset pushes the text down by that many pixels instead.
        if (scrollOffset < 0) dy = q - scrollOffset;
        g.setColor(0x0);

        g.setFont(textFont);

        for (int i = min; i <= max; i++)
        {
            if (lines[i] != null) g.drawString(lines[i], dx, dy, textAnchor);
            dy += lineHeight;
        }
    }

    /**
     * Inserts '\n' so no line is wider than maxWidth in font f. Existing newlines are kept and
     * restart the measurement. msg must not be null.
     */
    public static String wrapText(String msg, int maxWidth, Font f)
    {
        StringBuffer content = new StringBuffer(msg);
        // -- Add wrap codes as text breaks
        int wrapWidth = maxWidth;

        int lastWrappablePos = -1;
        int width = 0;
        int contentSize = content.length();
        int i = 0;
        while (i < contentSize)
        {
            char c = content.charAt(i);
            width += f.charWidth(c);
            if (c == '\n')
            {
                // -- Restart line
                i++;
                lastWrappablePos = -1;
                width = 0;
                continue;
            }
            if (c == ' ')
            {
                lastWrappablePos = i;
            }

            if (width > wrapWidth)
            {
                // -- Wrap str paragraph and treat rest of string again after line break
                width = 0;

                // A space at index 0 never counts as a break point.
                if (lastWrappablePos > 0)
                {
                    // -- Break at word
                    content.setCharAt(lastWrappablePos, '\n');
                    i = lastWrappablePos + 1;
                    lastWrappablePos = -1;
                    continue;
                }

                // -- Split word
                content.insert(i, '\n');
                contentSize++;
                i++;
                continue;
            }
            i++;
        }

        return content.toString();
    }

    /**
     * Returns the wrapped text as one string per line. A trailing newline yields an empty last
     * line, and an empty string yields one empty line.
     */
    public static String[] splitLines(String str, int maxWidth, Font f)
    {
        // -- Split into lines

        String content = wrapText(str, maxWidth, f);
        int lineStart = 0;

        int lineCount = countChar(content, '\n') + 1;
        String[] result = new String[lineCount];
        for (int i = 0; i < lineCount; i++)
        {
            int nlPos = content.indexOf('\n', lineStart);
            if (nlPos < 0) nlPos = content.length();
            result[i] = content.substring(lineStart, nlPos);
            lineStart = nlPos + 1;
        }

        return result;
    }

    /**
     * The first call wraps the whole text. Later calls re-wrap only the last line together with
     * the new text, because that line may still have room.
     */
    public final void appendText(String txt)
    {

        if (lines == null)
        {
            // -- Add as lines

            fullText = txt;
            setLines(splitLines(fullText, contentWidth - 2, textFont));
        }
        else
        {
            // fullText keeps everything appended so that relayout can re-wrap at another width.
            fullText = fullText + txt; // Add to whole text
            String[] wrappedNewLines = splitLines(
                    lines[lines.length - 1] + txt, contentWidth - 2, textFont);
            // The old last line is replaced by its re-wrapped version. Example: 3 old lines, with
            // the last line plus text wrapping into 2, give 2 + 2 = 4 lines.
            int oldCount = lines.length - 1;
            int newCount = wrappedNewLines.length;
            int totalCount = oldCount + newCount;
            String[] merged = new String[totalCount];
            for (int i = 0; i < totalCount; i++)
            {
                merged[i] = (i < oldCount) ? lines[i] : wrappedNewLines[i - oldCount];

            }
            setLines(merged);
        }
    }

    public final void setLines(String[] ln)
    {
        lines = ln;
        // -- Scroll control
        minScrollOffset = -1;
        // Lets the last line end at the bottom edge. Example: 170 pixels of text in a 100-pixel
        // area allow offsets up to 71.
        maxScrollOffset = totalTextHeight() - (contentHeight - 1); // Default fit lines

        if (notifyOnEnd)
        {
            // -- Start half a page above the first line
            scrollOffset = minScrollOffset = -contentHeight / 2;
            maxScrollOffset = totalTextHeight(); // Scroll until the last line leaves the top
        }
        // Text shorter than the area then cannot scroll, and the clamps in scrollByKey stay
        // consistent.
        if (maxScrollOffset < minScrollOffset) maxScrollOffset = minScrollOffset;
    }

    public final void resetScroll()
    {
        scrollOffset = minScrollOffset;
    }

    public final int lineCount()
    {
        return (lines == null) ? 0 : lines.length;
    }

    public final int totalTextHeight()
    {
        // -- Returns the total height of all lines
        return lineCount() * lineHeight;
    }

    /**
     * Shows the scrollbar once the text outgrows the area and hides it when the text fits, then
     * re-wraps fullText to the new content width.
     */
    public void relayout()
    {
        if (fullText == null) return;
        // -- Check if scrollbar is needed
        boolean scrollbarNeeded = totalTextHeight() > contentHeight;
        if (scrollbarVisible && scrollbarNeeded) return;
        if (!scrollbarVisible && !scrollbarNeeded) return;

        // -- Re-create everything with one change in scrollbar needing to be drawn

        scrollbarVisible = !scrollbarVisible; // Switch for next time
        // With lines null, appendText takes its first branch and re-wraps the whole text instead
        // of appending.
        lines = null;
        configure(title, titleFont, -1, originX, originY, width, height, bordered, scrollbarVisible);
        appendText(fullText); // Append (bring it back)

    }

    public void onUpdate()
    {
        // The first repeat waits repeatDelay after the key press, and later ones follow every 100
        // ms. With no key held, pendingKey is 0, so each tick advances auto-scroll by one pixel.
        if (System.currentTimeMillis() - lastKeyTime > repeatDelay)
        {
            lastKeyTime = System.currentTimeMillis();
            repeatDelay = 100;
            scrollByKey(pendingKey);
        }

    }

    public void setPendingKey(int k)
    {
        // -- Prevent key effect for repetition
        pendingKey = 0;

        // -- Respond to key press/repeat with key value as argument
        if (k == Canvas.KEY_NUM1)
        {
            // -- Toggle auto-scroll
            if (!notifyOnEnd) autoScroll = !autoScroll;
            return;
        }

        // Scrolls once immediately. Repetition then comes from onUpdate.
        scrollByKey(k);

        // -- Set status variables to prepare for key repetition
        lastKeyTime = System.currentTimeMillis();
        pendingKey = k;

    }

    public void scrollByKey(int k)
    {
        // -- Scroll by key
        int y = scrollOffset;

        boolean changed = false;

        // -- Get mapped action
        int a = 0;
        try
        {
            // Key codes with no game action, or for which getGameAction throws, leave a at 0 and
            // fall to the default branch.
            a = getGameAction(k);
        }
        catch (Exception e)
        {
        }

        if (k == Canvas.KEY_NUM1) a = UP;

        if (k == Canvas.KEY_NUM3) a = DOWN;

        // -- Respond to interpreted key code
        switch (a)
        {
        case Canvas.UP:
            y -= scrollStep;
            changed = true;
            break;

        case Canvas.DOWN:
            // -- Scroll down
            y += scrollStep;
            changed = true;
            break;

        default:
            // -- Scroll automatically while auto-scroll is on
            if (autoScroll)
            {
                y++;
                changed = true;
            }
            break;

        }

        // -- Bound scroll position at limits and trigger notification
        if (y > maxScrollOffset)
        {
            y = maxScrollOffset;

            if (notifyOnEnd && game != null)
            {
                // -- Notify controller of finish
                game.commandAction(game.okCommand, this);
            }
        }
        // setLines keeps max >= min, so applying min after max cannot leave the offset above max.
        if (y < minScrollOffset) y = minScrollOffset;

        scrollOffset = y;

        // -- Repaint only if changed
        if (changed) repaintNow();

    }

    public void show()
    {
        initialized = false;

        // -- Set status variables to prepare for key repetition
        lastKeyTime = System.currentTimeMillis();
        repeatDelay = 100;

        // Text with notifyOnEnd restarts from the top each time it is shown. Other text keeps its
        // position, with auto-scroll off.
        if (notifyOnEnd)
        {
            // -- Rewind to the start
            resetScroll();
        }
        else
        {
            autoScroll = false;

        }

        activate();
    }
}
