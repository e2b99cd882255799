/*
 * Checks that UtilText.getNormalBankNum returns an empty string for an empty card number.
 */
package gao.ghqlibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTextTest {

    @Test
    public void aBlankCardNumberFormatsAsBlank() {
        assertEquals("", UtilText.getNormalBankNum(""));
    }
}
