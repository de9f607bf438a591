/*
 * Checks, under Robolectric, the bundled city database and the lookups built on it: CityDatabase
 * returns all cities in sorted order, CityListAdapter maps each initial letter to the index where
 * its block begins, and DBCityHelper turns a city number into a name, giving a placeholder text
 * for numbers it does not know.
 */
package netease.ssapp.frame.personalcenter.city;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import netease.ssapp.frame.personalcenter.city.adapter.CityListAdapter;
import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.city.db.DBCityHelper;
import netease.ssapp.frame.personalcenter.city.model.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityListTest {

    @Test
    public void citiesComeSortedFromTheBundledDatabaseAndEachLetterStartsOneBlock() {
        Context context = RuntimeEnvironment.getApplication();
        List<CityInfo> cities = CityDatabase.getInstance(context).getAllCities();
        assertEquals(10, cities.size());
        assertEquals("北京", cities.get(0).getName());
        CityListAdapter adapter = new CityListAdapter(context, cities);
        // 北京 sits at index 0, so a C block starting at index 1 means index 0 is the only city
        // before it; with 10 cities, the S block starting at 6 leaves indexes 6 to 9 for S and any
        // later letters.
        assertEquals(Integer.valueOf(1), adapter.getPositionMap().get("C"));
        assertEquals(Integer.valueOf(6), adapter.getPositionMap().get("S"));
    }

    @Test
    public void cityNameIsLookedUpByNumberAndUnknownNumbersGiveThePlaceholder() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("上海", DBCityHelper.getInstance(context).getCityName("7"));
        // The test expects 999 to be absent from the bundled list, so the helper answers with its
        // placeholder text rather than null.
        assertEquals("尚未选定地区", DBCityHelper.getInstance(context).getCityName("999"));
    }
}
