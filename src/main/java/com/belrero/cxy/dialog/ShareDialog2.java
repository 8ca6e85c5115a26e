package com.belrero.cxy.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belrero.cxy.R;
import com.belrero.util.DialogHelper;
import com.weibo.sdk.android.Weibo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog2 extends Dialog {

	/**
	 * Both constructors set this context, which is used for the adapter, resource strings, package
	 * queries, toasts and starting the share activity.
	 */
	Context parent;
	ListView lvShare;
	Weibo mWeibo;
	/**
	 * The message and image path are read only when a row is tapped, so the setters must be called
	 * before the user picks a target.
	 */
	private String sharemsg="";
	private String filepath="";
	public ShareDialog2(Context context) {
		super(context);
		this.parent = context;
	}

	public ShareDialog2(Context context, int theme) {
		super(context, theme);
		this.parent = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		lvShare = (ListView) findViewById(R.id.lvShare);
		
		// The "icon" and "method" keys of each map from getData feed the image view and the text
		// view of share_row, in that order.
		SimpleAdapter adapter = new SimpleAdapter(parent,
				getData(),
				R.layout.share_row, new String[]{"icon","method"}, new int[]{R.id.imgShareIcon,R.id.tvShareMethod});
		lvShare.setAdapter(adapter);
		lvShare.setOnItemClickListener(clickListener);
		
		// The Weibo instance is built from the app key string resource.
		mWeibo=Weibo.getInstance(parent.getString(R.string.weibo_appkey), "http://www.sina.com");
	}
	
	/**
	 * Returns one map per target, with a drawable id under "icon" and a label under "method". The
	 * list index of each map is the position the click listener switches on.
	 */
	private List<Map<String, Object>> getData(){  
		List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();  
     
		Map<String, Object> shareByWeibo = new HashMap<String, Object>();  
		shareByWeibo.put("icon", R.drawable.ic_weibo);  
		shareByWeibo.put("method", "新浪微博");  
		shareList.add(shareByWeibo);  
		
		Map<String, Object> shareByWeixin = new HashMap<String, Object>();  
		shareByWeixin.put("icon", R.drawable.ic_weixin);  
		shareByWeixin.put("method", "微信");  
		shareList.add(shareByWeixin);  
	
		Map<String, Object> shareByqq = new HashMap<String, Object>();  
		shareByqq.put("icon", R.drawable.ic_qqweibo);  
		shareByqq.put("method", "腾讯微博");  
		shareList.add(shareByqq); 
		
		Map<String, Object> shareByMoblie = new HashMap<String, Object>();  
		shareByMoblie.put("icon", R.drawable.ic_moblie);  
		shareByMoblie.put("method", "移动微博");  
		shareList.add(shareByMoblie); 
		return shareList;
	}  


	
	public void setShareMsg(String msg){
		this.sharemsg=msg;
	}
	public void setSharePic(String filePath){
		this.filepath=filePath;
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped row position, matching the index order in getData.
			switch (arg2) {
			case 0:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/*");
				List<ResolveInfo> resInfo = getShareTargets();
				if(!resInfo.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					
					for(ResolveInfo info : resInfo) {
						Intent targeted = new Intent(Intent.ACTION_SEND);
						targeted.setType("image/*");
						
						ActivityInfo activityInfo = info.activityInfo;
						
						// This is a substring match, so any package whose name contains this
						// string is kept, and several matches give several intents.
						if(activityInfo.packageName.contains("com.sina.weibo")) {
							targeted.putExtra(Intent.EXTRA_TEXT, sharemsg);
							targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
							targeted.setPackage(activityInfo.packageName);							
							targetedShareIntents.add(targeted);
						}
						
					}			
					// Share apps exist but none matched, so the user is told to install the app
					// and the dialog closes.
					if(targetedShareIntents.size()==0){
						Toast.makeText(parent, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
						 dismiss();
						 
						break;
					}
					
					// The first matched intent becomes the chooser's main target and is removed
					// from the list, so the remaining ones are offered as extra initial intents
					// without it appearing twice. For example, two matches give one main target
					// plus one extra entry.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
					if(chooserIntent == null) {
						break;
					}
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					try {
						// A failed launch only shows a toast; the dialog is still dismissed
						// afterwards.
						parent.startActivity(chooserIntent);
					} catch(android.content.ActivityNotFoundException ex) {
						Toast.makeText(parent, "Can't find share component to share", Toast.LENGTH_SHORT).show();
					}
				}
				
				dismiss();
				break;

			case 1:

				try {
					Intent intent = new Intent();
					// The target is named as a fixed package and activity, so no query is made. If
					// that activity is absent, startActivity throws ActivityNotFoundException and
					// the catch tells the user to install the app.
					ComponentName comp = new ComponentName(
							"com.tencent.mm",
							"com.tencent.mm.ui.tools.ShareToTimeLineUI");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.SEND");
					intent.setType("image/*");
					// Here filepath is wrapped as a file URI, as in the other cases.
					File f = new File(filepath);
					intent.putExtra(Intent.EXTRA_TEXT, sharemsg);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					parent.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DialogHelper.showTost(parent, "请先安装微信!");							
				}

				dismiss();
				break;

			// Same flow as row 0, filtered by a different package substring.
			case 2:
				Intent sendIntent2 = new Intent(Intent.ACTION_SEND);
				sendIntent2.setType("image/*");
				List<ResolveInfo> resInfo2 = getShareTargets();
				if(!resInfo2.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					
					for(ResolveInfo info : resInfo2) {
						Intent targeted = new Intent(Intent.ACTION_SEND);
						targeted.setType("image/*");
						
						ActivityInfo activityInfo = info.activityInfo;
						
						if(activityInfo.packageName.contains("com.tencent.WBlog")) {
							targeted.putExtra(Intent.EXTRA_TEXT, sharemsg);
							targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
							targeted.setPackage(activityInfo.packageName);							
							targetedShareIntents.add(targeted);
						}
						
					}	
				
					
					if(targetedShareIntents.size()==0){
						Toast.makeText(parent, "请先安装腾讯微博", Toast.LENGTH_SHORT).show();
						 dismiss();
						 
						break;
					}
			
					
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");

					if(chooserIntent == null) {
						break;
					}
					
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					try {
						parent.startActivity(chooserIntent);
					} catch(android.content.ActivityNotFoundException ex) {
						Toast.makeText(parent, "Can't find share component to share", Toast.LENGTH_SHORT).show();
					}
				}

				dismiss();
				break;
			// Same flow as row 0, using the fourth row's package substring.
			case 3:
				Intent sendIntent3 = new Intent(Intent.ACTION_SEND);
				sendIntent3.setType("image/*");
				List<ResolveInfo> resInfo3 = getShareTargets();
				if(!resInfo3.isEmpty()) {
					List<Intent> targetedShareIntents = new ArrayList<Intent>();
					
					for(ResolveInfo info : resInfo3) {
						Intent targeted = new Intent(Intent.ACTION_SEND);
						targeted.setType("image/*");
						
						ActivityInfo activityInfo = info.activityInfo;
						
						if(activityInfo.packageName.contains("cn.cmcc.t")) {
							targeted.putExtra(Intent.EXTRA_TEXT, sharemsg);
							targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
							targeted.setPackage(activityInfo.packageName);							
							targetedShareIntents.add(targeted);
						}
						
					}	
					
					if(targetedShareIntents.size()==0){
						Toast.makeText(parent, "请先安装移动微博", Toast.LENGTH_SHORT).show();
						 dismiss();
						 
						break;
					}
					
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
					if(chooserIntent == null) {
						break;
					}
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					try {
						parent.startActivity(chooserIntent);
					} catch(android.content.ActivityNotFoundException ex) {
						Toast.makeText(parent, "Can't find share component to share", Toast.LENGTH_SHORT).show();
					}
				}

				dismiss();
				break;
			// Positions outside 0 to 3 do nothing and leave the dialog open.
			default:
				break;
			}

		}
	};
	
	private List<ResolveInfo> getShareTargets() {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.setType("image/*");

        final PackageManager packageManager = parent.getPackageManager();
        final List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, 0);

        return resInfoList;
    }

}
