/*
 * Collects a bank account number for binding. It loads the bank list from the server, lets the
 * user pick a bank in a single-choice dialog, and keeps both account fields grouped into blocks of
 * four characters while typing. Picking a bank sets the bank code in the shared
 * Global.illegaltransactionMap and the highlighted hint text. For codes 002 and 003 it also sets a
 * 24-character limit that verify uses as a minimum too. On submit, a verified account, the bank
 * name and the user id are added to the same map, and the confirmation screen opens.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.webservice.WangbanWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BindBankAccountActivity extends BaseActivity {
	
	private LinearLayout wangbanllayout2;
	private TextView wangban_dl_dt1,wangban_dl_dt2;
    private EditText etBankAccount,etAgain;
	private TextView tvtrip; 
	private AlertDialog.Builder builder;//选择银行下拉框
	/**
	 * Bank entries from the last successful load, each a map read by name, code and remarkword.
	 * Dialog positions index straight into this list.
	 */
	private List<Map<String, String>> listMaps;
	/**
	 * The filters the fields had from the layout, kept so that picking a bank without a limit can
	 * restore them after setMaxLen has replaced them.
	 */
	private InputFilter[] accountFilters, againFilters;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.bindbankaccount);
		init();
		// loadData comes after init because its success handler writes to tvtrip and
		// wangban_dl_dt2, which init looks up.
		loadData();   
	}

	private void init() {
		setTitle("银行账号绑定");
		((Button)findViewById(R.id.wangban_next)).setOnClickListener(clickListener);
		wangbanllayout2=(LinearLayout)findViewById(R.id.wangbanllayout2);
		wangbanllayout2.setOnClickListener(clickListener);
		etBankAccount = (EditText)findViewById(R.id.wangban_dl_dt3);
		etAgain = (EditText) findViewById(R.id.wangban_dl_dt4);
		accountFilters = etBankAccount.getFilters();
		againFilters = etAgain.getFilters();
		tvtrip = (TextView) findViewById(R.id.tvtrip);
		wangban_dl_dt2 = (TextView) findViewById(R.id.wangban_dl_dt2);
		wangban_dl_dt1 = (TextView) findViewById(R.id.wangban_dl_dt1);
		wangban_dl_dt1.setText(Global.w_user.getFullname());
		
		// Regroups the account number with spaces as it is typed. For each edit the callbacks run
		// before, on, then after, and they share the fields below.
		etBankAccount.addTextChangedListener(new TextWatcher() {
			//输入的长度
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Becomes true in onTextChanged when the current edit should be reformatted. It is
            // also still true during the nested pass caused by the setText in afterTextChanged,
            // which then clears it and skips formatting.
            boolean isChanged = false;

            int location = 0;//记录光标的位置;
            private char[] tempChar;
            // Holds the full new text of the current edit. It is emptied in beforeTextChanged and
            // refilled in onTextChanged.
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces in the text before the edit. It is compared with the spaces added
            // by formatting to decide how far the cursor moves.
            int konggeNumberB = 0 ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips reformatting when the length did not change, when the text has three
                // characters or fewer, or on the nested pass from this watcher's own setText.
                if(onTextLength == beforeTextLength||onTextLength<=3||isChanged){
                    isChanged = false;
                    return ;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                beforeTextLength = s.length();
                if(buffer.length()>0){
                	buffer.delete(0, buffer.length());
                }
                konggeNumberB= 0 ;
                for(int i=0; i<s.length(); i++){
                    if(s.charAt(i) ==' '){
                    	konggeNumberB ++ ;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isChanged){
                    location = etBankAccount.getSelectionEnd();
                    int index = 0;
                    // Removes every space so the characters can be regrouped from scratch. index
                    // advances only when nothing was removed, so consecutive spaces are all
                    // dropped.
                    while(index<buffer.length()){
                        if(buffer.charAt(index) ==' '){
                        	buffer.deleteCharAt(index);
                        }else{
                            index ++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0 ;
                    // Inserting at 4, 9, 14 and 19 puts a space after every four characters, since
                    // each group plus its space takes five positions. "12345" becomes "1234 5",
                    // while "1234" gets no space because index 4 is not below its length. No fifth
                    // space is added, so a 22-digit number ends in a group of six.
                    while(index<buffer.length()){
                        if(index == 4 || index == 9 || index == 14 || index == 19){
                        	buffer.insert(index, ' ');
                            konggeNumberC ++;
                        }
                        index ++;
                    }

                    // Moves the cursor past newly added spaces. Typing 5 after "1234" leaves the
                    // cursor at 5, one space appears where there were none, so it ends at 6, right
                    // after "1234 5". When spaces disappear the cursor is not moved back.
                    if(konggeNumberC > konggeNumberB){
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                   
                    if(location>str.length()){
                        location = str.length();
                    }else if(location<0){
                        location = 0;
                    }

                    // Replacing the text re-enters this watcher, and the nested pass sees
                    // isChanged still true, so it does not format again.
                    etBankAccount.setText(str);
                    Editable etable = etBankAccount.getText();
                    Selection.setSelection(etable, Math.min(location, etable.length()));
                    isChanged = false;
                }
            }
        });
		
		
		// Same grouping as the first field, applied to the confirmation field. This keeps both
		// displays alike, and verify compares them with their spaces included.
		etAgain.addTextChangedListener(new TextWatcher() {
			//输入的长度
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;//记录光标的位置;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0 ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                if(onTextLength == beforeTextLength||onTextLength<=3||isChanged){
                    isChanged = false;
                    return ;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                beforeTextLength = s.length();
                if(buffer.length()>0){
                	buffer.delete(0, buffer.length());
                }
                konggeNumberB= 0 ;
                for(int i=0; i<s.length(); i++){
                    if(s.charAt(i) ==' '){
                    	konggeNumberB ++ ;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isChanged){
                    location = etAgain.getSelectionEnd();
                    int index = 0;
                    while(index<buffer.length()){
                        if(buffer.charAt(index) ==' '){
                        	buffer.deleteCharAt(index);
                        }else{
                            index ++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0 ;
                    while(index<buffer.length()){
                        if(index == 4 || index == 9 || index == 14 || index == 19){
                        	buffer.insert(index, ' ');
                            konggeNumberC ++;
                        }
                        index ++;
                    }

                    if(konggeNumberC > konggeNumberB){
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                   
                    if(location>str.length()){
                        location = str.length();
                    }else if(location<0){
                        location = 0;
                    }

                    etAgain.setText(str);
                    Editable etable = etAgain.getText();
                    Selection.setSelection(etable, Math.min(location, etable.length()));
                    isChanged = false;
                }
            }
        });
		
	}
	 
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wangban_next:
				submit();
				break;
			case R.id.wangbanllayout2:
				// the bank list is only available once it has been loaded
				if(builder != null)
					builder.create().show();
				break;
			case R.id.wangban_dl_dt3:
				//将光标定位在输入框末尾
				etBankAccount.setSelection(etBankAccount.getText().length());
				break;
			}                           
		}
	};
	/**
	 * Turns the server's hint into HTML for Html.fromHtml. After splitting on "<r>", each
	 * even-index piece is followed by an opening blue font tag and each odd-index piece by a
	 * closing one. In "Use <r>debit<r> cards", only "debit" shows in blue.
	 */
	String setBankStr(String text) {  
		String temp[]=text.split("<r>");
		String bankstr="";
		for (int i = 0; i < temp.length; i++) {
			if(i%2==0)
				bankstr+=temp[i] + "<font color='#0099FF'>";
			else 
				bankstr+=temp[i] + "</font>";
		}
		return bankstr;
	}
    int maxlen=0;
	/**
	 * Replaces both fields' input filters with one length filter and stores the same value as the
	 * minimum that verify requires. The limit counts the displayed text, spaces included, so 24
	 * characters hold 20 digits once the four grouping spaces are in.
	 */
	void setMaxLen(int max) {
		maxlen=max;
		InputFilter[] filters = {new InputFilter.LengthFilter(max)};  
		etAgain.setFilters(filters);
		etBankAccount.setFilters(filters);
	}
    /**
     * Checks in order: empty, shorter than maxlen, then a mismatch with the second entry, ignoring
     * case. Only the first failure is toasted. Unless a bank with code 002 or 003 is picked, maxlen
     * is 0 and any non-empty entry passes the length check.
     */
    private boolean verify(){
    	boolean check = false;
    	String account = etBankAccount.getText().toString();
    	String again = etAgain.getText().toString();
    	if(account != null && !account.equals("")){
    		if(account.length() < maxlen){
    			DialogHelper.showTost(BindBankAccountActivity.this, "银行账号太短！");
    		}else{
    			if(account.equalsIgnoreCase(again)){
    				check = true;
    			}else{
    				DialogHelper.showTost(BindBankAccountActivity.this, "银行账号两次输入不一致！");
    			}
    		}
    			
    	}else{
    		DialogHelper.showTost(BindBankAccountActivity.this, "请输入银行账号！");
    	}
    	return check;
    }
    
    /**
     * The account is stored as displayed, with its grouping spaces. bankCode is not set here but
     * earlier, by BindBankList or by the bank dialog.
     */
    private void submit(){
    	if(this.verify()){
    		String bankacount = etBankAccount.getText().toString();
    		Global.illegaltransactionMap.put("bankAcount", bankacount);
    		Global.illegaltransactionMap.put("bankName", wangban_dl_dt2.getText().toString());
    		Global.illegaltransactionMap.put("userId",Global.w_user.getUserid());
    		UIHelper.startActivity(BindBankAccountActivity.this, BankAccountConfirmActivity.class, null);
    	}
    }
    
    /**
     * Requests the bank list. The progress dialog opens on start and closes on finish and on
     * failure. If the response's status check fails, nothing is shown, the hint stays empty and
     * the bank dialog is never built.
     */
    private void loadData(){
    	WangbanWS ws=new WangbanWS(getApplicationContext());
    	ws.getBankList(new JsonHttpResponseHandler(){
    		
			public void onStart() {
				DialogHelper.showProgressDialog(BindBankAccountActivity.this, "正在加载数据。。。");
				
				super.onStart();
			}

			public void onFinish() {
				DialogHelper.closeProgressDialog();
				super.onFinish();
			}

			public void onSuccess(String content) {
					try{
						JSONObject jsonObject=new JSONObject(content);
						boolean issuccess=JsonUtil.GetJsonStatu(jsonObject);
						if(issuccess){
						listMaps = Json2EntitiesUtil.getbankList(jsonObject);
						// The first entry's remarkword is the initial hint. An empty list throws
						// here; the exception is logged and the user is told.
						tvtrip.setText(Html.fromHtml(setBankStr(listMaps.get(0).get("remarkword").toString())));
						BindBankList();
						}
					}catch(Exception ex){
						Log.e("TrafficInfoActivity", "查询失败 " + ex.toString());
						DialogHelper.showTost(BindBankAccountActivity.this, "银行列表加载失败！");
					}
	    	}
			
			public void onFailure(Throwable error, String content) {
				DialogHelper.closeProgressDialog();
				super.onFailure(error, content);
			}
    	});
    }
    
    /**
     * Builds the bank dialog from listMaps. The entry named 中国工商银行 becomes the default: its name
     * is shown and its code stored. If several entries have that name the last one wins, and if
     * none does no bankCode is stored until the user picks one. The default choice does not call
     * setMaxLen, so it adds no length limit.
     */
    private void BindBankList(){
    	Context dialogContext = new ContextThemeWrapper(BindBankAccountActivity.this, android.R.style.Theme_Light);
		final String cancel = "取消";
		int count=listMaps.size();
		String[] Brands = new String[count];
		for(int i=0;i<count;i++){
			Brands[i]=JsonUtil.GetString(listMaps.get(i),"name");
			if(JsonUtil.GetString(listMaps.get(i),"name").equalsIgnoreCase("中国工商银行")){
				wangban_dl_dt2.setText(JsonUtil.GetString(listMaps.get(i),"name"));
				Global.illegaltransactionMap.put("bankCode",JsonUtil.GetString(listMaps.get(i),"code"));
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, Brands);
		builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle("请选择程序");
		// -1 starts with no item checked. Codes 002 and 003 set the limit to 24. Any other code
		// restores the fields' original filters and drops the minimum.
		builder.setSingleChoiceItems(adapter, -1,new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// which indexes listMaps directly because Brands was filled in the same
						// order.
						wangban_dl_dt2.setText(JsonUtil.GetString(listMaps.get(which),"name"));
						Global.illegaltransactionMap.put("bankCode",JsonUtil.GetString(listMaps.get(which),"code"));
						tvtrip.setText(Html.fromHtml(setBankStr(JsonUtil.GetString(listMaps.get(which),"remarkword"))));
						if(JsonUtil.GetString(listMaps.get(which),"code").equals("002"))
							setMaxLen(24);
						else if (JsonUtil.GetString(listMaps.get(which),"code").equals("003")) {
							setMaxLen(24);
						} else {
							maxlen=0;
							etBankAccount.setFilters(accountFilters);
							etAgain.setFilters(againFilters);
						}
						dialog.dismiss();
						
					}
				});

		// Cancel only closes the dialog, so the bank and code already chosen stay as they were.
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    }
}
