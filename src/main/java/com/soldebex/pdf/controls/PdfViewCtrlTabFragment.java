package com.soldebex.pdf.controls;

/**
 * The viewer's default tab.
 */
public class PdfViewCtrlTabFragment extends PdfViewCtrlTabBaseFragment {
}
