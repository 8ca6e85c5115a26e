/*
 * Static helpers for the map SDK that work on GeoPoint coordinates stored as degrees × 1E6.
 * compressShapePointsByScale turns a zoom level into a distance tolerance and passes it to
 * compressShapePoints, which calls the recursive calcGeoPointsCompressWeightFlag to clear flags on
 * points close to a chord; the points still flagged are then collected. The other helpers measure
 * distances and bearings, pack little-endian bytes, load asset images and append text to a file on
 * external storage. loadBmp and loadBmpRotate share one lazily found BitmapDrawable constructor,
 * stored in mConstructor.
 */
package vallavia.cenmapsdk.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import vallavia.cenmapsdk.android.control.CNMapMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class CNCommon
{
	/**
	 * Tolerance for the sign tests: values strictly between -0.01 and 0.01 count as zero, and
	 * gt_zero needs a value above 0.01.
	 */
	private static double REAL_EPSILON = 0.01;
	
	public static double DEGREE2UNIT = 460800.0;
	
	// 获取比率
	private static long getScaleCompressWeight(int nLevel)
	{
		long nScale = CNMapMgr.getFactScale(nLevel);
		
		// Integer division, so a fact scale of 5000 gives a tolerance of 50. Any scale below 100
		// gives 0, and then every interior point passes the max >= nWeight test and is kept.
		return nScale / 100 ;
	}
	
	// 判断实数是否为零
	private static boolean is_zero(double f)
	{
		return (( f < REAL_EPSILON ) && ( f > -REAL_EPSILON ));
	}
	
	// 判断实数是否大于零
	public static boolean gt_zero(double f)
	{
		return f > REAL_EPSILON;
	}
	
	// 判断实数是否小于零
	public static boolean lt_zero(double f)
	{
		return f < -REAL_EPSILON;
	}

	public static int wgs84ToE6(int nCoord)
	{
		// Divides by DEGREE2UNIT and scales by 1e6, truncating toward zero. For example, 460800
		// becomes 1.0 × 1e6 = 1000000.
		int nRet = (int)((nCoord/DEGREE2UNIT)*1e6);
		return nRet;
	}
	
	public static int E6Towgs84(int coord)
	{
		// Inverse of wgs84ToE6, also truncating, so a round trip can come back one unit lower.
		int ret = (int)(coord/1e6*DEGREE2UNIT);
		return ret;
	}
	
	// 计算坐标点到线段的加权距离
	private static long calcWeightToLine(
			GeoPoint pt, GeoPoint L0, GeoPoint L1 )
	{
		// to line0: v1 = l1 - l0
		double line0_x = L0.getLongitudeE6()/10;
		double line0_y = L0.getLatitudeE6()/10;
		double line1_x = L1.getLongitudeE6()/10;
		double line1_y = L1.getLatitudeE6()/10;

	    double pt_x = pt.getLongitudeE6()/10;
	    double pt_y = pt.getLatitudeE6()/10;

		// Each E6 value was divided by 10 as an int before widening, so every coordinate here is
		// truncated to 1e-5 degree units. The weight returned, and compared against nWeight, is in
		// those units.
		double v1x = line1_x - line0_x;
		double v1y = line1_y - line0_y;
		double lv1 = Math.sqrt( v1x * v1x + v1y * v1y );
		
		// to point: v2 = pt - l0
		double v2x = pt_x - line0_x;
		double v2y = pt_y - line0_y;
		double lv2 = Math.sqrt( v2x * v2x + v2y * v2y );
		
		long nRet = 0;
		
		// A zero-length segment has no direction, so the weight is the plain distance from the
		// point to L0.
		if ( is_zero( lv1 ) )        // 直线起始点和终点为同一点，计算该点的距离
		{
			nRet = is_zero( lv2 )? ( 0 ) : ( ( long ) lv2 );
		}
		else        // 起始点和终点不在一直线上，计算距离
		{
			// 单位化直线矢量
			double nv1x = v1x / lv1;
			double nv1y = v1y / lv1;
			// 点到直线的起点的矢量和单位化直线矢量的内积距离
			double inner = ( nv1x * v2x + nv1y * v2y );

			// inner is the length of v2 projected onto the segment direction. If it is at most
			// 0.01, the point lies at or before L0, so the distance to L0 is used.
			if ( !gt_zero(inner) )        // 起始点到点的距离，即非垂线距离中起始点端最小距离
			{
				nRet = ( long ) lv2;
			}
			else if ( !lt_zero( inner - lv1 ) )        // 终点到点的距离，即非垂线距离中终点端最小距离
			{
				// The projection reaches past L1. With L0=(0,0), L1=(10,0) and pt=(12,3): inner =
				// 12 ≥ 10, so lv3 = sqrt(4+9) ≈ 3.6, which the cast truncates to 3.
				double v3x = pt_x - line1_x;
				double v3y = pt_y - line1_y;
				double lv3 = Math.sqrt( v3x * v3x + v3y * v3y );
				nRet = ( long ) ( lv3 );
			}
			else        // 垂线距离
			{
				// 求垂点坐标
				double vet_x = line0_x + nv1x * inner;
				double vet_y = line0_y + nv1y * inner;

				// 计算垂线距离
				double tx = pt_x - vet_x;
				double ty = pt_y - vet_y;
				double d = Math.sqrt( tx * tx + ty * ty );

				nRet = ( long ) ( d );
			}
		}
		
		return nRet;
	}
	
	/**
	 * Finds the interior point farthest from the chord between nStartNo and nEndNo. If that point
	 * is at least nWeight away, it splits there and recurses on both halves; otherwise it clears
	 * every interior flag. Endpoint flags are never cleared here. The result is always 0.
	 */
	private static int calcGeoPointsCompressWeightFlag(ArrayList<GeoPoint> shapePoints, int[] weightFlag, int nStartNo, int nEndNo, long nWeight)
	{		
		if(nEndNo > nStartNo + 1)
		{				
			long max = -1;
			int max_index = 0;
					
			for(int i=nStartNo+1; i<nEndNo; i++)
			{
				long weigth = calcWeightToLine(shapePoints.get(i), shapePoints.get(nStartNo), shapePoints.get(nEndNo));
						
				if(weigth > max)
				{
					max = weigth;
					max_index = i;
				}
			}
					
			// Equality counts as significant, and because the loop uses a strict > the first of
			// several equally far points becomes the split.
			if(max >= nWeight)
			{
				calcGeoPointsCompressWeightFlag(shapePoints, weightFlag, nStartNo, max_index, nWeight);
				calcGeoPointsCompressWeightFlag(shapePoints, weightFlag, max_index, nEndNo, nWeight);
			}
			else
			{
				for(int i=nStartNo+1; i<nEndNo; i++)
				{
					weightFlag[i] = 0;
				}
			}
		}
		return 0;
	}
	
	private static int compressShapePoints(ArrayList<GeoPoint> shapePoints, ArrayList<GeoPoint> resultPoints, long nWeight)
	{
		int nRet = -1;
		int nPointNum = shapePoints.size();

		// With fewer than two points, nothing is added and -1 is returned.
		if (nPointNum >= 2)
		{
			// Every flag starts at 1, so the two endpoints and any point chosen as a split
			// survive.
			int[] weightFlag = new int[nPointNum];
			
			for(int i=0; i<nPointNum; i++)
			{
				weightFlag[i] = 1;
			}
					
			calcGeoPointsCompressWeightFlag(shapePoints, weightFlag, 0, nPointNum - 1, nWeight);
					
			nRet = 0;
					
			for(int i=0; i<nPointNum; i++)
			{
				if (weightFlag[i] > 0)
				{
					resultPoints.add(shapePoints.get(i));
					nRet++;
				}
			}
		}
		// Number of points appended; compressShapePointsByScale does not use it.
		return nRet;
	}
	/**
	 * 检查线段是否和矩形相交(这里简单检查线段的两个端点)
	 */
	public static boolean isLineCrossingRect(Point startPt, Point endPt, int width, int height)
	{
		// 如果线段的两个端点都在矩形的同一侧外部，则肯定不相交
		boolean bResult = ((startPt.x > 0 || endPt.x > 0)
						&& (startPt.x < width || endPt.x < width)
						&& (startPt.y > 0 || endPt.y > 0)
						&& (startPt.y < height || endPt.y < height));
		
		// False only when both endpoints lie on the same outer side (x ≤ 0, x ≥ width, y ≤ 0 or y
		// ≥ height); otherwise true, without testing the segment between them.
		return bResult;
	}
	public static int compressShapePointsByScale( 
			ArrayList<GeoPoint> shapePoints, int nLevel,
			ArrayList<GeoPoint> resultPoints)
	{
		int nRet = -1;

		if (shapePoints == null || resultPoints == null)
			return nRet;
		
		// The output list is emptied first, so it holds only this call's result. The method
		// returns 0 even when fewer than two input points were given.
		resultPoints.clear();
		
		long nWeight = getScaleCompressWeight(nLevel);

		compressShapePoints(shapePoints, resultPoints, nWeight);
		
		return 0;
	}

	/**
	 * 从assets中读入Bitmap
	 */
	public static Bitmap loadBmpFromAsset(Context context, String src) 
	{
		Bitmap bitmap = null;
		try 
		{
			AssetManager am = context.getAssets();
			InputStream is = am.open(src);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Null when opening or decoding the asset throws, for example when the name does not
		// exist.
		return bitmap;
	}
	
	// Android API Level, used to choose how BitmapDrawable is constructed
	private static final int mVersionSdk = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * Found by reflection on first use by loadBmp or loadBmpRotate, then reused by both.
	 */
	private static Constructor<?> mConstructor = null;
	/**
	 * 从assets中读入图片
	 */
	public static Drawable loadBmp(Context context, String src)
	{
		Drawable bitmap = null;
		try 
		{
			AssetManager am = context.getAssets();
			InputStream is = am.open(src);
			Bitmap m = BitmapFactory.decodeStream(is);
			is.close();

			// Build.VERSION.SDK is parsed once at class load. Level 4 and above use the
			// (Resources, Bitmap) constructor, so the drawable is created with the context's
			// resources.
			if( mVersionSdk < 4 )
			{
				// use constructor
				bitmap = new BitmapDrawable(m);
			}
			else
			{
				// use newInstance
				Resources res = context.getResources();
			    if (mConstructor == null)
			    	mConstructor = Class.forName("android.graphics.drawable.BitmapDrawable").getConstructor(new Class[] {Resources.class,Bitmap.class});
			    bitmap = (Drawable) mConstructor.newInstance(new Object[] {res, m});
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * @param src 图片在assets下的资源名
	 * @param fAngle 旋转的角度
	 * @return 对应bitmap图片资源
	 */
	public static Drawable loadBmpRotate(Context context, String src, float fAngle)
	{
		Drawable bitmap = null;
		try 
		{
			AssetManager am = context.getAssets();
			InputStream is = am.open(src);
			Bitmap m = BitmapFactory.decodeStream(is);
			is.close();
			Matrix mt = new Matrix();
			mt.reset();
			mt.setRotate(fAngle);
			int nWidth = m.getWidth();
			int nHeight = m.getHeight();
			// The matrix rotates about the origin, and createBitmap sizes the output to the
			// rotated bounds, so 90° turns a 40×20 image into 20×40. The true flag asks for
			// filtering.
			m = Bitmap.createBitmap(m, 0, 0, nWidth, nHeight, mt, true);

			if( mVersionSdk < 4 )
			{
				// use constructor
				bitmap = new BitmapDrawable(m);
			}
			else
			{
				// use newInstance
				Resources res = context.getResources();
			    if (mConstructor == null)
			    	mConstructor = Class.forName("android.graphics.drawable.BitmapDrawable").getConstructor(new Class[] {Resources.class,Bitmap.class});
			    bitmap = (Drawable) mConstructor.newInstance(new Object[] {res, m});
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 计算两点之间的距离
	 *
	 * @param stStGeoPointP [in] 线的起点
	 * @param stEdEoPointP [in] 线的终点
	 *
	 * @return 两个点的距离，任一点为null时返回0
	 */
	public static int calcFastDistance(GeoPoint stStGeoPointP, GeoPoint stEdEoPointP)
	{
		int nDistance = 0;

		if ((stStGeoPointP != null) && (stEdEoPointP != null))
		{
			// Flat-plane approximation on E6 differences divided by 10. Differences of 30 and 40
			// become 3 and 4, giving 5.
			double dLatSpan = (stStGeoPointP.getLatitudeE6() - stEdEoPointP.getLatitudeE6()) / 10;
			double dLonSpan = (stStGeoPointP.getLongitudeE6() - stEdEoPointP.getLongitudeE6()) / 10;
			nDistance = (int)Math.sqrt((dLatSpan * dLatSpan) + (dLonSpan * dLonSpan));
		}

		return nDistance;
	}

	/**
	 * 计算经过点的路线的长度
	 *
	 * @param stPointList [in] 经过点的集合
	 *
	 * @return 距离
	 */
	public static int calcPolylineDistance(ArrayList<GeoPoint> stPointList)
	{
		int nOffset = 0;

		// Lists with fewer than two points give 0.
		for (int i = 0; i < stPointList.size() - 1; ++i)
		{
			nOffset += calcFastDistance(stPointList.get(i), stPointList.get(i+1));
		}

		return nOffset;
	}

	/**
	 * 4 个字节byte 转一个 long数（低字节在前）
	 *
	 * @return long
	 */
	public static long byteTolong(byte a, byte b, byte c, byte d)
	{
		// d is not masked, so its sign spreads through the int before widening. Bytes (1, 0, 0,
		// -128) give -2147483647, not a positive long.
		return (a & 0xff) | ((b & 0xff) << 8) | ((c & 0xff) << 16) | ((d) << 24);
	}

	/**
	 * 4 个字节byte 转一个 int数（低字节在前）
	 *
	 * @return int
	 */
	public static int byteToint(byte a,byte b,byte c,byte d)
	{
		return (a & 0xff) | ((b & 0xff) << 8) | ((c & 0xff) << 16) | ((d) << 24);
	}

	/**
	 * 2 个字节byte 转一个 short数（低字节在前）
	 *
	 * @return short
	 */
	public static short byteToshort(byte a,byte b)
	{
		// Little-endian: a is the low byte.
		return (short)((a & 0xff) | ((b & 0xff) << 8));
	}

	/**
	 * 1 个 int数 转4个字节 byte，写入数组从count(0开始数)起的位置（低字节在前）
	 */
	public static void intTobyte(int cZFFPF, byte[] stPipefile, int count)
	{
		// count + 3 must be inside the array, or an ArrayIndexOutOfBoundsException is thrown.
		stPipefile[count] = (byte)(cZFFPF & 0xFF);
		stPipefile[count + 1] = (byte)((cZFFPF >> 8) & 0xFF);
		stPipefile[count + 2] = (byte)((cZFFPF >> 16) & 0xFF);
		stPipefile[count + 3] = (byte)((cZFFPF >> 24) & 0xFF);
	}

	/**
	 * 1 个 short数 转2个字节 byte，写入数组从count(0开始数)起的位置（低字节在前）
	 */
	public static void shortTobyte(short cZFFPF, byte[] stPipefile, int count)
	{
		stPipefile[count] = (byte)(cZFFPF & 0xFF);
		stPipefile[count + 1] = (byte)((cZFFPF >> 8) & 0xFF);
	}

	public static String getSDPath(){ 
	       File sdDir = null; 
	       // Returns the external storage root only when the state is MEDIA_MOUNTED, otherwise
	       // null, which makes printToFile do nothing.
	       boolean sdCardExist = Environment.getExternalStorageState()   
	                           .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
	       if(sdCardExist)   
	       {                               
	           sdDir = Environment.getExternalStorageDirectory();//获取根目录 
	          return sdDir.toString(); 
	       } 
	       
	       return null; 

	}
	
	public static void printToFile(String file, String content)
	{
		String sdPath = getSDPath();
		if (sdPath != null)
		{
			try{
				// Creates only one directory level and then appends to the file. Content is
				// encoded with the platform default charset, and any I/O exception is printed and
				// swallowed.
				File apiDir = new File(sdPath+"/cenmapapi");
				if(!apiDir.exists()){
					apiDir.mkdir();
				}
				file = sdPath+"/cenmapapi/"+file;
				File temp = new File(file);
				if (!temp.exists())
				{
					temp.createNewFile();
				}
				FileOutputStream fout = new FileOutputStream(temp, true);//不覆盖之前
				try {
					byte[] bytes = content.getBytes();
					fout.write(bytes, 0, bytes.length);
				} finally {
					fout.close();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 计算两个点构成的方位角（度），正北为0，顺时针为正，范围-180~180
	 */
	public static double calcAngleBy2Point(int nStartPosX, int nStartPosY, int nEndPosX, int nEndPosY)
	{
		final double CONST_RELATE = 180.0;
		double nAngle = 0.0d;
		long nLatitude = nEndPosY - nStartPosY;
		long nLongitude = nEndPosX - nStartPosX;
		// Axis-aligned cases are answered directly. When both deltas are zero the angle stays 0.
		if (0 == nLatitude)   // X轴方向
		{
			if (nLongitude > 0) 
			{
				nAngle = 90.0d;
			} 
			else if (nLongitude < 0) 
			{
				nAngle = -90.0d;
			}
		} 
		else 
		{
			if (0 == nLongitude) 
			{
				if (nLatitude > 0) {
					nAngle = 0.0;
				} 
				else 
				{
					nAngle = 180.0;
				}
			} 
			else 
			{
				// atan2(dx, dy) measures from the +Y axis toward +X, so dx=1, dy=1 gives 45. The
				// result is converted to degrees with 3.1415926.
				nAngle = Math.atan2(nLongitude, nLatitude) * CONST_RELATE
						/ 3.1415926;
			}
		}
		return nAngle;
	}
	
	/***
	 * GeoPoint经纬度（度*1E6）转换为double型经纬度
	 */
	public static double convertE62LonLat(int coord) {
		return coord / 1E06;
	}

	/***
	 * double型经纬度转换为GeoPoint经纬度（度*1E6）
	 */
	public static int convertLonLat2E6(double lonOrLat) {
		// Truncates toward zero, so -0.0000009 becomes 0.
		return ((int) (1E06 * lonOrLat));
	}

	public static final int RET_OK = 0;
	public static final int RET_FAILED = -1;
	public static final int RET_ITER_FINISH = 1;
	public static final int RET_NO_PROC = 2;
}
