/*
 * Shows a bottom-sheet date picker for a birthday. The starting day comes from the fragment
 * arguments, or is today moved back 18 years when none was given. On confirm, the picked day is
 * turned into millis by DateUtils.parseDate and handed to the listener. With a listener set,
 * confirm does not dismiss, so closing the sheet is left to the listener; without one, confirm
 * only dismisses. Cancel always dismisses.
 */
package com.zenvora.yxapp.modules.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomDialogFragment;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;

import java.util.Calendar;

/**
 * Bottom sheet with a date picker for the birthday; the chosen day (millis at its local midnight,
 * as registration stores it) reaches OnBirthChosenListener.
 */
public class ChooseBirthDialog extends BaseBottomDialogFragment {

    public interface OnBirthChosenListener {
        void onBirthChosen(long birthday);
    }

    private DatePicker datePicker;
    /**
     * Read from the arguments in onCreate. It stays 0 when there are no arguments, which
     * onViewCreated treats as unset.
     */
    private long birthday;
    private OnBirthChosenListener listener;

    /**
     * @param birthday the current birthday in millis; 0 (unset) opens the picker 18 years back,
     *                 as registration does.
     */
    public static ChooseBirthDialog newInstance(long birthday) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate. Arguments are restored when the system
        // re-creates the fragment, which a constructor parameter would not be.
        args.putLong("birthday", birthday);
        ChooseBirthDialog fragment = new ChooseBirthDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnBirthChosenListener(OnBirthChosenListener listener) {
        // The listener is a plain field and is not kept in the arguments. After the system
        // re-creates the fragment it is null until set again, and confirm then only dismisses.
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        if (getArguments() != null) {
            birthday = getArguments().getLong("birthday", 0);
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
        return inflater.inflate(R.layout.dlg_choose_birth, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        datePicker = (DatePicker) view.findViewById(R.id.birth_dp);
        Calendar now = Calendar.getInstance();
        Calendar initial = Calendar.getInstance();
        // Any positive value is taken as the stored day. With 0, the picker opens on today's month
        // and day, 18 years earlier.
        if (birthday > 0) {
            initial.setTimeInMillis(birthday);
        } else {
            initial.add(Calendar.YEAR, -18);
        }
        // A birthday can't lie in the future.
        datePicker.setMaxDate(now.getTimeInMillis());
        // Calendar months are 0-based, as DatePicker expects, so no shift is needed here. No
        // change listener is passed, because the value is read only on confirm.
        datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH), null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // getMonth is 0-based, hence the +1: month index 0 becomes 1. The parts are joined
                // unpadded with hyphens, as DateUtils.parseDate receives them.
                long chosen = DateUtils.parseDate(datePicker.getYear() + "-"
                        + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                if (listener != null) {
                    listener.onBirthChosen(chosen);
                } else {
                    dismissDialog();
                }
            }
        });
    }
}
