/*
 * Shows one fault report that arrives as a JSON string in the "data" intent extra. The reporter
 * name, report time, a code-or-place field and the description fill four text views, and up to
 * three photos become pages of a ViewPager. The pager's adapter wraps the same list that photo
 * pages are appended to later, so one notifyDataSetChanged after parsing makes them all appear.
 * With no photo names the pager stays empty.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Baozhang_DetailActivity extends BaseActivity {

    private TextView tvUser,tvTime,tvCode,tvDes;
    private ViewPager pager;
    private JSONObject data;
    private List<View> list;
    private BasePageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_baozhang_detail);
		init();
	}
	
	/**
	 * Runs once from onCreate, after the layout has been set, because every findViewById call here
	 * depends on it.
	 */
	private void init(){
		setTitle("报障明细");
		tvUser = (TextView) findViewById(R.id.tvUser);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvDes = (TextView) findViewById(R.id.tvDes);
		pager = (ViewPager) findViewById(R.id.pager);
		
		list = new ArrayList<View>();
		// The adapter holds this very list, so pages appended below only show up through the
		// notifyDataSetChanged call at the end of parsing.
		adapter = new BasePageAdapter(this, list);
		pager.setAdapter(adapter);
		
		String jsonString = getIntent().getStringExtra("data");
		try {
			data = new JSONObject(jsonString);
			String SUBEVENTTYPE = JsonUtil.GetString(data, "SUBEVENTTYPE");
			tvUser.setText(JsonUtil.GetString(data, "NAME"));
			tvTime.setText(JsonUtil.GetString(data, "REPORTTIME"));
			// Subevent type 10901, compared ignoring case, shows the CODE field. Any other type,
			// an empty one included, shows OCCPLACE in the same view.
			tvCode.setText(SUBEVENTTYPE.equalsIgnoreCase("10901")?JsonUtil.GetString(data, "CODE"):JsonUtil.GetString(data, "OCCPLACE"));
			tvDes.setText(JsonUtil.GetString(data, "SDESC"));
			// The three photo slots are handled alike. A page is inflated only when PHOTONAMEn is
			// non-empty, its image is loaded from the upload path plus that file name, and its
			// caption is PHOTODESCn. With names only in slots 1 and 3, the pager gets two pages,
			// in slot order.
			if(!JsonUtil.GetString(data, "PHOTONAME1").equalsIgnoreCase("")){
				View view = LayoutInflater.from(this).inflate(R.layout.view_baozhangdetail, null);
				BelreroImageView uvPic = (BelreroImageView) view.findViewById(R.id.uvPic);
				TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				uvPic.setImageUrl("http://203.0.113.10:6003/CxyAPIServerWithAuth/imageupload/"+JsonUtil.GetString(data, "PHOTONAME1"));
				tvRemark.setText(JsonUtil.GetString(data, "PHOTODESC1"));
				list.add(view);
			}
			if(!JsonUtil.GetString(data, "PHOTONAME2").equalsIgnoreCase("")){
				View view = LayoutInflater.from(this).inflate(R.layout.view_baozhangdetail, null);
				BelreroImageView uvPic = (BelreroImageView) view.findViewById(R.id.uvPic);
				TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				uvPic.setImageUrl("http://203.0.113.10:6003/CxyAPIServerWithAuth/imageupload/"+JsonUtil.GetString(data, "PHOTONAME2"));
				tvRemark.setText(JsonUtil.GetString(data, "PHOTODESC2"));
				list.add(view);
			}
			if(!JsonUtil.GetString(data, "PHOTONAME3").equalsIgnoreCase("")){
				View view = LayoutInflater.from(this).inflate(R.layout.view_baozhangdetail, null);
				BelreroImageView uvPic = (BelreroImageView) view.findViewById(R.id.uvPic);
				TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				uvPic.setImageUrl("http://203.0.113.10:6003/CxyAPIServerWithAuth/imageupload/"+JsonUtil.GetString(data, "PHOTONAME3"));
				tvRemark.setText(JsonUtil.GetString(data, "PHOTODESC3"));
				list.add(view);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
