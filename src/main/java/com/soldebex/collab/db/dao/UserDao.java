package com.soldebex.collab.db.dao;

import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.entity.UserEntity;

/**
 * {@link UserEntity} DAO
 */
public interface UserDao {

    void insert(UserEntity user);

    /**
     * The user flagged as current_user, or null when none is.
     */
    UserEntity getCurrentUser();

    void updateCurrentUser(String id, boolean currentUser);

    LiveData<UserEntity> observeCurrentUser();

    void updateActiveAnnotation(String id, String annotationId);
}
