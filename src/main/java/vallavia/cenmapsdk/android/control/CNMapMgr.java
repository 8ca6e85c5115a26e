/*
 * Keeps the map view's state (stage size, screen center, geographic center, zoom) and, on every
 * change, asks the map engine for the visible tile set, reuses or creates one download message per
 * tile, and queues downloads for tiles whose base or annotation image is not cached. Worker
 * messages post MSG_MAP_UPDATED results back, and procMsg folds them into the engines and notifies
 * the listener; render then draws base tiles, the traffic overlay and annotations in that order.
 * Traffic runs in three stages on its own thread manager: a whole-view request, per-city data
 * downloads, and per-tile image downloads, refreshed by a five-minute timer. The expected call
 * order is init, start, onPermissionOk, then setMapStageSize before panning or zooming; stop
 * cancels timers and pending downloads.
 */
package vallavia.cenmapsdk.android.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.map.CNMapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class CNMapMgr {
	/**
	 * The four bounds are enforced by ptInBoundRect only when all of them are greater than zero,
	 * so the default of 0 leaves positions unrestricted.
	 */
	public static int BOUND_MIN_LONGITUDE = 0;   // 系统支持的最小经度
	public static int BOUND_MIN_LATITUDE = 0;    // 系统支持的最小纬度
	public static int BOUND_MAX_LONGITUDE = 0;   // 系统支持的最大经度
	public static int BOUND_MAX_LATITUDE = 0;    // 系统支持的最大纬度
	
	/**
	 * Notified after every visible change and after downloaded tiles are applied; null means no
	 * one is told.
	 */
	private ICNMapUpdateListener mMapListener = null;
	/**
	 * Gates coordinate conversion, rendering and setTraffic; set only by onPermissionOk and
	 * cleared again by destory (init resets it too).
	 */
	private boolean mPermissionOk = false;
	private boolean mStarted = false;
	/**
	 * Stay 0 until the first setMapStageSize after start.
	 */
	private int mMapStageW = 0;
	private int mMapStageH = 0;
	
	/**
	 * -1 on both axes means not yet placed; the first setMapStageSize puts the center in the
	 * middle of the stage.
	 */
	private int mMapStageCenterX = -1;
	private int mMapStageCenterY = -1;
	private boolean mEnableIts = false;
	/**
	 * Mutated in place and returned as-is by getMapCenter, so callers holding it see later moves;
	 * init restores these same coordinates.
	 */
	private GeoPoint mMapCenterPT = new GeoPoint(39977770, 116466670);
	/**
	 * Kept within mMinScale..mMaxScale taken from the map engine; init starts at the integer
	 * midpoint.
	 */
	public int mCurScale = 0;
	public int mMaxScale = 0;
	public int mMinScale = 0;
		
	/**
	 * Placeholder image loaded in init and drawn for tiles whose base image has not arrived or
	 * failed to decode.
	 */
	private Bitmap mLandBmp = null;
	/**
	 * Visible tiles keyed by id; rebuilt by requestMap, emptied by clearDownloadMsg, and used by
	 * procMsg to ignore results for tiles no longer shown.
	 */
	private Map<CNMapCoreEngine.TileMapID, MyTileMap> mMapUnitMap = new HashMap<CNMapCoreEngine.TileMapID, MyTileMap>();
	
	private static final int TIMER_MOVE_ANIMATING_ID = 1;
	/**
	 * Animation tick period in milliseconds.
	 */
	private static final int TIMER_MOVE_ANIMATING_ELAPSE = 30;
	
	private static final int TIMER_ITM_UPDATED_ID = 2;
	/**
	 * Traffic refresh period: 5*60*1000 = 300000 ms, five minutes.
	 */
	private static final int TIMER_ITM_UPDATED_ELAPSE = 5*60*1000;
	
	/**
	 * At most one Timer and one task per id; setTimer refuses an id that is already present, and
	 * killTimer removes both entries together.
	 */
	private Map<Integer, Timer> mMapTimer = new HashMap<Integer, Timer>();
	private Map<Integer, MyTaskTimer> mMapTimerTask = new HashMap<Integer, MyTaskTimer>();
	
	/**
	 * TimerTask.run executes on the Timer's own thread, so ticks are forwarded as messages to this
	 * handler, which runs them on the thread whose looper it was created on.
	 */
	private MyTimerHandler mTimerHandler = new MyTimerHandler();
    /**
     * Current pan animation, or null when none; timer ticks carry the object they were started
     * with so stale ticks can be recognised.
     */
    private MyMapMovingMsg mMovingMsg = null;
    
    static Paint mMapTilePaint = new Paint();
    
    CNMapCoreEngine mMapEngine = new CNMapCoreEngine();
    CNDtmCoreEngine mDtmEngine = new CNDtmCoreEngine();
        
    // 标注数据
    CNAnnoteCoreEngine mAnnoteEngine = new CNAnnoteCoreEngine();

    /**
     * In-flight city downloads keyed by city number; written in MyDtmTotalMsg.run, which the
     * traffic thread manager executes, and removed in procMsg, hence the concurrent map; it keeps
     * one city from being requested twice.
     */
    private Map<String, MyDtmMapMsg> mReqMapDtm = new ConcurrentHashMap<String, MyDtmMapMsg>();
    /**
     * Traffic tiles of the current view; replaced wholesale by MyDtmTotalMsg.doDtm.
     */
    private Map<CNMapCoreEngine.TileMapID, MyDtmTileMsg> mDtmUnitMap = new HashMap<CNMapCoreEngine.TileMapID, MyDtmTileMsg>();
    
    CNDtmThreadMgr mDtmThreadMgr = new CNDtmThreadMgr();
    /**
     * Latest whole-view traffic request; requestDtm marks the previous one exited before replacing
     * it.
     */
    MyDtmTotalMsg mMyDtmTotalMsg = null;
    
    CNMapMgr() {    	    	
    }
    
    public void setMapUpdateListener(ICNMapUpdateListener mapListener) {
    	mMapListener = mapListener;
    }
	
	/**
	 * Null or empty arguments leave the corresponding engine's current URL untouched, so any
	 * subset can be changed.
	 */
	public static void setAPIURL(String mapAPIURL, String trafficAPIURL, String annoteAPIURL) {
		if(mapAPIURL != null && !mapAPIURL.equals("")) {
			CNMapCoreEngine.setMapAPI(mapAPIURL);
		}
		
		if(trafficAPIURL != null && !trafficAPIURL.equals("")) {
			CNDtmCoreEngine.setTrafficTileAPI(trafficAPIURL);
		}
		
		if(annoteAPIURL != null && !annoteAPIURL.equals("")) {
			CNAnnoteCoreEngine.setAnnoteAPI(annoteAPIURL);
		}
	}
    
    /**
     * Resets view state, initialises the three engines under the manager's storage path and
     * derives the zoom range; only the annotation engine's result is returned, the other two init
     * results are not checked.
     */
    int init() {
    	mDtmThreadMgr.init();
    	
    	mPermissionOk = false;
    	mStarted = false;
    	
		mMapStageCenterX = -1;
		mMapStageCenterY = -1;
		mMapStageW = 0;
		mMapStageH = 0;
		mEnableIts = false;
		
		mMapCenterPT.setLongitudeE6(116466670);
		mMapCenterPT.setLatitudeE6(39977770);
		mCurScale = 0;
		mMaxScale = 0;
		mMinScale = 0;		

    	int ret = 0;

    	// 初始化地图引擎
		mMapEngine.init(CNManager.getMgr().getAbsolutePath());
		
		mDtmEngine.init(CNManager.getMgr().getAbsolutePath());
		
		// 标注数据
		ret = mAnnoteEngine.init(CNManager.getMgr().getAbsolutePath());
    	
    	// Example: min 3 and max 18 give a starting zoom of (3+18)/2 = 10 with integer division.
    	mMinScale = mMapEngine.getMinScale();
    	mMaxScale = mMapEngine.getMaxScale();
    	mCurScale = (mMinScale + mMaxScale)/2;
    	    	
    	mLandBmp = CNCommon.loadBmpFromAsset(CNManager.getMgr().getContext(), "land.png");
    	
    	return ret;
    }
    
    /**
     * Calls stop first so timers and queued downloads are gone before the engines and the traffic
     * thread manager are torn down.
     */
    int destory() {
    	stop();
    	
    	// 销毁地图引擎
    	mMapEngine.destory();
    	mDtmEngine.destory();
    	
    	// 标注数据
    	int ret = mAnnoteEngine.destory();
    	
    	mDtmThreadMgr.destory();    	
    	
    	mPermissionOk = false;
    	mStarted = false;
    	
    	return ret;
    }
    
    /**
     * Repeated calls do nothing and return 0; the first call returns the annotation engine's start
     * result.
     */
    public int start() {
    	int ret = 0;
    	
    	if(!mStarted) {
    		mDtmThreadMgr.start();
    		mMapEngine.start();
    		mDtmEngine.start();
    		// 标注数据
    		ret = mAnnoteEngine.start();
    		
    		mStarted = true;
    	}
    	
    	return ret;
    }
    
    /**
     * Stops the animation and every timer, drops queued downloads, stops the engines and finally
     * the traffic thread manager, whose result is returned; does nothing while not started.
     */
    public int stop() {
    	int ret = 0;
    	if(mStarted) {
    		stopAnimate();
    		
    		for(Object obj : mMapTimer.keySet()) {
    			Timer timer = mMapTimer.get(obj);
    			timer.cancel();
    		}
    		mMapTimer.clear();
    		
    		for(Object obj : mMapTimerTask.keySet()) {
    			MyTaskTimer task = mMapTimerTask.get(obj);
    			task.cancel();
    		}
    		mMapTimerTask.clear();
    		    		
    		clearDownloadMsg();
    		
    		// 停止地图引擎
    		mMapEngine.stop();
    		
    		// 停止交通引擎
    		mDtmEngine.stop();    		
    		
    		// 标注数据
    		mAnnoteEngine.stop();
    		
    		ret = mDtmThreadMgr.stop();
    		
    		mStarted = false;
    	}
    	
    	return ret;
    }
    
    /**
     * Ignored until start and when the size is unchanged. The screen center keeps its relative
     * position: a center at x=240 on a 480-wide stage becomes 240/480*800 = 400 on an 800-wide
     * stage.
     */
    public void setMapStageSize(int srcW, int srcH) {
    	if(mStarted) {
    		if((mMapStageW != srcW) || (mMapStageH != srcH)) {
    			stopAnimate();
    			
    			// All tiles are dropped because their screen layout depends on the stage size.
    			clearDownloadMsg();
    			
        		if((mMapStageCenterX == -1) && (mMapStageCenterY == -1)) {
        			mMapStageCenterX = srcW/2;
        			mMapStageCenterY = srcH/2;
        		} else {
        			mMapStageCenterX = (int)((double)mMapStageCenterX/mMapStageW * srcW);
        			mMapStageCenterY = (int)((double)mMapStageCenterY/mMapStageH * srcH);
        		}
        				
    			mMapStageW = srcW;
    			mMapStageH = srcH;
    			
    			// The engine must know the new stage and center before requestMap computes which
    			// tiles are visible.
    			mMapEngine.setMapSageInfo(srcW, srcH, mMapStageCenterX, mMapStageCenterY);
				requestMap();
    			if(mMapListener != null) {
    				mMapListener.onMapUpdated();
    			}
    		}
    	}
    }
    
    public int getMapStageW() {
    	return mMapStageW;
    }
    
    public int getMapStageH() {
    	return mMapStageH;
    }
    
    /**
     * Moves the point on screen that the geographic center is drawn at, then reloads tiles for the
     * new layout; ignored before start or when unchanged.
     */
    public void setMapStageCenterPos(int x, int y) {
    	if(mStarted) {
    		if((mMapStageCenterX != x) || (mMapStageCenterY != y)) {
    			mMapStageCenterX = x;
    			mMapStageCenterY = y;
    			mMapEngine.setMapSageInfo(mMapStageW, mMapStageH, mMapStageCenterX, mMapStageCenterY);    			
    			requestMap();
    			      			
    			if(mMapListener != null) {
    				mMapListener.onMapUpdated();
    			}
    		}
    	}
    }
    
    public int getMapStageCenterX() {
    	return mMapStageCenterX;
    }
    
    public int getMapStageCenterY() {
    	return mMapStageCenterY;
    }
    
    /**
     * Returns null before permission is granted, so callers such as moveMapCenter and the
     * animation must check the result.
     */
    public GeoPoint convert_scr2map(int x, int y) {
    	if(!mPermissionOk) {
    		return null;
    	}
    	return mMapEngine.convertScr2Map(x, y);
    }
    
	public Point convert_map2scr(int lon, int lat) {
    	if(!mPermissionOk) {
    		return null;
    	}
    	return mMapEngine.convertMap2Scr(lon, lat);
	}
    
    /**
     * Draws a grey background first. Base tiles are drawn only once at least one tile holds its
     * base image, so a view with nothing loaded shows plain grey instead of placeholders. Traffic
     * is drawn between base tiles and annotations so labels stay on top.
     */
    public void render(Canvas canvas) {
    	if(!mPermissionOk) {
    		return;
    	}
    	
    	boolean bret = false;
    	// Looks for any tile whose base image is ready; one is enough to enable tile drawing.
    	for(Object obj0 : mMapUnitMap.keySet()) {
    		MyTileMap tileMap = mMapUnitMap.get(obj0);
    		if(tileMap != null) {
    			if(tileMap.mRet0) {
    				bret = true;
    				break;
    			}
    		}
    	}
    	
    	canvas.drawRGB(226, 226, 226);
    	if(bret) {
	    	for(Object obj : mMapUnitMap.keySet()) {
	    		MyTileMap tileMap = mMapUnitMap.get(obj);
	    		if(tileMap != null) {
	    			tileMap.render(canvas);
	    		}
	    	}
    	}
    	
    	// 绘制交通信息
    	if(hasTraffic()) {
    		renderDtm(canvas);
    	}
    	// 绘制标注数据
    	if(bret) {
    		for(Object obj : mMapUnitMap.keySet()) {
	    		MyTileMap tileMap = mMapUnitMap.get(obj);
	    		if(tileMap != null) {
	    			tileMap.renderAnodata(canvas);    			
	    		}
	    	}    		
    	}
    }
    
    /**
     * Ignored before permission. Turning traffic on requests it at once and starts the five-minute
     * refresh timer; turning it off kills the timer and drops pending traffic downloads. The
     * listener is told only when the state actually changes.
     */
    public void setTraffic(boolean on) {
    	if(!mPermissionOk) {
    		return;
    	}
    	boolean oldItsOn = mEnableIts;
    	
        mEnableIts = on;
        
        if(oldItsOn == on) {
        	return;
        }
        
        if(on) {
        	requestDtm();
        	setTimer(TIMER_ITM_UPDATED_ID, TIMER_ITM_UPDATED_ELAPSE, null);
        } else {
        	killTimer(TIMER_ITM_UPDATED_ID);
        	stopDtmDownloadMsg();
        }
        
		if(mMapListener != null) {
			mMapListener.onMapUpdated();
		}
    }
    
    public boolean hasTraffic() {
    	return mEnableIts;
    }
    
    public void setMapCenter(GeoPoint geoPoint) {
    	// Also proceeds when no tiles are loaded, so setting the same center on a fresh view still
    	// fetches tiles. An out-of-bounds point keeps the old center but tiles are still requested
    	// and the listener still notified.
    	if(!mMapCenterPT.equals(geoPoint) || (mMapUnitMap.size() == 0)){
    		stopAnimate();
    		
    		if(ptInBoundRect(geoPoint)) {
        		mMapCenterPT.setLatitudeE6(geoPoint.getLatitudeE6());
        		mMapCenterPT.setLongitudeE6(geoPoint.getLongitudeE6());
    		}
    		
    		requestMap();
    		  		
    		if(mMapListener != null) {
    			mMapListener.onMapUpdated();
    		}
    	}
    }

	/**
	 * Returns true whenever any bound is 0. When the point falls outside, a short toast is shown
	 * if a view context exists.
	 */
	private boolean ptInBoundRect(GeoPoint geoPoint) {
		boolean bRet = true;
		
		if((BOUND_MIN_LONGITUDE > 0) && 
			(BOUND_MIN_LATITUDE > 0) && 
			(BOUND_MAX_LONGITUDE > 0) && 
			(BOUND_MAX_LATITUDE > 0)) {
			if(geoPoint.lat < BOUND_MIN_LATITUDE ||
				geoPoint.lat > BOUND_MAX_LATITUDE ||
				geoPoint.lon < BOUND_MIN_LONGITUDE ||
				geoPoint.lon > BOUND_MAX_LONGITUDE) {
				bRet = false;
			}
			
			if(!bRet) {
				if(CNMapView.mContext != null) {
					Toast.makeText(CNMapView.mContext, "当前位置超出范围", Toast.LENGTH_SHORT).show();
				}
			}				
		}
		
		return bRet;
	}
    
    /**
     * x and y are screen offsets from the stage center: with x=10, y=0 the spot 10 px right of
     * center becomes the new center. If conversion returns null or the point is out of bounds the
     * center stays, but tiles are still re-requested.
     */
    public void moveMapCenter(int x, int y) {
    	if((x != 0) || (y != 0)) {
    		stopAnimate();
    		
    		GeoPoint geoPoint = convert_scr2map(mMapStageCenterX+x, mMapStageCenterY+y);
    		if(geoPoint != null && ptInBoundRect(geoPoint)) {
        		mMapCenterPT.setLatitudeE6(geoPoint.getLatitudeE6());
        		mMapCenterPT.setLongitudeE6(geoPoint.getLongitudeE6());    			
    		}
    		
    		requestMap();
    		
    		if(mMapListener != null) {    			
    			mMapListener.onMapUpdated();
    		}
    	}
    }
    
    public GeoPoint getMapCenter() {    	
    	return mMapCenterPT;
    }
    
    /**
     * A target farther than 3200 px on screen, or one that cannot be converted, is jumped to
     * directly through setMapCenter; otherwise a 30 ms timer carrying the new moving message
     * drives the pan.
     */
    public void animateTo(GeoPoint geoPoint) {
    	if(!mMapCenterPT.equals(geoPoint)) {
    		stopAnimate();
    		mMovingMsg = new MyMapMovingMsg();
    		if(mMovingMsg.buildMoveInfo(geoPoint)) {
    			//animate
        		setTimer(TIMER_MOVE_ANIMATING_ID, TIMER_MOVE_ANIMATING_ELAPSE, mMovingMsg);
    		} else {
    			setMapCenter(geoPoint);
    		}
    	}
    }
    
    /**
     * Leaves the center wherever the animation has reached; finishAnimate instead jumps to the
     * target.
     */
    public void stopAnimate() {
		mMovingMsg = null;
		killTimer(TIMER_MOVE_ANIMATING_ID);
    }
    
    public void finishAnimate() {
		if(mMovingMsg != null) {
			mMovingMsg.finish();
			mMovingMsg = null;
		}
		killTimer(TIMER_MOVE_ANIMATING_ID);
    }
    
    public boolean isAnimate() {
    	return (mMovingMsg != null);
    }
    
    /**
     * Returns early only when there is no offset and the scale is out of range; with an offset, an
     * out-of-range scale is clamped, e.g. scale 25 with max 18 and x=5 pans and zooms to 18.
     * Unlike setZoom, queued downloads are kept.
     */
    public void moveMapCenterAndZoom(int x, int y, int scale) {
    	if(((x == 0) && (y == 0)) && (scale < mMinScale || scale > mMaxScale)) {
    		return;
    	}
    	
    	stopAnimate();
    	
    	if((x != 0) || (y != 0)) {
    		GeoPoint geoPoint = convert_scr2map(mMapStageCenterX + x, mMapStageCenterY + y);
    		if(geoPoint != null && ptInBoundRect(geoPoint)) {
        		mMapCenterPT.setLatitudeE6(geoPoint.getLatitudeE6());
        		mMapCenterPT.setLongitudeE6(geoPoint.getLongitudeE6());
    		}
    	}
    	
		if(scale < mMinScale) {
			mCurScale = mMinScale;
		} else if(scale > mMaxScale) {
			mCurScale = mMaxScale;
		} else {
			mCurScale = scale;
		}
		
		requestMap();

		if(mMapListener != null) {
			mMapListener.onMapUpdated();
		}		
    }
    
    /**
     * Out-of-range values are ignored rather than clamped. All queued downloads are dropped before
     * requesting, since a new zoom replaces every visible tile.
     */
    public void setZoom(int scale) {
		  
		if((scale < mMinScale) || (scale > mMaxScale)) {
			return;
		}
    	
		if(mCurScale != scale) {
			stopAnimate();
			
			mCurScale = scale;			
			
			clearDownloadMsg();
			
			requestMap();
			if(mMapListener != null) {
				mMapListener.onMapUpdated();
			}
    	}
    }
    
    public int getZoom() {
    	return mCurScale;
    }
    
    /**
     * 单位:微度
     * @param latSpanE6
     * @param lonSpanE6
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    	int scale = mMapEngine.getZoomToSpan(latSpanE6, lonSpanE6);
    	setZoom(scale);
    }
    
    /**
     * Fails for a non-positive id or period, or when the id already has a timer; the task fires
     * first after one period and then every period.
     */
    boolean setTimer(int timerID, int elapse, Object obj) {
    	boolean bRet = false;
    	
    	if((timerID > 0) && (elapse > 0) && (mMapTimer.get(timerID) == null)) {
        	Timer timer = new Timer();
        	MyTaskTimer task = new MyTaskTimer();

        	task.mTimer = mTimerHandler;
        	task.mTimerID = timerID;
        	task.mElapse = elapse;
        	task.mObj = obj;
        	
        	mMapTimer.put(timerID, timer);
        	mMapTimerTask.put(timerID, task);
        	
        	timer.schedule(task, elapse, elapse);

        	bRet = true;
    	}
    	
    	return bRet;
    }
    
    /**
     * Returns false when no timer is registered for the id, so calling it repeatedly is harmless.
     */
    boolean killTimer(int timerID) {
    	boolean bRet = false;
    	if((timerID > 0) && (mMapTimer.get(timerID) != null)) {
    		mMapTimer.get(timerID).cancel();
    		mMapTimerTask.get(timerID).cancel();

    		mMapTimer.remove(timerID);
    		mMapTimerTask.remove(timerID);
    		
    		bRet = true;
    	}
    	return bRet;
    }
    
    /**
     * Asks the engine for the tiles around the current center and zoom; a non-zero engine result
     * returns -1 with the tile set unchanged. Existing tile objects are reused so in-flight
     * downloads keep their state, tiles that left the view have their queued messages removed, and
     * tiles missing either image are queued. Each stage's duration is logged.
     */
    private int requestMap() {
    	Log.e("cenmapapi_timespan", "requestMap Time=========================");
    	long nowTime = SystemClock.uptimeMillis();
    	long totalTime = 0;
    	int ret = mMapEngine.requestLocMap(mMapCenterPT.getLongitudeE6(), mMapCenterPT.getLatitudeE6(), mCurScale);
    	if(ret != 0) {
    		return -1;
    	}
    	
		long time_span = SystemClock.uptimeMillis() - nowTime;
		totalTime += time_span;
    	Log.e("cenmapapi_timespan", "requestMap map=" + time_span + "mills");
    	nowTime = SystemClock.uptimeMillis();
    	
		// 标注数据		
		mAnnoteEngine.requestLocMap();
		
		time_span = SystemClock.uptimeMillis() - nowTime;
		totalTime += time_span;
		Log.e("cenmapapi_timespan", "requestMap annote=" + time_span + "mills");
		nowTime = SystemClock.uptimeMillis();
		
		Map<CNMapCoreEngine.TileMapID, MyTileMap> newMapUnitMap = new HashMap<CNMapCoreEngine.TileMapID, MyTileMap>();
		// The engine iterator reports 0 while a current tile exists; any other value ends the
		// loop.
		ret = mMapEngine.iterQueryTileMapBegin();
		
		while(ret == 0) {
			CNMapCoreEngine.TileMapID mapID = mMapEngine.iterGetCurQueryTileMapID();
			MyTileMap tileMap = mMapUnitMap.get(mapID);
			
			// A new tile starts with its flags set from the engines' caches, so cached tiles are
			// never downloaded.
			if(tileMap == null) {
				tileMap = new MyTileMap();
				tileMap.mMapUrl = mMapEngine.iterGetCurQueryTileMapURL();
				tileMap.setTileMapID(mapID);
				
				if(mMapEngine.iterIsCurTileMapHasCache()) {
					tileMap.mRet0 = true;
				}
				
				if(mAnnoteEngine.isTileMapHasCache(mapID)) {
					tileMap.mRet1 = true;
				}
			}			
			newMapUnitMap.put(mapID, tileMap);

			ret = mMapEngine.iterQueryTileMapNext();
		}
		
		// Runs before mMapUnitMap is replaced, so the old set is still available to find tiles
		// that left the view.
		for(Object obj : mMapUnitMap.keySet()) {
			MyTileMap tileMap = mMapUnitMap.get(obj);
			
			if(tileMap != null) {
				if(newMapUnitMap.get(tileMap.mTileMapID) == null) {
					CNManager.getMgr().getThreadMgr().removeMsg(tileMap);
				}
			}
		}
				
		mMapUnitMap = newMapUnitMap;
		
		for(Object obj : mMapUnitMap.keySet()) {
			MyTileMap tileMap = mMapUnitMap.get(obj);
			
			if(tileMap != null) {				
				// mMapDownloadAction keeps a tile that is already queued or running from being
				// queued a second time.
				if((tileMap.mRet0 == false) || (tileMap.mRet1 == false)) {
					if(tileMap.mMapDownloadAction == false) {
						tileMap.mMapDownloadAction = true;
						CNManager.getMgr().getThreadMgr().sendMsg(tileMap);
					}
				}
			}
		}
		
		time_span = SystemClock.uptimeMillis() - nowTime;
		totalTime += time_span;
		Log.e("cenmapapi_timespan", "requestMap other=" + time_span + "mills");
		nowTime = SystemClock.uptimeMillis();
		
		// Traffic follows the view only while enabled.
		if(mEnableIts) {
			requestDtm();
		}
		
		time_span = SystemClock.uptimeMillis() - nowTime;
		totalTime += time_span;
		Log.e("cenmapapi_timespan", "requestMap dtm=" + time_span + "mills");
		time_span = SystemClock.uptimeMillis();
    	Log.e("cenmapapi_timespan", "requestMap total=" + totalTime + "mills");
    	
    	// Returns the iterator value that ended the loop, which is non-zero.
    	return ret;
    }
    
    /**
     * If an earlier whole-view request exists, it is marked exited so its run and doDtm become
     * no-ops, and the current view's tile list is passed to removeAllMsgExceptMyDtmMapMsg on the
     * traffic thread manager. A new request is then filled with the engine's current view
     * parameters and queued.
     */
    private int requestDtm() {
    	int ret = 0;
		if(mMyDtmTotalMsg != null) {
			mMyDtmTotalMsg.mIsExited = true;
			
			ArrayList<CNMapCoreEngine.TileMapID> listIDs = mDtmEngine.calcRequestTile(mMapEngine.mScale, 
					mMapEngine.mScreenW, mMapEngine.mScreenH, mMapEngine.mCenter_x, mMapEngine.mCenter_y, new GeoPoint(mMapEngine.mCenterPos.lat, mMapEngine.mCenterPos.lon));
			mDtmThreadMgr.removeAllMsgExceptMyDtmMapMsg(listIDs);
			
			mMyDtmTotalMsg = null;
		}
		
		mMyDtmTotalMsg = new MyDtmTotalMsg();
		
		mMyDtmTotalMsg.mScale = mMapEngine.mScale;
		mMyDtmTotalMsg.mScreenW = mMapEngine.mScreenW;
		mMyDtmTotalMsg.mScreenH = mMapEngine.mScreenH;
		mMyDtmTotalMsg.mCenter_x = mMapEngine.mCenter_x;
		mMyDtmTotalMsg.mCenter_y = mMapEngine.mCenter_y;
		// A fresh GeoPoint so later center moves do not alter this snapshot.
		mMyDtmTotalMsg.mCenterPos = new GeoPoint(mMapEngine.mCenterPos.lat, mMapEngine.mCenterPos.lon);
		
		mDtmThreadMgr.sendMsg(mMyDtmTotalMsg);
    	return ret;
    }
    
    /**
     * Returns true for every MSG_MAP_UPDATED message, whatever its payload. A map tile result is
     * applied only if its id is still visible; the listener is told only once the base image
     * exists. MyTileMap.run posts twice (after the annotation step and at the end), so one tile
     * can be applied twice.
     */
    boolean procMsg(Message msg) {
    	boolean bRet = false;
    	if(msg.what == CNManager.MSG_MAP_UPDATED) {
    		bRet = true;
    		if(msg.obj instanceof MyTileMap) {
    			MyTileMap tileMap = (MyTileMap)msg.obj;
    			if(tileMap != null) {
    				MyTileMap _tileMap = mMapUnitMap.get(tileMap.mTileMapID);
    				if(_tileMap != null) {
        				tileMap.doMap();
        				tileMap.mMapDownloadAction = false;
        				
        				if(tileMap.mRet0 == true) {
        					if(mMapListener != null) {
        						mMapListener.onMapUpdated();
        					}
        				}
    				}
    			}
    		} else if(msg.obj instanceof MyDtmMapMsg) {
    			// Successful city data goes to the traffic engine; the city leaves the in-flight
    			// map either way so a later request can retry it. Then every known traffic tile
    			// not already downloading is queued.
    			MyDtmMapMsg dtmMsg = (MyDtmMapMsg)msg.obj;
    			if(dtmMsg != null) {
    			
    				if(dtmMsg.mRet) {
    					mDtmEngine.updateDtm(dtmMsg.mRequestCity.mCityNum, dtmMsg.mBuf, null);
    				}
    				mReqMapDtm.remove(dtmMsg.mRequestCity.mCityNum);
    				
    				if(dtmMsg.mRet && mEnableIts) {
    					for(Object obj : mDtmUnitMap.keySet()) {
    						MyDtmTileMsg tileMap = mDtmUnitMap.get(obj);
    						if(tileMap != null) {
    							if(tileMap.mDtmDownloadAction == false) {
    								tileMap.mDtmDownloadAction = true;
    								mDtmThreadMgr.sendMsg(tileMap);
    							}
    						}
    					}    					
    				}
    			}
    		} else if(msg.obj instanceof MyDtmTileMsg) {
    			// A result for a tile still in view is applied; one for a tile no longer tracked
    			// has its bitmap recycled because nothing will draw it.
    			MyDtmTileMsg tileMap = (MyDtmTileMsg)msg.obj;
    			if(tileMap != null) {
    				MyDtmTileMsg _tileMap = mDtmUnitMap.get(tileMap.mTileMapID);
    				if(_tileMap != null) {
        				tileMap.doDtm();
        				tileMap.mDtmDownloadAction = false;
        				if(mEnableIts && tileMap.mRet == true && mMapListener != null) {
        					mMapListener.onMapUpdated();
        				}
    				} else {
	    				if(tileMap.mCurDtmTile != null) {
	    					if(tileMap.mCurDtmTile.mBitmap != null) {
	    						tileMap.mCurDtmTile.mBitmap.recycle();
	    						tileMap.mCurDtmTile.mBitmap = null;
	    					}
	    				}
    				}
    			}
    		} else if(msg.obj instanceof MyDtmTotalMsg) {
    			// Installs the tile set computed on the worker and redraws.
    			MyDtmTotalMsg myTotalMsg = (MyDtmTotalMsg)msg.obj;
    			myTotalMsg.doDtm();
				if(mMapListener != null) {
					mMapListener.onMapUpdated();
				}
    		}
    	}    	
    	return bRet;
    }
       
    /**
     * Conversions and rendering stay disabled until this is called.
     */
    void onPermissionOk() {
    	mPermissionOk = true;
    }
    
    /**
     * Removes queued messages for map tiles, city data and traffic tiles and empties all three
     * maps, so the next requestMap builds fresh tile objects and re-checks the caches.
     */
    private void clearDownloadMsg() {
		for(Object obj : mMapUnitMap.keySet()) {
			MyTileMap msg = mMapUnitMap.get(obj);
			if(msg != null) {
				CNManager.getMgr().getThreadMgr().removeMsg(msg);
			}
		}
		
		mMapUnitMap.clear();
		
		for(Object obj : mReqMapDtm.keySet()) {
			MyDtmMapMsg msg = mReqMapDtm.get(obj);
			mDtmThreadMgr.removeMsg(msg);
		}
		mReqMapDtm.clear();
		
		for(Object obj : mDtmUnitMap.keySet()) {
			MyDtmTileMsg msg = mDtmUnitMap.get(obj);
			mDtmThreadMgr.removeMsg(msg);
		}
		mDtmUnitMap.clear();
    }
    
    private void stopMapDownloadMsg() {
		for(Object obj : mMapUnitMap.keySet()) {
			MyTileMap msg = mMapUnitMap.get(obj);
			if(msg != null) {
				// The flag is cleared only when the message was still queued; a tile already
				// running keeps it until its result reaches procMsg.
				if(CNManager.getMgr().getThreadMgr().removeMsg(msg)) {
					msg.mMapDownloadAction = false;
				}
			}
		}    	
    }
    
    /**
     * Traffic tiles whose message was removed get their flag cleared before the set is emptied.
     */
    private void stopDtmDownloadMsg() {
		for(Object obj : mReqMapDtm.keySet()) {
			MyDtmMapMsg msg = mReqMapDtm.get(obj);
			mDtmThreadMgr.removeMsg(msg);
		}
		mReqMapDtm.clear();
		
		for(Object obj : mDtmUnitMap.keySet()) {
			MyDtmTileMsg msg = mDtmUnitMap.get(obj);
			boolean bRet = mDtmThreadMgr.removeMsg(msg);
			if(bRet) {
				msg.mDtmDownloadAction = false;
			}
		}
		mDtmUnitMap.clear();    	
    }
    
    private void renderDtm(Canvas canvas) {
    	// Screen positions are recomputed first so each tile draws at the current view's place.
    	mDtmEngine.calcTileMapPos();
    	for(Object obj : mDtmUnitMap.keySet()) {
    		MyDtmTileMsg tileMap = mDtmUnitMap.get(obj);
    		if(tileMap != null) {
    			tileMap.render(canvas);
    		}
    	}
    }
    
    /**
     * Each tick builds a new Message holding the timer id and the object given to setTimer.
     */
    private class MyTaskTimer extends TimerTask {        
        public Handler mTimer = null;
        public int mTimerID;
        public int mElapse;
        public Object mObj = null;
        
        public void run() {
            Message message = new Message();
            
            message.what = mTimerID;
            message.obj = mObj;
            
            if(mTimer != null) {
            	mTimer.sendMessage(message);
            }
        }
    }
    
    /**
     * Dispatches on the timer id placed in message.what.
     */
    private class MyTimerHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {            
            case TIMER_MOVE_ANIMATING_ID: 
                OnAnimateing(msg);
                break;
                
            case TIMER_ITM_UPDATED_ID:
                OnITMUpdated(msg);
                break;                 
            }
        }
        
        /**
         * A tick from an animation that has since been replaced or stopped does not match
         * mMovingMsg, so the animation timer is killed and the tick dropped.
         */
        private void OnAnimateing(Message msg) {
            MyMapMovingMsg movingMsg 
                = (MyMapMovingMsg)msg.obj;

            if(mMovingMsg != movingMsg) {
            	killTimer(TIMER_MOVE_ANIMATING_ID);
            	return;
            }
            
            mMovingMsg.run();
        }
        
        /**
         * Every five minutes re-requests traffic for the current view.
         */
        private void OnITMUpdated(Message msg) {
            requestDtm();
        }     
    }

	/**
	 * One per visible tile. run, executed by the shared thread manager, downloads whichever of the
	 * base and annotation images is missing and posts itself back; procMsg then calls doMap to
	 * hand the images to the engines.
	 */
	private class MyTileMap implements ICNThreadMsg {
		static final int TILE_MAP_WIDTH = 256;
		static final int TILE_MAP_HEIGHT = 256;
		
		CNMapCoreEngine.TileMapID mTileMapID = null;
		
		// 底图
		boolean mRet0 = false;
		
		// 标注数据
		boolean mRet1 = false;
		
		String mMapUrl;
		/**
		 * True while the tile is queued or running; cleared in procMsg after doMap.
		 */
		boolean mMapDownloadAction = false;
		/**
		 * Time of the last save; passed with the images to the engines in doMap.
		 */
		String mTmpDate;
		
		Bitmap mTmpAnnodataBmp = null;
		/**
		 * Starts as the placeholder, is replaced by the decoded tile on success and reset to the
		 * placeholder if saving fails.
		 */
		Bitmap mTmpBmp = mLandBmp;
		
		public MyTileMap() {
			
		}
		
		public void setTileMapID(CNMapCoreEngine.TileMapID tileID) {
			mTileMapID = tileID;
		}
		
		/**
		 * Each image is pushed only if its flag says it was obtained.
		 */
		public void doMap() {
			if(mRet0) {
				mMapEngine.updateMapTile(mTileMapID, mTmpBmp, mTmpDate);
			}
			
			if(mRet1) {
			    mAnnoteEngine.updateMapTile(mTileMapID, mTmpAnnodataBmp, mTmpDate);
			}
		}
		
		/**
		 * Prefers the engine's bitmap, falls back to this tile's own bitmap, and draws nothing
		 * when the engine does not know the tile.
		 */
		public void render(Canvas canvas) {
			CNMapCoreEngine.TileMap tileMap = mMapEngine.getTileMap(mTileMapID);
			
			if((tileMap != null) && (tileMap.mBitmap != null)) {
				canvas.drawBitmap(tileMap.mBitmap, tileMap.mScrPos.x, tileMap.mScrPos.y, null);
			} else if((tileMap != null) && (mTmpBmp != null)) {
				canvas.drawBitmap(mTmpBmp, tileMap.mScrPos.x, tileMap.mScrPos.y, null);
			}
		}
		
		public void renderAnodata(Canvas canvas) {
			CNMapCoreEngine.TileMap tileMap = mAnnoteEngine.getTileMap(mTileMapID);
			
			if((tileMap != null) && (tileMap.mBitmap != null)) {
				canvas.drawBitmap(tileMap.mBitmap, tileMap.mScrPos.x, tileMap.mScrPos.y, null);
			}
		}
		
		/**
		 * Base image first, then annotation; the return value is 0 in every case.
		 */
		public int run() {
			int ret = 0;
			
			download_map();
			
			download_annodata();
			
			CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			
			return ret;
		}
		
		/**
		 * Skipped when the annotation image is already present. The loop makes at most four GET
		 * attempts of 3000 ms each (try_count 0 to 3), stopping at the first success. On failure
		 * the base tile URL is logged, and a result is posted in either case.
		 */
		private int download_annodata() {
			int ret = 0;
			
			if(mRet1) {
				return ret;
 			}

			String url = mAnnoteEngine.getTileMapURL(mTileMapID);
			
			CNHttpSession httpSession = new CNHttpSession();
			boolean is_ret = httpSession.open(url);
			if(is_ret) {
				is_ret = false;
				int try_count = 0;
				while(try_count <= 3) {
					if(is_ret == true) {
						break;
					}
					is_ret = httpSession.requestGet(3000);
					try_count++;
				}
			}

			if(is_ret) {
				httpSession.receiveData();
				
				byte[] buf = httpSession.getRecvDataBuf();
				int size = httpSession.getRecvDataByteNum();
					
				// build date
				SimpleDateFormat formatter;
				// Timestamp stored with the tile in the engine's cache, formatted as
				// year-month-day hours:minutes:seconds.
				formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String date = formatter.format(curDate);
				mTmpDate = date;
					
				mTmpAnnodataBmp = mAnnoteEngine.saveMapTile(mTileMapID, buf, size, date);
					
				if(mTmpAnnodataBmp != null) {
					mRet1 = true;
				}
			}

			httpSession.close();
				
			if(!mRet1) {
				Log.e("cenmapapi", "TileMapDownloadFailed=" + mMapUrl);    		
			}
				
			CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			
			return ret;			
		}
		
		/**
		 * Same four-attempt GET as the annotation download, against mMapUrl; on success the bytes
		 * are saved and decoded by the map engine.
		 */
		private int download_map() {
			int ret = 0;
			
			if(mRet0) {
				return ret;
			} else {
				// initalize variables
				boolean is_ret = false;
				CNHttpSession httpSession = new CNHttpSession();
				is_ret = httpSession.open(mMapUrl);
				if(is_ret) {
					is_ret = false;
					int try_count = 0;
					while(try_count <= 3) {
						if(is_ret == true) {
							break;
						}
						is_ret = httpSession.requestGet(3000);
						try_count++;
					}
				}

				if(is_ret) {
					httpSession.receiveData();
					
					byte[] buf = httpSession.getRecvDataBuf();
					int size = httpSession.getRecvDataByteNum();
					
					// build date
					SimpleDateFormat formatter;
					formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String date = formatter.format(curDate);
					mTmpDate = date;
					
					mTmpBmp = mMapEngine.saveMapTile(mTileMapID, buf, size, date);
					
					if(mTmpBmp != null) {
						mRet0 = true;
					} else {
						// A failed decode restores the placeholder so render still has something
						// to draw.
						mTmpBmp = mLandBmp;
					}
				}

				httpSession.close();
				
				if(!mRet0) {
					Log.e("cenmapapi", "TileMapDownloadFailed=" + mMapUrl);    		
				}
			}
			return ret;
		}
	}
	
	/**
	 * Pans at constant screen speed: each tick converts the point at speed times elapsed seconds
	 * from the stage center into a new geographic center. It stops when both axes have passed the
	 * target or when the distance to the target stops shrinking.
	 */
	private class MyMapMovingMsg {
		private GeoPoint mMovedPoint;
		private float mStepMoveSpeedX;
		private float mStepMoveSpeedY;
		
		/**
		 * Pan speed in pixels per second, and the longest pan in milliseconds before speed is
		 * raised.
		 */
		float MOVE_SCR_PIXELS_COUNT_PRE_SEC = 400;
		int MOVE_FNISH_TICK = 5000;
		
		private long mPreTick = 0;
		/**
		 * Squared geographic distance to the target at the previous tick, used to detect lack of
		 * progress.
		 */
		private long mPreDistance = 0;
		
		public boolean buildMoveInfo(GeoPoint movedPoint) {
			boolean bret = true;
			mMovedPoint = movedPoint;

			Point scrPT = convert_map2scr(mMovedPoint.getLongitudeE6(), mMovedPoint.getLatitudeE6());
			if(scrPT == null) {
				return false;
			}
			// Pixel offset of the target from the stage center.
			int DXPixel = (scrPT.x - mMapStageCenterX);
			int DYPixel = (scrPT.y - mMapStageCenterY);		
			
			// Beyond 3200 px, which would take 8 s at 400 px/s, the caller jumps instead of
			// animating.
			double length = Math.sqrt(DXPixel*DXPixel + DYPixel*DYPixel);
			// too far away to animate, jump directly
			if(length > 3200) {
				bret = false;
			} else {    			
				// The speed is 400 pixels per second, split along the direction to the target. For
				// a target 300 px right and 400 px up, the length is 500, so speedX = 240 and
				// speedY = -320, and each axis takes 1250 ms.
				mStepMoveSpeedX = (float)(MOVE_SCR_PIXELS_COUNT_PRE_SEC*DXPixel/length);
				mStepMoveSpeedY = (float)(MOVE_SCR_PIXELS_COUNT_PRE_SEC*DYPixel/length);
				
				// Both axis times equal length/400*1000; when DXPixel is 0, move_time1 is NaN, the
				// comparison is false and move_time2 is chosen.
				double move_time1 = (double)DXPixel / mStepMoveSpeedX*1000;
				double move_time2 = (DYPixel == 0) ? 0 : (double)DYPixel / mStepMoveSpeedY*1000;
				
				double move_time = move_time1 > move_time2 ? move_time1 : move_time2;
				
				// The cap applies above 2000 px: for DXPixel 2000 and DYPixel 1500 (length 2500,
				// 6250 ms), speeds become 2000/5 = 400 and 1500/5 = 300 px/s with integer
				// division, so the pan takes about 5 s.
				if(move_time > MOVE_FNISH_TICK) {
					mStepMoveSpeedX = (DXPixel / (MOVE_FNISH_TICK / 1000));
					mStepMoveSpeedY = (DYPixel / (MOVE_FNISH_TICK / 1000));
				}
				
				mPreTick = SystemClock.uptimeMillis();
				Log.e("cenmapapi_moving", "StepMoveSpeedX=" + mStepMoveSpeedX 
						+ "," + "StepMoveSpeedY=" + mStepMoveSpeedY );

				
				// dx and dy are long, so their squares are computed in 64 bits.
				long dx = mMovedPoint.lon - mMapEngine.mCenterPos.lon;
		    	long dy = mMovedPoint.lat - mMapEngine.mCenterPos.lat;
			    mPreDistance = dx*dx + dy*dy;
			}
			return bret;
		}

		/**
		 * With speedX 240 and 30 ms elapsed, the sample point is (int)(centerX + 7.2), about 7 px
		 * right of center.
		 */
		public boolean run() {
			int lon_span;
			int lat_span;
					
			long curTick = SystemClock.uptimeMillis();
			float tick_span = (curTick - mPreTick) / 1000.0f;

			GeoPoint geoPoint = convert_scr2map((int) (mMapStageCenterX + mStepMoveSpeedX * tick_span),
				(int) (mMapStageCenterY + mStepMoveSpeedY * tick_span));
			
			mPreTick = curTick;
					
			// Longitude grows with screen x but latitude shrinks as screen y grows, so lat_span is
			// reversed; a span times its speed that is zero or negative means that axis has
			// reached or passed the target.
			lon_span = mMovedPoint.getLongitudeE6()
						- geoPoint.getLongitudeE6();
			lat_span = geoPoint.getLatitudeE6()
						- mMovedPoint.getLatitudeE6();
					
			Log.e("cenmapapi_moving", "run lon_span=" + lon_span + "," + "lat_span=" + lat_span );
			
			if(lon_span * mStepMoveSpeedX <= 0
						&& lat_span * mStepMoveSpeedY <= 0) {
				// Both axes done: finish snaps the center to the target.
				finish();
				killTimer(TIMER_MOVE_ANIMATING_ID);
			} else {
				// Only one axis done: that coordinate is pinned to the target while the other
				// keeps moving.
				if(lon_span * mStepMoveSpeedX <= 0) {
							geoPoint.setLongitudeE6(mMovedPoint.getLongitudeE6());
				}
				if(lat_span * mStepMoveSpeedY <= 0) {
							geoPoint.setLatitudeE6(mMovedPoint.getLatitudeE6());
				}
						
				mMapCenterPT.setLatitudeE6(geoPoint.getLatitudeE6());
				mMapCenterPT.setLongitudeE6(geoPoint.getLongitudeE6());
				
				requestMap();
				
				if(mMapListener != null) {
					mMapListener.onMapUpdated();
				}
			}
			
			// If the distance did not shrink since the last tick, the animation ends at the target
			// rather than oscillating or stalling.
			long dx = mMovedPoint.lon - mMapEngine.mCenterPos.lon;
			long dy = mMovedPoint.lat - mMapEngine.mCenterPos.lat;
			long curDistance = dx*dx + dy*dy;
		    if(mPreDistance <= curDistance) {
		    	mPreDistance = 0;
		    	finish();
		    	killTimer(TIMER_MOVE_ANIMATING_ID);
		    } else {
		    	mPreDistance = curDistance;
		    }
			
			return true;
		}
		
		/**
		 * setMapCenter also runs stopAnimate when the center differs, which clears mMovingMsg so
		 * isAnimate turns false.
		 */
		public void finish() {
			setMapCenter(mMovedPoint);
		}  
	}
	
	/**
	 * Downloads one city's traffic data file and posts itself back; procMsg hands the buffer to
	 * the traffic engine. Up to four GET attempts of 5000 ms each.
	 */
	class MyDtmMapMsg implements ICNThreadMsg {
		/**
		 * Success flag read by procMsg before using mBuf.
		 */
		boolean mRet = false;
		CNDtmCoreEngine.DtmHeadCity mRequestCity;
		byte[] mBuf;
		int mSize;
		
		@Override
		public int run() {
			int ret = 0;
			// The city number selects the file; CNServer.url builds the final address from this
			// string.
			String url = CNServer.url("http://203.0.113.10:6009/trafficInfo/" + mRequestCity.mCityNum + ".bin");
			CNHttpSession httpSession = new CNHttpSession();
			boolean is_ret = httpSession.open(url);
			if(is_ret) {
				is_ret = false;
				int try_count = 0;
				while(try_count <= 3) {
					if(is_ret) {
						break;
					}
					
					is_ret = httpSession.requestGet(5000);
					try_count++;
				}
			}
			
			if(is_ret) {
				httpSession.receiveData();
				
				byte[] buf = httpSession.getRecvDataBuf();
				int size = httpSession.getRecvDataByteNum();
				
				mBuf = buf;
				mSize = size;
				mRet = true;
			} else {
				mRet = false;
			}
			httpSession.close();
			
			CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			
			return ret;
		}		
	}
	
	/**
	 * One per visible traffic tile. run reuses a tile the engine already holds by rebuilding its
	 * bitmap, otherwise downloads it; either way it posts itself so procMsg can apply it and clear
	 * mDtmDownloadAction.
	 */
	class MyDtmTileMsg implements ICNThreadMsg {
		CNMapCoreEngine.TileMapID mTileMapID = null;
		boolean mRet = false;
		String mDtmUrl = null;
		/**
		 * True while queued or running; prevents duplicate queueing in doDtm and procMsg.
		 */
		boolean mDtmDownloadAction = false;
		/**
		 * Set by a successful download and handed to the engine in doDtm.
		 */
		CNDtmCoreEngine.DtmTile mCurDtmTile = null;
		
		public MyDtmTileMsg() {			
		}
		
		public void setTileDtmID(CNMapCoreEngine.TileMapID tileID) {
			mTileMapID = tileID;
		}
		
		/**
		 * Only a downloaded tile is pushed; a reused one was already rebuilt inside the engine by
		 * run.
		 */
		public void doDtm() {
			if(mRet && (mCurDtmTile != null)) {
				mDtmEngine.updateMapTile(mTileMapID, mCurDtmTile);
			}
		}
		
		public void render(Canvas canvas) {
			drawDtm(canvas);
		}
		
		@Override
		public int run() {
			int ret = 0;
			
			CNDtmCoreEngine.DtmTile dtmTile = mDtmEngine.getCurrentDtmTileById(mTileMapID);
			Log.e("MyDtmTileMsg", "run start");
			if(dtmTile == null) {
				download_dtm();
			} else {
				mDtmEngine.updateMapTileBitmap(mTileMapID);
				mRet = true;
				CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			}
			
			Log.e("MyDtmTileMsg", "run end");
			return ret;
		}
		
		/**
		 * Needs both a bitmap and a screen position, the latter computed by calcTileMapPos before
		 * rendering.
		 */
		private void drawDtm(Canvas canvas) {
			CNDtmCoreEngine.DtmTile dtmTile = mDtmEngine.getCurrentDtmTileById(mTileMapID);
			
			if((dtmTile != null) 
					&& (dtmTile.mBitmap != null)
					&& (dtmTile.mScrPos != null)) {
				canvas.drawBitmap(dtmTile.mBitmap, dtmTile.mScrPos.x, dtmTile.mScrPos.y, null);
			}
		}
		
		/**
		 * A single GET of 5000 ms, without the retries used by the other downloads; a result is
		 * posted even on failure so the flag gets cleared.
		 */
		private int download_dtm() {
			int ret = 0;
			
			mRet = false;
			CNHttpSession httpSession = new CNHttpSession();
			boolean is_ret = httpSession.open(mDtmUrl);
			if(is_ret) {
				is_ret = httpSession.requestGet(5000);
			}
			
			if(is_ret) {
				httpSession.receiveData();
				
				byte[] buf = httpSession.getRecvDataBuf();
				int size = httpSession.getRecvDataByteNum();
				
				SimpleDateFormat formatter;
				formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String date = formatter.format(curDate);
				
				mCurDtmTile = mDtmEngine.saveMapTile(mTileMapID, buf, size, date);
				if(mCurDtmTile != null) {
					Log.e("MyDtmTileMsg", "Ret ok");
					mRet = true;
				}
			}
			
			httpSession.close();
			
			if(!mRet) {
	    		Log.e("MyDtmTileMsg", "TileDtmDownloadFailed=" + mDtmUrl); 
			}
			
			CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			
			return ret;
		}		
	}
	
	/**
	 * Snapshot of the view for traffic. run, executed by the traffic thread manager, asks the
	 * engine which cities and tiles are needed and queues missing city downloads; doDtm, called
	 * from procMsg, installs the tile set and rebuilds mDtmUnitMap.
	 */
	private class MyDtmTotalMsg implements ICNThreadMsg {
		int mScale = 0;
		int mScreenW = 0;
		int mScreenH = 0;
		int mCenter_x = 0;
		int mCenter_y = 0;
		GeoPoint mCenterPos = null;
		Map<CNMapCoreEngine.TileMapID, CNDtmCoreEngine.DtmTile> mCurTileMaps = null;
		/**
		 * Set when a newer request replaces this one; both run and doDtm then return without
		 * effect.
		 */
		boolean mIsExited = false;
		
		public MyDtmTotalMsg() {
			
		}		
		
		@Override
		public int run() {
			if(mIsExited) {
				return 0;
			}
			
			// Filled by the engine's requestDtm with the tiles the view needs.
			mCurTileMaps = new HashMap<CNMapCoreEngine.TileMapID, CNDtmCoreEngine.DtmTile>();
			
			ArrayList<CNDtmCoreEngine.DtmHeadCity> dtmCitys = mDtmEngine.requestDtm(mScale, mScreenW, mScreenH, mCenter_x, mCenter_y, mCenterPos, mCurTileMaps);
			
			if((dtmCitys !=null) && (dtmCitys.size() != 0)) {
				for(int i=0; i<dtmCitys.size(); i++) {
					// A city already in flight is not requested again.
					if(mReqMapDtm.get(dtmCitys.get(i).mCityNum) == null) {
						MyDtmMapMsg msg = new MyDtmMapMsg();
						msg.mRequestCity = dtmCitys.get(i);
						mReqMapDtm.put(dtmCitys.get(i).mCityNum, msg);
						mDtmThreadMgr.sendMsg(msg);
					}
				}

			}
			
			// Posted even when no city is needed, so doDtm still updates the tile set.
			CNManager.getMgr().postMessage(CNManager.MSG_MAP_UPDATED, this);
			
			return 0;
		}	
		
		/**
		 * Hands the tile map computed in run to the engine before its tile iteration starts, then
		 * walks the engine's tiles as requestMap does, reusing existing tile messages and queueing
		 * those without a result.
		 */
		int doDtm() {
			if(mIsExited) {
				return 0;
			}
			
			mDtmEngine.mCurTileMaps = mCurTileMaps;
			
			Map<CNMapCoreEngine.TileMapID, MyDtmTileMsg> newMapUnitMap = new HashMap<CNMapCoreEngine.TileMapID, MyDtmTileMsg>();
			
			int ret = mDtmEngine.iterQueryTileMapBegin();
			
			while(ret == 0) {
				CNMapCoreEngine.TileMapID mapID = mDtmEngine.iterGetCurQueryTileMapID();
				MyDtmTileMsg tileMap = mDtmUnitMap.get(mapID);
				
				if(tileMap == null) {
					tileMap = new MyDtmTileMsg();
					tileMap.mDtmUrl = mDtmEngine.iterGetCurQueryTileMapURL();
					tileMap.setTileDtmID(mapID);
					
					if(mDtmEngine.iterIsCurTileMapHasCache()) {
						tileMap.mRet = true;
					}				
				}			
				newMapUnitMap.put(mapID, tileMap);

				ret = mDtmEngine.iterQueryTileMapNext();
			}
			
			// The old set is dropped without removing its queued messages; requestDtm already
			// pruned the traffic queue to the current view.
			mDtmUnitMap = newMapUnitMap;
			
			for(Object obj : mDtmUnitMap.keySet()) {
				MyDtmTileMsg tileMap = mDtmUnitMap.get(obj);
				
				if(tileMap != null) {				
					if(tileMap.mRet == false) {
						if(tileMap.mDtmDownloadAction == false) {
							tileMap.mDtmDownloadAction = true;
							mDtmThreadMgr.sendMsg(tileMap);
						} else {
							Log.e("MyDtmTileMsg", "DtmDownloadActioning");
						}
					}
				}
			}
			
			return 0;
		}
	}
	
	/**
	 * Delegates to the map engine's conversion of a zoom level.
	 */
	public static int getFactScale(int zoom) {
		return CNMapCoreEngine.getFactScale(zoom);
	}
}
