/*
 * Builds a horizontal row of a spinner and a text line in code. setContent can replace the text
 * while the dialog is showing.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog of the ticket screens: a spinner with a line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView contentView;

    public LoadingDialog(Context context) {
        // Null content leaves the text line beside the spinner empty.
        this(context, null);
    }

    public LoadingDialog(Context context, String content) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        contentView = new TextView(context);
        contentView.setPadding(30, 0, 0, 0);
        contentView.setText(content);
        layout.addView(contentView);
        setContentView(layout);
        // Touches outside do not close it, but the back key still can, since cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
