/*
 * Checks that valueToEnum maps a known value to its constant and returns null for an unknown one.
 */
package com.soldebex.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DigestAlgorithmTest {

	@Test
	public void valueToEnumFindsKnownValuesAndNullForOthers() {
		assertEquals(DigestAlgorithm.e_sha384, DigestAlgorithm.valueToEnum(2));
		assertNull(DigestAlgorithm.valueToEnum(6));
	}
}
