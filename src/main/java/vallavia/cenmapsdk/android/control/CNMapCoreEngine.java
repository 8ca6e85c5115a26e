/*
 * Turns a map center (longitude and latitude in millionths of a degree) and a zoom level into the
 * 256-pixel spherical-Mercator tiles that cover the screen, and supplies their bitmaps from a
 * small in-memory cache and a larger on-disk cache. init reads the saved disk index and reconciles
 * it with the files actually present. setMapSageInfo must set the screen size and center before
 * requestLocMap computes the visible tiles into mCurTileMaps, then fills them from memory first
 * and disk second. The iterQuery methods walk the visible tiles and build download URLs.
 * saveMapTile writes downloaded bytes to disk, and updateMapTile registers a tile in both caches
 * only once its file exists, so saving comes first; destory writes the disk index back.
 */
package vallavia.cenmapsdk.android.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.GeoRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CNMapCoreEngine
{
	/**
	 * Static, so setMapAPI changes the base address for every engine instance.
	 */
	private static String MAP_API_URL = "http://203.0.113.1:6009/map/" ;
	private static final String	MAP_CACHE_DIR_NAME 				= "mapcache";
	//缓存的地图瓦片文件的扩展名
	private static final String	MAP_CACHE_MAP_POSTFIX				= ".map";
	//保存的地图瓦片可用信息文件名称
	private static final String MAP_CACHE_ACC_INFO_FILE_NAME		= "maptileaccess.info";
	private static final int MAX_DTM_MAP_COUNT 	= 32;
	//瓦片地图缓存数量
	private static final int MAX_TILE_MAP_COUNT = 24;
	//地图瓦片占用内存大小
	private static final int CACHE_MAP_TILE_BYTE_SIZE = 256 * 256 * 2;
	//最多保存在Flash临时文件的地图瓦片数量
	private static final int FLASH_SAVE_MAP_TILE_COUNT = 1024;
	private static final double MM_PI = 3.1415926;
	/**
	 * Approximately pi/180; dividing by it converts radians back to degrees.
	 */
	private static final double DEG2RAD = 0.017453293;
	
	
	static final int MAX_SCALE_NO = 17;
	static final int MIN_SCALE_NO = 3;
	
	
	/**
	 * Index of tiles stored as files on disk, most recently used at index 0; eviction removes the
	 * last entry and deletes its file once 1024 entries are reached.
	 */
	private ArrayList<TileMapID> mTileMapFlashCache = new ArrayList<TileMapID>( FLASH_SAVE_MAP_TILE_COUNT );
	/**
	 * Recency order for the memory cache, most recent at index 0; its last entry is evicted when
	 * the map below holds 24 bitmaps.
	 */
	private ArrayList<TileMapID> mTileMapMemorySortIDs = new ArrayList<TileMapID>( MAX_TILE_MAP_COUNT );
	private Map<TileMapID, Bitmap> mTileMapMemroyCache = new HashMap<TileMapID, Bitmap>();
	
	/**
	 * Tiles needed for the current view, keyed by ID, each with its screen position and a bitmap
	 * that stays null until a cache or updateMapTile supplies it.
	 */
	private Map<TileMapID, TileMap> mCurTileMaps = new HashMap<TileMapID, TileMap>();
	/**
	 * Iteration state for the iterQuery methods; requestLocMap rebuilds the map, so iteration must
	 * be restarted with iterQueryTileMapBegin afterwards.
	 */
	private Iterator<TileMapID> mIterCurMapTile = null;
	private TileMapID mIterCurMapID = null;
	/**
	 * Shared 262144-byte scratch array used for the index file and for tile files read from disk;
	 * getTmpBuffer hands the same buffer to callers.
	 */
	private ByteBuffer mTmpBmpBuf = ByteBuffer.allocate(CACHE_MAP_TILE_BYTE_SIZE*2);
	
	int mScreenW = 0;
	int mScreenH = 0;
	//表示地图中心点在屏幕上的坐标
	int mCenter_x = 0;
	int mCenter_y = 0;
	//当前的缩放级别
	int mScale = 10;
	int mMinScale = MIN_SCALE_NO;
	int mMaxScale = MAX_SCALE_NO;
	//地图中心点经纬度(1e6)
	GeoPoint mCenterPos = new GeoPoint(0, 0);
	
	private String mStrAppDataDir = null;
	
	public static void setMapAPI( String mapAPIURL ) {
		MAP_API_URL = mapAPIURL;
	}

	ByteBuffer getTmpBuffer() {
		return mTmpBmpBuf;
	}

	/**
	 * Always returns 0; read and parse failures are only printed, leaving the index empty or
	 * partial before the directory reconciliation runs.
	 */
	int init( String strAppDataDir ) {
		mStrAppDataDir = strAppDataDir;
		
		//检测缓存文件目录
		String strDir = String.format("%s/%s/", strAppDataDir, MAP_CACHE_DIR_NAME);
		File hFile = new File( strDir );
		if ( !hFile.exists() ) {
			hFile.mkdir();
		}
		else {
			//读取Flash缓存数据
			String strInfoFile = String.format("%s/%s/%s", strAppDataDir, MAP_CACHE_DIR_NAME, MAP_CACHE_ACC_INFO_FILE_NAME );
			try{
				//文件操作
				File hInfoFile = new File( strInfoFile );
				if ( hInfoFile.exists() ) {
					FileInputStream hFile_r = new FileInputStream( strInfoFile );
					// available() is taken as the whole file length; the read fills tmpBuf with
					// the records that loadFlashTileMapInfo then parses.
					int size = hFile_r.available();
					byte[] tmpBuf;
					// Index files up to 131072 bytes (10922 records) reuse the scratch array;
					// larger ones get their own array.
					if ( size > CACHE_MAP_TILE_BYTE_SIZE ) {
						tmpBuf = new byte[hFile_r.available()];
					}
					else {
						mTmpBmpBuf.clear();
						tmpBuf = mTmpBmpBuf.array();
					}
					hFile_r.read( tmpBuf, 0, size );
					hFile_r.close();
					loadFlashTileMapInfo(tmpBuf, size);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			//如果文件中的记录和实际Flash缓存不同，重新恢复一遍，以实际缓存数据为准
			String[] fileNames = hFile.list();
			//过滤时候需要删除文件
			filterFlashCache(fileNames);
		}
		return 0;
	}

	int destory() {
		saveFlashTileMapInfo();
		return 0;
	}

	int start() {
		return 0;
	}

	int stop() {
		return 0;
	}
	
	/**
	 * Stores the screen size and the screen pixel where the map center is drawn; every tile and
	 * coordinate calculation reads these values.
	 */
	int setMapSageInfo( int width, int height, int center_x, int center_y ) {
		mScreenW = width;
		mScreenH = height;
		mCenter_x = center_x;
		mCenter_y = center_y;
		return 0;
	}

	/**
	 * Order matters: the view is cleared and recomputed, memory hits are applied first, and the
	 * disk load then skips every tile that already has a bitmap.
	 */
	int requestLocMap( int center_lon, int center_lat, int scale ) 
	{
		mCenterPos.setLongitudeE6( center_lon );
		mCenterPos.setLatitudeE6( center_lat );
		mScale = scale;
		mCurTileMaps.clear();
		
		calcRequestTile();
		
		//从内存和Flash缓存提取
		loadMemoryCache();
		loadFlashCache();
		
		return 0;
	}
	
	GeoPoint convertScr2Map( int x, int y ) {
		//转为经纬度作中心点
		DPoint stCenter = convertE62LonLat( mCenterPos );
		DPoint pos = convertScreenPos2LonLat( stCenter, mScale, mCenter_x, mCenter_y, x, y );
		return convertLonLat2E6( pos );
	}
	
	static GeoPoint convertScr2Map( GeoPoint centerPos, int scale, int center_x, int center_y, int x, int y ) {
		//转为经纬度作中心点
		DPoint stCenter = convertE62LonLat( centerPos );
		DPoint pos = convertScreenPos2LonLat( stCenter, scale, center_x, center_y, x, y );
		return convertLonLat2E6( pos );
	}
	
	/**
	 * GeoPoint is built as (latitude, longitude), the reverse of this method's parameter order.
	 */
	Point convertMap2Scr( int cenLon, int cenLat ) {
		GeoPoint geoPos = new GeoPoint( cenLat, cenLon ); 
		DPoint stLP = convertE62LonLat( geoPos );
		DPoint stCenter = convertE62LonLat( mCenterPos );
		Point pos = convertLonLat2ScreenPos( stLP, stCenter, mScale, mCenter_x, mCenter_y );
		return pos;
	}
	
	/**
	 * Same conversion as above but against a given center, zoom and screen center instead of the
	 * engine's current view, without changing any state.
	 */
	Point convertMap2Scr( int cenLon, int cenLat, GeoPoint centerPos, int scale, int centerX, int centerY ) {
		GeoPoint geoPos = new GeoPoint( cenLat, cenLon ); 
		DPoint stLP = convertE62LonLat( geoPos );
		DPoint stCenter = convertE62LonLat( centerPos );
		Point pos = convertLonLat2ScreenPos( stLP, stCenter, scale, centerX, centerY );
		return pos;
	}
	
	/**
	 * Returns the map scale denominator for zooms 3 to 17; any other zoom, for example 2 or 18,
	 * falls back to 1000.
	 */
	public static int getFactScale( int zoom ) {
		final int DEFAULT_SCALE = 1000;
		switch( zoom ) {
				case 3://1:10000000
						return 10000000;
				case 4://1:4000000
						return 4000000;
				case 5://1：2000000
						return 2000000;
				case 6://1：1000000
						return 1000000;
				case 7://1：400000
						return 400000;
				case 8://1：200000
						return 200000;
				case 9://1：100000
						return 100000;
				case 10://1：40000
						return 40000;
				case 11://1：20000
						return 20000;
				case 12://1：10000
						return 10000;
				case 13://1：4000
						return 4000;
				case 14://1：2000
						return 2000;
				case 15://1：1000
						return 1000;
				case 16://1：400
						return 400;
				case 17://1：200
						return 200;
		}
		return DEFAULT_SCALE;
	}
	
	int getMaxScale() {
		return mMaxScale;
	}

	int getMinScale() {
		return mMinScale;
	}
	
	int getCurZoom() {
		return mScale;
	}
	
	/**
	 * Builds a rectangle anchored at the current center and extending by the given E6 spans, then
	 * searches for the zoom whose pixel size best matches the screen.
	 */
	int getZoomToSpan( int latSpanE6, int lonSpanE6 ) {
		 GeoRect stRect = new GeoRect(
				 mCenterPos.getLatitudeE6(),
				 mCenterPos.getLatitudeE6() - latSpanE6,
				 mCenterPos.getLongitudeE6(),
				 mCenterPos.getLongitudeE6() + lonSpanE6
				 );
		 return calcScaleNoByLPBoundaryAndSceenInfo( stRect, mScreenW, mScreenH );
	}
	
	TileMap getTileMap( TileMapID tileID ) {
		return mCurTileMaps.get( tileID );
	}
	
	/**
	 * Returns 2 without touching any cache when the tile is already in the disk index, otherwise
	 * 0.
	 */
	int updateMapTile( TileMapID tileID, Bitmap bitmap, String date ) {
		for( int i = 0; i < mTileMapFlashCache.size(); ++i ) {
			if (tileID.equals(mTileMapFlashCache.get( i ) )) {
				return 2;
			}
		}
		addTileMapToMemory( tileID, bitmap );
		// Records the tile in the disk index only if saveMapTile has already written its file.
		addTileMapToFlash( tileID );
		
		//更新到当前瓦片地图中
		TileMap tileMap = mCurTileMaps.get( tileID );
		if ( tileMap != null ) {
			tileMap.mBitmap = mTileMapMemroyCache.get( tileID );
		}
		
		return 0;
	}
	
	/**
	 * Returns null when the bytes cannot be decoded, writing no file; otherwise returns a new
	 * 256x256 RGB_565 copy of the image drawn at the top-left, so larger images are cropped.
	 */
	synchronized Bitmap saveMapTile( TileMapID tileID, byte[] buf, final int bufLen, String date ) {
		Bitmap tmpSaveBmp = null;
		Bitmap bitmap1 = null;
		File hFile;
		try {
			bitmap1 = BitmapFactory.decodeByteArray(buf, 0, bufLen);
			if( bitmap1 == null ) {
				return null;
			}
			//文件操作
			String strMapFile = String.format("%s/%s/", mStrAppDataDir, MAP_CACHE_DIR_NAME);
			strMapFile += convertTileMapIDToFileName( tileID );
			
			hFile = new File( strMapFile );
			int width = 256;
			int height = 256;
			tmpSaveBmp = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
			Canvas canvas = new Canvas( tmpSaveBmp );
			canvas.drawBitmap( bitmap1, 0, 0, null );
		}
		catch (Exception e) {
			if ( tmpSaveBmp != null ) {
				tmpSaveBmp.recycle();
			}
			e.printStackTrace();
			tmpSaveBmp = null;
			hFile = null;
		}
		//将刚刚收到的图片存入Flash缓存
		if ( hFile != null ) {
			try {
				if ( !hFile.exists() ) {//如果文件不存在，那么我们先创建
					hFile.createNewFile();
					
					FileOutputStream hFile_w = new FileOutputStream( hFile );
					
					try {
						hFile_w.write( buf, 0, bufLen );
					}
					finally {
						hFile_w.close();
					}
				}
			}
			catch (Exception e) {
				// A failed write leaves a partial file, so it is deleted and the tile is not
				// counted as cached on disk.
				hFile.delete();
			}
		}
		if ( bitmap1 != null ) {
			bitmap1.recycle();
		}
		return tmpSaveBmp;
	}
                       	
	/**
	 * Returns 0 when positioned on a tile and 1 when the view holds no tiles;
	 * iterGetCurQueryTileMapID then reads the current ID.
	 */
	int iterQueryTileMapBegin() {
		Set<TileMapID> setMapKey = mCurTileMaps.keySet();
		if ( setMapKey != null ) {
			mIterCurMapTile = setMapKey.iterator();
			if ( mIterCurMapTile.hasNext() ) {
				mIterCurMapID = mIterCurMapTile.next();
				return (mIterCurMapID == null)?1 : 0;
			}
		}
		return 1;
	}
	
	int iterQueryTileMapNext() {
		if ( mIterCurMapTile.hasNext() ) {
			mIterCurMapID = mIterCurMapTile.next();
			return (mIterCurMapID == null)?1 : 0;
		}
		return 1;
	}
	
	TileMapID iterGetCurQueryTileMapID() {
		return mIterCurMapID;
	}
	
	boolean iterIsCurTileMapHasCache() {
		TileMap tileMap = mCurTileMaps.get( mIterCurMapID );
		if ( tileMap != null && tileMap.mBitmap != null ) {
			return true;
		}
		return false;
	}

	/**
	 * Tiles at zoom 6 or below sit in one directory per zoom; deeper zooms are split into row and
	 * column directories by 2^(zoom-5). Example: zoom 10, x 800, y 400 gives factor 32 and path
	 * 10/R12/C25/10-800-400.png.
	 */
	String iterGetCurQueryTileMapURL() {
		String strURL = "";
		int thirdZoomLev = 6;
		if( mIterCurMapID.mScaleNo <= thirdZoomLev ) {//缩放级别不大于6时不分目录
			strURL = CNServer.url( MAP_API_URL ) + String.format( "%d/%d-%d-%d.png",  mIterCurMapID.mScaleNo, mIterCurMapID.mScaleNo, mIterCurMapID.mX, mIterCurMapID.mY );
		}
		else {
			//按行列分目录存放的分块因子
			int factor = (int) Math.pow( 2, mIterCurMapID.mScaleNo - (thirdZoomLev - 1) ) ;
			strURL = CNServer.url( MAP_API_URL ) + String.format( "%d/R%d/C%d/%d-%d-%d.png", mIterCurMapID.mScaleNo,
					mIterCurMapID.mY/factor, mIterCurMapID.mX/factor,
					mIterCurMapID.mScaleNo, mIterCurMapID.mX, mIterCurMapID.mY );
		}
		return strURL;
	}
	//将文件名转换为地图瓦片ID
	private TileMapID convertFileNameToTileMapID( String strName ) {
		//比如"6_102_50.map"，第一个"_"之前为6, 两个"_"之间为102, 第二个"_"和"."之间为50
		int nFirstPos = strName.indexOf( "_" );
		// Any name missing either underscore or a dot after the second one yields null;
		// non-numeric parts make parseInt throw.
		if ( nFirstPos != -1 ) {
			int nSecondPos = strName.indexOf( "_", nFirstPos + 1 );
			if ( nSecondPos != -1 ) {
				int nEndPos = strName.indexOf( ".", nSecondPos );
				if ( nEndPos != -1 ) {
					String str1 = strName.substring( 0, nFirstPos );
					String str2 = strName.substring( nFirstPos + 1, nSecondPos );
					String str3 = strName.substring( nSecondPos + 1, nEndPos );
					TileMapID tileId = new TileMapID();
					tileId.mScaleNo = Integer.parseInt( str1 );
					tileId.mX = Integer.parseInt( str2 );
					tileId.mY = Integer.parseInt( str3 );
					return tileId;
				}
			}
		}
		return null;
	}
	
	//将地图瓦片ID转换为文件名
	private String convertTileMapIDToFileName( TileMapID tileID ) {
		// Inverse of convertFileNameToTileMapID: zoom 6, x 102, y 50 becomes 6_102_50.map.
		String strName = String.format( "%d_%d_%d", tileID.mScaleNo, tileID.mX, tileID.mY );
		return strName + MAP_CACHE_MAP_POSTFIX;
	}
	
	//载入Flash地图瓦片信息
	private void loadFlashTileMapInfo( byte[] tmpBuf, int size ) {
		//清空当前缓存记录
		mTileMapFlashCache.clear();
		// Each record is three 4-byte integers (zoom, x, y); a trailing partial record is ignored,
		// e.g. 30 bytes give 2 records and 6 leftover bytes.
		int nItemMapCount = ( size/12 );
		int nWholeByteSize = nItemMapCount * 12;
		TileMapID tileID;
		for ( int i = 0; i < nWholeByteSize; ) {
			//放入列表
			tileID = new TileMapID();
			tileID.mScaleNo = CNCommon.byteToint( tmpBuf[i], tmpBuf[i+1], tmpBuf[i+2], tmpBuf[i+3] );
			i += 4;
			tileID.mX = CNCommon.byteToint( tmpBuf[i], tmpBuf[i+1], tmpBuf[i+2], tmpBuf[i+3] );
			i += 4;
			tileID.mY = CNCommon.byteToint( tmpBuf[i], tmpBuf[i+1], tmpBuf[i+2], tmpBuf[i+3] );
			i += 4;
			// Appending keeps the file order, so the first record in the file is index 0.
			mTileMapFlashCache.add(tileID);	
		}
	}

	//过滤Flash缓存记录和实际文件不一致的
	private void filterFlashCache( String[] fileNames ) {
		//先验证
		int cur_count = mTileMapFlashCache.size();
		
		// First pass drops index entries with no matching file; after a removal i and nCount are
		// both decremented so the element shifted into slot i is examined and the bound shrinks
		// with the list.
		int nCount = cur_count;
		for ( int i = 0; i < nCount; ++i ) {
			String tmpStr = convertTileMapIDToFileName( mTileMapFlashCache.get(i) );
			int j = 0;
			for ( ; j < fileNames.length; ++j ) {
				if ( fileNames[j].equals( tmpStr ) ) {
					break;
				}
			}
			if ( j == fileNames.length ) {//如果没找到
				//清除掉此文件记录
				mTileMapFlashCache.remove( i );
				--i;
				--nCount;
			}
		}
		
		// Only the entries kept by the first pass are compared against the directory, which is why
		// cur_count is captured before any additions.
		cur_count = mTileMapFlashCache.size();
		//排除成功后，剩下的和实际列表中没有的内容
		for ( int i = 0; i < fileNames.length; ++i ) {
			//先过滤掉文件名后辍不对的
			if ( fileNames[i].indexOf( MAP_CACHE_MAP_POSTFIX ) == -1 ) {
				continue;
			}
			try {
				//文件操作
				String strMapFile = String.format("%s/%s/%s", mStrAppDataDir, MAP_CACHE_DIR_NAME, fileNames[i] );
				File hMapFile = new File( strMapFile );
				if ( !hMapFile.isFile() ) {//如果此项不是文件名
					continue;
				}
				
				// Opening and closing the file checks it can be read; if that throws, the file is
				// skipped without being indexed.
				FileInputStream hFile_r = new FileInputStream( strMapFile );
				hFile_r.available();
				hFile_r.close();
			
				TileMapID tileId = convertFileNameToTileMapID( fileNames[i].toString() );
				//查找是否已经有此项
				int j = 0;
				for ( ; j < cur_count; ++j ) {
					if ( tileId.equals( mTileMapFlashCache.get(j) ) ) {
						break;
					}
				}						
				if ( j == cur_count ) {//如果没找到
					if ( mTileMapFlashCache.size() < FLASH_SAVE_MAP_TILE_COUNT ) {
						// Unindexed files are appended at the end, the oldest position, so they
						// are the first evicted; once 1024 entries exist the extra files are
						// deleted instead.
						mTileMapFlashCache.add( mTileMapFlashCache.size() , tileId );
					}
					else {
						//删除此文件
						hMapFile.delete();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//保存Flash地图瓦片信息
	private void saveFlashTileMapInfo() {
		// Writes the index in list order, most recent first, so loadFlashTileMapInfo restores the
		// same recency order; lists up to 10922 entries reuse the scratch array.
		int size = mTileMapFlashCache.size()*12;
		byte[] tmpBuf;
		if ( size > CACHE_MAP_TILE_BYTE_SIZE ) {
			tmpBuf = new byte[size];
		}
		else {
			mTmpBmpBuf.clear();
			tmpBuf = mTmpBmpBuf.array();
		}
		TileMapID tileId;
		
		//操作地图瓦片记录信息
		String strInfoFile = String.format("%s/%s/%s", mStrAppDataDir, MAP_CACHE_DIR_NAME, MAP_CACHE_ACC_INFO_FILE_NAME );
		try {
			//文件操作
			File hFile = new File( strInfoFile );
			 
			hFile.createNewFile();
			
			FileOutputStream hFile_w = new FileOutputStream( strInfoFile );
			
			for ( int i = 0; i < size; i+= 12 ) {
				tileId = mTileMapFlashCache.get( (i/12) );
				CNCommon.intTobyte( tileId.mScaleNo, tmpBuf, i );
				CNCommon.intTobyte( tileId.mX, tmpBuf, i + 4 );
				CNCommon.intTobyte( tileId.mY, tmpBuf, i + 8 );
			}
			hFile_w.write( tmpBuf, 0, size );
			hFile_w.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each tile in view gets an ID at the current zoom and a screen position; bitmaps stay null
	 * until the cache loads run.
	 */
	private void calcRequestTile() {
		ArrayList<Point> pointList = getTileList( convertE62LonLat( mCenterPos ),
				mScale, mScreenW, mScreenH, mCenter_x, mCenter_y );
		int count = pointList.size();
		for ( int i = 0; i < count; ++i ) {
			Point tile = pointList.get( i );
			TileMapID tileID = new TileMapID();
			TileMap tileMap = new TileMap();
			tileID.mScaleNo = mScale;
			tileID.mX = tile.x;
			tileID.mY = tile.y;
			tileMap.mBitmap = null;
			tileMap.mScrPos = getTileDrawPosInScreen( convertE62LonLat( mCenterPos ), tile, mScale, mCenter_x, mCenter_y );
			mCurTileMaps.put( tileID, tileMap );
		}
	}
	
	/**
	 * Moves a found ID to index 0 by shifting the entries before it one slot right, e.g. [A,B,C]
	 * with C marked becomes [C,A,B]; an unknown ID is inserted at the front.
	 */
	private void markMemroyCache( TileMapID tileMapID ) {
		TileMapID mapId;
		int i = 0;
		for ( ; i < mTileMapMemorySortIDs.size(); ++i ) {
			mapId = mTileMapMemorySortIDs.get(i);
			if ( mapId.equals( tileMapID ) ) {//如果找到了,那么重新排序
				for ( int j = (i-1); j >= 0; --j ) {
					mTileMapMemorySortIDs.set( j + 1, mTileMapMemorySortIDs.get(j) );
				}
				mTileMapMemorySortIDs.set( 0, tileMapID );
				break;
			}
		}
		if ( i == mTileMapMemorySortIDs.size() ) {//如果没找到
			mTileMapMemorySortIDs.add(0, tileMapID);
		}
	}
	
	/**
	 * Same move-to-front as the memory list, applied to the disk index so eviction from its end
	 * removes the least recently used tile file.
	 */
	private void markFlashCache( TileMapID tileMapID ) {
		TileMapID cacheTileID;
		int i = 0;
		for ( ; i < mTileMapFlashCache.size(); ++i ) {
			cacheTileID = mTileMapFlashCache.get(i);
			if ( cacheTileID.equals( tileMapID ) ) {//如果找到了,那么重新排序
				for ( int j = (i-1); j >= 0; --j ) {
					cacheTileID = mTileMapFlashCache.get( j );
					mTileMapFlashCache.set( j + 1, cacheTileID );
				}
				mTileMapFlashCache.set( 0, tileMapID );
				break;
			}
		}
		if ( i == mTileMapFlashCache.size() ) {//如果没找到
			mTileMapFlashCache.add( 0, tileMapID );
		}
	}


	/**
	 * A memory hit refreshes the tile's recency in both the memory list and the disk index.
	 */
	private void loadMemoryCache() {
		TileMapID mapID;
		TileMap tileMap;
		for ( Object e :  mCurTileMaps.keySet() ) {
			mapID = (TileMapID)e;
			tileMap = mCurTileMaps.get( e );
			tileMap.mBitmap = mTileMapMemroyCache.get( mapID );
			if ( tileMap.mBitmap != null ) {
				markMemroyCache( mapID );
				markFlashCache( mapID );
			}
		}
	}
	
	private void loadFlashCache() {
		//遍历待添加瓦片地图
		TileMapID mapID;
		TileMap tileMap;

		// For each visible tile still without a bitmap, the disk index is searched linearly; a
		// match reads the file into the scratch array and decodes it.
		for ( Object e : mCurTileMaps.keySet() ) {
			mapID = (TileMapID)e;
			tileMap = mCurTileMaps.get( mapID );
			if ( tileMap.mBitmap != null ) { //如果在内存缓存已找到
				continue;
			}
			
			for( int i = 0; i < mTileMapFlashCache.size(); ++i ) {
				if ( mTileMapFlashCache.get(i).equals(mapID) ) {
					String strMapFile = String.format("%s/%s/", mStrAppDataDir, MAP_CACHE_DIR_NAME);
					strMapFile += convertTileMapIDToFileName( mapID );
					try {
						//从文件载入
						mTmpBmpBuf.clear();
						//文件操作
						FileInputStream hFile_r = new FileInputStream( strMapFile );
						int file_size = hFile_r.available();
						try {
							hFile_r.read( mTmpBmpBuf.array(), 0, file_size );
						}
						finally {
							hFile_r.close();
						}
						//如果缓存满了，将时间最老的地图瓦片清除,得到并重用，以提高速度
						Bitmap newBmp;
						// When memory is full, the least recently used entry is evicted and its
						// bitmap reused as the drawing target, unless that tile is in the current
						// view and still shows that bitmap, in which case a fresh bitmap is
						// created.
						if ( mTileMapMemroyCache.size() >= MAX_TILE_MAP_COUNT ) {
							TileMapID removeMapID;
							int idx = mTileMapMemorySortIDs.size()-1;
							//从缓存ID列表移除，并且重用此资源
							removeMapID = mTileMapMemorySortIDs.get( idx );
							//从缓存MAP中删除
							newBmp = mTileMapMemroyCache.get( removeMapID );
							mTileMapMemroyCache.remove( removeMapID );
							mTileMapMemorySortIDs.remove(idx);
							if ( mCurTileMaps.containsKey( removeMapID ) ) {
								newBmp = Bitmap.createBitmap( 256, 256, Bitmap.Config.RGB_565 );
							}
						}
						else {
							newBmp = Bitmap.createBitmap( 256, 256, Bitmap.Config.RGB_565 );
						}
						
						//从内存载入BITMAP
						mTmpBmpBuf.clear();
						Bitmap tmpbmp0 = BitmapFactory.decodeByteArray( mTmpBmpBuf.array(), 0, file_size );
						Canvas canvas = new Canvas( newBmp );
						canvas.drawBitmap( tmpbmp0, 0, 0, null );
						tmpbmp0.recycle();
						
						//将地图存到缓存中
						tileMap.mBitmap = newBmp;
						mTileMapMemroyCache.put( mapID, newBmp );
						// The new ID is inserted at the front directly, since it is known not to
						// be in the memory list.
						mTileMapMemorySortIDs.add(0, mapID);
						
						//标记已经使用
						markFlashCache( mapID );
					}
					catch (Exception e2) {
						e2.printStackTrace();
					}
					// Stops after the first index match; a failure for one tile is printed and the
					// loop continues with the next tile.
					break;
				}
			}
		}
	}
	
	
	private void addTileMapToFlash( TileMapID tileID ) {
		String strMapFile = String.format("%s/%s/", mStrAppDataDir, MAP_CACHE_DIR_NAME);
		strMapFile += convertTileMapIDToFileName( tileID );
		File hFile = new File( strMapFile );
		// Only tiles whose file exists are indexed; at 1024 entries the last (oldest) entry is
		// removed and its file deleted before the new ID is moved to the front.
		if ( hFile.exists() ) {//如果文件存在，那么在Flash缓存
			//如果瓦片累积太多，将时间最老的清除掉
			if ( mTileMapFlashCache.size() >= FLASH_SAVE_MAP_TILE_COUNT ) {
				int index = mTileMapFlashCache.size() - 1;
				TileMapID removeID = mTileMapFlashCache.get( index );
				mTileMapFlashCache.remove( index );
				//删除文件
				strMapFile = String.format("%s/%s/", mStrAppDataDir, MAP_CACHE_DIR_NAME);
				strMapFile += convertTileMapIDToFileName( removeID );
				
				File hFile1 = new File(strMapFile);
				hFile1.delete();
			}
			markFlashCache( tileID );
		}
	}

	private void addTileMapToMemory( TileMapID tileID, Bitmap bitmap ) {
		// At 24 entries the least recently used ID is dropped from both the list and the map
		// before the new bitmap is inserted and marked most recent.
		if ( mTileMapMemroyCache.size() >= MAX_TILE_MAP_COUNT ) {
			//从缓存ID列表移除
			int index = mTileMapMemorySortIDs.size() - 1;
			TileMapID removeID = mTileMapMemorySortIDs.get( index );
			mTileMapMemorySortIDs.remove( index );
			mTileMapMemroyCache.remove( removeID);
		}

		//加入内存缓存
		mTileMapMemroyCache.put( tileID, bitmap );
		//标记为最新查询过的
		markMemroyCache( tileID );
	}
	
	static class DPoint {
		double x, y;
	}
	
	/**
	 * Value type identifying a tile by zoom and column/row; equals and hashCode both use all three
	 * fields, so it works as a HashMap key.
	 */
	static class TileMapID {
		int mScaleNo;
		int mX;
		int mY;
		
		//比较
		public boolean equals( Object obj ) {
			if ( obj instanceof TileMapID ) {
				TileMapID myID = (TileMapID)obj;
				if ( this.mScaleNo == myID.mScaleNo &&
					 this.mX == myID.mX &&
					 this.mY == myID.mY ) {
					return true;
				}
				else {
					return false;
				}
			}
			return false;
		}
		
		//计算哈希值
		public int hashCode() {
			//移位来求哈希值
			final int OFFSET = 3;
			final int X_MASK = 0x3fff;
			final int Y_MASK = 0x3fff;
			final int LEV_MASK = 0xf;
			// Packs x into bits 0-13, y into bits 14-27 and zoom minus 3 into bits 28-31. Example:
			// zoom 10, x 5, y 3 gives 5 + 49152 + 1879048192 = 1879097349; IDs agreeing in those
			// bits collide and are told apart by equals.
			return ((mX & X_MASK) + ((mY & Y_MASK) << 14) +
					  (((mScaleNo - OFFSET) & LEV_MASK) << 28));
		}
	}
	
	static class TileMap {
		Bitmap mBitmap;
		Point  mScrPos;
	}
	
	//将经纬度转换为墨卡托坐标
	static DPoint convertLonLat2MercXY( final DPoint stLP ) {
		DPoint result = new DPoint();
		result.x = stLP.x * DEG2RAD;
		double phi = stLP.y * DEG2RAD;
		result.y = 0.5 * Math.log( ( 1 + Math.sin(phi) )/( 1 - Math.sin(phi) ) );
		return result;
	}
	
	//将墨卡托坐标转换为经纬度(度)
	private static DPoint convertMercXY2LonLat( final DPoint mercXY ) {
		DPoint result = new DPoint();
		result.x = mercXY.x / DEG2RAD;
		// atan(sinh(y)) inverts the Mercator latitude formula, returning degrees.
		result.y = Math.atan( Math.sinh( mercXY.y ) )/DEG2RAD;
		return result;
	}
	
	//将墨卡托坐标转换为图上点
	static Point convertMercXY2PixelXY( final DPoint mercXY, final int zoom ) {
		Point result = new Point();
		
		DPoint ltPoint = new DPoint(); //图左上角坐标
		ltPoint.x = -MM_PI;
		ltPoint.y = MM_PI;
		
		
		//将原有的左下角原点坐标转为左上角原点坐标
		DPoint point = new DPoint();
		point.x = mercXY.x - ltPoint.x;
		point.y = ltPoint.y - mercXY.y;
		
		//当前缩放级别的分辨率
		double res = 256d * Math.pow( 2, (zoom - 1) )/MM_PI;
		result.x = (int)( point.x * res );
		result.y = (int)( point.y * res );
		
		return result;
	}
	
	//将图上点转换为墨卡托坐标
	private static DPoint convertPixelXY2MercXY( final Point pixelXY, final int zoom ) {
		// Inverse of convertMercXY2PixelXY using the same MM_PI constant and resolution, so the
		// two conversions agree with each other.
		DPoint result = new DPoint();
		
		DPoint ltPoint = new DPoint(); //图左上角坐标
		ltPoint.x = -MM_PI;
		ltPoint.y = MM_PI;
		
		//当前缩放级别的分辨率
		double res = 256d * Math.pow( 2, (zoom - 1) )/MM_PI;
		
		DPoint point = new DPoint();
		point.x = pixelXY.x / res;
		point.y = pixelXY.y / res;
		
		result.x = point.x + ltPoint.x;
		result.y = ltPoint.y - point.y;
		
		return result;
	}
	
	//将经纬度转换为片XY
	private Point getTileXY( final DPoint lonlat, final int zoom ) {
		Point result = new Point();
		DPoint mercXY = convertLonLat2MercXY( lonlat );
		double maxlonlat = MM_PI;
		double maxTileXY = Math.pow(2, zoom);
		// Normalises Mercator x and y from [-pi, pi] to [0, 1], flipping y, then scales to the
		// 2^zoom tiles per axis and truncates.
		result.x = (int)( ( mercXY.x/maxlonlat + 1 )/2 * maxTileXY );
		result.y = (int)( ( 1 - mercXY.y/maxlonlat )/2 * maxTileXY );
		return result;
	}
	
	//将片XY转换为图上点
	static Point convertTileXY2PixelXY( final Point tileXY ) {
		Point result = new Point();
		result.x = tileXY.x * 256;
		result.y = tileXY.y * 256;
		return result;
	}
	
	//将图上点(图左上角)转换为片XY
	static Point convertPixelXY2TileXY( final Point pixelxy ) {
		Point result = new Point();
		result.x = pixelxy.x / 256;
		result.y = pixelxy.y / 256;
		return result;
	}
	
	//获取片列表索引
	static ArrayList<Point> getTileList( final DPoint center, final int zoom,
			final int width, final int height, final int scr_x, final int scr_y )
	{
		ArrayList<Point> result = new ArrayList<Point>();
		DPoint mercXY = convertLonLat2MercXY( center );
		//中心点在图上位置
		
		Point cPixel = convertMercXY2PixelXY( mercXY, zoom );
		Point ltPixel = new Point(); //左上角坐标
		ltPixel.x = cPixel.x - scr_x;
		ltPixel.y = cPixel.y - scr_y;
		Point rbPixel = new Point(); //右下角坐标
		rbPixel.x = ltPixel.x + width;
		rbPixel.y = ltPixel.y + height;
		
		
		Point ltTile = convertPixelXY2TileXY( ltPixel );
		Point rbTile = convertPixelXY2TileXY( rbPixel );
		
		int tileCount = ( rbTile.y - ltTile.y + 1 ) * ( rbTile.x - ltTile.x + 1 );
		
		for ( int x = ltTile.x; x <= rbTile.x; ++x ) {
			for ( int y = ltTile.y; y <= rbTile.y; ++y ) {
				int index = ( y - ltTile.y )*( rbTile.x - ltTile.x + 1 ) + x - ltTile.x;
				result.add( new Point( x, y ) );
			}
		}
		return result;
	}

	//获取片的绘制位置
	static Point getTileDrawPosInScreen( final DPoint center, final Point tileXY, final int zoom, final int scr_x, final int scr_y ) {
		//转为图上坐标
		DPoint mercXY = convertLonLat2MercXY( center );
		//中心点在图上位置
		Point cPixel = convertMercXY2PixelXY( mercXY, zoom );
		Point ltPixel = new Point(); //左上角坐标
		ltPixel.x = cPixel.x - scr_x;
		ltPixel.y = cPixel.y - scr_y;
		
		//图左上角在图上位置
		Point pixelxy = convertTileXY2PixelXY( tileXY );
		
		//计算出在屏幕的位置
		Point mapxy = new Point();
		mapxy.x = pixelxy.x - ltPixel.x;
		mapxy.y = pixelxy.y - ltPixel.y;
		return mapxy;
	}

	//将屏幕位置转换为经纬度坐标
	private static DPoint convertScreenPos2LonLat( final DPoint oriCenter, final int zoom, final int scr_x, final int scr_y, final int x, final int y ) {
		int offsetX = x - scr_x;
		int offsetY = y - scr_y;
		
		DPoint llPos = new DPoint();
		
		//转为图上坐标
		DPoint mercXY = convertLonLat2MercXY( oriCenter );
		//中心点在图上坐标
		Point cPixel = convertMercXY2PixelXY( mercXY, zoom );
		
		//重新计算后的中心点
		Point newCPixel = new Point();
		newCPixel.x = cPixel.x + offsetX;
		newCPixel.y = cPixel.y + offsetY;
		
		//转回经纬度
		mercXY = convertPixelXY2MercXY( newCPixel, zoom );
		llPos = convertMercXY2LonLat( mercXY );
		
		return llPos;
	}
	
	/**
	 * Subtracts the screen's top-left world pixel from the point's world pixel. Example: screen
	 * corner (760,400) and point pixel (1100,700) give screen position (340,300).
	 */
	private Point convertLonLat2ScreenPos( final DPoint stLP, final DPoint stCenter, final int zoom, final int scr_x, final int scr_y ) {
		//转成图上坐标
		DPoint mercXY = convertLonLat2MercXY( stCenter );
		//中心点在图上坐标
		Point cPixel = convertMercXY2PixelXY( mercXY, zoom );
		Point ltPixel = new Point(); //左上角坐标
		ltPixel.x = cPixel.x - scr_x;
		ltPixel.y = cPixel.y - scr_y;
		
		mercXY = convertLonLat2MercXY( stLP );
		Point pixelxy = convertMercXY2PixelXY( mercXY, zoom );

		//计算出在屏幕的坐标
		Point mapxy = new Point();
		mapxy.x = pixelxy.x - ltPixel.x;
		mapxy.y = pixelxy.y - ltPixel.y;
		return mapxy;
	}
	
	static DPoint convertE62LonLat( GeoPoint stPos ) {
		DPoint point = new DPoint();
		point.x = (double)(stPos.getLongitudeE6())/(double)(1000000);
		point.y = (double)(stPos.getLatitudeE6())/(double)(1000000);
		return point;
	}
	
	private static GeoPoint convertLonLat2E6( DPoint stPos ) {
		// Casting truncates toward zero; the GeoPoint constructor takes latitude first, so y goes
		// before x.
		GeoPoint point = new GeoPoint( (int)(stPos.y*(double)(1000000)), (int)(stPos.x*(double)(1000000)) );
		return point;
	}
	
	/**
	 * For each zoom from minimum to maximum, measures the rectangle in pixels, takes the smaller
	 * of |w/width-1| and |h/height-1|, and keeps the zoom with the smallest value; ties keep the
	 * lower zoom. Example: 240 pixels wide at zoom z and 480 at z+1 on a 480-wide screen give 0.5
	 * and 0, choosing z+1.
	 */
	private int calcScaleNoByLPBoundaryAndSceenInfo( GeoRect stBoundary, int width, int height ) 
	{
		int nMinScale = getMinScale();
		int nMaxScaleNo = getMaxScale();

		GeoPoint stLeftTopLP = new GeoPoint(stBoundary.topLat, stBoundary.leftLon);
		GeoPoint stRigthBottomLP = new GeoPoint(stBoundary.bottomLat, stBoundary.rightLon);
			//逐级遍历来求最合适的缩放级别
		double dMinRatio = (double)0x7FFFFFFF;
		int nScaleNo = nMinScale;
		for( int zoom = nMinScale; zoom <= nMaxScaleNo; ++zoom ) {
			Point stLeftTopPixel = convertMercXY2PixelXY( convertLonLat2MercXY( convertE62LonLat( stLeftTopLP ) ), zoom );
			Point stRightBottomPixel = convertMercXY2PixelXY( convertLonLat2MercXY( convertE62LonLat( stRigthBottomLP ) ), zoom );

			int w = Math.abs( stRightBottomPixel.x - stLeftTopPixel.x );
			int h = Math.abs( stRightBottomPixel.y - stLeftTopPixel.y );

			double dRatio0 = (double)w/(double)width - 1.0;
			double dRatio1 = (double)h/(double)height - 1.0;
			if ( dRatio0 < 0 ) {
				dRatio0 = -dRatio0;
			}
			if ( dRatio1 < 0 ) {
				dRatio1 = -dRatio1;
			}
			if ( !(dRatio0 < dRatio1) ) {
				dRatio0 = dRatio1;
			}

			if ( dRatio0 < dMinRatio ) {//比例最接近
				dMinRatio = dRatio0;
				nScaleNo = zoom;
			}
		}
		return nScaleNo;
	}
}
