/*
 * Declares operations on Document records: inserting one, observing one through LiveData, listing
 * all of them, looking one up by a nullable id, and replacing a record's unreads string by id.
 */
package com.soldebex.collab.db.dao;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.entity.Document;

import java.util.List;

/**
 * {@link Document} DAO
 */
public interface DocumentDao {

    void insert(Document document);

    LiveData<Document> observeAll();

    List<Document> getAll();

    Document getById(@Nullable String id);

    void updateUnreads(@Nullable String id, @Nullable String unreads);

}
