/*
 * Shows a bottom sheet with male and female choices. The current gender comes from the fragment
 * arguments, and its row is marked selected. Tapping a row passes its code to the listener through
 * choose. With a listener set, the sheet stays open and closing it is left to the listener;
 * without one, the tap only dismisses. Cancel always dismisses.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.util.NoDoubleClickListener;

/**
 * Bottom sheet with the two genders; the chosen code (1 male, 2 female, as UserBean and
 * api/profile/update-gender use) reaches OnGenderChosenListener.
 */
public class ChooseGenderDialog extends BaseBottomDialogFragment {

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public interface OnGenderChosenListener {
        void onGenderChosen(int gender);
    }

    /**
     * Read from the arguments in onCreate, and 0 when there are none. Any value other than 1 or 2
     * leaves both rows unselected.
     */
    private int gender;
    private OnGenderChosenListener listener;

    /**
     * @param gender the gender to mark as current; any other value marks none.
     */
    public static ChooseGenderDialog newInstance(int gender) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate. Arguments survive re-creation of the
        // fragment by the system.
        args.putInt("gender", gender);
        ChooseGenderDialog fragment = new ChooseGenderDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnGenderChosenListener(OnGenderChosenListener listener) {
        // The listener is not kept in the arguments, so it is null after re-creation until the
        // caller sets it again.
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, and onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        if (getArguments() != null) {
            gender = getArguments().getInt("gender", 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_choose_gender, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        View maleView = view.findViewById(R.id.gender_male_tip);
        View femaleView = view.findViewById(R.id.gender_female_tip);
        // At most one row is selected. For example, gender 2 selects only the female row, and 0
        // selects neither.
        maleView.setSelected(gender == GENDER_MALE);
        femaleView.setSelected(gender == GENDER_FEMALE);
        maleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose(GENDER_MALE);
            }
        });
        femaleView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                choose(GENDER_FEMALE);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Both rows route here, so the listener-or-dismiss rule is kept in one place. The listener
     * receives only GENDER_MALE or GENDER_FEMALE.
     */
    private void choose(int chosen) {
        if (listener != null) {
            listener.onGenderChosen(chosen);
        } else {
            dismissDialog();
        }
    }
}
