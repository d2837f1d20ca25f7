/*
 * Wraps a native object as a long handle, with static native functions to create it, read it and
 * destroy it. The constructor keeps whatever handle the caller passes in, and getRawValue reads
 * the integer array through that handle. The nested enum gives integer codes for the predefined
 * native constructors.
 */
package com.soldebex.crypto;

public class ObjectIdentifier
{

	private long handle;

	public ObjectIdentifier(long createParams)
	{
		this.handle = createParams;
	}

	public void dispose()
	{
		// Zeroing the handle after Destroy lets later dispose calls and the finalizer skip it, so
		// the native object is destroyed at most once.
		if (this.handle != 0L)
		{
			ObjectIdentifier.Destroy(this.handle);
			this.handle = 0L;
		}
	}

	public int[] getRawValue()
	{
		return ObjectIdentifier.GetRawValue(this.handle);
	}

	static native long CreateFromIntArr(int[] value);

	static native long CreateFromPredefined(ObjectIdentifier.Predefined value);

	static native void Destroy(long obj);

	static native int[] GetRawValue(long obj);

	@Override
	protected void finalize()
	{
		// Frees the native object when the wrapper is collected without an explicit dispose.
		this.dispose();
	}

	// NOTE: constants representing ObjectIdentifier predefined constructors
	public enum Predefined
	{
		ObjectIdentifier_common_name(0),
		ObjectIdentifier_surname(1),
		ObjectIdentifier_country_name(2),
		ObjectIdentifier_locality_name(3),
		ObjectIdentifier_state_or_province_name(4),
		ObjectIdentifier_organization_name(6),
		ObjectIdentifier_organizational_unit_name(7);

		private Predefined(int value)
		{
			this.value = value;
		}

		public final int getValue()
		{
			return this.value;
		}

		private final int value;
	}

}
