/*
 * Caches annotation map tiles for the current view in two layers: up to 24 decoded bitmaps in
 * memory and up to 1024 PNG files on disk, each tracked by an id list ordered most recent first.
 * init must run first: it takes the map engine's shared temporary buffer, then rebuilds the disk
 * list from the saved access file and the cache directory's contents. requestLocMap rebuilds the
 * visible tile set from the map engine's state and fills in bitmaps from memory first, then from
 * disk. updateMapTile records a tile in the disk list only if its file already exists, so
 * saveMapTile must have written it first. destory writes the disk list back to the access file.
 */
package vallavia.cenmapsdk.android.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.control.CNMapCoreEngine.TileMap;
import vallavia.cenmapsdk.android.control.CNMapCoreEngine.TileMapID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CNAnnoteCoreEngine {
	static private String ANNOTE_API_URL = "http://203.0.113.10:6009/anno/";

	private static final int CACHE_MAP_TILE_BYTE_SIZE = 1024 * 128; // 256*256
																	// 每像素2字节
																	// 为128K
	private static final int MAX_TILE_MAP_COUNT = 24;
	private static final String MAP_CACHE_DIR_NAME = "annodatacache";
	private static final String MAP_CACHE_ACC_INFO_FILE_NAME = "annodatatileaccess.info";
	private static final String MAP_CACHE_MAP_POSTFIX = ".png";
	private static final int FLASH_SAVE_MAP_TILE_COUNT = 1024; // 每张地图 128K
																// 默认保留1024张
																// flasd缓存
																// 则地图缓存为
																// 128M

	private ArrayList<TileMapID> mTileMapFlashCache = new ArrayList<TileMapID>(
			FLASH_SAVE_MAP_TILE_COUNT);

	/**
	 * Memory-cache ids in recency order, index 0 being the most recently used; the last entry is
	 * the one evicted when the bitmap map reaches MAX_TILE_MAP_COUNT.
	 */
	private ArrayList<TileMapID> mTileMapMemorySortIDs = new ArrayList<TileMapID>(
			MAX_TILE_MAP_COUNT);
	/**
	 * Decoded bitmaps keyed by tile id; its keys are kept in step with mTileMapMemorySortIDs.
	 */
	private Map<TileMapID, Bitmap> mTileMapMemroyCache = new HashMap<TileMapID, Bitmap>();

	/**
	 * Tiles of the current view, cleared and rebuilt on each requestLocMap; a null mBitmap means
	 * the tile has no cached image yet.
	 */
	private Map<TileMapID, TileMap> mCurTileMaps = new HashMap<TileMapID, TileMap>();
	private Iterator<TileMapID> mIterCurMapTile = null;

	/**
	 * Shared with the map engine, so its contents are only valid until the next clear() by either
	 * user.
	 */
	private ByteBuffer mTmpBmpBuf = null;

	static final int MIN_SCALE_NO = 10;
	static final int MAX_SCALE_NO = 17;

	private String mStrAppDataDir = null;

	/**
	 * Static, so it changes the base address for every instance; getTileMapURL reads it on each
	 * call.
	 */
	static void setAnnoteAPI(String apiURL) {
		ANNOTE_API_URL = apiURL;
	}

	int init(String strAppDataDir) {
		// Must happen before any load or save, because both reuse this buffer's backing array.
		mTmpBmpBuf = CNManager.getMgr().getMapMgr().mMapEngine.getTmpBuffer();

		mStrAppDataDir = strAppDataDir;

		String strDirPathName = String.format("%s/%s/", mStrAppDataDir,
				MAP_CACHE_DIR_NAME);
		File hMapCacheDir = new File(strDirPathName);
		if (hMapCacheDir.exists() == false)
			hMapCacheDir.mkdir();
		else {
			strDirPathName = String.format("%s/%s/%s", mStrAppDataDir,
					MAP_CACHE_DIR_NAME, MAP_CACHE_ACC_INFO_FILE_NAME);

			try {
				File hAccInfoFile = (new File(strDirPathName));

				if (hAccInfoFile != null && hAccInfoFile.exists() == true) {
					FileInputStream hFileIns = new FileInputStream(
							strDirPathName);
					int nFileLen = hFileIns.available();
					byte[] arrayTmpLoadAccInfo = null;

					// Files larger than 128K get their own array; smaller ones are read into the
					// shared buffer to avoid an allocation, and only nFileLen bytes are parsed.
					if (nFileLen > CACHE_MAP_TILE_BYTE_SIZE)
						arrayTmpLoadAccInfo = new byte[hFileIns.available()];
					else {
						mTmpBmpBuf.clear();
						arrayTmpLoadAccInfo = mTmpBmpBuf.array();
					}
					hFileIns.read(arrayTmpLoadAccInfo, 0, nFileLen);
					hFileIns.close();
					loadFlashTileMapInfo(arrayTmpLoadAccInfo, nFileLen);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reconciles the loaded list with the files actually present, which also picks up
			// tiles whose files exist but were not recorded.
			String[] arrayFileNames = hMapCacheDir.list();
			filterFlashCache(arrayFileNames);
		}

		return 0;
	}

	int destory() {
		// Persists the disk-cache order so the next init can restore it.
		saveFlashTileMapInfo();
		return 0;
	}

	int start() {

		return 0;
	}

	int stop() {

		return 0;
	}

	int requestLocMap() {
		// Clearing first drops tiles that left the view; calcRequestTile then refills the map, and
		// the memory pass must precede the disk pass because loadFlashCache skips tiles that
		// already have a bitmap.
		mCurTileMaps.clear();

		calcRequestTile();

		loadMemoryCache();
		loadFlashCache();

		return 0;
	}

	TileMap getTileMap(TileMapID id) {
		return mCurTileMaps.get(id);
	}

	/**
	 * True only when the tile is in the current view and already has a bitmap attached.
	 */
	boolean isTileMapHasCache(TileMapID id) {
		TileMap tileMap = mCurTileMaps.get(id);
		if (tileMap == null || tileMap.mBitmap == null)
			return false;
		return true;
	}

	String getTileMapURL(TileMapID id) {
		String strURL;
		// Scales up to 6 use a flat path; higher scales group tiles into row and column folders of
		// 2^(scale-5) tiles each. For scale 10 the divisor is 32, so x=845, y=390 gives
		// "10/R12/C26/10-845-390.png" (390/32=12, 845/32=26).
		if (id.mScaleNo <= 6)
			strURL = CNServer.url(ANNOTE_API_URL)
					+ String.format("%d/%d-%d-%d.png", id.mScaleNo,
							id.mScaleNo, id.mX, id.mY);
		else {
			int nLevelMapCountDivideCount = (int) Math
					.pow(2, id.mScaleNo - 5);
			strURL = CNServer.url(ANNOTE_API_URL)
					+ String.format("%d/R%d/C%d/%d-%d-%d.png", id.mScaleNo, id.mY
							/ nLevelMapCountDivideCount, id.mX
							/ nLevelMapCountDivideCount, id.mScaleNo, id.mX,
							id.mY);
		}

		return strURL;
	}

	int updateMapTile(TileMapID id, Bitmap hBitmap, String strGetTime) {
		int nFind = 0;
		// Linear scan of the disk list; nFind stops at the first equal id or at size() when none
		// matches.
		for (; nFind < mTileMapFlashCache.size()
				&& id.equals(mTileMapFlashCache.get(nFind)) == false; nFind++)
			;

		// A tile already recorded on disk returns 2 and leaves both caches and the current view
		// untouched.
		if (nFind != mTileMapFlashCache.size())
			return 2;

		addTileMapToMemory(id, hBitmap);
		// Only recorded if saveMapTile has already written the file.
		addTileMapToFlash(id);

		TileMap hTileMap = mCurTileMaps.get(id);
		// The tile may have scrolled out of view since it was requested, in which case only the
		// caches are updated.
		if (hTileMap != null)
			hTileMap.mBitmap = mTileMapMemroyCache.get(id);

		return 0;
	}

	/**
	 * Returns null when the bytes don't decode as an image; otherwise returns a 256x256 ARGB_4444
	 * copy, even if writing the file fails.
	 */
	synchronized Bitmap saveMapTile(TileMapID id, byte[] pBuf, int nBufLen,
			String strGetTime) {
		Bitmap hBmpRet = null;
		Bitmap hTmpLoadBmp = null;
		File hTmpFileWrite = null;
		try {
			hTmpLoadBmp = BitmapFactory.decodeByteArray(pBuf, 0, nBufLen);
			if (hTmpLoadBmp == null)
				return null;

			String strNewBmpFilePathName = String.format("%s/%s/",
					mStrAppDataDir, MAP_CACHE_DIR_NAME);
			strNewBmpFilePathName += convertTileMapIDToFileName(id);

			hTmpFileWrite = new File(strNewBmpFilePathName);

			// Drawing onto a transparent 256x256 bitmap at (0,0) normalizes size and format; a
			// larger source is clipped to that area.
			hBmpRet = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
			hBmpRet.eraseColor(Color.argb(0, 0, 0, 0));

			Canvas hTmpCanvas = new Canvas(hBmpRet);
			hTmpCanvas.drawBitmap(hTmpLoadBmp, 0, 0, null);
		} catch (Exception e) {
			if (hBmpRet != null)
				hBmpRet.recycle();
			hBmpRet = null;
			e.printStackTrace();
		}

		// 写文件失败时仍返回已生成的位图
		if (hBmpRet != null) {
			FileOutputStream hFileOutPutStream = null;
			try {
				// An existing file is kept as is, so the raw bytes are written only for tiles not
				// yet on disk.
				if (hTmpFileWrite.exists() == false) {
					hTmpFileWrite.createNewFile();
					hFileOutPutStream = new FileOutputStream(
							hTmpFileWrite);
					hFileOutPutStream.write(pBuf, 0, nBufLen);
					hFileOutPutStream.close();
				}
			} catch (Exception e) {
				try {
					if (hFileOutPutStream != null)
						hFileOutPutStream.close();
				} catch (Exception e2) {
				}
				// Deletes the partly written file so filterFlashCache and loadFlashCache never see
				// a truncated image.
				hTmpFileWrite.delete();
			}
		}

		// The decoded source is no longer needed once copied into hBmpRet.
		if (hTmpLoadBmp != null)
			hTmpLoadBmp.recycle();
		hTmpLoadBmp = null;

		return hBmpRet;
	}

	/**
	 * Parses names such as "12_3371_1552.png" into scale 12, x 3371, y 1552; returns null if
	 * either underscore or the following dot is missing, and parseInt throws on non-numeric parts.
	 */
	private TileMapID convertFileNameToTileMapID(String strFileName) {
		TileMapID hRet = null;
		int n0 = strFileName.indexOf("_");
		if (n0 != -1) {
			int n1 = strFileName.indexOf("_", n0 + 1);
			if (n1 != -1) {
				int n2 = strFileName.indexOf(".", n1);
				if (n2 != -1) {
					String strScaleNo = strFileName.substring(0, n0);
					String strX = strFileName.substring(n0 + 1, n1);
					String strY = strFileName.substring(n1 + 1, n2);
					hRet = new TileMapID();
					hRet.mScaleNo = Integer.parseInt(strScaleNo);
					hRet.mX = Integer.parseInt(strX);
					hRet.mY = Integer.parseInt(strY);
				}
			}
		}

		return hRet;
	}

	/**
	 * Inverse of convertFileNameToTileMapID, producing "scale_x_y.png".
	 */
	private String convertTileMapIDToFileName(TileMapID id) {
		String strID = String.format("%d_%d_%d", id.mScaleNo, id.mX, id.mY);
		strID += MAP_CACHE_MAP_POSTFIX;
		return strID;
	}

	/**
	 * Each record is 12 bytes: scale, x, y. A trailing partial record is dropped; for example, 30
	 * bytes gives 2 records. Appending keeps the list in file order.
	 */
	private void loadFlashTileMapInfo(byte[] pAccInfoBuf, int nBufLen) {
		mTileMapFlashCache.clear();
		int n = nBufLen / (4 * 3); // size of int is 4
		nBufLen = n * (4 * 3);

		for (int i = 0; i < nBufLen;) {
			TileMapID hTileID = new TileMapID();
			hTileID.mScaleNo = CNCommon.byteToint(pAccInfoBuf[i],
					pAccInfoBuf[i + 1], pAccInfoBuf[i + 2], pAccInfoBuf[i + 3]);

			i += 4;
			hTileID.mX = CNCommon.byteToint(pAccInfoBuf[i], pAccInfoBuf[i + 1],
					pAccInfoBuf[i + 2], pAccInfoBuf[i + 3]);

			i += 4;
			hTileID.mY = CNCommon.byteToint(pAccInfoBuf[i], pAccInfoBuf[i + 1],
					pAccInfoBuf[i + 2], pAccInfoBuf[i + 3]);
			i += 4;

			mTileMapFlashCache.add(hTileID);
		}
	}

	/**
	 * Makes the disk list match the cache directory in two passes: drop entries without a file,
	 * then append files not yet listed until the list holds FLASH_SAVE_MAP_TILE_COUNT ids.
	 */
	private void filterFlashCache(String[] arrayFiles) {
		int nLen = mTileMapFlashCache.size();
		for (int i = 0; i < nLen; i++) {
			String strID = convertTileMapIDToFileName(mTileMapFlashCache.get(i));

			int j = 0;
			for (; j < arrayFiles.length
					&& arrayFiles[j].equals(strID) == false; j++)
				;

			if (j == arrayFiles.length) {
				// After removal the next entry shifts into slot i, so i is stepped back to examine
				// it.
				mTileMapFlashCache.remove(i);
				nLen = mTileMapFlashCache.size();
				i--;
			}
		}

		// Files are compared only against the entries that survived the first pass, not against
		// ids appended below.
		int nCurCacheCount = mTileMapFlashCache.size();

		for (int i = 0; i < arrayFiles.length; i++) {
			String strFilePathName = "";
			// Matches ".png" anywhere in the name; the access-info file is skipped because it
			// lacks it.
			if (arrayFiles[i].indexOf(MAP_CACHE_MAP_POSTFIX) == -1)
				continue;

			try {
				strFilePathName = String.format("%s/%s/%s", mStrAppDataDir,
						MAP_CACHE_DIR_NAME, arrayFiles[i]);

				File hTmpFile = (new File(strFilePathName));

				if (hTmpFile != null && hTmpFile.isFile() == true) {
					FileInputStream hFileIns = new FileInputStream(
							strFilePathName);
					hFileIns.available();
					hFileIns.close();

					// A name that doesn't parse leaves hID null or makes parseInt throw; either
					// way the catch below skips that file.
					TileMapID hID = convertFileNameToTileMapID(arrayFiles[i]);

					int j = 0;
					for (; j < nCurCacheCount
							&& hID.equals(mTileMapFlashCache.get(j)) == false; j++)
						;

					if (j == nCurCacheCount) {
						// Newly found files go to the end, the least recent position; once the
						// list is full, extra files are deleted from disk.
						if (mTileMapFlashCache.size() < FLASH_SAVE_MAP_TILE_COUNT)
							mTileMapFlashCache.add(mTileMapFlashCache.size(),
									hID);
						else
							hTmpFile.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes 12 bytes per entry (scale, x, y) in list order, most recent first, overwriting the
	 * access file; the byte layout must match what loadFlashTileMapInfo reads.
	 */
	private void saveFlashTileMapInfo() {
		int nDataSize = mTileMapFlashCache.size() * 4 * 3;
		byte[] pDataBuf = null;

		// Same buffer choice as init: a new array above 128K, otherwise the shared buffer's
		// backing array.
		if (nDataSize > CACHE_MAP_TILE_BYTE_SIZE)
			pDataBuf = new byte[nDataSize];
		else {
			mTmpBmpBuf.clear();
			pDataBuf = mTmpBmpBuf.array();
		}

		String strDirPathName = String.format("%s/%s/%s", mStrAppDataDir,
				MAP_CACHE_DIR_NAME, MAP_CACHE_ACC_INFO_FILE_NAME);
		try {
			File hAccInfoFile = (new File(strDirPathName));
			hAccInfoFile.createNewFile();

			FileOutputStream hFileOutPutStream = new FileOutputStream(
					strDirPathName);

			for (int i = 0; i < nDataSize; i += 4 * 3) {
				TileMapID hTileMapID = mTileMapFlashCache.get((i / (4 * 3)));
				CNCommon.intTobyte(hTileMapID.mScaleNo, pDataBuf, i);
				CNCommon.intTobyte(hTileMapID.mX, pDataBuf, i + 4);
				CNCommon.intTobyte(hTileMapID.mY, pDataBuf, i + 8);
			}

			hFileOutPutStream.write(pDataBuf, 0, nDataSize);
			hFileOutPutStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below MIN_SCALE_NO no tiles are added, so the annotation layer stays empty at those scales.
	 */
	private void calcRequestTile() {
		CNMapCoreEngine hMapEngine = CNManager.getMgr().getMapMgr().mMapEngine;

		if (hMapEngine.mScale < MIN_SCALE_NO)
			return;

		{
			ArrayList<Point> listTileIndexes = CNMapCoreEngine.getTileList(
					CNMapCoreEngine.convertE62LonLat(hMapEngine.mCenterPos),
					hMapEngine.mScale, hMapEngine.mScreenW,
					hMapEngine.mScreenH, hMapEngine.mCenter_x,
					hMapEngine.mCenter_y);

			int nTileCount = listTileIndexes.size();
			for (int i = 0; i < nTileCount; i++) {
				Point tileXY = listTileIndexes.get(i);
				TileMapID hTileMapID = new TileMapID();
				TileMap hTileMap = new TileMap();

				hTileMapID.mScaleNo = hMapEngine.mScale;
				hTileMapID.mX = tileXY.x;
				hTileMapID.mY = tileXY.y;
				hTileMap.mBitmap = null;
				// Each tile gets its screen draw position now, computed from the same center and
				// scale as the tile list.
				hTileMap.mScrPos = CNMapCoreEngine.getTileDrawPosInScreen(
						CNMapCoreEngine.convertE62LonLat(hMapEngine.mCenterPos),
						tileXY, hMapEngine.mScale, hMapEngine.mCenter_x,
						hMapEngine.mCenter_y);
				mCurTileMaps.put(hTileMapID, hTileMap);
			}

		}
	}

	/**
	 * Moves id to the front of the memory order, or inserts it there if absent. For [A,B,C]
	 * marking C shifts A and B right over C's slot, giving [C,A,B].
	 */
	private void markMemroyCache(TileMapID id) {
		// 置换规则 LRU
		int M = 0;
		for (; M < mTileMapMemorySortIDs.size(); M++) {
			if (mTileMapMemorySortIDs.get(M).equals(id) == true) {
				for (int m = M - 1; m >= 0; m--) {
					mTileMapMemorySortIDs.set(m + 1,
							mTileMapMemorySortIDs.get(m));
				}
				mTileMapMemorySortIDs.set(0, id);
				break;
			}
		}

		// M reaches size() only when the loop ended without a match.
		if (M == mTileMapMemorySortIDs.size())
			mTileMapMemorySortIDs.add(0, id);
	}

	/**
	 * Same move-to-front as markMemroyCache, applied to the disk list; an absent id is inserted at
	 * index 0, so the list can grow past FLASH_SAVE_MAP_TILE_COUNT here.
	 */
	private void markFlashCache(TileMapID id) {
		// 置换规则 LRU
		int F = 0;
		for (; F < mTileMapFlashCache.size(); F++) {
			if (mTileMapFlashCache.get(F).equals(id) == true) {
				for (int f = F - 1; f >= 0; f--) {
					TileMapID hTileMapID = mTileMapFlashCache.get(f);
					mTileMapFlashCache.set(f + 1, hTileMapID);
				}
				mTileMapFlashCache.set(0, id);
				break;
			}
		}

		if (F == mTileMapFlashCache.size())
			mTileMapFlashCache.add(0, id);
	}

	private void loadMemoryCache() {
		// Iterates over a snapshot of the keys rather than the live key set.
		Object[] arrayKey = mCurTileMaps.keySet().toArray();
		for (Object key : arrayKey) {
			TileMapID hTileMapID = (TileMapID) key;
			TileMap hTileMap = mCurTileMaps.get(key);

			if (hTileMapID == null || hTileMap == null)
				continue;

			hTileMap.mBitmap = mTileMapMemroyCache.get(hTileMapID);
			if (hTileMap.mBitmap != null) {
				// A memory hit also counts as a use of the disk copy, so both orders are
				// refreshed.
				markMemroyCache(hTileMapID);
				markFlashCache(hTileMapID);
			}
		}
	}

	/**
	 * For each visible tile still without a bitmap that is listed on disk, reads its file and
	 * decodes it into a memory-cache bitmap.
	 */
	private void loadFlashCache() {
		Object[] arrayKey = mCurTileMaps.keySet().toArray();
		for (Object key : arrayKey) {
			TileMapID hTileMapID = (TileMapID) key;
			TileMap hTileMap = mCurTileMaps.get(hTileMapID);

			if (hTileMap == null || hTileMap.mBitmap != null)
				continue;

			int F = 0;
			for (; F < mTileMapFlashCache.size(); F++) {
				if (mTileMapFlashCache.get(F).equals(hTileMapID) == true) {

					String strFilePathName = String.format("%s/%s/",
							mStrAppDataDir, MAP_CACHE_DIR_NAME);
					strFilePathName += convertTileMapIDToFileName(hTileMapID);

					try {
						mTmpBmpBuf.clear();
						FileInputStream hFileIns = new FileInputStream(
								strFilePathName);
						int nAvailableNum;
						try {
							nAvailableNum = hFileIns.available();
							// The whole file is read into the shared buffer, with its size taken
							// from available().
							hFileIns.read(mTmpBmpBuf.array(), 0, nAvailableNum);
						} finally {
							hFileIns.close();
						}

						Bitmap hTmpLoadBmp = null;
						// 当缓存满了之后 需要将队列中最早的缓存进行回收 以用于 后续的存储
						if (mTileMapMemroyCache.size() >= MAX_TILE_MAP_COUNT) {
							int nIndex = mTileMapMemorySortIDs.size() - 1;
							TileMapID hDelIDInMem = mTileMapMemorySortIDs
									.get(nIndex);

							hTmpLoadBmp = mTileMapMemroyCache.get(hDelIDInMem);

							mTileMapMemroyCache.remove(hDelIDInMem); // 将队尾元素移除缓存
							mTileMapMemorySortIDs.remove(nIndex); // 将队尾TileID移除
							// The evicted bitmap is reused as the target, unless its tile is still
							// in the current view and may be drawn, in which case a new bitmap is
							// allocated.
							if (mCurTileMaps.containsKey(hDelIDInMem))
								hTmpLoadBmp = Bitmap.createBitmap(256, 256,
										Bitmap.Config.ARGB_4444);
						} else
							hTmpLoadBmp = Bitmap.createBitmap(256, 256,
									Bitmap.Config.ARGB_4444);

						// Clears the reused or new bitmap so no pixels of the previous tile remain
						// under transparent areas.
						hTmpLoadBmp.eraseColor(Color.argb(0, 0, 0, 0));

						// clear() only resets the position; the bytes read above stay in the
						// backing array.
						mTmpBmpBuf.clear();
						Bitmap hLoadBmp = BitmapFactory.decodeByteArray(
								mTmpBmpBuf.array(), 0, nAvailableNum);
						Canvas hTmpCanvas = new Canvas(hTmpLoadBmp);
						hTmpCanvas.drawBitmap(hLoadBmp, 0, 0, null);
						hLoadBmp.recycle();
						hLoadBmp = null;

						hTileMap.mBitmap = hTmpLoadBmp;

						mTileMapMemroyCache.put(hTileMapID, hTmpLoadBmp);
						// New entries go straight to the front of the memory order instead of
						// through markMemroyCache, since the id was not in the cache.
						mTileMapMemorySortIDs.add(0, hTileMapID);

						markFlashCache(hTileMapID);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						// A failed read or decode stops the search for this tile; it stays without
						// a bitmap.
						break;
					}
				}
			}
		}
	}

	/**
	 * Records id as most recent in the disk list only when its file exists; when the list is full,
	 * the least recent entry is dropped and its file deleted first.
	 */
	private void addTileMapToFlash(TileMapID id) {
		String strFilePathName = String.format("%s/%s/", mStrAppDataDir,
				MAP_CACHE_DIR_NAME);
		strFilePathName += convertTileMapIDToFileName(id);

		File hTmpFile = new File(strFilePathName);
		if (hTmpFile.exists() == true) {
			if (mTileMapFlashCache.size() >= FLASH_SAVE_MAP_TILE_COUNT) {
				int nIndex = mTileMapFlashCache.size() - 1;
				TileMapID hDeleleTileMapID = mTileMapFlashCache.get(nIndex);
				mTileMapFlashCache.remove(nIndex);

				strFilePathName = String.format("%s/%s/", mStrAppDataDir,
						MAP_CACHE_DIR_NAME);
				strFilePathName += convertTileMapIDToFileName(hDeleleTileMapID);

				hTmpFile = new File(strFilePathName);
				hTmpFile.delete();
			}

			markFlashCache(id);

		}
	}

	/**
	 * Evicts the least recently used id when full, then stores the bitmap and moves id to the
	 * front.
	 */
	private void addTileMapToMemory(TileMapID id, Bitmap hBmp) {
		if (mTileMapMemroyCache.size() >= MAX_TILE_MAP_COUNT) {
			int nIndex = mTileMapMemorySortIDs.size() - 1;
			TileMapID hTileID = mTileMapMemorySortIDs.get(nIndex);
			mTileMapMemorySortIDs.remove(nIndex);
			mTileMapMemroyCache.remove(hTileID);
		}

		mTileMapMemroyCache.put(id, hBmp);
		markMemroyCache(id);
	}
}
