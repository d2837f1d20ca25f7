/*
 * Shows a dialog with three radio choices for how a manual crop is applied, and reports the choice
 * as an integer mode to a registered listener. newInstance stores whether the page is even in the
 * fragment arguments, and onCreateDialog reads that flag to label the third option as even or odd
 * pages. On OK the checked radio id is mapped to RADIO_BASIC, RADIO_SECOND or RADIO_THIRD, while
 * Cancel only closes the dialog.
 */
package com.soldebex.pdf.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.tools.R;

public class UserCropApplyDialogFragment extends DialogFragment {

    public static final Integer RADIO_BASIC = 0;
    public static final Integer RADIO_SECOND = 1;
    public static final Integer RADIO_THIRD = 2;

    public interface OnApplyListener {
        /*
        * @param applyMode value can be RADIO_BASIC, RADIO_SECOND or RADIO_THIRD
        */
        void onApply(int applyMode);
    }

    private RadioGroup radioGroup;
    /**
     * Optional; when null, pressing OK closes the dialog without reporting a mode.
     */
    private OnApplyListener listener;

    public UserCropApplyDialogFragment() {

    }

    /**
     * The flag is kept in the fragment arguments rather than in a field, so it survives the system
     * recreating the fragment.
     */
    public static UserCropApplyDialogFragment newInstance(boolean isEven) {
        UserCropApplyDialogFragment fragment = new UserCropApplyDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("UserCropApplyDialogFragment_is_even", isEven);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View dialogView = inflater.inflate(R.layout.fragment_user_crop_apply_dialog, null);
            builder.setView(dialogView)
                    // Add action buttons
                    .setTitle(R.string.user_crop_manual_crop_apply_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            int checkedId = radioGroup.getCheckedRadioButtonId();
                            // Any other id falls through to RADIO_BASIC, including -1 when nothing
                            // is checked; the Integer is unboxed to int when passed to onApply.
                            Integer applyMode = RADIO_BASIC;
                            if (checkedId == R.id.radio_second) {
                                applyMode = RADIO_SECOND;
                            } else if (checkedId == R.id.radio_third) {
                                applyMode = RADIO_THIRD;
                            }
                            if (listener != null) {
                                listener.onApply(applyMode);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
            // This runs after the click listener is built, but the listener reads radioGroup only
            // when OK is pressed, and by then it is set.
            radioGroup = dialogView.findViewById(R.id.radio_basic_group);
            RadioButton radioThird = dialogView.findViewById(R.id.radio_third);
            // set text
            Bundle args = getArguments();
            // Without arguments the third button keeps its layout text; with them, isEven true
            // picks the even-page label and false picks the odd-page one.
            if (args != null) {
                boolean isEven = args.getBoolean("UserCropApplyDialogFragment_is_even", false);
                radioThird.setText(isEven ? R.string.user_crop_manual_crop_apply_even_page : R.string.user_crop_manual_crop_apply_odd_page );
            }
            return builder.create();
        }
        // With no attached activity there is nothing to inflate from, so the default
        // DialogFragment dialog is returned instead.
        return super.onCreateDialog(savedInstanceState);
    }

    public void setOnApplyListener(OnApplyListener listener) {
        this.listener = listener;
    }
}
