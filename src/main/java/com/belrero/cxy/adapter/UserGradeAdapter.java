/*
 * Fills item_user_grade rows from UserGrade entries: name and comment as text, and getLevel() as
 * the RatingBar rating.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.model.UserGrade;

import java.util.List;

/**
 * User rating rows: name, star level and comment.
 */
public class UserGradeAdapter extends ListRowAdapter<UserGrade> {
	public UserGradeAdapter(Context context, List<UserGrade> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; all three fields are rewritten for the current entry.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_user_grade, null);
		UserGrade grade = list.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(grade.getUsername());
		((TextView) convertView.findViewById(R.id.tvContent)).setText(grade.getContent());
		((RatingBar) convertView.findViewById(R.id.rbLevel)).setRating(grade.getLevel());
		return convertView;
	}
}
