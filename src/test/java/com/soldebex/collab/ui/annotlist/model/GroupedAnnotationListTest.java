/*
 * Checks how GroupedAnnotationList arranges annotations into headed groups, and how CountHeader
 * and DateHeader compare and match. The first test builds a list from plain rows, sorts headers
 * and items, then reads back each position's label. The second test checks header ordering and
 * equality for counts and for calendar days.
 */
package com.soldebex.collab.ui.annotlist.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.annotlist.item.CountHeader;
import com.soldebex.collab.ui.annotlist.item.DateHeader;
import com.soldebex.collab.ui.annotlist.item.HeaderItem;

import app.date.format.RelativeDateFormat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class GroupedAnnotationListTest {

	/**
	 * Fixes both dates to the epoch and the review state to -1, so only the id, the page and the
	 * reply target differ between rows.
	 */
	private static Annotation row(String id, int page, String inReplyTo) {
		Annotation annotation = new Annotation();
		annotation.setId(id);
		annotation.setPage(page);
		annotation.setInReplyTo(inReplyTo);
		annotation.setCreationDate(new Date(0));
		annotation.setDate(new Date(0));
		annotation.setReviewState(-1);
		return annotation;
	}

	@Test
	public void headersAndItemsTakeTheirPositionsAcrossGroupsAndRepliesStayOut() {
		// Rows a and c sit on page 2 and b on page 1; r is a reply to a, also on page 2.
		List<Annotation> rows = List.of(row("a", 2, null), row("b", 1, null), row("c", 2, null), row("r", 2, "a"));
		// Each item gets a header keyed by its page number; headers are sorted by key content and
		// items by annotation id, and the factory is given null as its second argument.
		GroupedAnnotationList<CountHeader> list = new GroupedAnnotationList<>(new AnnotationItemFactory<>(rows), null,
				item -> new CountHeader(item.getPageNumber(), "Page %d"))
				.sort((x, y) -> x.getKeyProvider().getContent().compareTo(y.getKeyProvider().getContent()),
						(x, y) -> x.getAnnotationId().compareTo(y.getAnnotationId()));
		// Two page headers plus the three top-level rows make five; the reply r has no position of
		// its own.
		assertEquals(5, list.getItemCount());
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getItemCount(); i++) {
			labels.add(list.getItem(i).isHeader() ? ((HeaderItem<?>) list.getItem(i)).label()
					: ((AnnotationItem) list.getItem(i)).getAnnotationId());
		}
		// Page 1 holds only b, and page 2 holds a and c in id order.
		assertEquals(List.of("Page 1", "b", "Page 2", "a", "c"), labels);
		// Index 5 is one past the last position.
		assertThrows(IndexOutOfBoundsException.class, () -> list.getItem(5));
	}

	@Test
	public void headersCompareByCountAndByDayNewestFirst() {
		// CountHeader orders by its count, so 1 before 2 gives a negative result.
		assertTrue(new CountHeader(1, "%d").compareTo(new CountHeader(2, "%d")) < 0);
		// Equality ignores the format string and depends only on the count.
		assertEquals(new CountHeader(3, "a %d"), new CountHeader(3, "b %d"));
		RelativeDateFormat format = new RelativeDateFormat();
		// 9:00 and 17:00 on one day, then the same evening time on the following day.
		Calendar day = new GregorianCalendar(2026, Calendar.JANUARY, 1, 9, 0);
		Date morning = day.getTime();
		day.set(Calendar.HOUR_OF_DAY, 17);
		Date evening = day.getTime();
		day.add(Calendar.DAY_OF_MONTH, 1);
		Date nextDay = day.getTime();
		// Two times on the same day give equal headers with equal hash codes, so they land in one
		// group.
		assertEquals(new DateHeader(morning, format), new DateHeader(evening, format));
		assertEquals(new DateHeader(morning, format).hashCode(), new DateHeader(evening, format).hashCode());
		assertNotEquals(new DateHeader(morning, format), new DateHeader(nextDay, format));
		// The later day sorts first, giving a negative result.
		assertTrue(new DateHeader(nextDay, format).compareTo(new DateHeader(morning, format)) < 0);
	}
}
