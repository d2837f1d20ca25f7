/*
 * Shows a reply screen inside a bottom sheet dialog. onCreate reads ids, theme and avatar adapter
 * from the arguments and throws if an id or the theme is missing. onCreateDialog builds an
 * undimmed sheet that opens at its current height and cannot be hidden by dragging. onCreateView
 * inflates the container layout under the theme. onViewCreated subscribes to the activity-scoped
 * ReplyViewModel's events so list and close clicks dismiss the sheet, then places a ReplyFragment
 * built from the same arguments into the container.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.soldebex.collab.ui.reply.bottomsheet.viewholder.ReplyAvatar;
import com.soldebex.pdf.utils.ErrorReporter;

import app.collab.core.R;
import app.collab.core.reply.ui.viewmodel.ReplyViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class BottomSheetReplyFragment extends DialogFragment {

    public static final String TAG = BottomSheetReplyFragment.class.getName();

    private String annotationId;
    private String documentId;
    private String userId;
    private int themeId;
    private ReplyAvatar avatarAdapter;
    /**
     * Cleared, not disposed, in onDestroy, so the composite stays usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Wraps any Throwable, checked ones included, in an unchecked RuntimeException so it can leave
     * a lambda; ThrowingConsumer calls this.
     */
    static void rethrow(Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ContextThemeWrapper makes the layout resolve attributes from themeId, which onCreate
        // has already read and checked as non-zero.
        LayoutInflater viewInflater = inflater.from(new ContextThemeWrapper(this.getContext(), this.themeId));
        return viewInflater.inflate(R.layout.fragment_collab_bottom_sheet_reply, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity ac = this.getActivity();
        // getActivity() is null when the fragment is not attached, and then nothing is wired up.
        if (ac != null && annotationId != null) {
            // Scoped to the activity rather than this fragment, so every request for
            // ReplyViewModel in that activity returns one shared instance.
            ReplyViewModel viewModel = ViewModelProviders.of(ac).get(ReplyViewModel.class);

            // List clicks and close clicks both call dismiss(). Stream errors go to ThrowingConsumer
            // and are rethrown. The subscription is kept in disposables, which onDestroy clears.
            disposables.add(viewModel.getEvents()
                .subscribe(event -> {
                    // Any other event type is ignored.
                    switch (event.getEventType()) {
                        case LIST_CLICKED:
                        case CLOSE_CLICKED:
                            dismiss();
                            break;
                    }
                }, ThrowingConsumer.INSTANCE));

            if (annotationId != null && documentId != null && userId != null) {
                ReplyFragmentBuilder builder = ReplyFragmentBuilder
                    .create(documentId, annotationId, userId)
                    .setThemeId(this.themeId)
                    .setAvatarAdapter(this.avatarAdapter);
                ReplyFragment fragment = builder.createFragment(ac);
                // The child fragment manager ties the ReplyFragment to this sheet's lifecycle.
                FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.bottom_sheet_reply_container, fragment);
                transaction.commit();
            } else {
                // This path reports the error instead of throwing, which leaves the sheet open
                // with an empty container.
                ErrorReporter.getInstance().sendException(new IllegalStateException(
                    "BottomSheetReplyFragment requires annotation id, document id, and user id set in the bundle"));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity ac = this.getActivity();
        BottomSheetDialog dialog = new ReplyBottomSheetDialog(ac,
            R.style.BottomSheetReplyStyle);
        // Runs when the dialog is shown. Setting the peek height to the sheet's current height
        // opens it at that height, and setHideable(false) stops a downward drag from hiding it.
        dialog.setOnShowListener(dialogInterface -> {
            // design_bottom_sheet is the Material library's id for the sheet container inside
            // BottomSheetDialog.
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                // Lets child views draw outside the sheet's bounds.
                bottomSheet.setClipChildren(false);
                BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehaviour.setPeekHeight(bottomSheet.getHeight());
                bottomSheetBehaviour.setHideable(false);
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.annotationId = bundle.getString("ReplyFragment_Annotation_id");
            this.documentId = bundle.getString("ReplyFragment_Document_id");
            this.userId = bundle.getString("ReplyFragment_User_id");
            this.themeId = bundle.getInt("ReplyFragment_theme_id");
            this.avatarAdapter = bundle.getParcelable("ReplyFragment_avatar_adapter_id");
        }
        // A zero theme is rejected here, whereas ReplyFragmentBuilder.checkArgs replaces zero with a
        // default. Arguments should therefore come through that builder.
        if (bundle == null || annotationId == null || documentId == null || userId == null
            || themeId == 0) {
            throw new IllegalStateException(
                "BottomSheetReplyFragment requires annotation set in the bundle");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription so dismiss() is not called on a destroyed fragment.
        disposables.clear();
    }

    /**
     * Bottom sheet dialog whose window drops the dim behind it, so content under the sheet stays
     * at full brightness.
     */
    private static class ReplyBottomSheetDialog extends BottomSheetDialog {

        ReplyBottomSheetDialog(@NonNull Context context,
            @StyleRes int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getWindow() can return null, and then the dim flag is left as is.
            if (this.getWindow() != null) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }
}
