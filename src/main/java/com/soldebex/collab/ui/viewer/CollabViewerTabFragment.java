package com.soldebex.collab.ui.viewer;

import androidx.lifecycle.ViewModelProviders;

import com.soldebex.pdf.controls.PdfViewCtrlTabFragment;

import app.collab.viewmodel.CollabStatusViewModel;

import io.reactivex.disposables.Disposable;

/**
 * A viewer tab of a document in collaboration; the tab's tag is the document's id.
 */
public class CollabViewerTabFragment extends PdfViewCtrlTabFragment {

    /**
     * What the tab asks of the viewer that hosts it.
     */
    public interface TabHostListener {
        CollabHelper getCollabHelper();
    }

    private ViewerUpdateListener hostListener;
    private Disposable watch;

    public String getDocumentId() {
        return getTabTag();
    }

    /**
     * The listener hears when the document's collaboration status changes.
     */
    public void setHostListener(ViewerUpdateListener hostListener) {
        this.hostListener = hostListener;
    }

    /**
     * With a host, the tab's status follows the document's unread replies through the host's
     * collab helper; the watch of an earlier host stops.
     */
    public void setHostCallback(TabHostListener hostCallback) {
        if (watch != null) {
            watch.dispose();
            watch = null;
        }
        if (hostCallback != null && hostCallback.getCollabHelper() != null && getDocumentId() != null) {
            watch = hostCallback.getCollabHelper().watch(getDocumentId(),
                    ViewModelProviders.of(this).get(CollabStatusViewModel.class),
                    () -> {
                        if (hostListener != null) {
                            hostListener.onUpdate();
                        }
                    });
        }
    }
}
