package com.soldebex.pdf.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.config.ViewerConfig;

/**
 * A viewer tab: one document shown in a PDFViewCtrl.
 */
public abstract class PdfViewCtrlTabBaseFragment extends Fragment {

    public static final String BUNDLE_TAB_TAG = "bundle_tab_tag";
    public static final String BUNDLE_TAB_TITLE = "bundle_tab_title";
    public static final String BUNDLE_TAB_FILE_PATH = "bundle_tab_file_path";
    public static final String BUNDLE_TAB_PASSWORD = "bundle_tab_password";
    public static final String BUNDLE_TAB_ITEM_SOURCE = "bundle_tab_item_source";
    public static final String BUNDLE_TAB_CONFIG = "bundle_tab_config";
    public static final String BUNDLE_TAB_READ_ONLY = "bundle_tab_read_only";
    public static final String BUNDLE_TAB_RIGHT_TO_LEFT = "bundle_tab_right_to_left";

    protected PDFViewCtrl pdfViewCtrl;

    /**
     * The arguments of a tab that opens the file at filePath, of the given source type.
     */
    public static Bundle createBasicTabBundle(String tag, String title, String filePath,
                                              String password, int type, @Nullable ViewerConfig config) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_TAB_TAG, tag);
        args.putString(BUNDLE_TAB_TITLE, title);
        args.putString(BUNDLE_TAB_FILE_PATH, filePath);
        args.putString(BUNDLE_TAB_PASSWORD, password);
        args.putInt(BUNDLE_TAB_ITEM_SOURCE, type);
        args.putSerializable(BUNDLE_TAB_CONFIG, config);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        pdfViewCtrl = new PDFViewCtrl(inflater.getContext());
        pdfViewCtrl.openDocument(requireArguments().getString(BUNDLE_TAB_FILE_PATH));
        return pdfViewCtrl;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    public String getTabTag() {
        return requireArguments().getString(BUNDLE_TAB_TAG);
    }

    public boolean isReadOnly() {
        return requireArguments().getBoolean(BUNDLE_TAB_READ_ONLY);
    }

    public boolean isRightToLeft() {
        return requireArguments().getBoolean(BUNDLE_TAB_RIGHT_TO_LEFT);
    }

    /**
     * The host tells the tab that the viewer changed: the document is drawn again.
     */
    public void onHostNotified() {
        if (pdfViewCtrl != null) {
            pdfViewCtrl.invalidate();
        }
    }
}
