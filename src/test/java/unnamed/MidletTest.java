/*
 * Drives the running MIDlet through Phone and checks four things: where the category list starts
 * and how it wraps, the about screen's totals and scrolling, how the text wrapper breaks lines,
 * and that the right soft key ends the MIDlet. The tests share one MIDlet, because Phone.start
 * reuses a running instance and starts one only when none runs. Selection, screen and running
 * state therefore carry over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.uConverter;

/** The category list, the about screen and the exit. */
public class MidletTest {
    /**
     * Reads the list's private selectedIndex by reflection through Phone.field.
     */
    private static int selected(MainCanvas list) throws Exception {
        return ((Integer) Phone.field(list, "selectedIndex")).intValue();
    }

    @Test
    public void startsOnCategoryThreeAndWrapsBothWays() throws Exception {
        // Ends any running instance so that a fresh start shows the initial selection, not
        // whatever an earlier test left.
        if (Phone.running()) uConverter.exit();
        MainCanvas list = Phone.start();
        assertEquals(3, selected(list));
        assertEquals(14, UnitTable.categories.length);
        assertEquals("Валюта", UnitTable.categories[13].name);

        // Four UP presses from index 3 go 3→2→1→0→13, wrapping from the top to the last of the 14
        // categories.
        for (int i = 0; i < 4; i++) list.keyPressed(Phone.UP);
        assertEquals(13, selected(list));
        // One DOWN from 13 wraps back to 0.
        list.keyPressed(Phone.DOWN);
        assertEquals(0, selected(list));
    }

    @Test
    public void aboutScreenShowsTotalsScrollsAndGoesBack() throws Exception {
        MainCanvas list = Phone.start();
        int units = 0;
        // Adds up the units of every category so the sum can be compared with the total the about
        // screen prints.
        for (int i = 0; i < UnitTable.categories.length; i++) units += UnitTable.getUnits(i).length;

        list.keyPressed(Phone.SOFT_LEFT);
        // Polls for the about screen, because the host shows screens on its own thread.
        InfoCanvas about = (InfoCanvas) Phone.waitFor(InfoCanvas.class);
        StringBuffer shown = new StringBuffer();
        String[] lines = (String[]) Phone.field(about, "text");
        // Joins the wrapped lines so each total can be searched for in one string, which also
        // serves as the failure message.
        for (int i = 0; i < lines.length; i++) shown.append(lines[i]).append(' ');
        assertTrue(shown.toString(), shown.toString().indexOf("Всего категорий: 14") >= 0);
        assertTrue(shown.toString(), shown.toString().indexOf("Всего единиц измерения: " + units) >= 0);

        // DOWN moves the content up, which shows as a negative scrollY; UP then brings it back to
        // 0.
        about.keyPressed(Phone.DOWN);
        assertTrue(about.scrollY < 0);
        about.keyPressed(Phone.UP);
        assertEquals(0, about.scrollY);
        // On the about screen the right soft key goes back to the list instead of ending the
        // MIDlet.
        about.keyPressed(Phone.SOFT_RIGHT);
        Phone.waitFor(MainCanvas.class);
    }

    @Test
    public void aboutTextBreaksMidWordWithoutLosingCharacters() throws Exception {
        Phone.start();
        TextFont font = Fonts.smallFont;
        // A width of exactly three 'a' glyphs fits three per line, so seven characters break 3+3+1
        // and none is lost.
        assertArrayEquals(new String[] {"aaa", "aaa", "a"}, TextUtils.wrap("aaaaaaa", 3 * font.charWidth('a'), font));
        // At width 0 each line still takes one character, and two newlines in a row give an empty
        // line.
        assertArrayEquals(new String[] {"a", "b", "", "c"}, TextUtils.wrap("ab\n\nc", 0, font));
    }

    @Test
    public void rightSoftKeyEndsTheMidlet() throws Exception {
        MainCanvas list = Phone.start();
        list.keyPressed(Phone.SOFT_RIGHT);
        // Waits up to 500 × 10 ms, about five seconds, because the exit happens off the test
        // thread.
        for (int i = 0; i < 500 && Phone.running(); i++) Thread.sleep(10);
        assertFalse(Phone.running());
    }
}
