/*
 * A LinearLayout that inflates custom_textview and shows a title, value and unit in three
 * TextViews. Only the two-argument constructor reads initial texts from the TextViewStyle
 * attributes; the other constructors leave those fields null, so the views start empty.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;

public class CustomTextView extends LinearLayout {
    TextView tv_title;
    TextView tv_value;
    TextView tv_unit;
    private String title;
    private String value;
    private String unit;
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewStyle);
        if(a!=null){

            // Indexes are positions in R.styleable.TextViewStyle: 0 title, 2 value, 1 unit.
            title = a.getString(0);
            value = a.getString(2);
            unit = a.getString(1);
            a.recycle();
        }
        // initView must run after the attributes are read, since it copies the fields into the
        // views.
        initView(context);
    }

    public CustomTextView(Context context) {
        super(context);
        initView(context);
    }
    LayoutParams layoutParams;
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.custom_textview, this, true);

        tv_title = (TextView) findViewById(R.id.tv_style_title);
        tv_value = (TextView) findViewById(R.id.tv_style_value);
        tv_unit = (TextView) findViewById(R.id.tv_style_unit);
        tv_title.setText(title);
        tv_value.setText(value);
        tv_unit.setText(unit);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Title and value can change later through these setters; the unit has no setter.
     */
    public void setValue(String value) {
        tv_value.setText(value);
    }
}
