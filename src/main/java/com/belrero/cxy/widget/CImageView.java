/*
 * A RelativeLayout that inflates an ImageView and a ProgressBar and shows a bitmap loaded from a
 * URL, switching between the spinner and the image. bindUrl first looks in the in-memory
 * BitmapCache and otherwise starts a DownloadTask that decodes the HTTP stream directly.
 * bindBigImageCache first looks for a file under the cache directory's image folder and otherwise
 * starts a DownloadBigTask that writes the response to that file and then decodes it. Each task
 * captures the current url when it is created and applies its bitmap only if url is still that
 * same object, so the most recent bind wins. The bitmap last applied is kept in bm for getBitmap
 * and getDrawable.
 */
package com.belrero.cxy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.cxy.R;
import com.belrero.cxy.common.BaseEvent;
import com.belrero.cxy.common.BitmapCache;
import com.belrero.cxy.util.FileHelper;
import com.belrero.cxy.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CImageView extends RelativeLayout{
	private static final String LOG_TAG = "URLImageView";
    private ImageView imageView = null;
    /**
     * Bitmap last applied by a bind or a finished task. bindBitmap and bindImageResource do not
     * update it.
     */
    private Bitmap bm = null;
    private ProgressBar progressBar;
    /**
     * URL of the latest bind. Tasks compare their captured copy against it by reference to detect
     * that they are stale.
     */
    private URL url;
    private Context context;
    /**
     * Optional callback, run on the UI thread when any download task finishes.
     */
    private BaseEvent onBaseEvent;
    
    public CImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public CImageView(Context context) {
        super(context);
        this.context=context;
        init();
    }
    
    /**
     * Must run before any bind method, because they all use the views found here.
     */
    public void init(){
    	LayoutInflater.from(context).inflate(R.layout.cimageview, this, true);
    	imageView = (ImageView) findViewById(R.id.imageView);
    	progressBar = (ProgressBar) findViewById(R.id.cProgressBar);
    }
    

    
    /**
     * Any failure, including a malformed URL, falls back to the default icon, so in practice the
     * declared exceptions are not thrown to the caller.
     */
    public void bindUrl(String url)throws MalformedURLException, IOException{
    	try {
    		bindUrl(new URL(url));
			
		} catch (Exception e) {
			this.bindImageResource(R.drawable.ic_default);
		}
    }
    
    /**
     * Shows the given bitmap without storing it in bm, so getBitmap can still return an earlier
     * bitmap.
     */
    public void bindBitmap(Bitmap bm) {
    	progressBar.setVisibility(View.GONE);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.setImageBitmap(bm);
    }
    
    public void bindImageResource(int ResId){
    	progressBar.setVisibility(View.GONE);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.setImageResource(ResId);
    }
    
    /**
     * Sets this.url before creating the task so that DownloadBigTask captures this URL. A cache
     * hit decodes the stored file synchronously on the calling thread.
     */
    public void bindBigImageCache(String url){
    	try {
			this.url=new URL(url);
			setImageViewLoading();
			String fileUrl=FileHelper.getFileName(url);
			if(FileHelper.exists(context.getCacheDir().getPath()+"/image/", fileUrl)){
				BitmapFactory.Options   options   =   new   BitmapFactory.Options();  
				bm= BitmapFactory.decodeFile(context.getCacheDir() + "/image/"+fileUrl,options);
				bindBitmap(bm);
			}else{
				DownloadBigTask dTask=new DownloadBigTask();
				dTask.execute(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    
    public Bitmap getBitmap() {
    	return bm;
    }
    
    public Drawable getDrawable() {
    	try {
			// Returns null only if constructing the drawable throws.
			return  new  BitmapDrawable(bm);
		} catch (Exception e) {
		}
    	return null;
    }
    
    public void bindUrl(URL url) throws  IOException {
    	Log.v(LOG_TAG, "bindURL...");
        this.url=url;
        // Cache key is the URL's string form, which is the same key the tasks use in addBitmap.
        bm=BitmapCache.getInstance().getBitmap(url.toString());
        if (bm == null) {
        	DownloadTask dTask=new DownloadTask();
        	dTask.execute(url);
        }else{
        	setImageViewBitmap(bm);
        }
    }
    
    /** 异步下载图片，太大的图片要用，一般图片用DownloadTask*/
	class DownloadBigTask extends AsyncTask<String, Long, Bitmap>{
		/**
		 * Captured when the task is constructed, not when it runs. The params passed to execute
		 * are ignored.
		 */
		private final URL taskUrl = url;

		@Override
		protected Bitmap doInBackground(String... params) {
			String fileUrl=FileHelper.getFileName(taskUrl.toString());
			Bitmap result;
			InputStream is = null;
			RandomAccessFile randomAccessFile = null;
			try {
					HttpURLConnection conn = (HttpURLConnection) taskUrl.openConnection();
					conn.connect();
					is = conn.getInputStream();
					// Mode "rwd" writes each block of file content synchronously to storage.
					randomAccessFile=new RandomAccessFile(context.getCacheDir()+"/image/"+fileUrl, "rwd");
					int readSize=-1;
					byte [] buffer=new byte[4 * 1024];
					while((readSize=is.read(buffer))!=-1){
						randomAccessFile.write(buffer, 0, readSize);
					}
					is.close();
					randomAccessFile.close();
					BitmapFactory.Options   options   =   new   BitmapFactory.Options();  
					result=BitmapFactory.decodeFile(context.getCacheDir() + "/image/"+fileUrl,options);
			} catch (Exception e) {
				e.printStackTrace();
				if(randomAccessFile!=null){
					FileUtil.closeQuietly(randomAccessFile);
					new File(context.getCacheDir()+"/image/"+fileUrl).delete();
				}
				result = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_breakimg);
			} finally {
				FileUtil.closeQuietly(is);
				FileUtil.closeQuietly(randomAccessFile);
			}
			// Runs on the background thread for both the success path and the fallback.
			BitmapCache.getInstance().addBitmap(result, taskUrl.toString());
			return result;
		}
		

		@Override
		protected void onProgressUpdate(Long... values) {
		 super.onProgressUpdate(values);
		}
		

		@Override
		protected void onPreExecute() {
			//准备弹出LOADING图
			setImageViewLoading();
		}
		

		@Override
		protected void onPostExecute(Bitmap result) {
			if(onBaseEvent!=null){
				onBaseEvent.excute();
			}
			// Reference comparison: if another bind replaced url while this task ran, the result
			// is dropped but still cached.
			if(taskUrl==url){
				bm=result;
				setImageViewBitmap(result);
			}
			super.onPostExecute(result);
		}
	}
	

	
	/** 异步下载图片，如果是很大的图，不要用这个*/
	class DownloadTask extends AsyncTask<URL, Long, Bitmap>{
		private final URL taskUrl = url;

		@Override
		protected Bitmap doInBackground(URL... params) {
			Bitmap result;
			try {
					HttpURLConnection conn = (HttpURLConnection) taskUrl.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, so result can be null
					// here without any exception.
					result=BitmapFactory.decodeStream(is);
					BitmapCache.getInstance().addBitmap(result, taskUrl.toString());
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
				result = BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_breakimg);
			}
			return result;
		}
		

		@Override
		protected void onProgressUpdate(Long... values) {
		 super.onProgressUpdate(values);
		}
		

		@Override
		protected void onPreExecute() {
			//准备弹出LOADING图
			setImageViewLoading();
		}
		

		@Override
		protected void onPostExecute(Bitmap result) {
			if(onBaseEvent!=null){
				onBaseEvent.excute();
			}
			if(taskUrl==url){
				bm=result;
				setImageViewBitmap(result);
			}
			super.onPostExecute(result);
		}
	}
    
	/**由DownloadTask和DownloadBigTask调用，设置自身状态*/
    public void setImageViewBitmap(Bitmap bitmap){
    	progressBar.setVisibility(View.GONE);
    	imageView.setVisibility(View.VISIBLE);
    	imageView.setImageBitmap(bitmap);
    }
    


	
	/**
	 * Clears the old bitmap, so a stale image is not shown again when the view becomes visible.
	 */
	public void setImageViewLoading(){
    	progressBar.setVisibility(View.VISIBLE);	
    	imageView.setVisibility(View.GONE);
    	imageView.setImageBitmap(null);
    }
	
	public void setCOnTouchListener(OnTouchListener l){
		// Switches to MATRIX so the image is drawn with the view's image matrix instead of being
		// fitted, before the listener is attached.
		imageView.setScaleType(ImageView.ScaleType.MATRIX); 
		imageView.setOnTouchListener(l);
	}
	
	public void setOnBaseEvent(BaseEvent onBaseEvent){
		this.onBaseEvent=onBaseEvent;
	}
}
