/*
 * showPopWindow stores the caller's type, clears the old text, sets the hint and shows the popup
 * centred over a half-dimmed host. Confirm trims the input; blank input leaves the popup open and
 * calls nothing, while any other input dismisses it and passes the text with that type to the
 * listener.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.EditInputListener;

/**
 * One-line text input; confirm hands the non-empty text and the caller's type to the listener.
 */
public class EditInputPopupWindow extends BasePopupWindow {
    private EditText mInputEt;
    private EditInputListener mEditInputListener;
    private int mType;

    public EditInputPopupWindow(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets the soft keyboard resize the window instead of covering the input.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mInputEt = view.findViewById(R.id.et_input);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.mOkTv).setOnClickListener(v -> {
            // Example: "  abc " is sent as "abc", while "   " becomes empty and is ignored.
            String input = mInputEt.getText().toString().trim();
            if (input.isEmpty()) return;
            dismiss();
            if (mEditInputListener != null) mEditInputListener.onEditText(input, mType);
        });
    }

    public void setOnEditListener(EditInputListener listener) {
        mEditInputListener = listener;
    }

    public void showPopWindow(String hint, int type) {
        // Set on every show, so each confirm reports the type of the latest call.
        mType = type;
        mInputEt.setText("");
        mInputEt.setHint(hint);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_edit_input;
    }
}
