/*
 * Shows the details of one traffic-violation record as a list of title/content rows, and offers a
 * button that leads to the next step of confirming or paying it. The record is chosen by index
 * from the shared list in Global, and the index comes from the "position" entry of
 * Global.illegalMap. Its "start" entry, or else Global.source, picks which row builder fills
 * userinfoList. Each builder also sets the title, the instruction text and the button, and the
 * builder for a driving licence switches mMode to 1. Row taps and the button read the selected
 * record, drvInfo, and the rows' "clickable" keys to decide which screen to open.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cxy.adapter.WangbanInfoAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CornerListView;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalQueryStep4Activiy extends BaseActivity {
  
  CornerListView clist;
  WangbanInfoAdapter adapter;
  /**
   * One map per displayed row, keyed "title" and "content", with optional "color" and "clickable"
   * entries. Builders only append to it, and setData runs once per onCreate, so the list starts
   * empty each time it is filled.
   */
  List<Map<String, String>> userinfoList = new ArrayList<Map<String, String>>();
  TextView tvintruction;
  Button btnNext;
  /**
   * The record being shown. It is assigned in setData before any builder runs, so the builders and
   * the click handlers can read it without a null check.
   */
  WangbanIllegalInfoMDL drvInfo;
  /**
   * Button mode: 0 by default, and 1 once setDriveLienceInfo calls setMode(1). The button handler
   * opens step 7 only in mode 1; otherwise it opens step 5.
   */
  private int mMode = 0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBaseContentLayout(R.layout.illegalquerystep4);
    init();
  }
  
  /**
   * The order of the steps matters. The views and the adapter must exist before setData, because
   * the builders change the button and the tip and append rows the adapter shows. An exception at
   * any step skips every later step and is not reported.
   */
  void init() {
    try {

      // Takes the title from the plate of the first record in the current list, or else from the
      // first record in the history list.
      if(Global.illegalInfoList!=null&&Global.illegalInfoList.size()>0){
        setTitle(Global.illegalInfoList.get(0).getHphm());
      }else if(Global.illegalInfoListHistory!=null&&Global.illegalInfoListHistory.size()>0){
        setTitle(Global.illegalInfoListHistory.get(0).getHphm());
      }
      // When neither list gave a non-empty plate, the user's full name is used as the title.
      if(getTitle().toString().equals("")){
        setTitle(Global.w_user.getFullname());
      }
      
      tvintruction=(TextView) findViewById(R.id.tvintruction);
      // The instruction text is a raw resource holding HTML, rendered through Html.fromHtml into
      // styled text.
      InputStream is = getResources().openRawResource(R.raw.wangban_illegal4tip);
      String filestring = FileHelper.GetStringByStream(is);
      Spanned span = Html.fromHtml(filestring);
      tvintruction.setText(span);
  
            
      clist = (CornerListView) findViewById(R.id.cLinfo);
      btnNext = (Button) findViewById(R.id.btn_wangban_next);   
      btnNext.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          
          // A missing bank account stops the flow here, whatever the mode: only a confirm dialog
          // is shown and no screen opens.
          if(Global.w_user.getBank()==null){
            DialogHelper.showComfrimDialog(IllegalQueryStep4Activiy.this, "确定", "尚未绑定银行账号", new DialogInterface.OnClickListener() {
              
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
              }
            }, null)  ;
            
          }else if(mMode==1){
            // Mode 1 passes the record's decision number and plate to step 7. drvInfo is set in
            // this mode because setMode(1) is only called after setData assigns it.
            Intent intent = new Intent(IllegalQueryStep4Activiy.this,
                IllegalQueryStep7Activiy.class);
            intent.putExtra("mode", "confirm");       
            intent.putExtra("code", drvInfo.getJdsbh());  
            intent.putExtra("hphm", drvInfo.getHphm());  
            startActivity(intent); 
          }else{
            // Every other mode goes to step 5 and passes the mode as a string, for example "0".
            Intent intent = new Intent(IllegalQueryStep4Activiy.this,
                IllegalQueryStep5Activiy.class);
            intent.putExtra("mode", String.valueOf(mMode));   
            startActivity(intent);
          }   
         
          
        }
      });
      // This hides the button and the tip for the anonymous and privilege sources before setData
      // runs. The builders that run next may set visibility again, so their settings win.
      if(Global.source.equals("AnonymousQuery") || Global.source.equals("PrivilegeQuery")){
        btnNext.setVisibility(View.GONE);
        tvintruction.setVisibility(View.GONE);
      }
      // The adapter binds each row's "title" and "content" values to tvTitle and tvContent. It
      // shares userinfoList itself, so rows added later appear after notifyDataSetChanged.
      adapter = new WangbanInfoAdapter(this, userinfoList,
          R.layout.wangban_info_itemwithpic, new String[] { "title",
              "content" }, new int[] { R.id.tvTitle,
              R.id.tvContent });
      clist.setAdapter(adapter);
 
      clist.setOnItemClickListener(listener);
      setData();
      // This runs after setData, so for user type "2" the button stays hidden even when a builder
      // made it visible.
      if(Global.w_user.getUsertype().equals("2")){
        btnNext.setVisibility(View.GONE); 
      }
    } catch (Exception ex) {
     
    }
  }
  
  /**
   * Fills userinfoList for the selected record and resizes the list to fit it. It returns with no
   * rows when both global lists are null or when the index is outside the current list.
   */
  void setData() {
    if (Global.illegalInfoList == null&&Global.illegalInfoListHistory==null) {
      return;
    }
    // The index is parsed as an int. A value that is not a number throws NumberFormatException,
    // which ends init at this point.
    int pos = Integer.parseInt(JsonUtil.GetString(Global.illegalMap,
        "position"));
    // Stops when the current list is missing or the position is outside it.
    if (Global.illegalInfoList == null || Global.illegalInfoList.size() <= pos) {
      return;
    }
    // Setting a null source to an empty string lets the equals checks below and in setMode run
    // without a null receiver.
    if(Global.source==null){
      Global.source = "";
    }
    drvInfo = Global.illegalInfoList.get(pos);
    if(Global.illegalMap!=null){
      // "start" takes priority over the source: "1" shows the vehicle layout and "2" shows the
      // other-car layout, whatever Global.source holds.
      String start=JsonUtil.GetString(Global.illegalMap, "start");
      if(start.equalsIgnoreCase("1")){
        setVehicleInfo();
      }else if(start.equalsIgnoreCase("2")){
        setOtherCarQuery();
      }else{
        // A source that matches none of these branches adds no rows, so the list stays empty and
        // gets zero height.
        if (Global.source.equals("IllegalHistory_che")) {
          setIllegalHistory_che();
        }
        else if (Global.source.equals("IllegalHistory")) {
          setIllegalHistory();
        }

        else if (Global.source.equals("DriveLienceInfo")) {
          setDriveLienceInfo();
        } else if (Global.source.equals("VehicleInfo")) {
          setVehicleInfo();
        }
        else if (Global.source.equals("AnonymousQuery")) {
          setAnonymousQuery();
        }
        else if (Global.source.equals("PrivilegeQuery")) {
          setPrivilegeQuery();
        }
      }
    
      
    }
    // The list height is set to the row count times the pixel value of 45dp. For example, eight
    // rows give eight times that value, so every row shows without the list scrolling.
    adapter.notifyDataSetChanged();
    ViewGroup.LayoutParams lParams =  clist.getLayoutParams();
    lParams.height = userinfoList.size()*DensityHelper.dip2px(getApplicationContext(),45.0F);
    
  }

  /**
   * Privilege-source layout: button and tip hidden, and seven rows, or eight when a decision
   * number exists, including the photo row.
   */
  void setPrivilegeQuery(){
    btnNext.setVisibility(View.GONE); 
    tvintruction.setVisibility(View.GONE);
    setTitle(Global.illegalInfoList.get(0).getHphm());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    // Points other than "0" after trimming mark the row with "color" "r". For example, " 3" is
    // marked, while "0" and " 0 " are not.
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);
    
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法照片");
    dataRow.put("content", "");
    // "clickable" "11" makes the listener open the photo screen for this record.
    dataRow.put("clickable", "11");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);
    // The decision-number row is added only when the number is non-null and non-empty. Its "33"
    // makes a tap open step 5 in view mode.
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
    }
  }
  /**
   * Layout for another car's query: the same rows as the vehicle layout but without a photo row,
   * with the tip shown.
   */
  void setOtherCarQuery(){
    tvintruction.setVisibility(View.VISIBLE);
    setTitle(Global.illegalInfoList.get(0).getHphm());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);
    // A record that already has a decision number hides the button. Without one, the button is
    // shown with the confirm-and-pay label.
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
      btnNext.setVisibility(View.GONE); 
    }else{
      btnNext.setVisibility(View.VISIBLE);
      btnNext.setText("违法确认及缴纳罚款");
    }
    // When the record's status equals the confirmed string, a dialog names the current user as the
    // one who confirmed it.
    if(drvInfo.getZtinfo().equals("已确认")){
      DialogHelper.showDialog(this, "该记录已被"+Global.w_user.getFullname()+"确认");
    }
  }
  /**
   * Anonymous layout: no photo row and no clickable rows, so taps on any row do nothing. The
   * status and decision-number rows carry "color" "b".
   */
  void setAnonymousQuery(){
    btnNext.setVisibility(View.GONE); 
    tvintruction.setVisibility(View.GONE);
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);
 

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    dataRow.put("color", "b");
    userinfoList.add(dataRow);
    if(!StringUtils.isEmpty(drvInfo.getJdsbh())){
      dataRow = new HashMap<String, String>();
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("color", "b");
      userinfoList.add(dataRow);
    }
  }
  
  /**
   * Vehicle layout: the other-car layout plus a photo row placed before the status. The button
   * follows the same decision-number rule.
   */
  void setVehicleInfo() {
    tvintruction.setVisibility(View.VISIBLE);
    setTitle(Global.illegalInfoList.get(0).getHphm());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);
    
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法照片");
    dataRow.put("content", "");
    dataRow.put("clickable", "11");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
      btnNext.setVisibility(View.GONE); 
    }else{
      btnNext.setVisibility(View.VISIBLE);
      btnNext.setText("违法确认及缴纳罚款");
    }
    if(drvInfo.getZtinfo().equals("已确认")){
      DialogHelper.showDialog(this, "该记录已被"+Global.w_user.getFullname()+"确认");
    }
  }

  
  /**
   * Driving-licence layout: the title is the user's name and a plate row comes first. The status
   * comes before the photo row, and a fixed information-source row follows. The button keeps the
   * bank-payment label, and setMode(1) sends the button to step 7.
   */
  void setDriveLienceInfo() {
    btnNext.setText("通过绑定的银行账号缴纳罚款");
    btnNext.setVisibility(View.VISIBLE);
    tvintruction.setVisibility(View.VISIBLE);
    setTitle(Global.w_user.getFullname());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "号牌号码");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getHphm()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);
    
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法照片");
    dataRow.put("content", "");
    dataRow.put("clickable", "11");
    userinfoList.add(dataRow);
    dataRow = new HashMap<String, String>();
    // The content of the information-source row is a fixed string, not a value read from the
    // record.
    dataRow.put("title", "信息来源");
    dataRow.put("content", "非现场处罚");
    userinfoList.add(dataRow);
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
    }
    if(drvInfo.getZtinfo().equals("已确认")){
      DialogHelper.showDialog(this, "该记录已被"+Global.w_user.getFullname()+"确认");
    }
    // The licence's records are confirmed ones: the button pays by the bound bank account.
    setMode(1);
  }
  
  /**
   * History layout keyed to the user: the rows of the licence layout, with the button and the tip
   * hidden, and no mode change.
   */
  void setIllegalHistory() {
    btnNext.setVisibility(View.GONE);
    tvintruction.setVisibility(View.GONE);
    setTitle(Global.w_user.getFullname());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "号牌号码");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getHphm()));
    userinfoList.add(dataRow);
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法照片");
    dataRow.put("content", "");
    dataRow.put("clickable", "11");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "信息来源");
    dataRow.put("content", "非现场处罚");
    userinfoList.add(dataRow);
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
    }
  }
  /**
   * History layout keyed to the vehicle. The title comes from the history list, while the rows
   * come from drvInfo, which setData took from the current list.
   */
  void setIllegalHistory_che() {
    btnNext.setVisibility(View.GONE);
    tvintruction.setVisibility(View.GONE);
    setTitle(Global.illegalInfoListHistory.get(0).getHphm());
    Map<String, String> dataRow = new HashMap<String, String>();
    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法时间");
    dataRow.put("content", StringUtils.toShortDate(drvInfo.getWfDate()));
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法地址");
    dataRow.put("content", drvInfo.getWfAddr());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法行为");
    dataRow.put("content", drvInfo.getWfAction());
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "罚款金额");
    dataRow.put("content", drvInfo.getMoney() + "元");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法记分数");
    dataRow.put("content", drvInfo.getWfjfs());
    if (!drvInfo.getWfjfs().trim().equals("0"))
      dataRow.put("color", "r");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "违法照片");
    dataRow.put("content", "");
    dataRow.put("clickable", "11");
    userinfoList.add(dataRow);

    dataRow = new HashMap<String, String>();
    dataRow.put("title", "处理状态");
    dataRow.put("content", drvInfo.getZtinfo());
    userinfoList.add(dataRow);
    if(drvInfo.getJdsbh()!=null && !drvInfo.getJdsbh().equals("")){
      dataRow = new HashMap<String, String>();
  
      dataRow.put("title", "决定书编号");
      dataRow.put("content", drvInfo.getJdsbh());
      dataRow.put("clickable", "33");
      userinfoList.add(dataRow);
    }
  }
  
  /**
   * Row taps act only on rows that carry a non-empty "clickable" value. Rows without one are
   * ignored.
   */
  AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> apdater, View v, int position,
        long arg3) {
      if(userinfoList.get(position).get("clickable")!=null&&userinfoList.get(position).get("clickable").length()>0){
        if(userinfoList.get(position).get("clickable").equalsIgnoreCase("11")){
          // The photo screen receives the record's plate and its raw violation date, not the
          // shortened date shown in the row.
          HashMap<String, String> paramMap = new HashMap<String, String>();
          paramMap.put("hphm", drvInfo.getHphm());
          paramMap.put("date", drvInfo.getWfDate());
          UIHelper.startActivity(IllegalQueryStep4Activiy.this, WangbanExampleActivity.class, paramMap);     
          
        }else if(userinfoList.get(position).get("clickable").equalsIgnoreCase("33")){
          // A decision-number tap opens step 5 in "view" mode, unlike the button, which sends the
          // numeric mode.
          Intent intent = new Intent(IllegalQueryStep4Activiy.this,
              IllegalQueryStep5Activiy.class);
          intent.putExtra("mode", "view");   
          startActivity(intent);
        }
        return;
      }

    }
  };
  /**
   * Sets the button for a mode and records the mode that the button handler reads. Modes 0 and 1
   * differ only in the label, and both keep the button hidden for the anonymous and privilege
   * sources.
   */
  void setMode(int mode){
    switch(mode){
    case 0:
      if(Global.source.equals("AnonymousQuery")|| Global.source.equals("PrivilegeQuery")){
        btnNext.setVisibility(View.GONE); 
      }else{
        btnNext.setVisibility(View.VISIBLE);
      }
      
      btnNext.setText("违法确认及缴纳罚款");
      break;
    case 1:
      if(Global.source.equals("AnonymousQuery")|| Global.source.equals("PrivilegeQuery")){
        btnNext.setVisibility(View.GONE); 
      }else{
        btnNext.setVisibility(View.VISIBLE);
      }
      
      btnNext.setText("通过绑定的银行账号缴纳罚款");
      break;
    // For the licence source, mode 2 shows the tip and sets the bank label but leaves the button's
    // visibility as it was. Any other source hides the button.
    case 2:
      if(Global.source.equals("DriveLienceInfo")){
        tvintruction.setVisibility(View.VISIBLE);
        btnNext.setText("通过绑定的银行账号缴纳罚款");
      }
      else
        btnNext.setVisibility(View.GONE); 
      break;
    }
    // The mode is stored even when no case matches, so values other than 0, 1 or 2 change the
    // click routing without changing the button.
    mMode = mode;
    
  }
}
