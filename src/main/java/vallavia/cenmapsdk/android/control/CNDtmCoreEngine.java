package vallavia.cenmapsdk.android.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNMapCoreEngine.TileMapID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Traffic engine. The traffic layer is made of two kinds of data:
 * <ul>
 * <li>a traffic tile (z/x/y, same numbering as the base map) holds the road links that cross it:
 * int32 count, then per link int32 link id, int16 point count and that many int16 x,y pixel
 * points inside the 256x256 tile (all little-endian);</li>
 * <li>a city file (trafficInfo/{cityNum}.bin) holds the current state of the city's links: int32
 * count, then per link int32 link id and one byte state (1 free, 2 slow, 3 jammed).</li>
 * </ul>
 * A city is the zoom-8 tile that holds the point; its number is "{x}_{y}" of that tile. A tile's
 * bitmap draws each link in the colour of its state; links with no known state are not drawn, so
 * the tile bitmaps are rebuilt when new city data arrives.
 */
class CNDtmCoreEngine {
	private static String TRAFFIC_API_URL = "http://203.0.113.10:6009/traffic/";
	/** Zoom level whose tiles are the traffic cities. */
	private static final int CITY_SCALE_NO = 8;
	/** City data is asked for again once it is older than this. */
	private static final long CITY_DATA_ELAPSE = 60 * 1000;
	/** Traffic tiles kept with their links. */
	private static final int MAX_DTM_TILE_COUNT = 32;
	private static final int[] STATE_COLORS = { 0, Color.rgb(0, 176, 80), Color.rgb(255, 192, 0), Color.rgb(230, 0, 0) };

	/** The traffic tiles of the current view, set by CNMapMgr on the handler thread. */
	Map<TileMapID, DtmTile> mCurTileMaps = new HashMap<TileMapID, DtmTile>();
	private Iterator<TileMapID> mIterCurMapTile = null;
	private TileMapID mIterCurMapID = null;

	private Map<TileMapID, DtmTile> mTileCache = new LinkedHashMap<TileMapID, DtmTile>(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<TileMapID, DtmTile> eldest) {
			return size() > MAX_DTM_TILE_COUNT;
		}
	};
	private Map<Integer, Byte> mLinkStates = new HashMap<Integer, Byte>();
	private Map<String, Long> mCityTimes = new HashMap<String, Long>();

	static class DtmTile {
		Bitmap mBitmap;
		Point mScrPos;
		/** Per link: link id followed by x,y pairs. Null until the tile is downloaded. */
		int[][] mLinks;
	}

	static class DtmHeadCity {
		String mCityNum;
	}

	static void setTrafficTileAPI(String trafficAPIURL) {
		TRAFFIC_API_URL = trafficAPIURL;
	}

	int init(String strAppDataDir) {
		return 0;
	}

	int start() {
		return 0;
	}

	int stop() {
		return 0;
	}

	synchronized int destory() {
		mTileCache.clear();
		mLinkStates.clear();
		mCityTimes.clear();
		mCurTileMaps = new HashMap<TileMapID, DtmTile>();
		return 0;
	}

	/** The tiles that cover the view, with the base map's numbering. */
	ArrayList<TileMapID> calcRequestTile(int scale, int w, int h, int cx, int cy, GeoPoint center) {
		ArrayList<TileMapID> ids = new ArrayList<TileMapID>();
		for (Point p : CNMapCoreEngine.getTileList(CNMapCoreEngine.convertE62LonLat(center), scale, w, h, cx, cy)) {
			TileMapID id = new TileMapID();
			id.mScaleNo = scale;
			id.mX = p.x;
			id.mY = p.y;
			ids.add(id);
		}
		return ids;
	}

	/**
	 * Fills tileMaps with the view's traffic tiles (the kept ones with their links) and returns the
	 * city of the view centre when its data is missing or old.
	 */
	synchronized ArrayList<DtmHeadCity> requestDtm(int scale, int w, int h, int cx, int cy, GeoPoint center, Map<TileMapID, DtmTile> tileMaps) {
		for (TileMapID id : calcRequestTile(scale, w, h, cx, cy, center)) {
			DtmTile tile = mTileCache.get(id);
			tileMaps.put(id, tile != null ? tile : new DtmTile());
		}
		ArrayList<DtmHeadCity> citys = new ArrayList<DtmHeadCity>();
		Point mercPixel = CNMapCoreEngine.convertMercXY2PixelXY(CNMapCoreEngine.convertLonLat2MercXY(CNMapCoreEngine.convertE62LonLat(center)), CITY_SCALE_NO);
		Point cityXY = CNMapCoreEngine.convertPixelXY2TileXY(mercPixel);
		DtmHeadCity city = new DtmHeadCity();
		city.mCityNum = cityXY.x + "_" + cityXY.y;
		Long time = mCityTimes.get(city.mCityNum);
		if (time == null || System.currentTimeMillis() - time >= CITY_DATA_ELAPSE) {
			citys.add(city);
		}
		return citys;
	}

	/** Takes a city file: the state of each of its links. */
	synchronized void updateDtm(String cityNum, byte[] buf, String date) {
		int count = buf.length >= 4 ? CNCommon.byteToint(buf[0], buf[1], buf[2], buf[3]) : 0;
		for (int i = 0, off = 4; i < count && off + 5 <= buf.length; i++, off += 5) {
			mLinkStates.put(CNCommon.byteToint(buf[off], buf[off + 1], buf[off + 2], buf[off + 3]), buf[off + 4]);
		}
		mCityTimes.put(cityNum, System.currentTimeMillis());
	}

	int iterQueryTileMapBegin() {
		mIterCurMapTile = mCurTileMaps.keySet().iterator();
		return iterQueryTileMapNext();
	}

	int iterQueryTileMapNext() {
		if (mIterCurMapTile.hasNext()) {
			mIterCurMapID = mIterCurMapTile.next();
			return 0;
		}
		return 1;
	}

	TileMapID iterGetCurQueryTileMapID() {
		return mIterCurMapID;
	}

	String iterGetCurQueryTileMapURL() {
		return CNServer.url(TRAFFIC_API_URL) + String.format("%d/%d-%d-%d.dtm", mIterCurMapID.mScaleNo,
				mIterCurMapID.mScaleNo, mIterCurMapID.mX, mIterCurMapID.mY);
	}

	boolean iterIsCurTileMapHasCache() {
		DtmTile tile = mCurTileMaps.get(mIterCurMapID);
		return tile != null && tile.mLinks != null;
	}

	/** Puts each current tile at its place on the map stage; tiles of another zoom get none. */
	void calcTileMapPos() {
		CNMapCoreEngine map = CNManager.getMgr().getMapMgr().mMapEngine;
		for (Map.Entry<TileMapID, DtmTile> e : mCurTileMaps.entrySet()) {
			TileMapID id = e.getKey();
			e.getValue().mScrPos = id.mScaleNo != map.mScale ? null
					: CNMapCoreEngine.getTileDrawPosInScreen(CNMapCoreEngine.convertE62LonLat(map.mCenterPos),
							new Point(id.mX, id.mY), id.mScaleNo, map.mCenter_x, map.mCenter_y);
		}
	}

	/** The current tile, once its links are known. */
	DtmTile getCurrentDtmTileById(TileMapID id) {
		DtmTile tile = mCurTileMaps.get(id);
		return tile != null && tile.mLinks != null ? tile : null;
	}

	/** Redraws a current tile with the link states now known. */
	void updateMapTileBitmap(TileMapID id) {
		DtmTile tile = getCurrentDtmTileById(id);
		if (tile != null) {
			tile.mBitmap = drawTile(tile.mLinks);
		}
	}

	/** Reads a downloaded traffic tile; null when the bytes are not one. */
	DtmTile saveMapTile(TileMapID id, byte[] buf, int bufLen, String date) {
		try {
			int count = CNCommon.byteToint(buf[0], buf[1], buf[2], buf[3]);
			if (count < 0 || count > (bufLen - 4) / 6) {
				return null;
			}
			int[][] links = new int[count][];
			int off = 4;
			for (int i = 0; i < count; i++) {
				int linkId = CNCommon.byteToint(buf[off], buf[off + 1], buf[off + 2], buf[off + 3]);
				int n = CNCommon.byteToshort(buf[off + 4], buf[off + 5]);
				off += 6;
				links[i] = new int[1 + 2 * n];
				links[i][0] = linkId;
				for (int k = 1; k <= 2 * n; k++, off += 2) {
					links[i][k] = CNCommon.byteToshort(buf[off], buf[off + 1]);
				}
			}
			if (off > bufLen) {
				return null;
			}
			DtmTile tile = new DtmTile();
			tile.mLinks = links;
			tile.mBitmap = drawTile(links);
			return tile;
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		} catch (NegativeArraySizeException e) {
			return null;
		}
	}

	/** Keeps a downloaded tile and makes it the current one for its id. */
	synchronized void updateMapTile(TileMapID id, DtmTile tile) {
		mTileCache.put(id, tile);
		if (mCurTileMaps.containsKey(id)) {
			mCurTileMaps.put(id, tile);
		}
	}

	private synchronized Bitmap drawTile(int[][] links) {
		Bitmap bmp = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		for (int[] link : links) {
			Byte state = mLinkStates.get(link[0]);
			if (state == null || state < 1 || state >= STATE_COLORS.length) {
				continue;
			}
			paint.setColor(STATE_COLORS[state]);
			for (int k = 3; k + 1 < link.length; k += 2) {
				canvas.drawLine(link[k - 2], link[k - 1], link[k], link[k + 1], paint);
			}
		}
		return bmp;
	}
}
