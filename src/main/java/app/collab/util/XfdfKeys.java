/*
 * Holds the XFDF element and attribute names as static string fields, covering the root, the
 * annotation list and per-annotation attributes.
 */
package app.collab.util;

/**
 * Element and attribute names used in XFDF data.
 */

public class XfdfKeys {
	public static String XFDF_ROOT = "xfdf";
	public static String ANNOTS_KEY = "annots";
	public static String OP_KEY = "op";
	public static String ID_KEY = "id";
	public static String AUTHOR_KEY = "author";
	/**
	 * Differs from ANNOTS_KEY only in case, and the two are separate names because matching is
	 * case-sensitive.
	 */
	public static String ANNOTS_ELEMENT = "Annots";
	public static String NM_KEY = "NM";
	public static String CREATION_DATE_KEY = "CreationDate";
	public static String IRT_KEY = "IRT";
	public static String M_KEY = "M";
	public static String PAGE_KEY = "Page";
}
