/*
 * Immutable snapshot of the annotation properties the comment views show. It is built either from
 * a live Annot, reading values through AnnotationUtils and reporting read failures to
 * ErrorReporter, or from values supplied by the caller. The static resolveAuthor gives a fallback
 * author name for a type when no name is set.
 */
package app.collab.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.model.ReviewState;
import com.soldebex.pdf.utils.AnnotationUtils;
import com.soldebex.pdf.utils.ErrorReporter;
import com.soldebex.pdf.utils.StringUtils;

import java.util.Objects;

/**
 * An annotation model that holds the properties of the annotation that we care about.
 */

public class AnnotationInfo {
	private final String authorName;
	private final String contents;
	private final int pageNumber;
	private final int annotType;
	private final float opacity;
	private final boolean locked;
	private final ReviewState style;
	private final boolean selected;
	private final boolean hasReplies;

	/**
	 * A failed type or contents read is logged rather than thrown, falling back to -1 or an empty
	 * string. Style is always null here.
	 */
	public AnnotationInfo(Context context, Annot annot, boolean locked, boolean hasReplies, boolean selected) {
		authorName = StringUtils.capitalize(AnnotationUtils.getTypeName(context, readType(annot)));
		contents = readContents(annot);
		pageNumber = AnnotationUtils.getIconResId(readType(annot));
		annotType = AnnotationUtils.getColor(annot);
		opacity = AnnotationUtils.getOpacity(annot);
		this.locked = locked;
		this.hasReplies = hasReplies;
		this.selected = selected;
		style = null;
	}

	/**
	 * Stores every value as given with no checks; style may be null, the other objects must not
	 * be.
	 */
	public AnnotationInfo(
			@NonNull String authorName,
			@NonNull String contents,
			int pageNumber,
			int annotType,
			float opacity,
			boolean locked,
			boolean hasReplies,
			boolean selected,
			@Nullable ReviewState style) {
		this.authorName = authorName;
		this.contents = contents;
		this.pageNumber = pageNumber;
		this.annotType = annotType;
		this.opacity = opacity;
		this.locked = locked;
		this.style = style;
		this.selected = selected;
		this.hasReplies = hasReplies;
	}

	@Nullable
	private String readContents(@NonNull Annot annot) {
        try {
			return annot.getContents();
		} catch (PDFNetException e) {
			ErrorReporter.getInstance().sendException(e);
        }
        return "";
	}

	/**
	 * Returns name unchanged unless it is null or empty; otherwise it is derived from the type, as
	 * in the first constructor.
	 */
	@NonNull
	public static String resolveAuthor(@NonNull Context context,
									   @Nullable String name,
									   int type) {
		if (StringUtils.isNullOrEmpty(name)) {
			return StringUtils.capitalize(AnnotationUtils.getTypeName(context, type));
		}

		return name;
	}

	/**
	 * Returns -1 when the type cannot be read; the failure is logged, not thrown.
	 */
	private int readType(@NonNull Annot annot) {
		try {
			return AnnotationUtils.getType(annot);
		} catch (PDFNetException e) {
			ErrorReporter.getInstance().sendException(e);
		}
		// This -1 flows on to the AnnotationUtils lookups in the constructor instead of an
		// exception.
		return -1;
	}

	@NonNull
	public String getContents() {
		return contents;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getAnnotType() {
		return annotType;
	}

	public float getOpacity() {
		return opacity;
	}

	/**
	 * Compares seven fields and leaves out hasReplies and selected, so two snapshots that differ
	 * only in selection or reply state are equal; hashCode hashes the same seven fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;

		AnnotationInfo other = (AnnotationInfo) o;

		if (pageNumber != other.pageNumber) return false;
		if (annotType != other.annotType) return false;
		// Float.compare is used rather than != so that NaN matches NaN and 0.0f differs from
		// -0.0f, which agrees with how Objects.hash hashes the boxed float.
		if (Float.compare(other.opacity, opacity) != 0) return false;
		if (locked != other.locked) return false;
		// authorName and contents are dereferenced directly, so a null in either throws
		// NullPointerException here.
		if (!authorName.equals(other.authorName)) return false;
		if (!contents.equals(other.contents)) return false;
		// Style is compared by reference; two null styles count as equal.
		return style == other.style;
	}

	@Nullable
	public ReviewState getStyle() {
		return style;
	}

	@NonNull
	public String getAuthorName() {
		return authorName;
	}

	@Override
	public int hashCode() {
		// Any field added to equals must be added here too, or equal objects could hash
		// differently.
		return Objects.hash(authorName, contents, pageNumber, annotType, opacity, locked, style);
	}

	public boolean hasReplies() {
		return hasReplies;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isLocked() {
		return locked;
	}
}
