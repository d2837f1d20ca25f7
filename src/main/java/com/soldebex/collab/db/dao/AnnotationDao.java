/*
 * Declares the operations on the annotation table: whole-row inserts, targeted updates of
 * appearance, last-reply, unread and review fields, a lookup and a delete by id, and Flowable
 * queries that keep emitting as stored data changes. AnnotationDaoImpl implements it. In that
 * class a null id or document id binds SQL NULL, which matches no row.
 */
package com.soldebex.collab.db.dao;

import androidx.annotation.Nullable;

import com.soldebex.collab.db.entity.Annotation;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * {@link Annotation} DAO
 */
public interface AnnotationDao {

    void insertAll(List<Annotation> annotations);

    void insert(Annotation annotation);

    void updateAppearance(@Nullable String annotationId, @Nullable String xfdf, @Nullable String atString,
                          @Nullable String content, double y_pos, int color, float opacity, @Nullable Date date);

    void updateLastReply(@Nullable String annotationId, @Nullable String author,
                         @Nullable String content, @Nullable Date date);

    void updateUnreads(@Nullable String annotationId, @Nullable String unreads, int unreadCount);

    void updateReviewState(@Nullable String annotationId, int reviewState);

    void clearUnreads(@Nullable String annotationId);

    Flowable<List<Annotation>> observeAnnotationsByDocument(@Nullable String documentId);

    Flowable<Annotation> observeAnnotationById(@Nullable String annotationId);

    Annotation getAnnotationById(@Nullable String annotationId);

    void deleteById(@Nullable String annotationId);
}
