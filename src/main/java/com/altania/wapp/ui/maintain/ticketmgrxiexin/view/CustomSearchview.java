package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line search field: every change of the text, and the keyboard's search key, hands the
 * text to the listener.
 */
public class CustomSearchview extends LinearLayout {

    public interface ICustomSearchListener {
        void onSearch(String str);
    }

    private final EditText editText;
    private ICustomSearchListener listener;

    public CustomSearchview(Context context) {
        this(context, null);
    }

    public CustomSearchview(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        if (listener != null) {
            listener.onSearch(getText());
        }
    }

    public void setOnICustomSearchListener(ICustomSearchListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Empties the field and closes the keyboard. */
    public void reset(Activity activity) {
        reset();
        hideKeyboard(activity);
    }

    /**
     * Empties the field without searching: callers that want the full list again ask for it
     * (WorkerPickerActivity searches "" itself), and the new-version group home resets the field
     * before its station list exists.
     */
    public void reset() {
        ICustomSearchListener searchListener = listener;
        listener = null;
        editText.setText("");
        listener = searchListener;
        editText.clearFocus();
    }

    /** Takes the cursor out of the field. */
    public void clearSearchViewFocus() {
        editText.clearFocus();
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
