/*
 * Builds its whole layout in code: a column of up to two text lines above a row of two equally
 * wide buttons. Each button only reports its confirm flag to the listener. Neither button
 * dismisses the dialog, so the listener must call dismiss on the dialog it receives.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog of the ticket screens: one or two lines of question, cancel and OK
 * (android.R.id.button2 / button1); the listener hears which was pressed.
 */
public class CommomConfirmDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomConfirmDialog(Context context, String content, OnCloseListener listener) {
        // Passes null as the second line, which addLine skips, giving a one-line dialog.
        this(context, content, null, listener);
    }

    public CommomConfirmDialog(Context context, String top, String bottom, final OnCloseListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 20);
        addLine(layout, top);
        addLine(layout, bottom);
        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        // Cancel is added first so it sits on the left, and it reports confirm as false.
        addButton(buttons, android.R.id.button2, context.getString(android.R.string.cancel), false, listener);
        addButton(buttons, android.R.id.button1, context.getString(android.R.string.ok), true, listener);
        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        if (text != null) {
            TextView line = new TextView(getContext());
            line.setText(text);
            layout.addView(line);
        }
    }

    private void addButton(LinearLayout buttons, int id, String text, final boolean confirm, final OnCloseListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener both buttons do nothing, and the dialog closes only by
                // other means such as the back key.
                if (listener != null) {
                    listener.onClick(CommomConfirmDialog.this, confirm);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
