package com.soldebex.pdf.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.soldebex.pdf.config.ViewerConfig;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.utils.FragmentTabInfo;

/**
 * The viewer: a toolbar with its options, a tab per open document, and the current tab's
 * fragment. Its annotations item opens the annotation tab over the document.
 */
public class PdfViewCtrlTabHostFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    public static final String BUNDLE_TAB_FRAGMENT_CLASS = "PdfViewCtrlTabHostFragment_tab_fragment_class";
    public static final String BUNDLE_VIEWER_CONFIG = "PdfViewCtrlTabHostFragment_config";

    /**
     * What refresh renews: the current tab, or the tab and the options menu.
     */
    public static final int REFRESH_TAB = 1;
    public static final int REFRESH_ALL = 2;

    protected ViewerConfig viewerConfig;
    protected FragmentTabLayout tabLayout;
    protected Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            viewerConfig = (ViewerConfig) getArguments().getSerializable(BUNDLE_VIEWER_CONFIG);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.viewer_options);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepareOptionsMenu(toolbar.getMenu());
    }

    /**
     * Whether the viewer offers its default document options, editing pages and exporting.
     */
    protected boolean isDefaultOptionEnabled() {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_editpages).setVisible(isDefaultOptionEnabled());
        menu.findItem(R.id.action_export_options).setVisible(isDefaultOptionEnabled());
        FragmentTabInfo annotationTab = getAnnotationTab();
        MenuItem annotations = menu.findItem(R.id.action_annotations);
        annotations.setVisible(annotationTab != null);
        if (annotationTab != null) {
            annotations.setIcon(annotationTab.getIcon());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_annotations) {
            FragmentTabInfo annotationTab = getAnnotationTab();
            if (annotationTab != null) {
                Fragment fragment = getChildFragmentManager().getFragmentFactory().instantiate(
                        requireContext().getClassLoader(), annotationTab.getFragmentClass().getName());
                fragment.setArguments(annotationTab.getArgs());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.annotation_tab_container, fragment, annotationTab.getTag())
                        .commitNow();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public MenuItem getMenuItem(int id) {
        return toolbar == null ? null : toolbar.getMenu().findItem(id);
    }

    /**
     * The tab that lists the current document's annotations; none by default.
     */
    @Nullable
    protected FragmentTabInfo getAnnotationTab() {
        return null;
    }

    protected Class<? extends PdfViewCtrlTabFragment> getDefaultTabFragmentClass() {
        return PdfViewCtrlTabFragment.class;
    }

    /**
     * Opens a document in a new tab, with the given arguments or, without them, ones made from the
     * rest.
     */
    public TabLayout.Tab addTab(@Nullable Bundle tabInfoBundle, String tabTag, String tabTitle,
                                String filePath, String password, int type) {
        if (tabInfoBundle == null) {
            tabInfoBundle = PdfViewCtrlTabBaseFragment.createBasicTabBundle(tabTag, tabTitle, filePath, password, type, viewerConfig);
        }
        TabLayout.Tab tab = createTab(tabTag, tabTitle, filePath, type);
        tabLayout.addTab(tab, getDefaultTabFragmentClass(), tabInfoBundle);
        return tab;
    }

    protected TabLayout.Tab createTab(String tabTag, String tabTitle, String filePath, int type) {
        return tabLayout.newTab().setTag(tabTag).setText(tabTitle);
    }

    /**
     * Closes the tab of that tag.
     */
    public void removeTab(String tabTag) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && String.valueOf(tabTag).equals(String.valueOf(tab.getTag()))) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.realtabcontent);
                if (tab.isSelected() && fragment != null) {
                    removeFragmentListeners(fragment);
                    getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
                }
                tabLayout.removeTab(tab);
                return;
            }
        }
    }

    @Nullable
    public PdfViewCtrlTabFragment getCurrentPdfViewCtrlFragment() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        return fragment instanceof PdfViewCtrlTabFragment ? (PdfViewCtrlTabFragment) fragment : null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = tabLayout.createFragment(tab);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.realtabcontent, fragment, String.valueOf(tab.getTag()))
                .commitNow();
        setFragmentListeners(fragment);
        refresh(REFRESH_ALL);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment != null) {
            removeFragmentListeners(fragment);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Hooks the host to the fragment of the tab that is shown.
     */
    protected void setFragmentListeners(Fragment currentTabFragment) {
    }

    /**
     * Unhooks the host from the fragment of a tab that goes.
     */
    protected void removeFragmentListeners(Fragment currentTabFragment) {
    }

    protected void notifyCurrentTab() {
        PdfViewCtrlTabBaseFragment tabFragment = getCurrentPdfViewCtrlFragment();
        if (tabFragment != null) {
            tabFragment.onHostNotified();
        }
    }

    /**
     * Renews the current tab, and with REFRESH_ALL the options menu too.
     */
    public void refresh(int what) {
        notifyCurrentTab();
        if (what == REFRESH_ALL && toolbar != null) {
            onPrepareOptionsMenu(toolbar.getMenu());
        }
    }
}
