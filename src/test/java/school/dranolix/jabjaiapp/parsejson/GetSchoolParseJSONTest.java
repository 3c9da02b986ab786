/*
 * Parses a school array whose third entry lacks SchoolName. Parsing stops at that entry, so only
 * the first two schools are returned and the complete fourth entry is dropped. The order of the
 * entries is kept.
 */
package school.dranolix.jabjaiapp.parsejson;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetSchoolParseJSONTest {

    @Test
    public void schoolsAreReadInOrderUntilOneLacksAField() throws Exception {
        GetSchoolParseJSON parser = new GetSchoolParseJSON(new JSONArray(
                "[{\"SchoolID\":\"1\",\"SchoolName\":\"North\"},{\"SchoolID\":\"2\",\"SchoolName\":\"South\"},"
                        + "{\"SchoolID\":\"3\"},{\"SchoolID\":\"4\",\"SchoolName\":\"East\"}]"));
        parser.parseJSON();

        assertEquals(2, parser.getParseData().size());
        assertEquals("North", parser.getParseData().get(0).get(GetSchoolParseJSON.KEY_SchoolName));
        assertEquals("2", parser.getParseData().get(1).get(GetSchoolParseJSON.KEY_SchoolID));
    }
}
