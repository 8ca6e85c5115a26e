package com.belrero.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrero.cxy.R;

import java.util.List;

/**
 * A popup list across the bottom of the screen. The row position is the index in the list given;
 * the caller's listener decides when it closes. Touching outside closes it.
 */
public class HalfScreenPopuWindow extends PopupWindow {

	public HalfScreenPopuWindow(Context context, AdapterView.OnItemClickListener listener,
			List<String> items) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_half_screen, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		ListView lv = (ListView) view.findViewById(R.id.lvPopupItems);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
	}
}
