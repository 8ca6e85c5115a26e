/*
 * Collects a route name and forwards it, with the route id, to MyRoute_Step2Activity. The field is
 * prefilled from the ROUTE_NAME extra or a default label. The ROUTE_NAME_EDITORNEW extra decides
 * whether the save or the next button is shown.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cxy.common.BaseActivity;

public class MyRoute_Step1Activity extends BaseActivity {
	EditText dEditText;
	String routeId, routeName, routeImageData;
	String editAction = ""; // "edit" shows the save button, anything else the next button

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myroute_step1);
		init();
	}

	private void init() {
		setTitle("线路名称");
		routeName = getIntent().getStringExtra("ROUTE_NAME");
		routeId = getIntent().getStringExtra("ROUTE_ID");
		routeImageData = getIntent().getStringExtra("ROUTE_IMAGE_DATA");
		editAction = getIntent().getStringExtra("ROUTE_NAME_EDITORNEW");
		dEditText = (EditText) findViewById(R.id.routename);
		((Button) findViewById(R.id.btnNext)).setOnClickListener(onClickListener);
		((Button) findViewById(R.id.btnSave)).setOnClickListener(onClickListener);
		// A null or empty name, as when a placeholder row opens this screen with no extras, falls
		// back to the default label.
		if (routeName != null && !routeName.equals("")) {
			dEditText.setText(routeName);
		} else {
			dEditText.setText("我的路线");
		}
		// Without the ROUTE_NAME_EDITORNEW extra, as from MyRoute_ShowActivity's edit item,
		// neither button is changed here and the layout's visibility applies.
		if (editAction != null) {
			if (editAction.equals("edit")) {
				((Button) findViewById(R.id.btnNext)).setVisibility(View.GONE);
				((Button) findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
			} else {
				((Button) findViewById(R.id.btnNext)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btnSave)).setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			// Both buttons take the same path. The current text, even if empty, becomes
			// ROUTE_NAME, and routeId is passed on unchanged, which is null when the screen was
			// opened without extras.
			case R.id.btnNext:
			case R.id.btnSave:
				routeName = dEditText.getText().toString();
				Bundle data = new Bundle();
				data.putString("ROUTE_ID", routeId);
				data.putString("ROUTE_NAME", routeName);
				openActivity(MyRoute_Step2Activity.class, data);
				break;

			default:
				break;
			}
		}
	};
}
