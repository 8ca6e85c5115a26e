/*
 * Runs a chat-style screen where typed or spoken questions appear as ask rows and replies as
 * answer rows in a scrolling vertical list. The keyboard send button, the IME send action and
 * final speech-recognizer results each echo the question and add a "searching" answer. After 1000
 * ms they call intelligentTraffic. Questions containing either of two violation words open
 * CarBusinessActivity. Any other question is trimmed and passed to a background keyword search;
 * its JSON becomes answers, and each road name starts a second background camera lookup. The
 * hasmesg field is shared across these steps and decides whether "not found" answers appear.
 */
package com.belrero.cxy;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.model.ASKMEMDL;
import com.belrero.cxy.model.AskEvent;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskMeActivity extends BaseActivity {

	private LinearLayout llmain, llInput;
	private Button btnAbout, btnCallXunfei, btnKeybord, btnSend;
	private EditText etInput;
	private ScrollView svmain;

	/**
	 * False means keyboard mode, with the input row shown; toggleInput flips it and swaps the
	 * visible buttons to match.
	 */
	private boolean blnIsEditInput = false;
	/**
	 * Holds the current keyword search so that a newer search, or onDestroy, can cancel it while
	 * it is running.
	 */
	private loadFataTask task;
	/**
	 * Carries every delayed search posted by the input paths, so onDestroy can drop them all with
	 * one call.
	 */
	private final Handler searchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	private void init() {
		setBaseContentLayout(R.layout.activity_askme);
		setTitle("问我:路况.违法");
		llmain = (LinearLayout) findViewById(R.id.llmain);
		llInput = (LinearLayout) findViewById(R.id.llInput);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnCallXunfei = (Button) findViewById(R.id.btnCallXunfei);
		btnKeybord = (Button) findViewById(R.id.btnKeybord);
		btnSend = (Button) findViewById(R.id.btnSend);
		etInput = (EditText) findViewById(R.id.etInput);
		svmain = (ScrollView) findViewById(R.id.svmain);

		// The About button is shown only in voice mode, which toggleInput enables.
		btnAbout.setVisibility(View.GONE);

		btnAbout.setOnClickListener(clickListener);
		btnCallXunfei.setOnClickListener(clickListener);
		btnKeybord.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);

		llmain.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

			@Override
			public void onChildViewRemoved(View parent, View child) {

			}

			@Override
			public void onChildViewAdded(View parent, View child) {

				// A child that was just added has not been laid out yet, so its measured height is
				// usually zero; the delayed fullScroll in the add methods finishes the scroll
				// after layout.
				svmain.scrollTo(0, parent.getMeasuredHeight() + child.getMeasuredHeight());
			}
		});

		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the send action is handled; returning false leaves the default editor
				// handling in place for every action.
				if (actionId == EditorInfo.IME_ACTION_SEND) {

					// msg is a field shared with sendMes. The delayed runnable uses a copy taken
					// when it is posted, not the field when it runs 1000 ms later.
					msg = v.getText().toString();

					if (!msg.equals("")) {

						SystemUtil.closeSoftKeyboard(AskMeActivity.this, etInput);
						v.setText("");
						addAsk(msg);
						addAnswer("正在为您搜索\"" + msg + "\"", 0);
						final String query = msg;
						searchHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								intelligentTraffic(query);
							}
						}, 1000);
					}
				}
				return false;
			}
		});

		addAnswer("您好！欢迎使用问路况，请输入需要查询的路况信息！", 0);
	}

	/**
	 * Routes every button on this screen to its handler by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnKeybord:
				toggleInput();
				break;
			case R.id.btnSend:
				sendMes();
				break;
			case R.id.btnCallXunfei:
				showXunFeiDialog((Context) AskMeActivity.this, recoListener);
				break;
			case R.id.btnAbout:
				addInstruction();
				break;
			case R.id.btnAlarm:
				showAlarmDialog();
				break;

			}
		}
	};


	/**
	 * Last typed question, written by both the IME path and sendMes.
	 */
	private String msg;

	/**
	 * Opens the speech dialog with the "sms" engine; recognized text is delivered to the given
	 * listener.
	 */
	public void showXunFeiDialog(Context context, RecognizerDialogListener listener) {

		RecognizerDialog isrDialog = new RecognizerDialog(context, "appid=YOUR_XUNFEI_APPID");
		isrDialog.setEngine("sms", null, null);
		isrDialog.setListener(listener);
		isrDialog.show();
	}

	/**
	 * Acts only on the final batch and uses the first result's text, ignoring empty text. Unlike
	 * the typed path, the delayed runnable reads the msg1 field when it runs. If a second
	 * recognition lands within 1000 ms, both runs therefore search the newer text.
	 */
	RecognizerDialogListener recoListener = new RecognizerDialogListener() {

		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {

			if (isLast) {
				if (results.size() > 0) {
					String tmp = results.get(0).text;
					if (tmp.equalsIgnoreCase("")) {
						return;
					}
					msg1 = results.get(0).text;
					addAsk(msg1);
					addAnswer("正在为您搜索\"" + msg1 + "\"", 0);
					searchHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							intelligentTraffic(msg1);

						}

					}, 1000);
				}
			}

		}

		@Override
		public void onEnd(SpeechError arg0) {

		}
	};

	String msg1;

	/**
	 * True while nothing has been shown for the current search. It is reset by intelligentTraffic
	 * and cleared by addAnswer(list) once events or map ids appear. That method and
	 * LoadCCTVByRoadName read it to decide whether to add "not found".
	 */
	private boolean hasmesg = true;

	/**
	 * Normalizes the key before searching by removing full-width commas and full-width periods,
	 * then dropping one trailing 路 when the key is longer than one character. For example, "人民路。"
	 * becomes "人民路" and then "人民". A key that is just "路" stays as it is, because its length is 1.
	 */
	private void intelligentTraffic(String key) {

		if (key.contains("违法") || key.contains("违章")) {
			TextView view = addAnswer(key, 1);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openActivity(CarBusinessActivity.class);
				}
			});
			// Opens the screen at once; the blue answer added above lets the user reopen it later
			// by tapping.
			openActivity(CarBusinessActivity.class);

		} else {
			hasmesg = true;
			key = key.replaceAll("，", "");
			key = key.replaceAll("。", "");
			key = key.replace("。", "");
			key = key.replace("，", "");
			if (key.length() > 1) {

				String v = key.substring(key.length() - 1);

				if (v.equalsIgnoreCase("路")) {

					key = key.substring(0, key.length() - 1);
				}
			}

			if (TextUtils.isEmpty(key)) {

				addAnswer("请输入搜索内容", 0);

			} else {

				// Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so the
				// older search adds no answers.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {

					task.cancel(true);
					task = null;
				}

				task = new loadFataTask();
				task.execute(key);
			}
		}

	}

	/**
	 * Shows a progress dialog, runs the keyword search off the main thread, then closes the
	 * dialog. If the status check passes, the result list goes to addAnswer(list); otherwise the
	 * result's "msg" is shown as a toast.
	 */
	class loadFataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			POIWS_New pws = new POIWS_New(AskMeActivity.this);

			return pws.fetchInfoByVioceKeyword(params[0]);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			DialogHelper.showProgressDialog(AskMeActivity.this, "正在搜索...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {

				List<ASKMEMDL> list = JsonTransfer.fromJson(result, new TypeToken<List<ASKMEMDL>>() {
				}.getType());

				if (list != null) {

					addAnswer(list);

				}
			} else {

				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}
	}

	/**
	 * For each item, every event body becomes a plain answer and map ids add one image answer. A
	 * road name starts a camera lookup; without one, a "not found" answer is added unless events or
	 * map ids were shown. An empty list
	 * adds a single "not found" answer.
	 */
	private void addAnswer(List<ASKMEMDL> list) {

		for (ASKMEMDL m : list) {

			if (m.getEvents().size() > 0) {

				List<AskEvent> list_event = m.getEvents();

				for (AskEvent e : list_event) {

					addAnswer(e.getMessagebody(), 0);

				}
				hasmesg = false;

			}

			if (m.getMapids().size() > 0) {

				addSmAnswer();
				hasmesg = false;
			}

			if (!TextUtils.isEmpty(m.getRoadname())) {

				// Each road name gets its own camera task; these tasks are not stored, so nothing
				// cancels them.
				LoadCCTVByRoadName mTask = new LoadCCTVByRoadName();
				mTask.execute(m.getRoadname());

			} else if (hasmesg) {

				addAnswer("暂时无法搜索到相关信息", 0);

			}
		}

		if (list.size() == 0) {
			addAnswer("暂时无法搜索到相关信息", 0);

		}

	}

	/**
	 * Looks up cameras for one road name. A non-empty list adds a blue answer that opens
	 * NearRoadCCTVActivity with the name under "roadname". An empty list adds "not found" only if
	 * hasmesg is still true when the result arrives.
	 */
	class LoadCCTVByRoadName extends AsyncTask<String, String, JSONObject> {

		String key = "";

		@Override
		protected JSONObject doInBackground(String... params) {

			// The key is stored on the background thread and read in onPostExecute, which
			// AsyncTask runs only after doInBackground returns.
			key = params[0];

			POIWS_New pws = new POIWS_New(AskMeActivity.this);

			return pws.fetchCameraByName(params[0]);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			if (JsonUtil.GetJsonStatu(result)) {

				List<CameraMDL> list = JsonTransfer.fromJson(result, new TypeToken<List<CameraMDL>>() {
				}.getType());

				if (list.size() > 0) {

					TextView view = addAnswer(key, 1);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("roadname", key);
							ActivityUtil.openActivity(AskMeActivity.this, NearRoadCCTVActivity.class, bundle);
						}
					});

				} else {
					if (hasmesg) {
						addAnswer("暂时无法搜索到\"" + key + "\"的相关信息", 0);
					}
				}

			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Same steps as the IME send action, but triggered by the send button; empty text does
	 * nothing.
	 */
	private void sendMes() {

		msg = etInput.getText().toString();

		if (!msg.equals("")) {

			SystemUtil.closeSoftKeyboard(this, etInput);
			etInput.setText("");
			addAsk(msg);
			addAnswer("正在为您搜索\"" + msg + "\"", 0);
			final String query = msg;
			searchHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					intelligentTraffic(query);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {

		// Pending delayed searches are dropped, and a running keyword search is cancelled.
		searchHandler.removeCallbacksAndMessages(null);
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {

			task.cancel(true);
			task = null;
		}

		super.onDestroy();
	}

	/**
	 * Swaps between keyboard mode, with the input row and soft keyboard shown, and voice mode,
	 * with the speech and About buttons shown; the toggle button's icon shows the mode it switches
	 * to.
	 */
	private void toggleInput() {

		if (blnIsEditInput) {

			llInput.setVisibility(View.VISIBLE);
			SystemUtil.openSoftKeyboard(this, etInput);
			btnCallXunfei.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_selector));
			btnAbout.setVisibility(View.GONE);
			blnIsEditInput = false;
		} else {

			blnIsEditInput = true;
			llInput.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_keybord_selector));
			SystemUtil.closeSoftKeyboard(this, etInput);
			btnCallXunfei.setVisibility(View.VISIBLE);
			btnAbout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds the fixed help text as a plain answer; it is reached only from the About button, which
	 * is visible in voice mode.
	 */
	private void addInstruction() {

		String msg = "嘿，您可以问我路况，用语音或者键盘输入\"附近路况\"，\"交通事件\"等，我会给您返回信息哟，或者点击\"报料\"告诉我您的附近交通信息。\n\n常用语音指令：\n1：我的附近路况\n2：我的附近快拍照片\n3：热点路线";

		addAnswer(msg, 0);

	}

	private void showAlarmDialog() {

	}

	/**
	 * Adds a tappable image answer that opens SimplePicNotViewpagerActivity, and returns the image
	 * view it contains.
	 */
	private ImageView addSmAnswer() {

		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer_image, null);
		ImageView tvAnswerContent = (ImageView) view.findViewById(R.id.ivSm);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(SimplePicNotViewpagerActivity.class);
			}
		});

		llmain.addView(view);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		return tvAnswerContent;
	}

	/**
	 * Mode 1 colors the text blue and marks answers that callers make tappable; any other mode
	 * keeps the layout's color. The TextView is returned so the caller can attach a click
	 * listener.
	 */
	private TextView addAnswer(String msg, int mode) {

		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) view.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setText(msg);

		if (mode == 1) {
			tvAnswerContent.setTextColor(Color.parseColor("blue"));
		}

		llmain.addView(view);
		// The 500 ms delay lets the new row be laid out first, so fullScroll reaches its real
		// bottom.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		return tvAnswerContent;
	}

	/**
	 * Adds the user's question as an ask row and scrolls to it after the same 500 ms delay used
	 * for answers.
	 */
	private void addAsk(String msg) {

		View view = LayoutInflater.from(this).inflate(R.layout.view_askme_ask, null);
		TextView tvAskContent = (TextView) view.findViewById(R.id.tvAskContent);
		tvAskContent.setText(msg);

		llmain.addView(view);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
	}

	class loadData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			return null;
		}
	}
}
