/*
 * Enumerates digest algorithms, each with a fixed integer code. Reverse lookup from code to
 * constant goes through a map that the static block fills once, when the class is initialized.
 */
package com.soldebex.crypto;

import java.util.HashMap;

public enum DigestAlgorithm
{
	e_sha1(0),
	e_sha256(1),
	e_sha384(2),
	e_sha512(3),
	e_ripemd160(4),
	e_unknown_digest_algorithm(5);

	private static HashMap<Integer, DigestAlgorithm> valueToEnumMap = new HashMap<Integer, DigestAlgorithm>();

	static
	{
		for (DigestAlgorithm dgtAlg : DigestAlgorithm.values())
		{
			valueToEnumMap.put(dgtAlg.value, dgtAlg);
		}
	}

	public static DigestAlgorithm valueToEnum(int value)
	{
		// Returns null for any code that has no constant, such as 6 or -1.
		return valueToEnumMap.get(value);
	}

	public final int value;

	private DigestAlgorithm(int value)
	{
		this.value = value;
	}
}
