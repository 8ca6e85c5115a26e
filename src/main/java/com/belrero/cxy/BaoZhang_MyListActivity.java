/*
 * Gives the same two-tab paging as BaoZhang_ListActivity, but each request sends the query code
 * 311 or 312, the device UID from CommonMethod and the page number. The radio group and the
 * ViewPager keep each other in step. The first time a tab is checked it loads page 1; pull-down
 * reloads page 1, and pull-up requests the page held in that tab's counter. LoadDataTask records
 * the tab in onPreExecute, then appends the parsed items, each carrying its raw JSON, to that
 * tab's list and updates that tab's counter.
 */
package com.belrero.cxy;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cxy.adapter.BaoZhangAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.BaoZhangMDL;
import com.belrero.cxy.webservice.UserUpLoadWS_New;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoZhang_MyListActivity extends BaseActivity
{
	/**
	 * Data lists for the first and second tab, shown through adapter2 and adapter3 respectively.
	 */
	private List<BaoZhangMDL> dataList, dataList2;
	private BaoZhangAdapter adapter2, adapter3;
	private RadioGroup rbgBaoZhang;
	private RadioButton BaoZhangrb1, BaoZhangrb2;
	private PullToRefreshListView lvTrafficEvent, lvEvents;
	/**
	 * Next page to request for each tab. It rises after a page of 10 or more and is reset to 1
	 * after a shorter or null list or on pull-down; a reply that GetJsonStatu rejects leaves it
	 * unchanged.
	 */
	private int pageindex = 1;
	private int pageindex2 = 1;
	private ViewPager pager;
	/**
	 * True until the tab gets its first non-null list; while it is true, checking that tab loads
	 * page 1.
	 */
	private boolean isLeftFirstLoad = true;
	private boolean isRightFirstLoad = true;
	/**
	 * Default shared preferences, read by loaddata, so this must be set before the first load
	 * starts.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_baozhang_list);
		init();
	}

	private void init()
	{
		this.setTitle("我的报障列表");
		pager = (ViewPager) findViewById(R.id.pager);
		rbgBaoZhang = (RadioGroup) findViewById(R.id.rbgBaoZhang);
		BaoZhangrb1 = (RadioButton) findViewById(R.id.BaoZhangrb1);
		BaoZhangrb2 = (RadioButton) findViewById(R.id.BaoZhangrb2);
		// Runs on every check change. Moving the pager triggers onPageSelected, which re-checks
		// the button that is already checked and so fires nothing further.
		rbgBaoZhang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (BaoZhangrb1.isChecked() && isLeftFirstLoad)
				{
					loaddata(1);
				}
				else if (BaoZhangrb2.isChecked() && isRightFirstLoad)
				{
					loaddata(1);
				}
				if (BaoZhangrb1.isChecked())
				{
					pager.setCurrentItem(0);
				}
				else if (BaoZhangrb2.isChecked())
				{
					pager.setCurrentItem(1);
				}
			}

		});
		dataList = new ArrayList<BaoZhangMDL>();
		adapter2 = new BaoZhangAdapter(this, dataList);
		lvTrafficEvent = new PullToRefreshListView(this);
		lvTrafficEvent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		lvTrafficEvent.setId(1);
		lvTrafficEvent.setOnRefreshListener(onListRefreshListener);
		lvTrafficEvent.setAdapter(adapter2);

		lvEvents = new PullToRefreshListView(this);
		lvEvents.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		lvEvents.setId(2);
		lvEvents.setOnRefreshListener(onListRefreshListener);
		dataList2 = new ArrayList<BaoZhangMDL>();
		adapter3 = new BaoZhangAdapter(this, dataList2);
		lvEvents.setAdapter(adapter3);
		setPagerAdapter();
		lvTrafficEvent.setOnItemClickListener(itemClickListener);
		lvEvents.setOnItemClickListener(itemClickListener);
		// Must come before the next line: checking the first button runs the group listener, which
		// calls loaddata, and loaddata reads sp.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		BaoZhangrb1.setChecked(true);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			BaoZhangMDL bz;
			// Position minus one indexes the checked tab's data list, so the row at position 2
			// opens item 1.
			if (BaoZhangrb1.isChecked())
			{
				bz = dataList.get(position - 1);
			}
			else
			{
				bz = dataList2.get(position - 1);
			}
			Bundle bundle = new Bundle();
			bundle.putString("data", bz.getJson());
			openActivity(Baozhang_DetailActivity.class, bundle);
		}

	};
	private PullToRefreshBase.OnRefreshListener2<ListView> onListRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Starts the list over from page 1.
			if (BaoZhangrb1.isChecked())
				pageindex = 1;
			else
				pageindex2 = 1;
			loaddata(1);
		}

		// Reads the outer field through the qualified name because the pageindex parameter shadows
		// it; after a short page the counter is 1, so the pull-up becomes a fresh reload that
		// clears the list.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView, int pageindex)
		{

			// The field holds the next page (it moves on after each full page).
			loaddata(BaoZhangrb1.isChecked() ? BaoZhang_MyListActivity.this.pageindex : pageindex2);
		}

	};

	/**
	 * Chooses code 311 for the first tab and 312 for the second, and on page 1 empties that tab's
	 * list first so the reply replaces the old rows. If neither button is checked, no task starts.
	 */
	private void loaddata(int page)
	{
		String name = sp.getString("userName", "");
		if (BaoZhangrb1.isChecked())
		{
			if (page == 1)
			{
				dataList.clear();
				adapter2.notifyDataSetChanged();
			}
			new LoadDataTask().execute("311", name, page + "");
		}
		else if (BaoZhangrb2.isChecked())
		{
			if (page == 1)
			{
				dataList2.clear();
				adapter3.notifyDataSetChanged();
			}
			new LoadDataTask().execute("312", name, page + "");
		}
	}

	private void setPagerAdapter()
	{
		// Page order must match the buttons: position 0 is the first tab and 1 the second, as
		// onPageSelected and onCheckedChanged assume.
		List<View> dataList = new ArrayList<View>();
		dataList.add(lvTrafficEvent);
		dataList.add(lvEvents);
		BasePageAdapter adapter = new BasePageAdapter(this, dataList);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				if (position == 0)
					BaoZhangrb1.setChecked(true);
				else if (position == 1)
					BaoZhangrb2.setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	class LoadDataTask extends AsyncTask<String, String, JSONObject>
	{
		/**
		 * Set in onPreExecute, which runs on the UI thread when execute is called, so switching
		 * tabs during the request does not redirect the result.
		 */
		private boolean isLeft;

		@Override
		protected JSONObject doInBackground(String... params)
		{
			UserUpLoadWS_New ws = new UserUpLoadWS_New(BaoZhang_MyListActivity.this);
			// The second query argument is the device UID from CommonMethod; the third is
			// params[2], the page.
			return ws.queryDeviceError(params[0], CommonMethod.getAppSysDeviceUID(BaoZhang_MyListActivity.this),
					params[2]);
		}

		@Override
		protected void onPreExecute()
		{
			isLeft = BaoZhangrb1.isChecked();
			if (isLeft)
				lvTrafficEvent.setRefreshing();
			else if (BaoZhangrb2.isChecked())
				lvEvents.setRefreshing();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			if (isLeft)
				lvTrafficEvent.onRefreshComplete();
			else
				lvEvents.onRefreshComplete();

			// A reply that GetJsonStatu rejects leaves the lists and counters as they were; only
			// the indicator has been stopped.
			if (JsonUtil.GetJsonStatu(result))
			{
				List<BaoZhangMDL> list = (List<BaoZhangMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<BaoZhangMDL>>()
						{
						}.getType());
				if (list != null)
				{
					try
					{
						// The i-th element of the data array is stored as text on the i-th parsed
						// item for the detail screen. A JSONException stops the pairing and is
						// only printed, which leaves the later items without JSON.
						JSONArray array = result.getJSONArray("data");
						for (int i = 0; i < array.length(); i++)
						{
							BaoZhangMDL e = list.get(i);
							e.setJson(array.getString(i));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				// A full page of 10 or more advances the requesting tab's counter; a short page resets it to
				// 1. Example: 12 items move 2 to 3; 4 items set 1.
				if (list != null && list.size() >= 10)
				{
					if (isLeft)
						pageindex++;
					else
						pageindex2++;
				}
				else
				{
					if (isLeft)
						pageindex = 1;
					else
						pageindex2 = 1;
				}
				// Results go to the tab that was checked when they were requested.
				if (isLeft)
				{
					if (list != null)
					{
						for (BaoZhangMDL item : list)
						{
							dataList.add(item);
						}
						adapter2.notifyDataSetChanged();
						// Set only once a non-null list arrives, so after a failed first load,
						// checking this tab again tries once more.
						isLeftFirstLoad = false;
					}
				}
				else
				{
					if (list != null)
					{
						for (BaoZhangMDL item : list)
						{
							dataList2.add(item);
						}
						adapter3.notifyDataSetChanged();
						isRightFirstLoad = false;
					}
				}
			}
			super.onPostExecute(result);
		}
	}
}
