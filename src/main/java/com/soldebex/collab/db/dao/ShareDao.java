package com.soldebex.collab.db.dao;

import com.soldebex.collab.db.entity.ShareEntity;

import java.util.Date;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Data access for reply_table: replies looked up by the annotation they answer or by their own id.
 */
public interface ShareDao {
    void insertAll(List<ShareEntity> shareEntityList);

    void insert(ShareEntity shareEntity);

    /**
     * Updates the contents, page and date of the reply with that id.
     */
    void updateReply(String id, String contents, int page, Date date);

    void deleteById(String id);

    /**
     * The replies to the annotation parentId, newest first.
     */
    List<ShareEntity> getReplies(String parentId);

    Flowable<List<ShareEntity>> observeReplies(String parentId);

    ShareEntity getById(String shareId);

    Flowable<ShareEntity> observeById(String shareId);

    ShareEntity getNewestReply(String parentId);
}
