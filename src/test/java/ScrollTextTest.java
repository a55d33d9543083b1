/*
 * Checks text layout in ScrollText and row selection in ItemList. wrapText breaks lines at spaces,
 * splits words wider than the line, and keeps line breaks already in the text. appendText joins
 * new text onto the last line and wraps it again. Inserting or removing rows keeps the selection
 * on the same row while that row exists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Wrapping and appending text in ScrollText, and the selection of ItemList rows. */
public class ScrollTextTest {
  @BeforeClass
  public static void boot() throws Exception {
    // The boot runs once for the class, so that BaseCanvas fonts and sizes exist.
    Phone.boot();
  }

  @Test
  public void wrapTextBreaksAtSpacesAndSplitsLongWords() {
    Font font = BaseCanvas.mediumFont;
    assertEquals("one two\nthree", ScrollText.wrapText("one two three", font.stringWidth("one two"), font));
    // A word wider than the line is cut at the width of four characters.
    assertEquals("aaaa\naaaa", ScrollText.wrapText("aaaaaaaa", font.stringWidth("aaaa"), font));
    assertEquals("ab\ncd", ScrollText.wrapText("ab\ncd", 1000, font));
  }

  @Test
  public void appendTextRewrapsTheLastLineWithTheNewText() {
    ScrollText text = new ScrollText("Title");
    text.appendText("first\nsecond");
    text.appendText(" half");
    assertArrayEquals(new String[] {"first", "second half"}, text.lines);
    assertEquals("first\nsecond half", text.fullText);
    StringBuilder longLine = new StringBuilder();
    // Words are added until the line is at least contentWidth wide, so appending it forces "second
    // half" plus the new text onto two lines, three lines in all.
    while (BaseCanvas.mediumFont.stringWidth(longLine.toString()) < text.contentWidth) {
      longLine.append(" word");
    }
    text.appendText(longLine.toString());
    assertEquals(3, text.lines.length);
    assertEquals("first", text.lines[0]);
  }

  ItemList rows(String... labels) {
    ItemList list = new ItemList("List");
    for (String label : labels) {
      list.addImageItem(label, null);
    }
    return list;
  }

  @Test
  public void insertingAndRemovingRowsKeepsTheSelectedRow() {
    ItemList list = rows("A", "B", "C", "D");
    // Trace: A B C D with C selected; after inserting X and Y the list is X A B C Y D, still on C;
    // removing X and then Y keeps C at index 2.
    list.selectItem(2, true);
    list.insertImageItem(0, "X", null);
    assertEquals("C", list.getItemText(list.getSelectedIndex()));
    list.insertImageItem(4, "Y", null);
    assertEquals("C", list.getItemText(list.getSelectedIndex()));
    list.removeItem(0);
    assertEquals("C", list.getItemText(list.getSelectedIndex()));
    list.removeItem(3);
    assertEquals("C", list.getItemText(list.getSelectedIndex()));
    // Removing the selected C leaves index 2 on D; removing D, the last row, moves the selection
    // back to index 1.
    list.removeItem(2);
    assertEquals(2, list.getSelectedIndex());
    assertEquals("D", list.getItemText(2));
    list.removeItem(2);
    assertEquals(1, list.getSelectedIndex());
  }
}
