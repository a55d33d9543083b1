import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List of MenuItems with one selection. topIndex is the top item when scrollDown is true and the
 * bottom item otherwise. drawLines draws down or up from it.
 */
public class ItemList extends ScrollText
{

    public MenuItem[] items;
    public int selectedIndex = 0;
    public int topIndex = 0;
    public boolean scrollDown = true;


    public ItemList(String s)
    {
        // Configures the area first, since items are wrapped to contentWidth when inserted.
        super.setText(s, true, false);
        resetSelection();
    }

    public final void resetSelection()
    {
        selectedIndex = 0;
        topIndex = 0;
        scrollDown = true;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final int getItemCount()
    {
        return (items == null) ? 0 : items.length;
    }

    public final MenuItem getItem(int i)
    {
        if (items == null || i < 0 || i >= items.length) return null;
        return items[i];
    }

    /**
     * Returns false only for a null item. pos is clamped to 0..length, and the item is wrapped to
     * the current contentWidth.
     */
    public final boolean insertItem(int pos, MenuItem item)
    {
        if (item == null) return false;

        // -- Add wrapped item to array at given position
        if (items == null)
        {
            resetSelection();
            items = new MenuItem[1]; // One item
            items[0] = item;
            items[0].wrapToWidth(contentWidth);
            return true;
        }

        // -- Bound position
        if (pos < 0) pos = 0;
        if (pos > items.length) pos = items.length;

        // -- Copy array

        MenuItem[] array = items;
        items = new MenuItem[items.length + 1]; // Make array with room for new item
        for (int i = 0; i < pos; i++)
            items[i] = array[i];

        items[pos] = item; // Add new wrapped menu item
        items[pos].wrapToWidth(contentWidth);

        for (int i = pos + 1; i < items.length; i++)
            items[i] = array[i - 1];

        // -- Shift selection when needed
        if (pos <= selectedIndex)
        {
            selectedIndex++;
        }
        selectIndex(selectedIndex);

        return true;
    }

    public final boolean addItem(MenuItem item)
    {
        return insertItem((items == null) ? 0 : items.length, item);
    }

    public final boolean removeItem(int pos)
    {
        if (items == null || pos < 0 || pos >= items.length) return false;

        if (items.length == 1)
        {
            // -- Empty list
            resetSelection();
            items = null;
            return true;
        }

        // -- Keep view position within the shortened list
        if (topIndex > items.length - 2) topIndex = items.length - 2;

        // -- Copy array
        MenuItem[] array = items;
        items = new MenuItem[items.length - 1]; // Make array with one item less

        for (int i = 0; i < pos; i++)
            items[i] = array[i];

        for (int i = pos; i < items.length; i++)
            items[i] = array[i + 1];

        // -- Scroll view when needed
        int h = 0;
        // If the items from topIndex down no longer fill the area, the top moves to the highest
        // index from which the rest of the list fills it, or to 0 if the whole list does not.
        if (scrollDown)
        {
            // -- Check if we need to scroll toward top beginning
            for (int i = topIndex; i < items.length; i++)
            {
                h += items[i].getTotalHeight();
                if (h >= contentHeight) break;
            }

            if (h < contentHeight)
            {
                // -- Scroll view toward top
                h = 0;
                int newTopIndex = 0;

                for (int i = items.length - 1; i >= 0; i--)
                {
                    h += items[i].getTotalHeight();
                    if (h >= contentHeight)
                    {
                        newTopIndex = i;
                        break;
                    }
                }
                topIndex = newTopIndex;
            }
        }
        else
        {
            // -- Check if we need to scroll from top toward bottom end
            for (int i = topIndex; i >= 0; i--)
            {
                h += items[i].getTotalHeight();
                if (h >= contentHeight) break;

            }
            if (h < contentHeight)
            {
                // -- Scroll view toward bottom
                h = 0;

                for (int i = 0; i < items.length; i++)
                {
                    h += items[i].getTotalHeight();
                    if (h >= contentHeight)
                    {
                        topIndex = i;
                        break;
                    }
                }
                if (h < contentHeight)
                {
                    scrollDown = true;
                    topIndex = 0;
                }

            }
        }

        // -- Adjust selection when needed
        if (pos < selectedIndex && selectedIndex > 0)
        {
            // -- Move up
            selectedIndex--;
        }
        if (selectedIndex >= items.length)
        {
            selectedIndex = items.length - 1;
        }
        selectIndex(selectedIndex);

        return true;
    }

    /**
     * Clamps i and topIndex into the list and moves the view so the selection stays visible.
     */
    public final void selectIndex(int i)
    {
        if (items == null)
        {
            resetSelection();
            return;
        }
        // -- Bound index
        if (i < 0) i = 0;
        if (i >= items.length) i = items.length - 1;
        // -- Bound view position
        if (topIndex < 0) topIndex = 0;
        if (topIndex >= items.length) topIndex = items.length - 1;
        selectedIndex = i;
        // -- Move view position
        if ((scrollDown && i <= topIndex) || (!scrollDown && i >= topIndex))
        {
            // -- Move view position when selection is above or below fixed position
            topIndex = i;
            return;
        }
        // -- Check between view position and selected for overflow
        int h = 0;
        int startIndex = topIndex;
        int endIndex = i;
        if (!scrollDown)
        {
            // -- Switch if selection is before or on view bottom when scrolling up
            startIndex = i;
            endIndex = topIndex;
        }
        for (int ii = startIndex; ii <= endIndex; ii++)
        {
            h += items[ii].getTotalHeight();
        }
        // The span from anchor to selection does not fit, so the view flips and anchors the
        // selection on the other edge. Example: four 30-pixel items in 100 pixels with top 0;
        // selecting 3 sums 120, so item 3 becomes the bottom anchor.
        if (h >= contentHeight)
        {
            // -- Flip scroll direction and anchor view at selection
            scrollDown = !scrollDown;
            topIndex = i;
        }

    }

    public final void drawLines(Graphics g)
    {
        int min = 0;
        int max = getItemCount() - 1;

        // -- Save info for drawing scroll marks
        firstVisibleLine = -1;
        lastVisibleLine = -1;
        totalLineHeight = getItemCount() - 1;

        if (items == null)
        {
            return;
        }

        // -- Calculate heights from start or end of view until visible area covered
        int h = 0;
        int startIndex = 0;
        int endIndex = max;
        int dy = 0;


        if (scrollDown)
        {
            startIndex = topIndex;
            firstVisibleLine = startIndex;

            // -- Walk down the list calculating height and stopping at end
            for (int i = startIndex; i < getItemCount(); i++)
            {
                MenuItem item = items[i];
                h += item.getTotalHeight();
                // The first item that overflows becomes endIndex and is drawn cut off by the clip.
                // lastVisibleLine keeps the last item that fits whole.
                if (h > contentHeight)
                {
                    endIndex = i;
                    break;
                }
                lastVisibleLine = i;
            }
            if (lastVisibleLine < 0) lastVisibleLine = Math.max(firstVisibleLine, endIndex - 1);

            dy = contentY;
            for (int i = startIndex; i <= endIndex; i++)
            {
                MenuItem item = items[i];

                item.draw(g, contentX, dy, i == selectedIndex);
                dy += item.getTotalHeight();
            }
            return;
        }
        startIndex = topIndex;
        lastVisibleLine = startIndex;
        // -- Walk up the list calculating height and stopping at start
        for (int i = startIndex; i >= 0; i--)
        {
            MenuItem item = items[i];
            h += item.getTotalHeight();
            if (h > contentHeight)
            {
                min = i;
                break;
            }
            firstVisibleLine = i;
        }
        if (firstVisibleLine < 0) firstVisibleLine = Math.min(lastVisibleLine, min + 1);

        // -- Position at bottom (therefore before drawing)
        dy = contentY + contentHeight;
        for (int i = startIndex; i >= min; i--)
        {
            MenuItem item = items[i];
            // Drawing runs upward from the bottom edge, so each item's height is subtracted before
            // it is drawn.
            dy -= item.getTotalHeight();
            item.draw(g, contentX, dy, i == selectedIndex);

        }

    }

    /**
     * No auto-scroll toggle here. The first repeat comes after 200 ms, then every 50 ms from
     * onUpdate.
     */
    public final void setPendingKey(int k)
    {
        // -- Prevent key effect for repetition
        pendingKey = 0;

        scrollByKey(k);

        // -- Set status variables to prepare for key repetition
        repeatDelay = 200;
        lastKeyTime = System.currentTimeMillis();
        pendingKey = k;

    }

    public final void onUpdate()
    {
        if (System.currentTimeMillis() - lastKeyTime > repeatDelay)
        {
            lastKeyTime = System.currentTimeMillis();
            repeatDelay = 50;
            scrollByKey(pendingKey);
        }

    }

    public final void scrollByKey(int k)
    {
        // -- Get mapped action
        int a = 0;
        try
        {
            a = getGameAction(k);
        }
        catch (Exception e)
        {
        }

        if (k == Canvas.KEY_NUM1) a = UP;
        if (k == Canvas.KEY_NUM3) a = DOWN;

        boolean changed = false;

        if (items != null)
        {
            switch (a)
            {
            case Canvas.UP:
                // -- Select previous item
                if (selectedIndex > 0) selectedIndex--;
                changed = true;
                break;

            case Canvas.DOWN:
                // -- Select next item
                if (selectedIndex < items.length - 1) selectedIndex++;
                changed = true;
                break;
            }
        }

        // Runs on every tick, even for pendingKey 0, which changes nothing and does not repaint.
        selectIndex(selectedIndex);

        if (changed) repaintNow();
    }

    public final void show()
    {
        initialized = false;

        // -- setting status variables to prepare for key repetition
        repeatDelay = 200;
        lastKeyTime = System.currentTimeMillis();

        activate();
    }

    /**
     * Returns the new item's index, as addItem only fails for a null item.
     */
    public final int addImageItem(String s, Image img)
    {
        addItem(new MenuItem(s, img));
        return (getItemCount() - 1);
    }

    public final void selectItem(int i, boolean b)
    {
        selectIndex(i);
    }

    public final void insertImageItem(int i, String s, Image img)
    {
        insertItem(i, new MenuItem(s, img));
    }

    /**
     * i must be a valid index, because getItem returns null otherwise.
     */
    public final String getItemText(int i)
    {
        return getItem(i).fullText;
    }

    /**
     * Shows or hides the scrollbar depending on whether the items fill the content area.
     */
    public final void relayout()
    {
        // -- Check if there is a full screen
        int h = 0;
        int n = getItemCount();
        for (int i = 0; i < n; i++)
        {
            MenuItem item = items[i];
            h += item.getTotalHeight();
            // Stops once the area is exceeded, since only whether it is matters.
            if (h > contentHeight) break;
        }
        boolean scrollbarNeeded = (h > contentHeight);
        if (scrollbarVisible && scrollbarNeeded) return;
        if (!scrollbarVisible && !scrollbarNeeded) return;

        // -- Re-create everything with one change in scrollbar needing to be drawn
        scrollbarVisible = !scrollbarVisible; // Switch for next time
        lines = null;
        configure(title, titleFont, -1, originX, originY, width, height, bordered, scrollbarVisible);

        // -- Update content width by re-wrapping
        for (int i = 0; i < n; i++)
        {
            MenuItem item = items[i];
            item.wrapToWidth(contentWidth);
        }
    }

}
