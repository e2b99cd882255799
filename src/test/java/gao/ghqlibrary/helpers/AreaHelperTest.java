/*
 * Loads the area data through AreaHelper's singleton and checks that its three lists line up. The
 * city and town lists hold one entry per province. Each province's inner lists hold as many
 * entries as that province has cities, and every province has a non-empty name.
 */
package gao.ghqlibrary.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaHelperTest {

    @Test
    public void readsTheAreaFileIntoLinkedProvinceCityAndTownLists() {
        AreaHelper helper = AreaHelper.getInstance(RuntimeEnvironment.getApplication());
        int provinces = helper.getProvinceList().size();
        // UpdateContactActivity preselects (18, 0, 6).
        assertTrue(provinces > 18);
        assertEquals(provinces, helper.getCityList().size());
        assertEquals(provinces, helper.getTownList().size());
        for (int p = 0; p < provinces; p++) {
            assertFalse(helper.getProvinceList().get(p).getPickerViewText().isEmpty());
            assertEquals(helper.getProvinceList().get(p).getCities().size(), helper.getCityList().get(p).size());
            assertEquals(helper.getCityList().get(p).size(), helper.getTownList().get(p).size());
        }
        // Province 18, city 0 must have a seventh town, and that town must have a name.
        assertTrue(helper.getTownList().get(18).get(0).size() > 6);
        assertFalse(helper.getTownList().get(18).get(0).get(6).getPickerViewText().isEmpty());
    }
}
