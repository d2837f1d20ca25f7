package com.soldebex.collab.db.dao;

import com.soldebex.collab.db.entity.ShareEntity;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Data access for share rows, looked up by document id or by share id.
 */
public interface ShareDao {
    void insertAll(List<ShareEntity> shareEntityList);

    void insert(ShareEntity shareEntity);

    /**
     * Takes a share's fields as separate arguments instead of a ShareEntity.
     */
    void insertShare(String documentId, String shareId, int type, Date date);

    void deleteByDocumentId(String documentId);

    List<ShareEntity> getSharesByDocumentId(String documentId);

    Flowable<List<ShareEntity>> observeSharesByDocumentId(String documentId);

    ShareEntity getById(String shareId);

    Flowable<ShareEntity> observeById(String shareId);

    ShareEntity getByShareId(String shareId);
}
