/*
 * Lists title/content rows where each row shows either its "content" text or, when "pic" is
 * non-empty, a bitmap decoded from the file path held in "content". getView inflates
 * wangbanviewinfo_row only when no view is recycled, keeps its child views in a VHCommon tag, and
 * calls setData on every bind to refill both branches.
 */
package com.belrero.cxy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cxy.R;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.util.JsonUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class wangban_dl_viewinfoAdapter extends SimpleAdapter{
	List<Map<String,String>> dataList;
	Context thisContext;
	private LayoutInflater inflater;
	
	public wangban_dl_viewinfoAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		thisContext = context;
		// The same list given to SimpleAdapter is kept, so getCount and getItem read the caller's
		// rows directly.
		dataList = data;
		inflater = LayoutInflater.from(thisContext);
		
	}
	
	@Override
	public int getCount(){
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position){
		return dataList.get(position);		
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		
		// The row map is fetched before the view is prepared; setData reads "title", "content" and
		// "pic" from it.
		Map<String,String> map = dataList.get(position);
		VHCommon holder; 
		
	    if (convertView == null) {

	    	// Inflated without a parent, so the row's layout params come from the ListView at
	    	// attach time.
	    	convertView = inflater.inflate(R.layout.wangbanviewinfo_row, null);
	    	holder = new VHCommon();
	    	holder.imgPic=(ImageView) convertView.findViewById(R.id.img_gou);
	        holder.tvtitle = (TextView) convertView.findViewById(R.id.tvtitle);
	        holder.tvContent = (TextView) convertView.findViewById(R.id.tvcontent);
	        convertView.setTag(holder);
	       
	    } else {

	        holder = (VHCommon) convertView.getTag();
	    }
	    
	    	// Both branches of setData set the image visibility and the content text, so a
	    	// recycled row never keeps the other mode's state.
	    	setData(holder, map);
		return convertView;
	}
	
    // When "pic" is set, "content" is treated as an image file path
    private void setData(VHCommon holder, Map<String,String> map) {
    	holder.tvtitle.setText(JsonUtil.GetString(map, "title"));
    	String content = JsonUtil.GetString(map, "content");
    	JsonUtil.GetString(map, "pic");
    	String pic=JsonUtil.GetString(map, "pic") ;
    	// Only the length of "pic" matters: any non-empty value selects the image branch, and the
    	// path itself comes from "content".
    	if(pic.length()>0){
    		holder.tvContent.setText("");
    		try {
        		// The file is decoded on every bind with no cache. When the bitmap is null the
        		// layout's placeholder is shown, and the view is still made visible.
        		File file = new File(content);
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		// Decodes with default BitmapFactory.Options through PhotoUtil.decodeFile.
        		Bitmap bitmap = PhotoUtil.decodeFile(file, options);
        		if (bitmap != null) {
        			holder.imgPic.setImageBitmap(bitmap);
        			
        		} else {
        			holder.imgPic.setImageResource(R.drawable.ic_default);
        		}
        		holder.imgPic.setVisibility(View.VISIBLE);
        	} catch (Exception e) {
        		// A decoding exception is printed; the content text stays cleared, and the image
        		// view keeps its previous visibility.
        		e.printStackTrace();
        	}
    	}else{
    		// tvContent shows the text here; image rows clear it so no recycled text
    		// remains.
    		holder.imgPic.setVisibility(View.GONE);
    		holder.tvContent.setText(content);
    	}
    	
    
	}
	
	/**
	 * Caches the title, content and image views of one inflated row in its tag.
	 */
	static class VHCommon {
		TextView tvtitle;
		TextView tvContent;
		ImageView imgPic;
	}
	
}
