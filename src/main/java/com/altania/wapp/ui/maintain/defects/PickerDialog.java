package com.altania.wapp.ui.maintain.defects;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.bean.PickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of choices (device types, defect levels, fault types). The entry that matches the
 * text of the target view is checked when the dialog opens; tapping an entry puts its name into
 * the target view and closes the dialog. The screen later maps the name back to its id.
 */
public class PickerDialog extends Dialog {

	private final String title;
	private final TextView target;
	private final List<String> names = new ArrayList<>();
	private String current;
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public PickerDialog(Context context, String title, TextView target) {
		super(context);
		this.title = title;
		this.target = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.defect_picker_dialog);
		((TextView) findViewById(R.id.tv_picker_title)).setText(title);
		listView = (ListView) findViewById(R.id.lv_picker);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				current = names.get(position);
				target.setText(current);
				dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		adapter.notifyDataSetChanged();
		listView.clearChoices();
		int index = names.indexOf(current);
		if (index >= 0) {
			listView.setItemChecked(index, true);
			listView.setSelection(index);
		}
	}

	/**
	 * @param list    the choices
	 * @param current the name shown now (checked when the dialog opens)
	 */
	public void setData(List<PickerBean> list, String current) {
		names.clear();
		if (list != null) {
			for (PickerBean bean : list) {
				names.add(bean.getName());
			}
		}
		this.current = current;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
