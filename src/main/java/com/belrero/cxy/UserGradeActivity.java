/*
 * Rating screen where the user picks one to five stars, writes a comment and submits it, above a
 * paged list of earlier comments. Three AsyncTasks call UserWS: GetEvaluationStar fills the
 * display row imgStarArr with the overall score, GetEvaluationCommentByPage appends one page of
 * comments to mList, and SubmitEvaluation posts a rating and then reloads the list from page 1.
 * The fields pageIndex, isNoData and isRefreshFoot drive the paging. The scroll listener notes
 * when the last row is visible and loads the next page once scrolling stops, until a page comes
 * back empty.
 */
package com.belrero.cxy;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.adapter.UserGradeAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.UserGrade;
import com.belrero.cxy.util.AppConfig;
import com.belrero.cxy.webservice.UserWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户评分
 * 
 */
public class UserGradeActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences sp;
	private Button btnSend;
	private EditText etGrade;
	ImageView imgStar1;
	ImageView imgStar2;
	ImageView imgStar3;
	ImageView imgStar4;
	ImageView imgStar5;

	/**
	 * Ids of the display-only star row, left to right; starControl fills stars in this array
	 * order.
	 */
	int[] starResArr = new int[] { R.id.img_star1, R.id.img_star2,
			R.id.img_star3, R.id.img_star4, R.id.img_star5 };

	ImageView[] imgStarArr;

	/**
	 * Ids of the tappable stars used to choose a score; onClick maps each id to a score from 1 to
	 * 5.
	 */
	int[] gradeStarResArr = new int[] { R.id.img_grade_star1,
			R.id.img_grade_star2, R.id.img_grade_star3, R.id.img_grade_star4,
			R.id.img_grade_star5 };

	ImageView[] imgGradeStarArr;
	/**
	 * Score sent on submit; initStar sets it to 5, and only star taps change it afterwards, so it
	 * stays between 1 and 5.
	 */
	private int gradeStar; // 评价分数

	// 消息部分
	private ListView mListView;
	private UserGradeAdapter mAdapter;
	private static final String TAG = "UserGradeActivity";

	// 评价星
	private View llGradStar;

	// 网络请求
	String userName;
	/**
	 * Next page to request; it advances only after a non-empty page arrives and returns to 1 in
	 * resetData.
	 */
	int pageIndex = 1;
	/**
	 * True while the last list row is on screen; onScroll sets it on every scroll callback.
	 */
	private boolean isRefreshFoot = false;
	/**
	 * Set once a page comes back empty, which stops further paging until resetData clears it.
	 */
	private boolean isNoData = false;
	GetEvaluationCommentByPage getEvaluationCommentByPageTask;
	GetEvaluationStar getEvaluationStarTask;
	SubmitEvaluation submitEvaluationTask;
	private List<UserGrade> mList = new ArrayList<UserGrade>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_user_grade);
		init();
	}

	private void init() {
		setTitle("站内消息");
		setTitleBackground(R.drawable.bg_basetop);
		initStar();
		btnSend = (Button) findViewById(R.id.btnSend);
		etGrade = (EditText) findViewById(R.id.et_grade);
		llGradStar = findViewById(R.id.ll_grade_star);
		btnSend.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new UserGradeAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		sp = AppConfig.getSharedPreferences(this);
		userName = sp.getString("userName", "");

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The load happens when scrolling goes idle at the bottom, not on each
					// onScroll callback, so one stop at the bottom starts one request.
					if (isRefreshFoot && !isNoData) {
						loadGetEvaluationCommentByPage(pageIndex);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows, the first visible row at 15 and 5 rows visible, 15 + 5 ==
				// 20, so the list is at its bottom. An empty list also passes, because 0 + 0 == 0.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					isRefreshFoot = true;
				} else {
					isRefreshFoot = false;
				}

			}
		});

		// The overall score and the first page of comments are fetched by separate tasks and may
		// arrive in any order.
		loadGetEvaluationStar();
		loadGetEvaluationCommentByPage(pageIndex);
	}

	private void initStar() {
		imgStarArr = new ImageView[starResArr.length];
		for (int i = 0; i < starResArr.length; i++) {
			imgStarArr[i] = (ImageView) findViewById(starResArr[i]);
		}
		imgGradeStarArr = new ImageView[gradeStarResArr.length];
		for (int i = 0; i < gradeStarResArr.length; i++) {
			imgGradeStarArr[i] = (ImageView) findViewById(gradeStarResArr[i]);
			imgGradeStarArr[i].setOnClickListener(this);
		}

		// With a default of 5, a submit without any tap sends five stars.
		gradeStar = 5;
		starControl(gradeStar, imgGradeStarArr);
	}

	/**
	 * 星的控制
	 * 
	 * @param score
	 * @param imgArr
	 */
	public static void starControl(int score, ImageView[] imgArr) {
		// Images up to index score-1 get the filled star and the rest get the empty one. For
		// example, score 3 on five images fills indices 0 to 2 and empties 3 and 4. A score of 0
		// or less empties all of them, and a score above the array length changes nothing and only
		// logs.
		int index = score - 1;
		if (score <= imgArr.length) {
			for (int i = 0; i < imgArr.length; i++) {
				if (i <= index) {
					imgArr[i].setImageResource(R.drawable.star_cotain);
				} else {
					imgArr[i].setImageResource(R.drawable.star_null);
				}
			}
		} else {
			Log.e(TAG, "分数超过图片数量");
		}
	}

	/**
	 * 获取评价信息
	 */
	private void loadGetEvaluationCommentByPage(int pageIndex) {
		// A still-running page task is cancelled before a new one starts, so only the latest task
		// appends rows. A task cancelled this way gets onCancelled instead of onPostExecute.
		if (getEvaluationCommentByPageTask != null
				&& getEvaluationCommentByPageTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEvaluationCommentByPageTask.cancel(true);
			getEvaluationCommentByPageTask = null;
		}
		getEvaluationCommentByPageTask = new GetEvaluationCommentByPage();
		getEvaluationCommentByPageTask.execute(pageIndex);
	}

	/**
	 * 获取评价星
	 */
	private void loadGetEvaluationStar() {
		if (getEvaluationStarTask != null
				&& getEvaluationStarTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEvaluationStarTask.cancel(true);
			getEvaluationStarTask = null;
		}
		getEvaluationStarTask = new GetEvaluationStar();
		getEvaluationStarTask.execute();
	}

	/**
	 * 提交评价
	 */
	private void loadGetEvaluationStar(String totaldeviceid, String content,
			int commentstars, String username) {
		// Same one-task-at-a-time rule as the loaders above, applied to SubmitEvaluation.
		if (submitEvaluationTask != null
				&& submitEvaluationTask.getStatus() == AsyncTask.Status.RUNNING) {
			submitEvaluationTask.cancel(true);
			submitEvaluationTask = null;
		}
		submitEvaluationTask = new SubmitEvaluation();
		// The arguments travel as Object varargs, and doInBackground casts them back by position.
		// The order and types (String, String, Integer, String) must therefore stay in step; the
		// int score is autoboxed to Integer.
		submitEvaluationTask.execute(totaldeviceid, content, commentstars,
				username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			// Trimmed first, so text made only of spaces counts as empty and is not sent.
			String content = etGrade.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showLongToast("请先输入内容");
			} else {
				loadGetEvaluationStar(CommonMethod.getAppSysDeviceUID(this),
						content, gradeStar, userName);
			}
			break;
		case R.id.img_grade_star1:
			gradeStar = 1;
			starControl(gradeStar, imgGradeStarArr);
			break;
		case R.id.img_grade_star2:
			gradeStar = 2;
			starControl(gradeStar, imgGradeStarArr);
			break;
		case R.id.img_grade_star3:
			gradeStar = 3;
			starControl(gradeStar, imgGradeStarArr);
			break;
		case R.id.img_grade_star4:
			gradeStar = 4;
			starControl(gradeStar, imgGradeStarArr);
			break;
		case R.id.img_grade_star5:
			gradeStar = 5;
			starControl(gradeStar, imgGradeStarArr);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取评价信息
	 * 
	 */
	class GetEvaluationCommentByPage extends
			AsyncTask<Integer, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserGradeActivity.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(Integer... params) {
			UserWS wWS = new UserWS(UserGradeActivity.this);
			return wWS.getEvaluationCommentByPage(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "RESULT:" + result);
			// If the status check fails, the server's "msg" is toasted, pageIndex stays the same,
			// and the next idle scroll at the bottom requests the same page again.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// A TypeToken is needed because a plain List class would lose the UserGrade
					// element type.
					Type type = new TypeToken<List<UserGrade>>() {
					}.getType();
					List<UserGrade> data = (List<UserGrade>) JsonTransfer.fromJson(result, type);
					Log.e(TAG, String.valueOf(data));
					if (data != null && data.size() > 0) {
						// The page counter moves on only after rows are actually added. An empty
						// page instead sets isNoData, which stops further requests.
						pageIndex++;
						mList.addAll(data);
						mAdapter.notifyDataSetChanged();
					} else {
						isNoData = true;
						showLongToast("没有更多数据了");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * 获取评价星
	 * 
	 */
	class GetEvaluationStar extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			UserWS wWS = new UserWS(UserGradeActivity.this);
			return wWS.getEvaluationStar();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e(TAG, "RESULT:" + result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					// "data" holds an integer score here, which starControl turns into that many
					// filled stars.
					int score = result.getInt("data");
					starControl(score, imgStarArr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * 提交评价
	 * 
	 */
	class SubmitEvaluation extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(UserGradeActivity.this, "正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			UserWS wWS = new UserWS(UserGradeActivity.this);
			return wWS.submitEvaluation((String) params[0],
					(String) params[1], (Integer) params[2],
					(String) params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			Log.e(TAG, "RESULT:" + result);
			if (JsonUtil.GetJsonStatu(result)) {
				showLongToast("评价成功");
				// 重置数据
				resetData();
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		private void resetData() {
			// The list is cleared and paging restarts at page 1 with isNoData cleared, so the
			// newly submitted rating can appear and paging works again.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			pageIndex = 1;
			isNoData = false;
			loadGetEvaluationCommentByPage(pageIndex);
		}
	}
}
