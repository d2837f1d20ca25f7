package com.soldebex.pdf.dialog.menueditor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.soldebex.pdf.dialog.menueditor.model.EditorItem;

import java.util.ArrayList;

/**
 * The menu editor's items, shared by the parent fragment and the editor dialog: every item that can
 * be pinned, and the pinned ones.
 */
public class MenuEditorViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<EditorItem>> allItems = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<EditorItem>> pinnedItems = new MutableLiveData<>();

    public LiveData<ArrayList<EditorItem>> getAllItems() {
        return allItems;
    }

    public void setAllItems(ArrayList<EditorItem> items) {
        allItems.setValue(items);
    }

    public LiveData<ArrayList<EditorItem>> getPinnedItems() {
        return pinnedItems;
    }

    public void setPinnedItems(ArrayList<EditorItem> items) {
        pinnedItems.setValue(items);
    }
}
