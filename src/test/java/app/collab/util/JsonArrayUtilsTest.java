/*
 * Checks the string helpers in JsonArrayUtils. It covers appending to a null or existing array,
 * removing the first or every matching value, and counting values. It also checks which malformed
 * inputs throw JSONException and which count as zero.
 */
package app.collab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;

public class JsonArrayUtilsTest {

	@Test
	public void appendStartsAnArrayFromNullAndExtendsAnExistingOne() throws JSONException {
		assertEquals("[\"a\"]", JsonArrayUtils.appendValue(null, "a"));
		assertEquals("[\"a\",\"b\"]", JsonArrayUtils.appendValue("[\"a\"]", "b"));
		assertThrows(JSONException.class, () -> JsonArrayUtils.appendValue("not json", "b"));
	}

	@Test
	public void removeFirstDropsOnlyTheFirstMatchAndRemoveAllDropsEvery() throws JSONException {
		// From ["a","b","a"], removing the first "a" leaves "b" and then the second "a", keeping
		// their original order.
		assertEquals("[\"b\",\"a\"]", JsonArrayUtils.removeFirstValueAsString("[\"a\",\"b\",\"a\"]", "a"));
		assertEquals("[\"b\"]", JsonArrayUtils.removeAllValuesAsString("[\"a\",\"b\",\"a\"]", "a"));
		assertThrows(JSONException.class, () -> JsonArrayUtils.removeAllValuesAsString("{}", "a"));
	}

	@Test
	public void countValuesCountsAnythingThatIsNoArrayAsZero() {
		assertEquals(2, JsonArrayUtils.countValues("[\"a\",\"b\"]"));
		assertEquals(0, JsonArrayUtils.countValues(null));
		assertEquals(0, JsonArrayUtils.countValues("{}"));
	}
}
