/*
 * Wraps a native reflow object addressed by a long handle, and forwards each Java getter and
 * setter to a static native function that takes the handle as its first argument. The caller
 * supplies the handle at construction. The setters push options such as image hiding, text markup
 * and fallback messages to the native side, and getHtml and getAnnot read strings back. release
 * frees the native object and zeroes the handle, and finalize calls release as a fallback.
 */
package com.soldebex.pdf;

public class Reflow {

    /**
     * Zero means no native object is held; release sets it to zero after destroying it.
     */
    private long nativeHandle;

    public Reflow(long handle) {
        nativeHandle = handle;
    }

    /**
     * Frees the native object; only release calls it, and release checks first that the handle is
     * not zero.
     */
    static native void Destroy(long handle);

    static native String GetAnnot(long reflow_handle, String xpath);

    static native String GetHtml(long reflow_handle);

    static native String SetAnnot(long reflow_handle, String xpath);

    static native void SetDoNotReflowTextOverImages(long reflow_handle, boolean flag);

    static native void SetHTMLOutputTextMarkup(long reflow_handle, boolean html_text_markup);

    static native void SetHideBackgroundImages(long reflow_handle, boolean hide_images);

    static native void SetHideImagesUnderInvisibleText(long reflow_handle, boolean hide_images_under_invisible_text);

    static native void SetHideImagesUnderText(long reflow_handle, boolean hide_images_under_text);

    static native void SetIncludeImages(long reflow_handle, boolean flag);

    static native void SetMessageWhenNoReflowContent(long reflow_handle, String message);

    static native void SetMessageWhenReflowFailed(long reflow_handle, String message);

    public void release() {
        // The zero check makes release idempotent, so an explicit call followed later by finalize
        // destroys the native object only once.
        if (nativeHandle != 0) {
            Destroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    public String getAnnot(String xpath) {
        return GetAnnot(nativeHandle, xpath);
    }

    public String getHtml() {
        return GetHtml(nativeHandle);
    }

    public String setAnnot(String xpath) {
        return SetAnnot(nativeHandle, xpath);
    }

    public void setDoNotReflowTextOverImages(boolean flag) {
        SetDoNotReflowTextOverImages(nativeHandle, flag);
    }

    public void setHTMLOutputTextMarkup(boolean html_text_markup) {
        SetHTMLOutputTextMarkup(nativeHandle, html_text_markup);
    }

    public void setHideBackgroundImages(boolean hide_background_images) {
        SetHideBackgroundImages(nativeHandle, hide_background_images);
    }

    public void setHideImagesUnderText(boolean hide_images_under_text) {
        SetHideImagesUnderText(nativeHandle, hide_images_under_text);
    }

    public void setIncludeImages(boolean include_images) {
        SetIncludeImages(nativeHandle, include_images);
    }

    public void setMessageWhenNoReflowContent(String error_message) {
        SetMessageWhenNoReflowContent(nativeHandle, error_message);
    }

    public void setMessageWhenReflowFailed(String error_message) {
        SetMessageWhenReflowFailed(nativeHandle, error_message);
    }

    @Override
    protected void finalize() {
        release();
    }
}
