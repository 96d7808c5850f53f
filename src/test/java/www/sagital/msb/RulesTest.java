/*
 * Checks the program's conversion helpers. jscode turns Unicode text and serialized maps into
 * Base64 and back, giving the empty string for empty input, and it makes random alphanumeric
 * strings of a given length. A backup record survives a B4XSerializator round trip along with the
 * Base64 info map it carries. mysql._unescapeunicode turns backslash-u escapes into characters.
 */
package www.sagital.msb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import standin.phone;

class RulesTest {
    @Test
    void jscodeConvertsTextAndObjectsThroughBase64BothWays() throws Exception {
        assertEquals("שכר – Lohn", jscode._base64tostring(jscode._stringtobase64("שכר – Lohn")));
        assertEquals("", jscode._base64tostring(""));
        Map<?, ?> map = (Map<?, ?>) jscode._base64toobject(jscode._objecttobase64(Map.of("job1", Map.of("a", 1L))));
        assertEquals(Map.of("job1", Map.of("a", 1L)), map);
        assertEquals("", jscode._base64toobject(""));
        // _randomstring2 uses only ASCII digits and letters, and a length of 0 gives the empty
        // string.
        assertTrue(jscode._randomstring2(12).matches("[0-9A-Za-z]{12}"));
        assertEquals("", jscode._randomstring2(0));
    }

    @Test
    void aBackupAndItsInfomapSurviveSerializingBothWays() throws Exception {
        main._backup sent = phone.backup("MySalary", "Android", "3.1", new int[] {5, 2, 0, 1});
        // The id is set by hand so that it also takes part in the toString comparison after the
        // round trip.
        sent.id = 7;
        B4XSerializator ser = new B4XSerializator();
        main._backup got = (main._backup) ser.ConvertBytesToObject(ser.ConvertObjectToBytes(sent));
        assertEquals(sent.toString(), got.toString());
        Map<?, ?> info = (Map<?, ?>) jscode._base64toobject(got.infomap);
        assertEquals(List.of(5, 2, 0, 1), List.of(((Map<?, ?>) info.get("job1")).size(), ((Map<?, ?>) info.get("job2")).size(),
                ((Map<?, ?>) info.get("job3")).size(), ((Map<?, ?>) info.get("job4")).size()));
    }

    @Test
    void unescapeReplacesUnicodeEscapesOfUpToFourHexDigits() throws Exception {
        assertEquals("[{\"adtext\":\"שלום\"}]", mysql._unescapeunicode("[{\"adtext\":\"\\u05e9\\u05DC\\u05d5\\u05dd\"}]"));
        // Only four hex digits are taken, so backslash-u00e91 becomes é followed by a literal 1.
        assertEquals("\u00e91", mysql._unescapeunicode("\\u00e91"));
        // Fewer than four digits are allowed: the escape stops at z, which is not hex, so 41 gives
        // A and z stays.
        assertEquals("Az", mysql._unescapeunicode("\\u41z"));
        // A backslash that is not followed by u is left as it is.
        assertEquals("a\\b", mysql._unescapeunicode("a\\b"));
    }
}
