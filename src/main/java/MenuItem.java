/*
 * A menu entry made of text with an optional icon on its left, plus the width and height of the
 * text box. A width or height of 0 or less is worked out from the font, with 2 px of padding.
 * wrapToWidth re-wraps fullText to fit a given overall width and then recomputes height. draw
 * fills the icon column white, centres the text box vertically, and draws a bevelled box with
 * white text when the entry is selected.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuItem {
    public String text;
    public String fullText;
    public Image icon;
    public Font font;
    public int width;
    public int height;

    public MenuItem() {
        this.init("", null, 0, 0, null, false);
    }

    public MenuItem(String label, Image image) {
        this.init(label, image, 0, 0, null, false);
    }

    /**
     * A null label becomes "" and a null font becomes mediumBoldFont, so the later size calls have
     * a font to measure with.
     */
    public final void init(String label, Image image, int w, int h, Font font, boolean wrap) {
        this.text = label;
        if (this.text == null) {
            this.text = "";
        }
        this.fullText = this.text;
        this.icon = image;
        this.font = font;
        if (this.font == null) {
            this.font = BaseCanvas.mediumBoldFont;
        }
        this.width = w;
        this.height = h;
        if (this.width <= 0) {
            this.width = this.font.stringWidth(this.text) + 2;
        }
        if (this.height <= 0) {
            this.height = this.getTextHeight() + 2;
        }
        if (wrap) {
            this.wrapToWidth(this.getTotalWidth());
        }
    }

    /**
     * newWidth counts the icon column too. For example, with a 16 px icon and newWidth 100, the
     * text box is 82 px wide and the text wraps at 78 px.
     */
    public final void wrapToWidth(int newWidth) {
        this.width = newWidth;
        if (this.icon != null) {
            this.width -= this.icon.getWidth() + 2;
        }
        this.text = ScrollText.wrapText(this.fullText, this.width - 4, this.font);
        this.height = this.getTextHeight() + 5;
    }

    public final int getTotalWidth() {
        if (this.icon == null) {
            return this.width;
        }
        return this.width + this.icon.getWidth() + 2;
    }

    public final int getTotalHeight() {
        if (this.icon == null) {
            return this.height;
        }
        // With an icon, the total height is whichever is larger: the text box, or the icon plus 2
        // px.
        return Math.max(this.height, this.icon.getHeight() + 2);
    }

    public final int getTextHeight() {
        // Each '\n' adds one font line. For example, two newlines with a 15 px font give 45 px.
        return (BaseCanvas.countChar(this.text, '\n') + 1) * this.font.getHeight();
    }

    public final void draw(Graphics graphics, int x, int y, boolean selected) {
        if (this.icon != null) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(x, y, this.getTotalWidth(), this.getTotalHeight());
            // The icon is centred on the total height.
            graphics.drawImage(this.icon, x + 1, y + this.getTotalHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
            x += this.icon.getWidth() + 2;
        }
        // This moves the text box down by half the spare height, so it is centred beside a taller
        // icon.
        y += (this.getTotalHeight() - this.height) / 2;
        graphics.setFont(this.font);
        if (selected) {
            BaseCanvas.drawBevelBox(graphics, x, y, this.width, this.height, 0xC8C8, 13158600, 1973790);
        } else {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(x, y, this.width, this.height);
        }
        graphics.setColor(selected ? 0xFFFFFF : 0);
        BaseCanvas.drawMultiline(graphics, this.text, x + 1, y + (this.height - this.getTextHeight()) / 2 + 2, Graphics.TOP | Graphics.LEFT, this.font.getHeight());
    }
}
