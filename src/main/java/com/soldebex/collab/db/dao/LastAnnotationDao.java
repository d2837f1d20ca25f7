/*
 * Declares the persistence operations for last-annotation records: insert one record, delete a
 * batch by id, and observe all records.
 */
package com.soldebex.collab.db.dao;

import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.entity.LastAnnotationEntity;

import java.util.List;

public interface LastAnnotationDao {
    void insert(LastAnnotationEntity lastAnnotationEntity);

    void deleteByIds(List<String> annotationIds);

    LiveData<List<LastAnnotationEntity>> getAll();
}
