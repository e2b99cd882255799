/*
 * Builds a PriceTextLayout without an attribute set and sets the price 5. It then checks that the
 * text colour of its number view has an alpha of 255, that is, fully opaque.
 */
package gao.ghqlibrary.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import gao.ghqlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceTextLayoutTest {

    @Test
    public void withoutAColorAttributeThePriceIsDrawnOpaque() {
        PriceTextLayout price = new PriceTextLayout(RuntimeEnvironment.getApplication());
        price.setText(5);
        assertEquals(255, Color.alpha(((TextView) price.findViewById(R.id.number)).getCurrentTextColor()));
    }
}
