/*
 * Hosts PDF viewer tabs for collaborative documents, creating each tab from a configurable
 * fragment class and offering an annotation-list tab bound to the current document's id. onCreate
 * picks the tab fragment class from the arguments or the default, then builds a CollabHelper that
 * lives until onDestroy; addTab relies on that class already being set. setFragmentListeners and
 * removeFragmentListeners attach and detach this host as listener and callback on collab tab
 * fragments. onUpdate refreshes every tab, and the menu hides the edit-pages and export entries.
 */
package com.soldebex.collab.ui.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.ui.annotlist.AnnotationListSortMode;
import com.soldebex.collab.ui.annotlist.CollabAnnotationListFragment;
import com.soldebex.pdf.controls.PdfViewCtrlTabBaseFragment;
import com.soldebex.pdf.controls.PdfViewCtrlTabFragment;
import com.soldebex.pdf.controls.PdfViewCtrlTabHostFragment;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.utils.FragmentTabInfo;
import com.soldebex.pdf.utils.SettingsManager;
import com.soldebex.pdf.utils.ViewerUtils;

import app.collab.core.DrawableResourceIds;
import app.collab.LayoutResourceIds;
import app.collab.core.MenuIds;
import app.collab.viewmodel.CollabStatusViewModel;

import java.util.Objects;

@Deprecated
public class CollabViewerTabHostFragment extends PdfViewCtrlTabHostFragment
        implements ViewerUpdateListener, CollabViewerTabFragment.TabHostListener {

    /**
     * Fragment class instantiated for every tab that addTab registers; set in onCreate, so it is
     * null until then.
     */
    protected Class<? extends CollabViewerTabFragment> tabFragmentClass;
    /**
     * Built in onCreate and released in onDestroy; getCollabHelper hands out this same instance,
     * and returns null before onCreate has run.
     */
    protected CollabHelper collabHelper;

    @Override
    protected boolean isDefaultOptionEnabled() {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base menu is prepared first, then the two items are hidden; getMenuItem may return
        // null when an item is absent, hence the checks.
        super.onPrepareOptionsMenu(menu);

        MenuItem editMenu = getMenuItem(MenuIds.action_editpages);
        if (editMenu != null) {
            editMenu.setVisible(false);
        }

        MenuItem exportMenu = getMenuItem(MenuIds.action_export_options);
        if (exportMenu != null) {
            exportMenu.setVisible(false);
        }
    }

    @Override
    public TabLayout.Tab addTab(Bundle tabInfoBundle,
            String tabTag,
            String tabTitle,
            String filePath,
            String password,
            int type) {
        if (tabInfoBundle == null) {
            // When the caller passes no bundle, a basic one is built from the tab's tag, title,
            // path, password and type plus the host's viewerConfig.
            tabInfoBundle = PdfViewCtrlTabBaseFragment.createBasicTabBundle(tabTag, tabTitle, filePath, password, type, viewerConfig);
        }
        TabLayout.Tab tab = createTab(tabTag, tabTitle, filePath, type);
        // createTab can return null, in which case nothing is added to the layout and null goes
        // back to the caller.
        if (tab != null) {
            // attach the tab fragment class and its arguments to the tab
            tabLayout.addTab(tab, tabFragmentClass, tabInfoBundle);
        }
        return tab;
    }

    @Override
    protected Class<? extends CollabViewerTabFragment> getDefaultTabFragmentClass() {
        return CollabViewerTabFragment.class;
    }

    @Override
    protected FragmentTabInfo getAnnotationTab() {
        PdfViewCtrlTabFragment tabFragment = getCurrentPdfViewCtrlFragment();
        Context context = getContext();
        // The annotation tab is offered only when the current tab is a collab tab and the fragment
        // has a context; every other case returns null.
        if (tabFragment instanceof CollabViewerTabFragment && context != null) {
            String documentId = ((CollabViewerTabFragment) tabFragment).getDocumentId();
            if (documentId != null) {
                // The status view model is scoped to the tab fragment, and its notification flag
                // picks between the plain annotations icon and the one with a notification badge.
                CollabStatusViewModel collabStatusViewModel =
                        ViewModelProviders.of(tabFragment).get(CollabStatusViewModel.class);
                Bundle args = CollabAnnotationListFragment.createBundle(documentId);
                args.putBoolean("is_read_only", tabFragment.isReadOnly());
                args.putBoolean("is_right_to_left", tabFragment.isRightToLeft());
                // Falls back to date-descending order when no sort mode has been stored in
                // settings.
                args.putInt("sort_mode_as_int", SettingsManager.getAnnotListSortMode(context, AnnotationListSortMode.DATE_DESCENDING));
                // The exclude list is put into the arguments only when the config supplies one, so
                // the list fragment sees no such key otherwise.
                if (viewerConfig != null && viewerConfig.getAnnotationTypeExcludeList() != null) {
                    args.putIntArray("annotation_type_exclude_list", viewerConfig.getAnnotationTypeExcludeList());
                }
                int iconId = collabStatusViewModel.hasNotification() ?
                        DrawableResourceIds.ic_annotations_white_with_notification_24dp : DrawableResourceIds.ic_annotations_white_24dp;
                return new FragmentTabInfo(CollabAnnotationListFragment.class, "tab-annotation",
                        ViewerUtils.getDrawable(context, iconId),
                        null,
                        getString(R.string.bookmark_dialog_fragment_annotation_tab_title),
                        args,
                        LayoutResourceIds.fragment_collab_annotlist_sort);
            } else {
                // A collab tab without a document id is reported as an error and then falls
                // through to return null, so no annotation tab appears.
                com.soldebex.pdf.utils.ErrorReporter.getInstance().sendException(new IllegalStateException("Invalid document id"));
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Raw cast of whatever class was stored under BUNDLE_TAB_FRAGMENT_CLASS; a missing
            // argument leaves the field null for the default below.
            tabFragmentClass = (Class) getArguments().getSerializable(BUNDLE_TAB_FRAGMENT_CLASS);
        }

        if (tabFragmentClass == null) {
            tabFragmentClass = getDefaultTabFragmentClass();
        }

        // Fails here at creation if an override of getDefaultTabFragmentClass returns null,
        // instead of later when addTab registers a tab.
        Objects.requireNonNull(tabFragmentClass, "CollabPdfViewCtrlTabFragment must return a non null Class object " +
                "in getDefaultTabFragmentClass()");

        // create the collab helper with the database instance
        collabHelper = new CollabHelper(CollabDatabase.getInstance(getContext()),
                ViewModelProviders.of(this).get(CollabStatusViewModel.class));
    }

    @Override
    protected void removeFragmentListeners(Fragment currentTabFragment) {
        super.removeFragmentListeners(currentTabFragment);
        // Clears both references so the detached tab no longer calls back into this host.
        if (currentTabFragment instanceof CollabViewerTabFragment) {
            ((CollabViewerTabFragment) currentTabFragment).setHostListener(null);
            ((CollabViewerTabFragment) currentTabFragment).setHostCallback(null);
        }
    }

    @Override
    public void onUpdate() {
        // Any collaborative update redraws all tabs, not just the current one.
        refresh(REFRESH_ALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // collabHelper is only set in onCreate, so cleanup is skipped if it was never created.
        if (collabHelper != null) {
            collabHelper.cleanup();
        }
    }

    @Override
    public CollabHelper getCollabHelper() {
        return collabHelper;
    }

    @Override
    protected void setFragmentListeners(Fragment currentTabFragment) {
        super.setFragmentListeners(currentTabFragment);
        // This host serves as both the listener and the callback, giving the tab access to
        // getCollabHelper and the host's notifications.
        if (currentTabFragment instanceof CollabViewerTabFragment) {
            ((CollabViewerTabFragment) currentTabFragment).setHostListener(this);
            ((CollabViewerTabFragment) currentTabFragment).setHostCallback(this);
        }
    }

    @Override
    protected void notifyCurrentTab() {
        PdfViewCtrlTabBaseFragment tabFragment = getCurrentPdfViewCtrlFragment();
        if (tabFragment instanceof CollabViewerTabFragment) {
            // Only collab tabs are told; other tab types get no notification.
            tabFragment.onHostNotified();
        }
    }
}
