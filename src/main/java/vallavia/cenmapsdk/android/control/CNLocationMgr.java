/*
 * Corrects positions given in millionths of a degree by interpolating inside a grid of offset
 * blocks that are downloaded per area and cached. changePos finds the block for a point,
 * interpolates if that block is cached and otherwise copies the point through, then calls locBlock
 * to queue the block and its eight neighbours that are missing. Queued ids are fetched one at a
 * time: LocCoordinateMsg.run issues the request and posts MSG_LOC_COORDINATE, and procMsg parses
 * the reply into the cache and sends the next queued id. init reloads one block saved to a file,
 * and destory writes back the block that changePos last looked up.
 */
package vallavia.cenmapsdk.android.control;

import android.os.Message;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.GeoPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CNLocationMgr {
	/** For grid coordinate mapping
	 */
	class TransBlock {
	    /**
	     * Base corner in millionths of a degree; the three short pairs are offsets from it to the
	     * other three corners of the cell.
	     */
	    long x, y;
	    short dx1, dy1;
	    short dx2, dy2;
	    short dx3, dy3;
	}
	
	class TransBlockAry {
		TransBlock[][] block;
		 public TransBlockAry() {
	         // Every cell is allocated here, so the parsers can assign fields straight into
	         // block[i][j].
	         block = new TransBlock[8][8];
	         for(int i=0; i<8; i++)
	         {
	        	 for(int j=0; j<8; j++)
		         {
		        	 block[i][j] = new TransBlock();
		         }
	         }
	     }
	};
	
	class TransBlockCacheUnit
	{
		TransBlockAry bolckAry = new TransBlockAry();
		long id = 0;
	};
	
	/**
	 * Single reusable request object; its mbIsRuning flag keeps one fetch in flight at a time.
	 */
	private LocCoordinateMsg mLocCoordinateMsg = new LocCoordinateMsg();
	/**
	 * Cached blocks keyed by block id; mBlockSorted holds the same ids in insertion order, so the
	 * oldest can be evicted first.
	 */
	private Map<Integer, TransBlockCacheUnit> mMapBlockCache = new HashMap<Integer, CNLocationMgr.TransBlockCacheUnit>();
	private ArrayList<Integer> mBlockSorted = new ArrayList<Integer>();
	private String mStrAppDataDir = null;
	private static final String LOC_CUR_FILE_NAME = "loc.info";
	/**
	 * One cell is 20 bytes (two 4-byte ints, six 2-byte shorts), so an 8x8 block takes 1280 bytes.
	 */
	private static final int BLOCK_ARY_DATA_SIZE = 8 * 8 * (4 + 4 + 2 * 6);
	/**
	 * Block id of the last changePos lookup; mLoadedID is the id read by init, and destory
	 * compares the two.
	 */
	private int mCurID = 0;
	private int mLoadedID = 0;
	
	int init(String strAppDataDir)
	{
		mStrAppDataDir = strAppDataDir;
		
		try {
			// File layout is a 4-byte block id followed by 64 cell records of 20 bytes, in the
			// order destory writes them.
			String fileName = String.format("%s/%s/", mStrAppDataDir,  LOC_CUR_FILE_NAME);
			File dir = new File(fileName);
			
			if (dir.exists())
			{
				FileInputStream fps = new FileInputStream(fileName);
				
				int size = fps.available(); //文件大小
				byte[] buf = new byte[size];
				fps.read(buf, 0, size);  
				fps.close();
				
				TransBlockCacheUnit cache_unit = new TransBlockCacheUnit();
				
				int offset = 0;
				
				cache_unit.id = CNCommon.byteToint(buf[offset], buf[1], buf[2], buf[3]);
				offset += 4;
				
				for(int i=0; i<8; i++)
				{
					for(int j=0; j<8; j++)
					{
						cache_unit.bolckAry.block[i][j].x = CNCommon.byteToint(buf[offset], buf[offset+1], buf[offset+2], buf[offset+3]);
						offset += 4;
						cache_unit.bolckAry.block[i][j].y = CNCommon.byteToint(buf[offset], buf[offset+1], buf[offset+2], buf[offset+3]);
						offset += 4;
						cache_unit.bolckAry.block[i][j].dx1 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy1 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dx2 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy2 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dx3 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy3 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
					}
				}
				
				// The loaded block counts as the oldest entry for eviction in procMsg.
				mMapBlockCache.put((int)cache_unit.id, cache_unit);

				mBlockSorted.add((int)cache_unit.id);
				mLoadedID = (int)cache_unit.id;
			}
				
		} catch (Exception e) {
		}
		return 0;
	}
	
	int destory()
	{
		// Stopping first removes any pending fetch message before the cache is cleared below.
		stop();
		try
		{
			TransBlockCacheUnit cache_unit = mMapBlockCache.get(mCurID);
			
			// Writes only when the current block is cached and is not the one already on disk.
			if (cache_unit != null && mLoadedID != mCurID)
			{
				String fileName = String.format("%s/%s/", mStrAppDataDir, LOC_CUR_FILE_NAME);
				File hFile = new File(fileName);
				hFile.createNewFile();
				
				FileOutputStream fps = new FileOutputStream(fileName);
				
				byte[] buf = new byte[4];
				
				CNCommon.intTobyte((int)cache_unit.id, buf, 0);
				fps.write(buf, 0, 4);
				
				for(int i=0; i<8; i++)
				{
					for(int j=0; j<8; j++)
					{
						CNCommon.intTobyte((int)cache_unit.bolckAry.block[i][j].x, buf, 0);
						fps.write(buf, 0, 4);
						CNCommon.intTobyte((int)cache_unit.bolckAry.block[i][j].y, buf, 0);
						fps.write(buf, 0, 4);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dx1, buf, 0);
						fps.write(buf, 0, 2);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dy1, buf, 0);
						fps.write(buf, 0, 2);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dx2, buf, 0);
						fps.write(buf, 0, 2);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dy2, buf, 0);
						fps.write(buf, 0, 2);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dx3, buf, 0);
						fps.write(buf, 0, 2);
						CNCommon.shortTobyte(cache_unit.bolckAry.block[i][j].dy3, buf, 0);
						fps.write(buf, 0, 2);
					}
				}
				
				fps.close();
			}
			
			
		} catch(Exception e)
		{
			
		}

		mMapBlockCache.clear();
		mBlockSorted.clear();
		
		return 0;
	}
	
	int start()
	{
		return 0;
	}
	
	int stop()
	{
		CNManager.getMgr().getThreadMgr().removeMsg(mLocCoordinateMsg);
		return 0;
	}
	
	/**
	 * Returns true only when the source block is cached; otherwise destPos receives srcPos
	 * unchanged, so the first call in a new area returns the uncorrected point.
	 */
	public boolean changePos(
			GeoPoint srcPos,
			GeoPoint destPos)
	{
		boolean bRet = false;
		// Dividing by one million turns the integer millionths into degrees for the grid
		// arithmetic.
		int block = (int)getBolckID(srcPos.lon / 1000000.00000, srcPos.lat / 1000000.00000);
		mCurID = block;
		
		TransBlockCacheUnit cache = mMapBlockCache.get(block);

		if (cache != null)
		{
			TransBlockIndex tbindex = getBlockIndex(srcPos.lon / 1000000.00000, srcPos.lat / 1000000.00000);
			// Rows are indexed by the Y cell, matching the i-outer order in which cells are
			// parsed.
			TransBlock transBlock = cache.bolckAry.block[tbindex.transBlockY][tbindex.transBlockX];
			
			double x0, y0, x1, y1, xx0, yy0, xx1, yy1, offX, offY;
			
			x0 = transBlock.x  / 1000000.00000;
			y0 = transBlock.y / 1000000.00000;
			x1 = (transBlock.x + transBlock.dx1) / 1000000.00000;
			y1 = (transBlock.y + transBlock.dy1) / 1000000.00000;
			
			// Interpolates along dx between the base corner and corner 1, then below between
			// corner 3 and corner 2, and finally along dy between those two results; with dx = dy
			// = 0 the output is just (x, y).
			xx0 = (1-tbindex.dx) * x0 + tbindex.dx * x1;
			yy0 = (1-tbindex.dx) * y0 + tbindex.dx * y1;
			
			x0 = (transBlock.x + transBlock.dx3) / 1000000.00000;
			y0 = (transBlock.y + transBlock.dy3) / 1000000.00000;
			x1 = (transBlock.x + transBlock.dx2) / 1000000.00000;
			y1 = (transBlock.y + transBlock.dy2) / 1000000.00000;
			
			xx1 = (1-tbindex.dx) * x0 + tbindex.dx * x1;
			yy1 = (1-tbindex.dx) * y0 + tbindex.dx * y1;
			
			offX = (1-tbindex.dy) * xx0 + tbindex.dy * xx1;
			offY = (1-tbindex.dy) * yy0 + tbindex.dy * yy1;
			
			// The cast truncates toward zero when converting back to millionths.
			destPos.lat = (int)(offY * 1000000.00000);
			destPos.lon = (int)(offX * 1000000.00000);
			bRet = true;
		}
		else
		{
			destPos.setLatitudeE6(srcPos.getLatitudeE6());
			destPos.setLongitudeE6(srcPos.getLongitudeE6());
		}
			
		// Runs on hit and miss alike, so neighbouring blocks are prefetched as the position moves.
		locBlock(srcPos);
		
		return bRet;
	}
	
	boolean procMsg(Message msg)
	{
		boolean iRet = false;
		
		if (msg.what == CNManager.MSG_LOC_COORDINATE)
		{
			// A failed request or a reply shorter than one block skips caching, but the id is
			// still dequeued below.
			if(mLocCoordinateMsg.mRet && hasBlockAryData(mLocCoordinateMsg.mSession))
			{
				byte[] buf = mLocCoordinateMsg.mSession.getRecvDataBuf();
				mLocCoordinateMsg.mSession.getRecvDataByteNum();
				
				TransBlockCacheUnit cache_unit = new TransBlockCacheUnit();			
				
				// The id comes from the request, not from the payload, which holds only the 64
				// cells.
				cache_unit.id = mLocCoordinateMsg.mCurBlockId;
				
				int offset = 0;
				
				for(int i=0; i<8; i++)
				{
					for(int j=0; j<8; j++)
					{
						cache_unit.bolckAry.block[i][j].x = CNCommon.byteToint(buf[offset], buf[offset+1], buf[offset+2], buf[offset+3]);
						offset += 4;
						cache_unit.bolckAry.block[i][j].y = CNCommon.byteToint(buf[offset], buf[offset+1], buf[offset+2], buf[offset+3]);
						offset += 4;
						cache_unit.bolckAry.block[i][j].dx1 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy1 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dx2 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy2 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dx3 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
						cache_unit.bolckAry.block[i][j].dy3 = CNCommon.byteToshort(buf[offset], buf[offset+1]);
						offset += 2;
					}
				}
				
				// Keep at most 16 cached blocks, dropping the oldest first
				if (mBlockSorted.size() >= 16)
				{
					mMapBlockCache.remove(mBlockSorted.get(0));
					mBlockSorted.remove(0);
				}
				
				mMapBlockCache.put(mLocCoordinateMsg.mCurBlockId, cache_unit);	
				mBlockSorted.add(mLocCoordinateMsg.mCurBlockId);	                                  
			}
			
			// A block that failed leaves the queue too; the next fix asks for it again
			mLocCoordinateMsg.removeQueryBlock(mLocCoordinateMsg.mCurBlockId);
			mLocCoordinateMsg.mSession.close();
			
			// Zero means the queue is empty; otherwise the same message object is sent again for
			// the next id.
			int ct = mLocCoordinateMsg.getFirstBlockId();
			
			if (ct != 0)
			{
				mLocCoordinateMsg.mCurBlockId = ct;
				CNManager.getMgr().getThreadMgr().sendMsg(mLocCoordinateMsg);
			}
			else
			{
				mLocCoordinateMsg.mbIsRuning = false;
			}

			iRet = true;	
		}
		
		return iRet;
	}
	/**
	 * Both the buffer length and the received count must cover 1280 bytes, so the 64-cell parse
	 * cannot run past either.
	 */
	private boolean hasBlockAryData(CNHttpSession session)
	{
		byte[] buf = session.getRecvDataBuf();
		return buf != null && buf.length >= BLOCK_ARY_DATA_SIZE
				&& session.getRecvDataByteNum() >= BLOCK_ARY_DATA_SIZE;
	}
	
	void onPermissionOk()
	{
		
	}
	
	
	
	
	/**
	 * Queues the block under stPos and its eight neighbours if they are not cached, then starts
	 * fetching if no fetch is running.
	 */
	void locBlock(GeoPoint stPos)
	{

		double posLon = stPos.lon / 1000000.00000;		
		// Latitude is stretched by 1.5 before gridding, so one coarse cell spans one degree of
		// longitude by two thirds of a degree of latitude.
		double posLat = 3.0 * (stPos.lat / 1000000.00000) / 2.0;
		
		int map1x;
		int map1y;
		
		double xx = 180.00000 - posLon;
		double yy = 135.00000 - posLat;
		// Example: lon 116.3 gives ceil(63.7) = 64, and xx becomes about 0.3; lat 40 gives posLat
		// 60, ceil(75) = 75, and yy becomes 0.
		map1x = (int)Math.ceil(xx);
		map1y = (int)Math.ceil(yy);
		xx = posLon - (180-map1x);
		yy = posLat - (135-map1y);
		
		xx *= 8;
		yy *= 8;
		
		// Continuing the example: 0.3 * 8 = 2.4 gives map2x 2, and the leftover 0.4 * 8 = 3.2
		// gives map3x 3 with 0.2 remaining.
		int map2x = (int)xx;
		int map2y = (int)yy;
		xx -= map2x;
		yy -= map2y;
		
		xx *= 8;
		yy *= 8;
		
		int map3x = (int)xx;
		int map3y = (int)yy;
		xx -= map3x;
		yy -= map3y;
		
		// The example gives 75*100000 + 64*100 + 0*10 + 2 = 7506402; map2 values stay in 0..7, so
		// each fits one digit.
		int curBlockID = map1y*100000 + map1x*100 + map2y*10 + map2x;
		
		TransBlockCacheUnit cache = mMapBlockCache.get(curBlockID);
		if (cache == null)
		{
			mLocCoordinateMsg.addQueryBlock(curBlockID);
		}
		
		// Also query the eight neighbouring blocks; map1x and map1y grow to the west and south
		for(int i=-1; i<=1; i++)
		{
			long md1x = map1x;
			long md2x = map2x+i;
			
			if (md2x < 0)
			{
				// Example: map2x 0 with i = -1 becomes cell 7 of the coarse block one step west,
				// so md1x is increased.
				md1x++;
				md2x += 8;
			}
			
			if (md2x > 7)
			{
				md1x--;
				md2x -= 8;
			}
			
			for(int j=-1; j<=1; j++)
			{
				long md1y = map1y;
				long md2y = map2y+j;
				
				if (md2y < 0)
				{
					md1y++;
					md2y += 8;
				}
				
				if (md2y > 7)
				{
					md1y--;
					md2y -= 8;
				}
				
				int tmpID = (int)(md1y*100000 + md1x*100 + md2y*10 + md2x);
				
				TransBlockCacheUnit acache = mMapBlockCache.get(tmpID);
				
				if (acache == null)
				{
					// The centre block was handled above; addQueryBlock drops duplicates anyway.
					if (tmpID != curBlockID)
					{
						mLocCoordinateMsg.addQueryBlock(tmpID);
					}
				}
			}
		}
		
		// The flag prevents a second request while procMsg is still chaining through the queue.
		if (mLocCoordinateMsg.mbIsRuning == false && mLocCoordinateMsg.getFirstBlockId() != 0)
		{
			mLocCoordinateMsg.mbIsRuning = true;
			mLocCoordinateMsg.mCurBlockId = mLocCoordinateMsg.getFirstBlockId();
			CNManager.getMgr().getThreadMgr().sendMsg(mLocCoordinateMsg);
		}
	}
	
	private class TransBlockIndex
	{
		double dx, dy;
		int transBlockX;
		int transBlockY;
		int blockId;
	}
	
	/**
	 * Same arithmetic as locBlock, returning only the block id.
	 */
	private long getBolckID(double x, double y)
	{
		double posLon = x;		
		double posLat = 3.0 * y / 2.0;
		
		long map1x;
		long map1y;
		
		double xx = 180.00000 - posLon;
		double yy = 135.00000 - posLat;
		map1x = (long)Math.ceil(xx);
		map1y = (long)Math.ceil(yy);
		xx = posLon - (180-map1x);
		yy = posLat - (135-map1y);
		
		xx *= 8;
		yy *= 8;
		
		long map2x = (long)xx;
		long map2y = (long)yy;
		xx -= map2x;
		yy -= map2y;
		
		xx *= 8;
		yy *= 8;
		
		long map3x = (long)xx;
		long map3y = (long)yy;
		
		long curBlockID = map1y*100000 + map1x*100 + map2y*10 + map2x;
		
		return curBlockID;
	}
	
	/**
	 * Same id arithmetic, also keeping the inner cell (map3x, map3y) and the fractions dx and dy
	 * within it, each in [0, 1) for non-negative offsets.
	 */
	private TransBlockIndex getBlockIndex(
			double x, 
			double y
			)
	{
		
		TransBlockIndex tbindex = new TransBlockIndex();
		
		double posLon = x;		
		double posLat = 3.0 * y / 2.0;
		
		long map1x;
		long map1y;
		
		double xx = 180.00000 - posLon;
		double yy = 135.00000 - posLat;
		map1x = (long)Math.ceil(xx);
		map1y = (long)Math.ceil(yy);
		xx = posLon - (180-map1x);
		yy = posLat - (135-map1y);
		
		xx *= 8;
		yy *= 8;
		
		long map2x = (long)xx;
		long map2y = (long)yy;
		xx -= map2x;
		yy -= map2y;
		
		xx *= 8;
		yy *= 8;
		
		long map3x = (long)xx;
		long map3y = (long)yy;
		xx -= map3x;
		yy -= map3y;
		
		tbindex.transBlockX = (int)map3x;
		tbindex.transBlockY = (int)map3y;
		tbindex.dx = xx;
		tbindex.dy = yy;
		
		long curBlockID = map1y*100000 + map1x*100 + map2y*10 + map2x;
		tbindex.blockId = (int)curBlockID;
		
		return tbindex;
	}
	
	private class LocCoordinateMsg implements ICNThreadMsg
	{
		/**
		 * Pending block ids in request order, kept free of duplicates by addQueryBlock.
		 */
		ArrayList<Integer> mQueryBockId = new ArrayList<Integer>();
		
		boolean mbIsRuning = false;
		CNHttpSession mSession = new CNHttpSession();
		int mCurBlockId = 0;
		boolean mRet = false;
		
		LocCoordinateMsg()
		{	
		}
		
		/**
		 * Linear scan; the id is appended only when the loop finishes without a match.
		 */
		void addQueryBlock(int blockId)
		{
			int i = 0;
			
			int size = mQueryBockId.size();
			
			for(i=0; i<size; i++)
			{
				if(blockId == mQueryBockId.get(i))
				{
					break;
				}
			}
			
			if (i == size)
			{
				mQueryBockId.add(blockId);
			}
		}
		
		boolean isBlockInQuery(int blockId)
		{
			boolean ret = false;
			int i = 0;
			
			int size = mQueryBockId.size();
			
			for(i=0; i<size; i++)
			{
				if(blockId == mQueryBockId.get(i))
				{
					break;
				}
			}
			
			if (i != size)
			{
				ret = true;
			}
			
			return ret;
		}
		
		void removeQueryBlock(int blockId)
		{
			int i = 0;
			
			int size = mQueryBockId.size();
			
			for(i=0; i<size; i++)
			{
				if(blockId == mQueryBockId.get(i))
				{
					break;
				}
			}
			
			if (i != size)
			{
				mQueryBockId.remove(i);
			}
		}
		
		/**
		 * Returns 0 for an empty queue, the same marker getFirstBlockId uses.
		 */
		int popQueryBlock()
		{
			int retID = 0;
			
			if (mQueryBockId.size() == 0)
			{
			}
			else
			{
				retID = mQueryBockId.get(0);
				
				mQueryBockId.remove(0);
			}
			
			return retID;
		}
		
		int getFirstBlockId()
		{
			int retID = 0;
			
			if (mQueryBockId.size() == 0)
			{
			}
			else
			{
				retID = mQueryBockId.get(0);
			}
			
			return retID;
		}

		@Override
		public int run() {
			mRet = false;
			
			if (mCurBlockId != 0)
			{
				String strMsg = "http://mobile.coords.example:8000/api2/v2/coordadjust/" + mCurBlockId + "/?format=bin";
				
				mSession.open(CNServer.url(strMsg));
					
				// 5000 is passed to requestGet; receiveData fills the buffer that procMsg reads.
				if(mSession.requestGet(5000))
				{
					mSession.receiveData();
					mRet = true;
				}
			}
			
			CNManager.getMgr().postMessage(CNManager.MSG_LOC_COORDINATE, this);
			return 0;
		}
		
	}
}
