/*
 * Dialog with three linked wheels for choosing province, city and area from the CityDAL tables.
 * Provinces load once in onCreate. Moving the province wheel reloads the cities through
 * setCityWheelItem, which then reloads the areas, and moving the city wheel reloads only the
 * areas. OK copies the names under the wheels into the public fields, and both buttons dismiss the
 * dialog. With isShowArea false the area wheel is hidden but still filled.
 */
package com.belrero.cxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrero.cxy.R;
import com.belrero.cxy.model.CityMDL;
import com.belrero.cxy.sql.CityDAL;
import com.belrero.cxy.widget.wheelview.AreaArrayWheelAdapter;
import com.belrero.cxy.widget.wheelview.OnWheelChangedListener;
import com.belrero.cxy.widget.wheelview.WheelView;
import com.belrero.util.DensityHelper;

import java.util.List;

public class AreaSelectDialog extends Dialog implements OnWheelChangedListener,
		View.OnClickListener {

	String[] provinceName;
	String[] cityName;
	String[] areaName;
	WheelView wheelView1;
	WheelView wheelView2;
	WheelView wheelView3;
	LinearLayout llWheel;
	AreaArrayWheelAdapter<String> provinceAdapter;
	AreaArrayWheelAdapter<String> cityAdapter;
	AreaArrayWheelAdapter<String> areaAdapter;

	Button btncancel;
	Button btnOK;

	Context mContext;

	/**
	 * Set only by OK; after Cancel they keep their earlier values, or stay null if OK was never
	 * pressed.
	 */
	public String province;
	public String city;
	public String area;// 分别保存当前选择名称

	List<CityMDL> provinces;
	List<CityMDL> cities;
	List<CityMDL> areas;
	boolean isShowArea = true;

	public AreaSelectDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public AreaSelectDialog(Context context, int theme, boolean isShowArea) {
		super(context, theme);
		mContext = context;
		this.isShowArea = isShowArea;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_area_wheelselect);
		init();

	}

	private void init() {

		wheelView1 = (WheelView) findViewById(R.id.wheelView1);
		wheelView2 = (WheelView) findViewById(R.id.wheelView2);
		wheelView3 = (WheelView) findViewById(R.id.wheelView3);

		llWheel = (LinearLayout) findViewById(R.id.llWheel);

		btncancel = (Button) findViewById(R.id.btncancel);
		if (!isShowArea) {
			btncancel.setText("取消");
		}
		btnOK = (Button) findViewById(R.id.btnOK);

		// The wheel container is sized to full screen width and a quarter of screen height by
		// changing its existing layout params in place.
		ViewGroup.LayoutParams params = llWheel.getLayoutParams();
		params.width = DensityHelper.getScreenWidth(mContext);
		params.height = DensityHelper.getScreenHeight(mContext) / 4;

		wheelView1.setCyclic(false);
		wheelView2.setCyclic(false);
		wheelView3.setCyclic(false);

		// Only the province and city wheels report changes; the area wheel is read only when OK is
		// pressed.
		wheelView1.addChangingListener(this);
		wheelView2.addChangingListener(this);
		setCanceledOnTouchOutside(false);
		btnOK.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		if (!isShowArea) {
			wheelView3.setVisibility(View.GONE);
		}

		provinces = new CityDAL(mContext).SelectProvince();
		// With no provinces, no adapters are set and the wheels stay empty.
		if (provinces.size() > 0) {
			provinceName = getNames(provinces);
			provinceAdapter = new AreaArrayWheelAdapter<String>(mContext,
					provinceName);
			provinceAdapter.setTextSize(16);
			provinceAdapter.setGravity(Gravity.LEFT);
			wheelView1.setViewAdapter(provinceAdapter);
			wheelView1.setCurrentItem(itemGuangDong);
			setCityWheelItem(itemGuangDong);
		}

	}

	/**
	 * Both indices are positions in query order, so they point at the intended rows only while
	 * SelectProvince and SelectByPcode keep that order.
	 */
	private int itemGuangDong = 18;// 广东省的索引（即默认全局默认选中广东省）
	private int itemGuangZhou = 0;// 广州市的索引（即默认广东省默认选中广州市）

	private void setCityWheelItem(int position) {
		// Province rows past index 30 get a single placeholder city with code "no" and an empty
		// name instead of a query; setAreaWheelItem treats that code as having no areas.
		if (position <= 30) {
			cities = new CityDAL(mContext).SelectByPcode(provinces
					.get(position).getCode());
		} else {
			cities.clear();
			CityMDL ct = new CityMDL();
			ct.setCode("no");
			ct.setName("");
			cities.add(ct);
		}
		if (cities.size() > 0) {
			cityName = getNames(cities);
			cityAdapter = new AreaArrayWheelAdapter<String>(mContext, cityName);
			cityAdapter.setTextSize(16);
			cityAdapter.setGravity(Gravity.CENTER);
			if (position == itemGuangDong) {
				wheelView2.setCurrentItem(itemGuangZhou);
			} else {
				// For provinces other than the default, the province index itself becomes the city
				// row, clamped to the list: province 25 with 10 cities selects row 9, and province
				// 3 selects row 3.
				if (position > cityName.length - 1) {
					position = cityName.length - 1;
				}
				if (position < 0) {
					position = 0;
				}
				wheelView2.setCurrentItem(position);
			}
			wheelView2.setViewAdapter(cityAdapter);
			// Areas reload for the city the city wheel now shows.
			setAreaWheelItem(wheelView2.getCurrentItem());
		}
	}

	/**
	 * The incoming city row is reused as the initial area row and is clamped to the area list in
	 * the same way.
	 */
	private void setAreaWheelItem(int position) {
		if(!"no".equals(cities.get(position).getCode())){
			areas = new CityDAL(mContext)
			.SelectByPcode(cities.get(position).getCode());
		}else{
			areas.clear();
		}
		// An empty result gets one placeholder area with code "0" and an empty name, so areaName
		// always has a row 0 and OK yields an empty area string.
		if (areas.isEmpty()) {
			CityMDL ct = new CityMDL();
			ct.setCode("0");
			ct.setName("");
			areas.add(ct);
		}
		
		
		if (areas.size() > 0) {
			areaName = getNames(areas);

			areaAdapter = new AreaArrayWheelAdapter<String>(mContext, areaName);
			areaAdapter.setTextSize(16);
			areaAdapter.setGravity(Gravity.CENTER);
			if (position > areaName.length - 1) {
				position = areaName.length - 1;
			}
			if (position < 0) {
				position = 0;
			}
			wheelView3.setCurrentItem(position);
			wheelView3.setViewAdapter(areaAdapter);
		}
	}

	/**
	 * Returns null for an empty list; callers only pass lists they have already checked to be
	 * non-empty.
	 */
	private String[] getNames(List<CityMDL> data) {
		String[] name = null;
		if (data.size() > 0) {
			name = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				name[i] = data.get(i).getName();
			}
			return name;
		}
		return name;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			// The current items index the name arrays built for the adapters now set, so the saved
			// strings match what the wheels show.
			province = provinceName[wheelView1.getCurrentItem()];
			city = cityName[wheelView2.getCurrentItem()];
			area = areaName[wheelView3.getCurrentItem()];
		} else if (v.getId() == R.id.btncancel) {

		}
		dismiss();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel.getId() == R.id.wheelView1) {
			setCityWheelItem(newValue);
		} else if (wheel.getId() == R.id.wheelView2) {
			setAreaWheelItem(newValue);
		}
	}

}
