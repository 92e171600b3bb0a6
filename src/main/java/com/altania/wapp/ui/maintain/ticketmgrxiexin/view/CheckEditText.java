package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A ticket input field that keeps a "typed/maximum" counter up to date and tells whether it is
 * empty or longer than its maximum.
 */
public class CheckEditText extends EditText {

    private static final int DEFAULT_CONTENT_LENGTH = 200;

    private TextView countTextView;
    private int contentLength = DEFAULT_CONTENT_LENGTH;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    public void setCountTextView(TextView countTextView) {
        this.countTextView = countTextView;
        showCount();
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
        showCount();
    }

    private void showCount() {
        if (countTextView != null) {
            countTextView.setText(getText().length() + "/" + contentLength);
        }
    }

    /** true while the text is no longer than the maximum. */
    public boolean checkSingleWordLength() {
        return getText().length() <= contentLength;
    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(getText().toString().trim());
    }

    /** Puts the cursor back into this field so the user fills it. */
    public void resetDataFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }
}
