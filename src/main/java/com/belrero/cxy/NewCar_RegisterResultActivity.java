/*
 * Shows the appointment just booked, reusing the query-result layout. The fields come from the
 * cached "newcardata" object under the keys the booking screens wrote: yyfsmc and yyfsdz from the
 * place screen, plus yysjd, s_zbbh, hphm and s_clpl. The status is fixed as booked. Its only
 * button returns to NewCar_MainActivity after clearing the cache.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.ACache;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class NewCar_RegisterResultActivity extends BaseActivity{
	private TextView tvSeq,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	private Button btnQuery;
	private String zbbh,yylsh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_newcarqueryresult);
		init();
	}
	
	private void init(){
		setTitle("预约结果");
		tvSeq=(TextView) findViewById(R.id.tvSeq);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		tv7=(TextView) findViewById(R.id.tv7);
		tv8=(TextView) findViewById(R.id.tv8);
		btnQuery=(Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(clickListener);
		// The shared layout's query button is relabelled here and used to go back, not to cancel.
		btnQuery.setText("返回");
		JSONObject obj = ACache.get(this).getAsJSONObject("newcardata");
		yylsh=JsonUtil.GetString(obj, "yylsh");
		// The time comes from yysjd, not from the yysj key that the query screen reads.
		String yyrq=JsonUtil.GetString(obj, "yyrq")+" "+JsonUtil.GetString(obj, "yysjd");
		String fsmc=JsonUtil.GetString(obj, "yyfsmc");
		String fsdz=JsonUtil.GetString(obj, "yyfsdz");
		zbbh=JsonUtil.GetString(obj, "s_zbbh");
		String lshp=JsonUtil.GetString(obj, "hphm");
		String clpl=JsonUtil.GetString(obj, "s_clpl");
		String yyzt="已预约";
		
		tvSeq.setText("您的预约结果为：");
		tv1.setText(yylsh);
		tv2.setText(yyrq);
		tv3.setText(fsmc);
		tv4.setText(fsdz);
		tv5.setText(zbbh);
		tv6.setText(lshp);
		tv7.setText(clpl+"ML");
		tv8.setText(yyzt);
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clears the cache before leaving, so a new booking does not start from this
			// appointment's stored data.
			ACache.get(NewCar_RegisterResultActivity.this).clear();
			ActivityUtil.CloseActivity(NewCar_RegisterResultActivity.this, NewCar_MainActivity.class);
		}
	};
}
