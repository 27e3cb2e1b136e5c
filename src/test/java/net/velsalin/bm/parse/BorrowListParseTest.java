/*
 * Checks that BorrowListParse sets isLast only when lastPage is true; false and a missing lastPage
 * both leave the list open for more pages.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.PageData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BorrowListParseTest {

    /**
     * Parses one answer and returns the page's isLast flag.
     */
    private static boolean last(String answer) throws Exception {
        return ((PageData) new BorrowListParse().parse(new JSONObject(answer))).isLast;
    }

    @Test
    public void onlyATrueLastPageEndsTheList() throws Exception {
        assertFalse(last("{\"state\":1,\"lastPage\":false,\"borrows\":[]}"));
        assertFalse(last("{\"state\":1,\"borrows\":[]}"));
        assertTrue(last("{\"state\":1,\"lastPage\":true,\"borrows\":[]}"));
    }
}
