/*
 * Runs map searches (places, place categories, city lists, transit-capable cities, driving routes
 * and transit routes) as SOAP-over-HTTP requests and hands the parsed results to a single
 * listener. Each public search method checks the permission flag and takes the next numeric id. It
 * builds a request object that holds both the outgoing envelope and a SAX handler, stores it in
 * one of three id-keyed maps and queues it with the thread manager. The request's run posts, then
 * parses the reply twice: the first pass pulls the escaped payload out of the SOAP envelope and
 * the second pass builds the result. A finish message carrying the id is always posted afterward.
 * procMsg uses that id to find the request, report its result and error to the listener and drop
 * the map entry, so a cancelled or cleared search is never reported.
 */
package vallavia.cenmapsdk.android.control;

import android.os.Message;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.CNServer;
import vallavia.cenmapsdk.android.GeoCircle;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.GeoRect;
import vallavia.cenmapsdk.android.search.CNCity;
import vallavia.cenmapsdk.android.search.CNCityResult;
import vallavia.cenmapsdk.android.search.CNDrivingStep;
import vallavia.cenmapsdk.android.search.CNPlanNode;
import vallavia.cenmapsdk.android.search.CNPoiInfo;
import vallavia.cenmapsdk.android.search.CNPoiResult;
import vallavia.cenmapsdk.android.search.CNPoiType;
import vallavia.cenmapsdk.android.search.CNPoiTypeResult;
import vallavia.cenmapsdk.android.search.CNRoute;
import vallavia.cenmapsdk.android.search.CNRoutePlan;
import vallavia.cenmapsdk.android.search.CNRoutePlanResult;
import vallavia.cenmapsdk.android.search.CNTransitStep;
import vallavia.cenmapsdk.android.search.CNWalkingStep;
import vallavia.cenmapsdk.android.search.ICNSearchListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.jivesoftware.smack.util.Base64;

/**
 * Owns every search in flight for one manager instance; the public search methods and
 * cancelSearchById mutate the same maps that procMsg reads, and nothing here synchronizes them.
 */
public class CNSearchMgr {

	/**
	 * Search-kind codes stored into a CNPoiResult so that buildParamGoToPoiPage can rebuild the
	 * same query for another page; the switch there must cover every value defined here.
	 */
	static final int SEARCH_TYPE_RECTBOUNDARY_NAME = 1;
	static final int SEARCH_TYPE_RECTBOUNDARY_TYPE = 2;
	static final int SEARCH_TYPE_CIRBOUNDARY_NAME = 3;
	static final int SEARCH_TYPE_CIRBOUNDARY_TYPE = 4;
	static final int SEARCH_TYPE_CITY_NAME = 5;
	static final int SEARCH_TYPE_CITY_TYPE = 6;

	/**
	 * Stays false until onPermissionOk is called; until then every public search, paging and
	 * cancel call returns -1 without queuing anything.
	 */
	private boolean mPermissionOk = false;
	private ICNSearchListener mSearchListener = null;
	/**
	 * Page size used for the first page of every new place search; it is static, so one
	 * setPoiPageCapacity call affects all instances, while later pages reuse the size already
	 * stored in the result.
	 */
	static int mPoiCountPrePage = 20;

	/**
	 * Place searches are kept apart so procMsg and cancelSearchById can get them back as
	 * MyPoiSearchMsg without a cast.
	 */
	private Map<Integer, MyPoiSearchMsg> mMapSearchPoiMsgs = new HashMap<Integer, MyPoiSearchMsg>();
	/**
	 * Holds both driving and transit requests; procMsg tells them apart with instanceof because
	 * both report through onGetRouteResult.
	 */
	private Map<Integer, ICNThreadMsg> mMapSearchRouteMsgs = new HashMap<Integer, ICNThreadMsg>();
	/**
	 * Holds the city-list, transit-city-list and place-category requests; procMsg casts by message
	 * kind, so an id here must match the finish message its request posts.
	 */
	private Map<Integer, ICNThreadMsg> mMapOtherMsgs = new HashMap<Integer, ICNThreadMsg>();
	/**
	 * Last id handed out; ids are pre-incremented, so the first search gets 1 and -1 stays free to
	 * mean refusal.
	 */
	private int mSearchIDs = 0;

	int init() {
		return 0;
	}

	/**
	 * Tearing down only clears the queued and pending searches through stop.
	 */
	int destory() {
		return stop();
	}

	int start() {
		return 0;
	}

	/**
	 * Drops all pending searches; a request already running still posts its finish message, but
	 * procMsg then finds no map entry and reports nothing.
	 */
	int stop() {
		int ret = 0;

		clearDownloadMsg();

		return ret;
	}

	/**
	 * Handles the five finish messages posted by the request objects and returns true only for
	 * those kinds, so other message kinds fall through to the caller. For each, the id in msg.obj
	 * selects the pending request, the listener gets its result, id, error flag and error text,
	 * and the entry is removed. If the id was cancelled meanwhile, the lookup gives null and
	 * nothing is reported.
	 */
	boolean procMsg(Message msg) {
		boolean ret_result = false;

		if (msg.what == CNManager.MSG_SEARCH_POI_TYPE_FINISH) {
			// The id was boxed into msg.obj by postMessage in the request's run.
			int id = (Integer) msg.obj;
			ret_result = true;
			MyPoiTypesSearchMsg poi_msg = null;
			poi_msg = (MyPoiTypesSearchMsg) mMapOtherMsgs.get(id);
			if (poi_msg != null) {
				if (mSearchListener != null) {
					mSearchListener.onGetPoiTypeResult(poi_msg.mResult, id,
							poi_msg.mError, poi_msg.mErrorContent);
				}
			}
			// Removal happens even when no listener is set, so an unreported result is still
			// released.
			mMapOtherMsgs.remove(id);
		} else if (msg.what == CNManager.MSG_SEARCH_CITYS_FINISH) {
			int id = (Integer) msg.obj;
			ret_result = true;
			MyCitysSearchMsg poi_msg = null;
			poi_msg = (MyCitysSearchMsg) mMapOtherMsgs.get(id);
			if (poi_msg != null) {
				if (mSearchListener != null) {
					mSearchListener.onGetCityResult(poi_msg.mResult, id,
							poi_msg.mError, poi_msg.mErrorContent);
				}
			}
			mMapOtherMsgs.remove(id);
		} else if (msg.what == CNManager.MSG_SEARCH_TRANS_CITYS_FINISH) {
			int id = (Integer) msg.obj;
			ret_result = true;
			MyTransCitysSearchMsg poi_msg = null;
			poi_msg = (MyTransCitysSearchMsg) mMapOtherMsgs.get(id);
			if (poi_msg != null) {
				if (mSearchListener != null) {
					mSearchListener.onGetTransitCityResult(poi_msg.mResult, id,
							poi_msg.mError, poi_msg.mErrorContent);
				}
			}
			mMapOtherMsgs.remove(id);
		} else if (msg.what == CNManager.MSG_SEARCH_POI_FINISH) {
			int id = (Integer) msg.obj;
			ret_result = true;
			MyPoiSearchMsg poi_msg = null;
			// A cancelled place search was already removed by cancelSearchById, so null here
			// silently drops its late result.
			poi_msg = mMapSearchPoiMsgs.get(id);
			if (poi_msg != null) {
				if (mSearchListener != null) {
					mSearchListener.onGetPoiResult(poi_msg.mResult, id,
							poi_msg.mError, poi_msg.mErrorContent);
				}
			}
			mMapSearchPoiMsgs.remove(id);
		} else if (msg.what == CNManager.MSG_SEARCH_ROUTE_FINISH) {
			int id = (Integer) msg.obj;
			ret_result = true;
			ICNThreadMsg route_msg = null;
			route_msg = mMapSearchRouteMsgs.get(id);
			if (route_msg != null) {
				if (mSearchListener != null) {
					// Both route kinds share one map and one finish message; anything that is
					// neither type is removed without a callback.
					if (route_msg instanceof MyTransitRouteSearchMsg) {
						MyTransitRouteSearchMsg myMsg = (MyTransitRouteSearchMsg) route_msg;
						mSearchListener.onGetRouteResult(myMsg.mResult, id,
								myMsg.mError, myMsg.mErrorContent);
					} else if (route_msg instanceof MyDrivingRouteSearchMsg) {
						MyDrivingRouteSearchMsg myMsg = (MyDrivingRouteSearchMsg) route_msg;
						mSearchListener.onGetRouteResult(myMsg.mResult, id,
								myMsg.mError, myMsg.mErrorContent);
					}
				}
			}
			// As with the other kinds, the entry is dropped whether or not the listener saw it.
			mMapSearchRouteMsgs.remove(id);
		}

		return ret_result;
	}

	/**
	 * Turns on the public search API; there is no matching call here that turns it off again.
	 */
	void onPermissionOk() {
		mPermissionOk = true;
	}

	/**
	 * Only one listener is held; setting a new one replaces the old, and null makes finished
	 * searches vanish without notice.
	 */
	public void setSearchListener(ICNSearchListener searchListener) {
		mSearchListener = searchListener;
	}

	/**
	 * One place search: a buildParam method fills the URL, envelope and headers and records the
	 * query so the result can be paged, run performs the HTTP exchange, and the SAX callbacks
	 * build the CNPoiResult. The same handler serves both parse passes, switched by mFirstParse.
	 */
	private class MyPoiSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		CNPoiResult mResult = null;
		boolean mError = false;
		String mErrorContent = null;
		/**
		 * Text gathered from the ns1:out element in the first pass; it is the inner XML document
		 * parsed in the second pass, and run resets it to null when done.
		 */
		private String mDataContent = null;
		private String mTagName = null;
		/**
		 * True while the SOAP envelope is parsed, false while the inner payload is parsed; every
		 * callback branches on it, so run must set it before each pass.
		 */
		private boolean mFirstParse = true;
		/**
		 * Created when the acnt count arrives and filled as each poi element closes.
		 */
		private ArrayList<CNPoiInfo> mInnerPois = null;
		private CNPoiInfo mCurIterPoi = null;
		/**
		 * The query fields below are copied into the result in endDocument so
		 * buildParamGoToPoiPage can repeat the search; only the ones that the chosen buildParam
		 * sets are non-null.
		 */
		private int mSearchParamSearchType;
		private String mSearchParamName;
		private String mSearchParamCityCode;
		private int mSearchParamPage;
		private int mSearchParamPageSize;
		private GeoRect mSearchParamRectBoundary;
		private String mSearchParamTypeCode;
		private GeoCircle mSearchParamCirBoundary;

		/**
		 * Builds a name search within a city. The inner request is written with entity-escaped
		 * markup so that it travels as text inside strPara, and page and page_size are the values
		 * the reply echoes back as the result's page.
		 */
		public boolean buildParamCityAndName(String cityCode, String name,
				int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P03&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;name&gt;%s&lt;/name&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;"
					+ "&lt;/reqinfo&gt;";
			// The name is escaped twice because the whole request is itself escaped text: reading
			// the envelope removes one layer, which leaves the name still escaped inside the inner
			// request. For example, "A&B" becomes "A&amp;amp;B" here and "A&amp;B" in the inner
			// document.
			String send_content = String.format(format, cityCode,
					escapeXml(escapeXml(name)), page, page_size);

			// The service and method names here must match the SOAPAction header built just below.
			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			// Recorded after the request is built; endDocument copies these into the result.
			mSearchParamCityCode = cityCode;
			mSearchParamName = name;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_CITY_NAME;

			return true;
		}

		/**
		 * Same as the city name search, but matched by category code in a tcode element instead of
		 * a name.
		 */
		public boolean buildParamCityAndType(String cityCode, String typeCode,
				int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P11&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;tcode&gt;%s&lt;/tcode&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;" + "&lt;/reqinfo&gt;";
			String send_content = String.format(format, cityCode, typeCode,
					page, page_size);

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			mSearchParamCityCode = cityCode;
			mSearchParamTypeCode = typeCode;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_CITY_TYPE;

			return true;
		}

		/**
		 * Builds a name search inside a rectangle; the boundary's microdegree corners are
		 * converted with E6Towgs84 to the integer units the request uses.
		 */
		public boolean buildParamRectAndName(String cityCode, GeoRect boundary,
				String name, int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P82&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;cx1&gt;%d&lt;/cx1&gt;"
					+ "&lt;cy1&gt;%d&lt;/cy1&gt;"
					+ "&lt;cx2&gt;%d&lt;/cx2&gt;"
					+ "&lt;cy2&gt;%d&lt;/cy2&gt;"
					+ "&lt;name&gt;%s&lt;/name&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;" + "&lt;/reqinfo&gt;";
			// Corner order is left, bottom, right, top, filling cx1, cy1, cx2 and cy2 in that
			// order.
			String send_content = String.format(
					format,
					cityCode,
					CNCommon.E6Towgs84(boundary.getLeftLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getBottomLatitudeE6()),
					CNCommon.E6Towgs84(boundary.getRightLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getTopLatitudeE6()),
					escapeXml(escapeXml(name)),
					page, page_size);

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			mSearchParamCityCode = cityCode;
			mSearchParamRectBoundary = boundary;
			mSearchParamName = name;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_RECTBOUNDARY_NAME;

			return true;
		}

		/**
		 * Builds a category search inside a rectangle, using the same request type code as the
		 * rectangle name search but a tcode element in place of name.
		 */
		public boolean buildParamRectAndType(String cityCode,
				GeoRect boundary, String typeCode, int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P82&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;cx1&gt;%d&lt;/cx1&gt;"
					+ "&lt;cy1&gt;%d&lt;/cy1&gt;"
					+ "&lt;cx2&gt;%d&lt;/cx2&gt;"
					+ "&lt;cy2&gt;%d&lt;/cy2&gt;"
					+ "&lt;tcode&gt;%s&lt;/tcode&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;" + "&lt;/reqinfo&gt;";
			String send_content = String.format(
					format,
					cityCode,
					CNCommon.E6Towgs84(boundary.getLeftLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getBottomLatitudeE6()),
					CNCommon.E6Towgs84(boundary.getRightLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getTopLatitudeE6()), typeCode,
					page, page_size);

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			mSearchParamCityCode = cityCode;
			mSearchParamRectBoundary = boundary;
			mSearchParamTypeCode = typeCode;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_RECTBOUNDARY_TYPE;

			return true;
		}

		/**
		 * Builds a name search within a circle: the center is converted with E6Towgs84, while the
		 * radius from getRadius is passed without conversion.
		 */
		public boolean buildParamCircleAndName(String cityCode,
				GeoCircle boundary, String name, int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P23&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;cx&gt;%d&lt;/cx&gt;"
					+ "&lt;cy&gt;%d&lt;/cy&gt;"
					+ "&lt;radius&gt;%d&lt;/radius&gt;"
					+ "&lt;name&gt;%s&lt;/name&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;" + "&lt;/reqinfo&gt;";
			String send_content = String.format(
					format,
					cityCode,
					CNCommon.E6Towgs84(boundary.getCenterPos()
							.getLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getCenterPos().getLatitudeE6()),
					boundary.getRadius(), escapeXml(escapeXml(name)), page,
					page_size);

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			mSearchParamCityCode = cityCode;
			mSearchParamCirBoundary = boundary;
			mSearchParamName = name;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_CIRBOUNDARY_NAME;

			return true;
		}

		/**
		 * Category version of the circle search, with a tcode element in place of name.
		 */
		public boolean buildParamCircleAndType(String cityCode,
				GeoCircle boundary, String typeCode, int page, int page_size) {
			mURL = buildURL("POIQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;P24&quot;&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;"
					+ "&lt;cx&gt;%d&lt;/cx&gt;"
					+ "&lt;cy&gt;%d&lt;/cy&gt;"
					+ "&lt;radius&gt;%d&lt;/radius&gt;"
					+ "&lt;tcode&gt;%s&lt;/tcode&gt;"
					+ "&lt;retmode&gt;17&lt;/retmode&gt;"
					+ "&lt;page&gt;%d&lt;/page&gt;"
					+ "&lt;pagesize&gt;%d&lt;/pagesize&gt;" + "&lt;/reqinfo&gt;";
			String send_content = String.format(
					format,
					cityCode,
					CNCommon.E6Towgs84(boundary.getCenterPos()
							.getLongitudeE6()),
					CNCommon.E6Towgs84(boundary.getCenterPos().getLatitudeE6()),
					boundary.getRadius(), typeCode, page, page_size);

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			mSearchParamCityCode = cityCode;
			mSearchParamCirBoundary = boundary;
			mSearchParamTypeCode = typeCode;
			mSearchParamPage = page;
			mSearchParamPageSize = page_size;
			mSearchParamSearchType = SEARCH_TYPE_CIRBOUNDARY_TYPE;

			return true;
		}

		/**
		 * Rebuilds the stored query of an earlier result for another page by calling the matching
		 * buildParam with that result's city, boundary, name or code and page size. Returns false,
		 * so that nothing is queued, when the page asked for is already the result's page or the
		 * stored search type is unknown.
		 */
		public boolean buildParamGoToPoiPage(CNPoiResult result, int page) {
			// Asking for the page already held, such as page 1 of a fresh result, gives false.
			if (result.getPageIndex() == page) {
				return false;
			}

			// Each case reads back exactly the query fields that endDocument stored for that
			// search type.
			switch (result.getSearchType()) {
			case SEARCH_TYPE_CITY_NAME:
				buildParamCityAndName(result.getCityCode(), result.getName(),
						page, result.getPageSize());
				break;

			case SEARCH_TYPE_CITY_TYPE:
				buildParamCityAndType(result.getCityCode(),
						result.getTypeCode(), page, result.getPageSize());
				break;

			case SEARCH_TYPE_RECTBOUNDARY_NAME:
				buildParamRectAndName(result.getCityCode(),
						result.getRectBoundary(), result.getName(), page,
						result.getPageSize());
				break;

			case SEARCH_TYPE_RECTBOUNDARY_TYPE:
				buildParamRectAndType(result.getCityCode(),
						result.getRectBoundary(), result.getTypeCode(), page,
						result.getPageSize());
				break;

			case SEARCH_TYPE_CIRBOUNDARY_NAME:
				buildParamCircleAndName(result.getCityCode(),
						result.getCircleBoundary(), result.getName(), page,
						result.getPageSize());
				break;

			case SEARCH_TYPE_CIRBOUNDARY_TYPE:
				buildParamCircleAndType(result.getCityCode(),
						result.getCircleBoundary(), result.getTypeCode(), page,
						result.getPageSize());
				break;

			default:
				return false;
			}

			return true;
		}

		/**
		 * Posts the envelope, then parses the reply in two passes. Pass one walks the SOAP
		 * envelope, marks an error on a Fault element and gathers the ns1:out text into
		 * mDataContent. Pass two runs only if no error was marked, parses mDataContent as its own
		 * document and builds mResult. Whatever happens, including a failed open or post, the
		 * finish message with mID is posted at the end.
		 */
		@Override
		public int run() {
			int ret = -1;
			try {
				mError = false;
				// A failure from here on, including in pass two, is caught by the outer handler
				// and reported as the error text.
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					// If open or the post fails, no parse happens, mError stays false and mResult
					// stays null, and the listener gets that combination.
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();
						try {
							// Set before pass one so the callbacks gather envelope data instead of
							// building results.
							mFirstParse = true;

							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");

							// parse XML
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							// Namespace awareness makes localName the name without its prefix,
							// which the Fault and element checks rely on, while qName keeps
							// prefixes such as ns1.
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							// This object is its own content handler, so the callbacks below write
							// straight into its fields.
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									xml));
							in.setEncoding("UTF-8");
							reader.parse(in);
						} catch (Exception e) {
							e.printStackTrace();
							// A parse exception after payload text was gathered is ignored and
							// pass two still tries that text; only with no payload and no Fault is
							// it turned into an error.
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						// Switches every callback to result building before the second parse
						// begins.
						mFirstParse = false;

						// Skipped when pass one found a Fault or failed with no payload, so
						// mResult stays null and the listener receives the error flag and text
						// instead.
						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							// The payload is its own XML document; SAX already turned the
							// envelope's entities back into markup while gathering it.
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure not caught above, such as encoding or a second-pass parse error,
				// ends here and overrides the error text.
				mError = true;
				mErrorContent = e.toString();
			}

			// Cleared so that a reused object starts pass one with no old payload; the result
			// fields are left for procMsg to read.
			mDataContent = null;
			// Posted after every path, so each queued search that runs produces exactly one finish
			// message.
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_POI_FINISH, mID);
			return ret;
		}

		@Override
		public void startDocument() throws SAXException {
		}

		/**
		 * Only in pass two: fills the result with the parsed places and the recorded query, which
		 * is what later paging relies on.
		 */
		@Override
		public void endDocument() throws SAXException {
			if (!mFirstParse) {
				mResult.setPois(mInnerPois);
				mResult.setCircleBoundary(mSearchParamCirBoundary);
				mResult.setRectBoundary(mSearchParamRectBoundary);
				mResult.setCityCode(mSearchParamCityCode);
				mResult.setPageIndex(mSearchParamPage);
				mResult.setPageSize(mSearchParamPageSize);
				mResult.setSearchID(mID);
				mResult.setSearchType(mSearchParamSearchType);
				mResult.setTypeCode(mSearchParamTypeCode);
				mResult.setName(mSearchParamName);
			}
		}

		/**
		 * Records the tag for characters, which reads text by the most recently opened tag.
		 */
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				// Any element whose local name contains Fault, such as soap:Fault, marks the reply
				// as an error; its faultstring text then becomes the error content.
				if (localName.indexOf("Fault") != -1) {
					mError = true;
				}
			} else {
				// A retinfo element starts a new result; a tag containing poi starts a new place
				// that characters fills in.
				if (localName.indexOf("retinfo") != -1) {
					mResult = new CNPoiResult();
				} else if (localName.indexOf("poi") != -1) {
					mCurIterPoi = new CNPoiInfo();
				}
			}
		}

		/**
		 * Pass one tidies the gathered payload; pass two adds each finished place to the list.
		 */
		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				// Any leftover escaped opening brackets in the payload are turned into markup
				// before pass two.
				if (qName.indexOf("ns1:out") != -1) {
					if (mDataContent != null) {
						// 替换转意字符
						mDataContent = mDataContent.replaceAll("&lt;", "<");
					}
				}
			} else {
				if (localName.indexOf("poi") != -1) {
					// City searches have no boundary that holds the city, so each place is tagged
					// with the searched city code here.
					if ((mSearchParamSearchType == SEARCH_TYPE_CITY_NAME)
							|| (mSearchParamSearchType == SEARCH_TYPE_CITY_TYPE)) {
						// 根据城市搜索时，需要设置每个POI的城市信息
						mCurIterPoi.cityCode = mSearchParamCityCode;
					}
					// The list was sized from acnt, but more places than that are still added.
					mInnerPois.add(mCurIterPoi);
				}
			}
		}

		/**
		 * Both passes route text by the last opened tag, matched by substring, so the order of the
		 * checks decides which field a tag fills.
		 */
		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				// faultstring text becomes the error content; the Fault flag itself is set in
				// startElement.
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					// SAX may deliver one text node in several chunks, so the payload is joined
					// rather than replaced.
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				// Total matching places across all pages.
				if (mTagName.indexOf("tcnt") != -1) {
					// 满足条件的总数
					String str = new String(ch, start, length);
					mResult.setNumPois(Integer.parseInt(str));
				} else if (mTagName.indexOf("acnt") != -1) {
					// 本页的poi个数
					String str = new String(ch, start, length);
					// Count on this page; it also creates the list that endElement fills, so acnt
					// must come before the first poi ends.
					int count = Integer.parseInt(str);
					mInnerPois = new ArrayList<CNPoiInfo>(count);
					mResult.setCurrentNumPois(count);
				} else if (mTagName.indexOf("totalpage") != -1) {
					// 总页数
					String str = new String(ch, start, length);
					// Total page count for the query.
					mResult.setNumPages(Integer.parseInt(str));
				} else if (mTagName.indexOf("pid") != -1) {
					// poi id
					mCurIterPoi.pid = new String(ch, start, length);
				} else if (mTagName.indexOf("name") != -1) {
					// poi name
					mCurIterPoi.name = new String(ch, start, length);
				} else if (mTagName.indexOf("x") != -1) {
					// poi x
					if (mCurIterPoi.pt == null) {
						// The point is created on whichever of x or y arrives first, and the other
						// coordinate is then set on the same point.
						mCurIterPoi.pt = new GeoPoint(0, 0);
					}
					String str = new String(ch, start, length);
					// x is the longitude in the reply's integer units; wgs84ToE6 turns it back
					// into microdegrees.
					int x_value = Integer.parseInt(str);
					mCurIterPoi.pt.setLongitudeE6(CNCommon
							.wgs84ToE6(x_value));
				} else if (mTagName.indexOf("y") != -1) {
					// poi y
					if (mCurIterPoi.pt == null) {
						mCurIterPoi.pt = new GeoPoint(0, 0);
					}
					String str = new String(ch, start, length);
					// y holds the latitude and is converted the same way as x.
					int y_value = Integer.parseInt(str);
					mCurIterPoi.pt.setLatitudeE6(CNCommon
							.wgs84ToE6(y_value));
				} else if (mTagName.indexOf("addr") != -1) {
					// poi address
					mCurIterPoi.address = new String(ch, start, length);
				} else if (mTagName.indexOf("ctlg") != -1) {
					// poi 邮编
					mCurIterPoi.postCode = new String(ch, start, length);
				} else if (mTagName.indexOf("tel") != -1) {
					// poi 电话
					mCurIterPoi.phoneNum = new String(ch, start, length);
				}
			}
		}
	}

	/**
	 * Fetches the list of place categories in one request with no parameters. It has the same
	 * two-pass structure as the place search, plus a shortcut in run that cuts the payload out of
	 * the raw reply.
	 */
	private class MyPoiTypesSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		boolean mError = false;
		String mErrorContent = null;
		private String mDataContent = null;
		private boolean mFirstParse = true;
		private String mTagName = null;
		private String mTypeName;
		private String mTypeCode;
		private ArrayList<CNPoiType> mTypes;
		CNPoiTypeResult mResult;

		/**
		 * The request has no fields beyond its type code, so the envelope is the same for every
		 * call.
		 */
		public boolean buildParam() {
			mURL = buildURL("POIQUERY");
			mOutBody = packSoapEnvelop(
					"&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
							+ "&lt;reqinfo type=&quot;P93&quot;&gt;"
							+ "&lt;/reqinfo&gt;", "POIQUERY", "getPOIQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			return true;
		}

		/**
		 * Tries to cut the payload out as the text between the literal ns1:out tags, and falls
		 * back to a full envelope parse only when those tags are missing. Pass two then builds the
		 * list of categories, and the finish message is always posted.
		 */
		@Override
		public int run() {
			int ret = 0;
			try {
				mError = false;
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();
						try {
							mFirstParse = true;

							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");
							// A plain string search for the raw tags; a different prefix or extra
							// attributes on the tag miss it and send the reply down the SAX path.
							int index1 = xml.indexOf("<ns1:out>");
							int index2 = xml.indexOf("</ns1:out>");
							if ((index1 != -1) && (index2 != -1)) {
								// 9 is the length of the opening tag, so the substring starts just
								// after it; for example, with the tag at index 120 the payload
								// begins at 129.
								mDataContent = xml.substring(index1 + 9,
										index2);
								// 替换转意字符
								mDataContent = mDataContent.replaceAll("&lt;",
										"<");
								// Taken raw from the reply, the payload still has both bracket
								// entities escaped, so both are turned back into markup.
								mDataContent = mDataContent.replaceAll("&gt;",
										">");
								// The text is already decoded from UTF-8 into a Java string, so
								// any gb2312 declaration in the payload is rewritten to match the
								// UTF-8 input source used in pass two.
								mDataContent = mDataContent.replaceAll(
										"gb2312", "utf-8");

							} else {
								// parse XML
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								// Fallback when the raw tags are absent: a full envelope parse
								// that can also detect a Fault.
								factory.setNamespaceAware(true);
								SAXParser parser = factory.newSAXParser();
								XMLReader reader = parser.getXMLReader();
								reader.setContentHandler(this);
								InputSource in = new InputSource(
										new StringReader(xml));
								in.setEncoding("UTF-8");
								reader.parse(in);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						// Pass two runs on the payload from either path unless an error was
						// marked.
						mFirstParse = false;

						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = true;
				mErrorContent = e.toString();
			}
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_POI_TYPE_FINISH, mID);
			return ret;
		}

		/**
		 * A fresh list is made at the start of each pass-two document.
		 */
		@Override
		public void startDocument() throws SAXException {
			if (!mFirstParse) {
				mTypes = new ArrayList<CNPoiType>();
			}
		}

		/**
		 * The result object exists only after a successful pass two, so it stays null on any
		 * error.
		 */
		@Override
		public void endDocument() throws SAXException {
			if (!mFirstParse) {
				mResult = new CNPoiTypeResult();
				mResult.setTypes(mTypes);
			}
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				if (localName.indexOf("Fault") != -1) {
					mError = true;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				if (qName.indexOf("ns1:out") != -1) {
					// 替换转意字符
					mDataContent = mDataContent.replaceAll("&lt;", "<");
				}
			} else {
				// Each closing ctlg element turns the last id and name seen into one category.
				if (localName.equals("ctlg")) {
					CNPoiType type = new CNPoiType();
					type.code = mTypeCode;
					type.name = mTypeName;

					mTypes.add(type);

					// Cleared so a category missing an id or name does not inherit the previous
					// one's value.
					mTypeCode = null;
					mTypeName = null;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				// The acnt count is matched but not used; tags are compared exactly here, unlike
				// the substring checks in the place search.
				if (mTagName.equals("acnt")) {
					// 满足条件的总数
				} else if (mTagName.equals("id")) {
					// 子类别编号
					mTypeCode = new String(ch, start, length);
				} else if (mTagName.equals("name")) {
					// 子类别名称
					mTypeName = new String(ch, start, length);
				}
			}
		}
	}

	/**
	 * Fetches a city list, either the top level or the children of one city code, using the same
	 * shortcut-then-SAX parsing as the category search.
	 */
	private class MyCitysSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		boolean mError = false;
		String mErrorContent = null;
		private String mDataContent = null;
		private boolean mFirstParse = true;
		private String mTagName = null;
		private String mCityName;
		private String mCityCode;
		private ArrayList<CNCity> mCitys;
		CNCityResult mResult;

		/**
		 * A null city code asks for the top-level list; any other value asks for the list under
		 * that code.
		 */
		public boolean buildParam(String cityCode) {
			mURL = buildURL("POIQUERY");
			String send_content = null;
			// Used by cityListSearch, which always passes null.
			if (cityCode == null) {
				send_content = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
						+ "&lt;reqinfo type=&quot;P94&quot;&gt;"
						+ "&lt;/reqinfo&gt;";
			} else {
				// The code is concatenated into the request without escaping.
				send_content = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
						+ "&lt;reqinfo type=&quot;P92&quot;&gt;"
						+ "&lt;acode&gt;"
						+ cityCode
						+ "&lt;/acode&gt;" + "&lt;/reqinfo&gt;";
			}

			mOutBody = packSoapEnvelop(send_content, "POIQUERY", "getPOIQUERY");
			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("POIQUERY", "getPOIQUERY"));

			return true;
		}

		@Override
		public int run() {
			int ret = 0;
			try {
				mError = false;
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();
						try {
							mFirstParse = true;

							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");
							// Same raw-tag shortcut as the category search; see there for the
							// 9-character offset.
							int index1 = xml.indexOf("<ns1:out>");
							int index2 = xml.indexOf("</ns1:out>");
							if ((index1 != -1) && (index2 != -1)) {
								mDataContent = xml.substring(index1 + 9,
										index2);
								// 替换转意字符
								mDataContent = mDataContent.replaceAll("&lt;",
										"<");
								mDataContent = mDataContent.replaceAll("&gt;",
										">");
								mDataContent = mDataContent.replaceAll(
										"gb2312", "utf-8");

							} else {
								// parse XML
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								factory.setNamespaceAware(true);
								SAXParser parser = factory.newSAXParser();
								XMLReader reader = parser.getXMLReader();
								reader.setContentHandler(this);
								InputSource in = new InputSource(
										new StringReader(xml));
								in.setEncoding("UTF-8");
								reader.parse(in);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						mFirstParse = false;

						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = true;
				mErrorContent = e.toString();
			}
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_CITYS_FINISH, mID);
			return ret;
		}

		@Override
		public void startDocument() throws SAXException {
			if (!mFirstParse) {
				mCitys = new ArrayList<CNCity>();
			}
		}

		@Override
		public void endDocument() throws SAXException {
			// Like the category search, a result exists only after pass two succeeds.
			if (!mFirstParse) {
				mResult = new CNCityResult();
				mResult.setCitys(mCitys);
			}
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				if (localName.indexOf("Fault") != -1) {
					mError = true;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				if (qName.indexOf("ns1:out") != -1) {
					// 替换转意字符
					mDataContent = mDataContent.replaceAll("&lt;", "<");
				}
			} else {
				// Each closing area element adds one city from the latest acode and aname values;
				// these are not cleared afterward, so a later area missing one keeps the previous
				// value.
				if (localName.equals("area")) {
					CNCity city = new CNCity();
					city.code = mCityCode;
					city.name = mCityName;

					mCitys.add(city);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				// Exact tag names: acode is the city code and aname is its name.
				if (mTagName.equals("acode")) {
					// code
					mCityCode = new String(ch, start, length);
				} else if (mTagName.equals("aname")) {
					// name
					mCityName = new String(ch, start, length);
				}
			}
		}
	}

	/**
	 * Fetches the list of cities that support transit search, using the transit service interface
	 * instead of the place one; parsing matches MyCitysSearchMsg.
	 */
	private class MyTransCitysSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		boolean mError = false;
		String mErrorContent = null;
		private String mDataContent = null;
		private boolean mFirstParse = true;
		private String mTagName = null;
		private String mCityName;
		private String mCityCode;
		private ArrayList<CNCity> mCitys;
		CNCityResult mResult;

		public boolean buildParam() {
			// Transit requests go to the BUSQUERY interface; the SOAPAction header below must name
			// the same interface and method.
			mURL = buildURL("BUSQUERY");
			String send_content = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;B91&quot;&gt;" + "&lt;/reqinfo&gt;";

			mOutBody = packSoapEnvelop(send_content, "BUSQUERY", "getBUSQUERY");
			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("BUSQUERY", "getBUSQUERY"));

			return true;
		}

		@Override
		public int run() {
			int ret = 0;
			try {
				mError = false;
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();
						try {
							mFirstParse = true;

							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");
							int index1 = xml.indexOf("<ns1:out>");
							int index2 = xml.indexOf("</ns1:out>");
							if ((index1 != -1) && (index2 != -1)) {
								mDataContent = xml.substring(index1 + 9,
										index2);
								// 替换转意字符
								mDataContent = mDataContent.replaceAll("&lt;",
										"<");
								mDataContent = mDataContent.replaceAll("&gt;",
										">");
								mDataContent = mDataContent.replaceAll(
										"gb2312", "utf-8");

							} else {
								// parse XML
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								factory.setNamespaceAware(true);
								SAXParser parser = factory.newSAXParser();
								XMLReader reader = parser.getXMLReader();
								reader.setContentHandler(this);
								InputSource in = new InputSource(
										new StringReader(xml));
								in.setEncoding("UTF-8");
								reader.parse(in);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						mFirstParse = false;

						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = true;
				mErrorContent = e.toString();
			}
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_TRANS_CITYS_FINISH, mID);
			return ret;
		}

		@Override
		public void startDocument() throws SAXException {
			if (!mFirstParse) {
				mCitys = new ArrayList<CNCity>();
			}
		}

		@Override
		public void endDocument() throws SAXException {
			if (!mFirstParse) {
				mResult = new CNCityResult();
				mResult.setCitys(mCitys);
			}
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				if (localName.indexOf("Fault") != -1) {
					mError = true;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				if (qName.indexOf("ns1:out") != -1) {
					// 替换转意字符
					mDataContent = mDataContent.replaceAll("&lt;", "<");
				}
			} else {
				if (localName.equals("area")) {
					CNCity city = new CNCity();
					city.code = mCityCode;
					city.name = mCityName;

					mCitys.add(city);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				if (mTagName.equals("acode")) {
					// code
					mCityCode = new String(ch, start, length);
				} else if (mTagName.equals("aname")) {
					// name
					mCityName = new String(ch, start, length);
				}
			}
		}
	}

	/**
	 * One driving route request. buildParam fixes the start and end nodes in a new result, run
	 * does the two-pass parse, and pass two builds one route plan holding one route whose steps
	 * come from segmt elements, each with distance, guide text, turn flag, shape points and turn
	 * angle.
	 */
	private class MyDrivingRouteSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		CNRoutePlanResult mResult = null;
		boolean mError = false;
		String mErrorContent = null;
		private String mDataContent = null;
		private String mTagName = null;
		private boolean mFirstParse = true;
		private CNRoutePlan mCurRoutePlan = null;
		private CNRoute mCurRoute = null;
		private CNDrivingStep mCurStep = null;
		/**
		 * Direction text from the latest dir tag; it is read when the segment closes to phrase its
		 * guide text.
		 */
		private String mCurDir = null;
		private int mPolicy = 0;
		/**
		 * -1 means no point count has been read yet for the current segment; shape decoding waits
		 * until both the count and the encoded text are known.
		 */
		private int mShapeCount = -1;
		private String mShapeString = null;

		/**
		 * Builds the request and creates the result, so the start and end nodes are fixed before
		 * run and pass two can copy them into the route and plan.
		 */
		public boolean buildParam(CNPlanNode start, CNPlanNode end,
				int policy) {
			mPolicy = policy;

			mResult = new CNRoutePlanResult();
			mResult.setStartNode(start);
			mResult.setEndNode(end);

			mURL = buildURL("ROUTING");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;R51&quot;&gt;"
					+ "&lt;sp&gt;"
					+ "&lt;x&gt;%d&lt;/x&gt;"
					+ "&lt;y&gt;%d&lt;/y&gt;"
					+ "&lt;/sp&gt;"
					+ "&lt;mcnt&gt;"
					+ "0"
					+ "&lt;/mcnt&gt;"
					+ "&lt;ep&gt;"
					+ "&lt;x&gt;%d&lt;/x&gt;"
					+ "&lt;y&gt;%d&lt;/y&gt;"
					+ "&lt;/ep&gt;"
					+ "&lt;strategy&gt;%d&lt;/strategy&gt;"
					+ "&lt;realtime&gt;0&lt;/realtime&gt;"
					+ "&lt;shpflag&gt;1&lt;/shpflag&gt;"
					+ "&lt;linkid&gt;0&lt;/linkid&gt;" + "&lt;/reqinfo&gt;";

			// A node of type 0 uses its own position; any other type uses the point of its
			// attached place.
			GeoPoint startPos = start.getType() == 0 ? start
					.getPos() : start.getPoi().pt;
			GeoPoint endPos = end.getType() == 0 ? end
					.getPos() : end.getPoi().pt;
			// Arguments fill start x, start y, end x, end y and strategy in that order, with
			// longitudes as x.
			String send_content = String.format(format, CNCommon
					.E6Towgs84(startPos.getLongitudeE6()), CNCommon
					.E6Towgs84(startPos.getLatitudeE6()), CNCommon
					.E6Towgs84(endPos.getLongitudeE6()), CNCommon
					.E6Towgs84(endPos.getLatitudeE6()), policy);
			mOutBody = packSoapEnvelop(send_content, "ROUTING", "getROUTING");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("ROUTING", "getROUTING"));

			return true;
		}

		@Override
		public int run() {
			int ret = 0;
			try {
				mError = false;
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();

						// Unlike the place search, the flag is set outside the inner try; it still
						// must be set before pass one.
						mFirstParse = true;
						try {
							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");

							// parse XML
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									xml));
							in.setEncoding("UTF-8");
							reader.parse(in);
						} catch (Exception e) {
							e.printStackTrace();
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						mFirstParse = false;

						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							// Setting the handler after building the input source changes nothing;
							// it only has to happen before parse.
							reader.setContentHandler(this);
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = true;
				mErrorContent = e.toString();
			}
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_ROUTE_FINISH, mID);
			return ret;
		}

		/**
		 * Pass two describes a single route, so one route and one plan are created per document,
		 * both tied to the nodes from buildParam.
		 */
		@Override
		public void startDocument() throws SAXException {
			if (!mFirstParse) {
				mCurRoute = new CNRoute();
				mCurRoutePlan = new CNRoutePlan();

				mCurRoute.setStartNode(mResult.getStartNode());
				mCurRoute.setEndNode(mResult.getEndNode());
				mCurRoute.setPolicy(mPolicy);

				mCurRoutePlan.setStartNode(mResult.getStartNode());
				mCurRoutePlan.setEndNode(mResult.getEndNode());
			}
		}

		/**
		 * Summarizes the route and files it; route distance and time were set from distsum in
		 * characters.
		 */
		@Override
		public void endDocument() throws SAXException {
			if (!mFirstParse) {
				// Distance is in meters and time in seconds, shown as whole kilometers and
				// minutes: 12500 m and 1250 s print as 12 km and 20 minutes, with integer division
				// dropping fractions.
				String strContent = String.format("路线总长%dkm,花费%d分钟",
						(mCurRoute.getDistance() / 1000),
						(mCurRoute.getTime() / 60));
				mCurRoute.setContent(strContent);

				mCurRoutePlan.addRoute(mCurRoute);
				mResult.addPlan(mCurRoutePlan);

				mCurRoutePlan = null;
				mCurRoute = null;
			}
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				if (localName.indexOf("Fault") != -1) {
					mError = true;
				}
			} else {
				// Each segmt starts a new step and clears the shape data so one segment's points
				// never mix into the next.
				if (localName.indexOf("segmt") != -1) {
					mCurStep = new CNDrivingStep();
					mShapeCount = -1;
					mShapeString = null;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				if (qName.indexOf("ns1:out") != -1) {
					// 替换转意字符
					mDataContent = mDataContent.replaceAll("&lt;", "<");
				}
			} else {
				// When the encoded list closes, shapes are decoded if the count is already known;
				// if the count came later, characters decodes at that point.
				if (localName.equals("clist")) {
					if ((mShapeCount != -1) && (mShapeString != null)) {
						decodeShapePoints();
					}
				} else if (localName.indexOf("segmt") != -1) {
					// 设置指导信息
					String str = mCurStep.getGuidePointDir();
					String strContent;
					int flag;
					// Each recognized action text maps to a turn flag: the three right-hand
					// actions give 1, 2 and 3, the three left-hand ones give 7, 6 and 5, going
					// straight or merging gives 0 and any other text gives 4. The guide text is
					// chosen from the same branch.
					if (str.equals("靠右")) {
						flag = 1;
						strContent = String.format("向%s行驶%d米，%s行驶", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("右转")) {
						flag = 2;
						strContent = String.format("向%s行驶%d米，向%s弯", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("右后转")) {
						flag = 3;
						strContent = String.format("向%s行驶%d米，向%s弯", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("靠左")) {
						flag = 7;
						strContent = String.format("向%s行驶%d米，%s行驶", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("左转")) {
						flag = 6;
						strContent = String.format("向%s行驶%d米，向%s弯", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("左后转")) {
						flag = 5;
						strContent = String.format("向%s行驶%d米，向%s弯", mCurDir,
								mCurStep.getDistance(), str);
					} else if (str.equals("直行") || str.equals("并线")) {
						flag = 0;
						strContent = String.format("向%s行驶%d米，%s", mCurDir,
								mCurStep.getDistance(), str);
					} else {
						flag = 4;
						strContent = String.format("向%s行驶%d米，%s", mCurDir,
								mCurStep.getDistance(), str);
					}
					// The flag and the guide text come from the same branch, so adding a new
					// action means adding both.
					mCurStep.setGuideDirFlag(flag);
					mCurStep.setGuideInfo(strContent);

					// 计算转弯角度
					ArrayList<GeoPoint> tmpShp = mCurStep.getShapePoints();
					// An angle is needed only with at least two shape points; a step with fewer
					// keeps its default angle.
					if ((tmpShp != null) && (tmpShp.size() > 1)) {
						int shpCnt = tmpShp.size();
						int preShpIdx;
						// The angle is measured from the third-last point to the last, or from the
						// first to the last when there are only two: with 5 points that is from
						// index 2 to index 4.
						if (shpCnt > 2) {
							preShpIdx = shpCnt - 3;
						} else {
							preShpIdx = shpCnt - 2;
						}
						double angle = CNCommon.calcAngleBy2Point(tmpShp
								.get(preShpIdx).getLongitudeE6(), tmpShp.get(
								preShpIdx).getLatitudeE6(), tmpShp.get(shpCnt - 1)
								.getLongitudeE6(), tmpShp.get(shpCnt - 1)
								.getLatitudeE6());
						mCurStep.setGuideAngle((int) angle);
					}

					// The step is added only when its segment closes, so a segment without a
					// closing tag is lost.
					mCurRoute.addStep(mCurStep);
					mCurStep = null;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				// Substring matching means a longer tag name must be tested before any shorter
				// name it contains.
				String str = new String(ch, start, length);
				// distsum is tested before dist, since dist would match it too. The total is in
				// kilometers as a decimal: 12.5 becomes 12500 m, and the time of 1250 s assumes 10
				// m per second.
				if (mTagName.indexOf("distsum") != -1) {
					int distance = (int) (Double.parseDouble(str) * 1000);
					mCurRoute.setDistance(distance);
					mCurRoute.setTime(distance / 10);
				} else if (mTagName.indexOf("dist") != -1) {
					// A segment distance is an integer number of meters, with the same 10 m per
					// second time estimate.
					int distance = Integer.parseInt(str);
					mCurStep.setDistance(distance);
					mCurStep.setTime(distance / 10);
				} else if (mTagName.indexOf("name") != -1) {
					// Any tag containing name sets the step's road name.
					mCurStep.setRoadName(str);
				} else if (mTagName.indexOf("dir") != -1) {
					// Kept on the handler rather than the step, because it is only used to phrase
					// the guide text when the segment closes.
					mCurDir = str;
				} else if (mTagName.indexOf("action") != -1) {
					// The action text later chooses the turn flag and guide wording in endElement.
					mCurStep.setGuidePointDir(str);
				} else if (mTagName.indexOf("clistcnt") != -1) {
					// clistcnt must be tested before clist, which it contains.
					mShapeCount = Integer.parseInt(str);
					// clist 标签可能出现在clistcnt之前
					if (mShapeString != null) {
						// Covers the order where the encoded list came before its count; the other
						// order is handled when clist closes.
						decodeShapePoints();
					}
				} else if (mTagName.indexOf("clist") != -1) {
					// The encoded text may arrive in several chunks and is joined before decoding.
					if (mShapeString == null) {
						mShapeString = str;
					} else {
						mShapeString = mShapeString + str;
					}
				}
			}
		}

		/** Decodes the gathered clist text into the current step's shape points. */
		private void decodeShapePoints() {
			ArrayList<GeoPoint> shapePoints = new ArrayList<GeoPoint>(mShapeCount);
			// 解码
			try {
				// The list text is Base64; a decode or parse failure is only printed, leaving the
				// step without shape points.
				byte[] buffers = Base64.decode(mShapeString);
				parseShapePoints(buffers, mShapeCount, shapePoints);
				mCurStep.setShapePoints(shapePoints);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One transit route request. Pass two builds one plan with one route per brl element, and each
	 * line inside a brl adds an optional walking step to its boarding stop and then a ride step.
	 * Closing a brl adds a final walk to the destination and a summary of transfers and walking
	 * distance.
	 */
	private class MyTransitRouteSearchMsg extends DefaultHandler implements
			ICNThreadMsg {
		String mURL = null;
		String mOutBody = null;
		Map<String, String> mMapHeaders = new HashMap<String, String>();
		int mID = 0;
		CNRoutePlanResult mResult = null;
		boolean mError = false;
		String mErrorContent = null;

		private String mDataContent = null;
		private String mTagName = null;
		private boolean mFirstParse = true;
		private CNRoutePlan mCurRoutePlan = null;
		private CNRoute mCurRoute = null;
		private int mPolicy = 0;
		/**
		 * Number of lines for the current alternative, shown as the transfer count in its summary.
		 */
		private int mLineCnt;

		/**
		 * Per-line values from the latest line element; startElement clears them when a new line
		 * begins.
		 */
		private int mEwDist;
		private String mEwDir;
		private String mLineName;
		private int mStopCnt;
		private int mSwDist;
		private String mSwDir;
		private String mDsId;
		private int mSpX;
		private int mSpY;
		private int mEpX;
		private int mEpY;
		/**
		 * Walking meters summed over the current alternative, from both the walk to each stop and
		 * the walk at the end.
		 */
		private int mWalkDistance;
		private String mUsID;
		private String mUsName;
		private String mDsName;
		/**
		 * Where the next walk starts: the plan's start position at first, then the previous line's
		 * alighting stop.
		 */
		private int mPreStartX;
		private int mPreStartY;
		private int mShapeCount = -1;
		private String mShapeString = null;
		/**
		 * Points for the current ride: decoded points wrapped by two placeholders that endElement
		 * overwrites with the boarding and alighting stop positions.
		 */
		private ArrayList<GeoPoint> mShapePoints;

		/**
		 * Builds the request with both nodes, the strategy and the city code, and creates the
		 * result that pass two fills.
		 */
		public boolean buildParam(CNPlanNode start, CNPlanNode end,
				String cityCode, int policy) {
			mPolicy = policy;

			mResult = new CNRoutePlanResult();
			mResult.setStartNode(start);
			mResult.setEndNode(end);

			mURL = buildURL("BUSQUERY");
			final String format = "&lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot; ?&gt;"
					+ "&lt;reqinfo type=&quot;B04&quot;&gt;"
					+ "&lt;sp ptype=&quot;01&quot; &gt;"
					+ "&lt;x&gt;%d&lt;/x&gt;"
					+ "&lt;y&gt;%d&lt;/y&gt;"
					+ "&lt;/sp&gt;"
					+ "&lt;ep ptype=&quot;01&quot; &gt;"
					+ "&lt;x&gt;%d&lt;/x&gt;"
					+ "&lt;y&gt;%d&lt;/y&gt;"
					+ "&lt;/ep&gt;"
					+ "&lt;time&gt;09:30&lt;/time&gt;"
					+ "&lt;strategy&gt;%d&lt;/strategy&gt;"
					+ "&lt;acode&gt;%s&lt;/acode&gt;" + "&lt;/reqinfo&gt;";

			// As in the driving search, type 0 uses the node's own position and other types use
			// the attached place's point.
			GeoPoint startPos = start.getType() == 0 ? start
					.getPos() : start.getPoi().pt;
			GeoPoint endPos = end.getType() == 0 ? end
					.getPos() : end.getPoi().pt;
			// Arguments fill start x and y, end x and y, strategy and city code in that order.
			String send_content = String.format(format, CNCommon
					.E6Towgs84(startPos.getLongitudeE6()), CNCommon
					.E6Towgs84(startPos.getLatitudeE6()), CNCommon
					.E6Towgs84(endPos.getLongitudeE6()), CNCommon
					.E6Towgs84(endPos.getLatitudeE6()), policy, cityCode);
			mOutBody = packSoapEnvelop(send_content, "BUSQUERY", "getBUSQUERY");

			mMapHeaders.put("Content-Type", getHeaderContentType());
			mMapHeaders.put("SOAPAction",
					getHeaderSOAPAction("BUSQUERY", "getBUSQUERY"));

			return true;
		}

		@Override
		public int run() {
			int ret = 0;
			try {
				mError = false;
				byte[] post_body = mOutBody.getBytes("UTF-8");
				CNHttpSession session = new CNHttpSession();
				if (session.open(mURL)) {
					if (session.requestPost(mMapHeaders, 10000, post_body)) {
						session.receiveData();

						mFirstParse = true;
						try {
							String xml = new String(
									session.getRecvDataBuf(), "UTF-8");

							// parse XML
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							InputSource in = new InputSource(new StringReader(
									xml));
							in.setEncoding("UTF-8");
							reader.setContentHandler(this);
							reader.parse(in);
						} catch (Exception e) {
							e.printStackTrace();
							if ((mDataContent == null) && !mError) {
								mError = true;
								mErrorContent = e.toString();
							}
						}

						mFirstParse = false;

						if (!mError) {
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							SAXParser parser = factory.newSAXParser();
							XMLReader reader = parser.getXMLReader();
							reader.setContentHandler(this);
							InputSource in = new InputSource(new StringReader(
									mDataContent));
							in.setEncoding("UTF-8");
							reader.parse(in);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = true;
				mErrorContent = e.toString();
			}
			CNManager.getMgr().postMessage(
					CNManager.MSG_SEARCH_ROUTE_FINISH, mID);
			return ret;
		}

		@Override
		public void startDocument() throws SAXException {
			// One plan per reply; each brl then adds one route to it.
			if (!mFirstParse) {
				mCurRoutePlan = new CNRoutePlan();
				mCurRoutePlan.setStartNode(mResult.getStartNode());
				mCurRoutePlan.setEndNode(mResult.getEndNode());
			}
		}

		@Override
		public void endDocument() throws SAXException {
			// The plan holds every alternative parsed, and the result gets it only when the
			// document ends.
			if (!mFirstParse) {
				mResult.addPlan(mCurRoutePlan);
				mCurRoutePlan = null;
			}
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			mTagName = qName;

			if (mFirstParse) {
				// Exact match here, unlike the substring check for Fault in the other request
				// types.
				if (localName.equals("Fault")) {
					mError = true;
				}
			} else {
				// A new alternative: counters reset and walking starts from the plan's start
				// position.
				if (localName.equals("brl")) {
					mLineCnt = 0;
					mEwDist = 0;
					mEwDir = null;
					mWalkDistance = 0;

					// Uses getPos on the start node even when it was built from a place.
					mPreStartX = mCurRoutePlan.getStartNode().getPos()
							.getLongitudeE6();
					mPreStartY = mCurRoutePlan.getStartNode().getPos()
							.getLatitudeE6();

					mCurRoute = new CNRoute();
					mCurRoute.setStartNode(mResult.getStartNode());
					mCurRoute.setEndNode(mResult.getEndNode());
					mCurRoute.setPolicy(mPolicy);
				} else if (localName.equals("line")) {
					// Clears every per-line value so a line missing a tag does not reuse the
					// previous line's value.
					mLineName = null;
					mStopCnt = 0;
					mSwDist = 0;
					mSwDir = null;
					mUsID = null;
					mUsName = null;
					mSpX = 0;
					mSpY = 0;
					mDsId = null;
					mDsName = null;
					mEpX = 0;
					mEpY = 0;

					// Shape data is reset so each line decodes only its own clist.
					mShapeCount = -1;
					mShapeString = null;
					mShapePoints = null;
				}
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) {
			if (mFirstParse) {
				if (qName.indexOf("ns1:out") != -1) {
					// 替换转意字符
					mDataContent = mDataContent.replaceAll("&lt;", "<");
					// Also strips carriage-return entities followed by newlines from the payload
					// before pass two.
					mDataContent = mDataContent.replaceAll("&#xd;\n", "");
				}
			} else {
				// Closing an alternative adds the final walk, from the last alighting stop to the
				// destination, then its summary, and stores the route in the plan.
				if (localName.equals("brl")) {
					// 步行到达目的地
					ArrayList<GeoPoint> shapePoints = new ArrayList<GeoPoint>(
							2);
					// GeoPoint takes latitude first, so y is passed before x.
					shapePoints.add(new GeoPoint(mEpY, mEpX));
					shapePoints.add(mCurRoute.getEndNode().getPos());
					String content;
					// With no final walking distance, the step still exists but has only the
					// arrival text.
					if (mEwDist != 0) {
						content = String.format("向%s步行%d米，到达目的地。", mEwDir,
								mEwDist);
					} else {
						content = String.format("到达目的地。");
					}
					CNWalkingStep step = new CNWalkingStep();
					step.setShapePoints(shapePoints);
					step.setGuideInfo(content);
					step.setDistance(mEwDist);
					// Walking time assumes 1.5 m per second, so 300 m gives 200 s.
					step.setTime((int) (mEwDist / 1.5));

					mCurRoute.addStep(step);

					// Shows the line count and the total walking distance gathered from swdist and
					// ewdist.
					content = String.format("换乘%d次，步行%d米", mLineCnt,
							mWalkDistance);
					mCurRoute.setContent(content);
					mCurRoutePlan.addRoute(mCurRoute);
					mCurRoute = null;
				} else if (localName.equals("line")) {
					// A walk to the boarding stop is added only when its distance is nonzero; it
					// runs from the previous stop or the start to the boarding stop.
					if (mSwDist != 0) {
						// 步行
						ArrayList<GeoPoint> shapePoints = new ArrayList<GeoPoint>(
								2);
						shapePoints.add(new GeoPoint(mPreStartY, mPreStartX));
						shapePoints.add(new GeoPoint(mSpY, mSpX));
						String content = String
								.format("向%s步行%d米，到达%s。", mSwDir, mSwDist, mUsName);

						CNWalkingStep step = new CNWalkingStep();
						step.setShapePoints(shapePoints);
						step.setGuideInfo(content);
						step.setDistance(mSwDist);
						step.setTime((int) (mSwDist / 1.5));

						mCurRoute.addStep(step);
					}

					// 公交车
					mShapePoints.get(0).setLongitudeE6(mSpX);
					// Together with the line above and the two below, the placeholder first and
					// last points become the boarding and alighting stops, so the drawn path meets
					// the stops exactly.
					mShapePoints.get(0).setLatitudeE6(mSpY);
					mShapePoints.get(mShapePoints.size() - 1)
							.setLongitudeE6(mEpX);
					mShapePoints.get(mShapePoints.size() - 1)
							.setLatitudeE6(mEpY);

					String content;
					// Only the first step of an alternative names where to board; later rides, or
					// rides after a walk, name only the line and alighting stop.
					if (mCurRoute.getStepCount() == 0) {
						content = String.format("在%s乘坐%s，在%s下车。", mUsName,
								mLineName, mDsName);
					} else {
						content = String.format("乘坐%s，在%s下车。", mLineName,
								mDsName);
					}

					// Ride distance is measured along the shape points, with time again at 10 m
					// per second.
					int distance = CNCommon.calcPolylineDistance(mShapePoints);

					// The boarding and alighting stops are stored as places with their ids, names
					// and positions.
					CNPoiInfo onStation = new CNPoiInfo();
					onStation.pid = mUsID;
					onStation.name = mUsName;
					onStation.pt = new GeoPoint(mSpY, mSpX);

					CNPoiInfo offStation = new CNPoiInfo();
					offStation.pid = mDsId;
					offStation.name = mDsName;
					offStation.pt = new GeoPoint(mEpY, mEpX);

					CNTransitStep step = new CNTransitStep();
					step.setShapePoints(mShapePoints);
					step.setGuideInfo(content);
					step.setDistance(distance);
					step.setTime(distance / 10);
					// The ride counts one more station than stopcnt.
					step.setNumViaStations(mStopCnt + 1);
					step.setOnStation(onStation);
					step.setOffStation(offStation);
					step.setTitle(mLineName);

					// Line names with either of the two rail words become transit type 1, and all
					// others type 2.
					if ((mLineName.indexOf("地铁") != -1)
							|| (mLineName.indexOf("城铁") != -1)) {
						step.setTransitType(1);
					} else {
						step.setTransitType(2);
					}
					mCurRoute.addStep(step);

					// The next line's walk starts where this ride ends.
					mPreStartX = mEpX;
					mPreStartY = mEpY;
				} else if (localName.equals("clist")) {
					// 解码
					mShapePoints = new ArrayList<GeoPoint>(mShapeCount + 2);
					mShapePoints.add(new GeoPoint(0, 0));
					try {
						byte[] buffers = Base64.decode(mShapeString);
						parseShapePoints(buffers, mShapeCount, mShapePoints);
						// The closing placeholder is added only if decoding succeeds.
						mShapePoints.add(new GeoPoint(0, 0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (mFirstParse) {
				if (mTagName.indexOf("faultstring") != -1) {
					// 解析出错！
					mErrorContent = new String(ch, start, length);
				} else if (mTagName.indexOf("ns1:out") != -1) {
					String newContent = new String(ch, start, length);
					if (mDataContent == null) {
						mDataContent = newContent;
					} else {
						mDataContent = mDataContent + newContent;
					}
				}
			} else {
				String str = new String(ch, start, length);

				// brldist is the alternative's total in kilometers, converted to meters with time
				// at 10 m per second as in the driving search.
				if (mTagName.indexOf("brldist") != -1) {
					int distance = (int) (Double.parseDouble(str) * 1000);
					mCurRoute.setDistance(distance);
					mCurRoute.setTime(distance / 10);
				} else if (mTagName.indexOf("ewdist") != -1) {
					// Walk at the end of the alternative; it is also added to the total walking
					// distance.
					mEwDist = Integer.parseInt(str);
					mWalkDistance += mEwDist;
				} else if (mTagName.indexOf("linecnt") != -1) {
					mLineCnt = Integer.parseInt(str);
				} else if (mTagName.indexOf("ewdir") != -1) {
					mEwDir = str;
				} else if (mTagName.indexOf("linename") != -1) {
					mLineName = str;
				} else if (mTagName.indexOf("stopcnt") != -1) {
					mStopCnt = Integer.parseInt(str);
				} else if (mTagName.indexOf("swdist") != -1) {
					mSwDist = Integer.parseInt(str);
					// Walk before boarding; also added to the total.
					mWalkDistance += mSwDist;
				} else if (mTagName.indexOf("swdir") != -1) {
					mSwDir = str;
				} else if (mTagName.indexOf("usid") != -1) {
					mUsID = str;
				} else if (mTagName.indexOf("usname") != -1) {
					mUsName = str;
				} else if (mTagName.indexOf("spx") != -1) {
					// Stop coordinates arrive in the reply's integer units and are stored in
					// microdegrees.
					mSpX = CNCommon.wgs84ToE6(Integer.parseInt(str));
				} else if (mTagName.indexOf("spy") != -1) {
					mSpY = CNCommon.wgs84ToE6(Integer.parseInt(str));
				} else if (mTagName.indexOf("dsid") != -1) {
					mDsId = str;
				} else if (mTagName.indexOf("dsname") != -1) {
					mDsName = str;
				} else if (mTagName.indexOf("epx") != -1) {
					mEpX = CNCommon.wgs84ToE6(Integer.parseInt(str));
				} else if (mTagName.indexOf("epy") != -1) {
					mEpY = CNCommon.wgs84ToE6(Integer.parseInt(str));
				} else if (mTagName.indexOf("clistcnt") != -1) {
					// Placed before the clist check, which would otherwise also match clistcnt.
					mShapeCount = Integer.parseInt(str);
				} else if (mTagName.indexOf("clist") != -1) {
					// A chunk that is just a newline is skipped so it does not enter the Base64
					// text.
					if (!str.equals("\n")) {
						if (mShapeString == null) {
							mShapeString = str;
						} else {
							mShapeString = mShapeString + str;
						}
					}
				}
			}
		}

	}

	/**
	 * Shared page size for first pages of new place searches.
	 */
	public static int getPoiPageCapacity() {
		return mPoiCountPrePage;
	}

	/**
	 * Applies only to place searches started afterward; paging keeps the size stored in each
	 * result.
	 */
	public static void setPoiPageCapacity(int num) {
		mPoiCountPrePage = num;
	}

	/**
	 * Asks for the top-level city list. Returns the id that the later onGetCityResult call
	 * carries, or -1 before permission is granted.
	 */
	public int cityListSearch() {
		if (!mPermissionOk) {
			return -1;
		}

		// The id is taken before the request is built, so ids stay unique across every kind of
		// search.
		int id = ++mSearchIDs;
		MyCitysSearchMsg msg = new MyCitysSearchMsg();
		msg.mID = id;
		msg.buildParam(null);
		// Stored before queuing so that the finish message, whenever it arrives, finds the
		// request.
		mMapOtherMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Same as cityListSearch but for the cities under one code.
	 */
	public int subCityListSearch(String cityCode) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyCitysSearchMsg msg = new MyCitysSearchMsg();
		msg.mID = id;
		msg.buildParam(cityCode);
		mMapOtherMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Asks for the cities that support transit search; the result arrives through
	 * onGetTransitCityResult.
	 */
	public int transitCityListSearch() {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyTransCitysSearchMsg msg = new MyTransCitysSearchMsg();
		msg.mID = id;
		msg.buildParam();
		mMapOtherMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Asks for the category list; the result arrives through onGetPoiTypeResult.
	 */
	public int poiTypesSearch() {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiTypesSearchMsg msg = new MyPoiTypesSearchMsg();
		msg.mID = id;
		msg.buildParam();
		mMapOtherMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Queues a transit route search within one city; the result arrives through onGetRouteResult
	 * with the returned id.
	 */
	public int transitSearch(CNPlanNode start, CNPlanNode end,
			String cityCode, int policy) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyTransitRouteSearchMsg msg = new MyTransitRouteSearchMsg();
		msg.mID = id;
		msg.buildParam(start, end, cityCode, policy);
		mMapSearchRouteMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Queues a driving route search; the policy is sent as the request's strategy and kept on the
	 * route.
	 */
	public int drivingSearch(CNPlanNode start, CNPlanNode end, int policy) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyDrivingRouteSearchMsg msg = new MyDrivingRouteSearchMsg();
		msg.mID = id;
		msg.buildParam(start, end, policy);
		mMapSearchRouteMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Place search by name in a rectangle, always starting at page 1 with the shared page size.
	 */
	public int poiSearchInRectBoundaryAndName(String cityCode,
			GeoRect boundary, String name) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamRectAndName(cityCode, boundary, name, 1,
				mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Category search in a rectangle, starting at page 1.
	 */
	public int poiSearchInRectBoundaryAndType(String cityCode,
			GeoRect boundary, String type) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamRectAndType(cityCode, boundary, type, 1,
				mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Name search in a circle, starting at page 1.
	 */
	public int poiSearchInCircleBoundaryAndName(String cityCode,
			GeoCircle boundary, String name) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamCircleAndName(cityCode, boundary, name, 1,
				mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Category search in a circle, starting at page 1.
	 */
	public int poiSearchInCircleBoundaryAndType(String cityCode,
			GeoCircle boundary, String type) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamCircleAndType(cityCode, boundary, type, 1,
				mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Name search in a city, starting at page 1.
	 */
	public int poiSearchInCityBoundaryAndName(String city, String name) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamCityAndName(city, name, 1, mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Category search in a city, starting at page 1.
	 */
	public int poiSearchInCityBoundaryAndType(String city, String type) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		msg.buildParamCityAndType(city, type, 1, mPoiCountPrePage);
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Requests another page of an earlier place result using the query stored in it. Returns -1 if
	 * permission is missing, the page is the one already held or the result's search type is
	 * unknown.
	 */
	public int goToPoiPage(CNPoiResult result, int page) {
		if (!mPermissionOk) {
			return -1;
		}

		int id = ++mSearchIDs;
		MyPoiSearchMsg msg = new MyPoiSearchMsg();
		msg.mID = id;
		// On refusal the id number has already been used up, but nothing is stored or queued.
		if (!msg.buildParamGoToPoiPage(result, page)) {
			return -1;
		}
		mMapSearchPoiMsgs.put(id, msg);
		CNManager.getMgr().getThreadMgr().sendMsg(msg);

		return id;
	}

	/**
	 * Removes a pending search from the thread manager's queue and from its map, checking place,
	 * route and other searches in that order. It returns 0 whether or not the id was found.
	 */
	public int cancelSearchById(int id) {
		if (!mPermissionOk) {
			return -1;
		}

		int ret = 0;
		// Once removed from the map, a finish message still posted for this id is dropped by
		// procMsg.
		MyPoiSearchMsg msg = mMapSearchPoiMsgs.get(id);
		if (msg != null) {
			CNManager.getMgr().getThreadMgr().removeMsg(msg);
			mMapSearchPoiMsgs.remove(id);
		} else {
			ICNThreadMsg route_msg = mMapSearchRouteMsgs.get(id);
			if (route_msg != null) {
				CNManager.getMgr().getThreadMgr().removeMsg(route_msg);
				mMapSearchRouteMsgs.remove(id);
			} else {
				ICNThreadMsg other_msg = mMapOtherMsgs.get(id);
				if (other_msg != null) {
					CNManager.getMgr().getThreadMgr().removeMsg(other_msg);
					mMapOtherMsgs.remove(id);
				}
			}
		}

		return ret;
	}

	/**
	 * Removes every pending request from the thread manager and empties all three maps; a request
	 * already running still posts its finish message, which procMsg then ignores.
	 */
	private void clearDownloadMsg() {
		MyPoiSearchMsg msg;
		Iterator iter;
		// Reads through the key set and clears the map only after the loop, so the map is never
		// changed during the iteration.
		for (iter = mMapSearchPoiMsgs.keySet().iterator(); iter.hasNext();) {
			msg = mMapSearchPoiMsgs.get(iter.next());
			CNManager.getMgr().getThreadMgr().removeMsg(msg);
		}
		mMapSearchPoiMsgs.clear();

		ICNThreadMsg other_msg;
		for (iter = mMapSearchRouteMsgs.keySet().iterator(); iter.hasNext();) {
			other_msg = mMapSearchRouteMsgs.get(iter.next());
			CNManager.getMgr().getThreadMgr().removeMsg(other_msg);
		}
		mMapSearchRouteMsgs.clear();

		for (iter = mMapOtherMsgs.keySet().iterator(); iter.hasNext();) {
			other_msg = mMapOtherMsgs.get(iter.next());
			CNManager.getMgr().getThreadMgr().removeMsg(other_msg);
		}
		mMapOtherMsgs.clear();
	}

	/**
	 * The service interface name is appended to a fixed base, and the full address is passed
	 * through CNServer.url before use.
	 */
	static String buildURL(String wsIF) {
		final String url_start = "http://search.service.example:7001/nihb/services/";
		String url = CNServer.url(url_start + wsIF);

		return url;
	}

	/**
	 * Wraps an already-escaped inner request in a SOAP 1.1 envelope, where the method element
	 * carries the interface's namespace and the request sits as text in strPara.
	 */
	static String packSoapEnvelop(String sendContent, String wsIF,
			String mathod) {
		final String env_format = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n"
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" \n"
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
				+ "<soap:Body>\n"
				+ "<%s xmlns=\"http://search.service.example:7001/nihb/services/%s\">\n"
				+ "<strPara>%s</strPara>\n" + "</%s>\n" + "</soap:Body>\n"
				+ "</soap:Envelope>\n";

		// Arguments fill the method name, the interface name, the escaped request and the closing
		// method name in that order.
		String env = String.format(env_format, mathod, wsIF, sendContent,
				mathod);

		return env;
	}

	/**
	 * The body is sent as UTF-8, matching getBytes in each run.
	 */
	static String getHeaderContentType() {
		return new String("text/xml;charset=utf-8");
	}

	/**
	 * Escapes the three markup characters; null passes through as null, which String.format then
	 * prints as the text null.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Ampersands are replaced first so the entities added for brackets are not escaped again
		// within one call.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Builds the SOAPAction header as the fixed base, the interface name, a slash and the method
	 * name.
	 */
	static String getHeaderSOAPAction(String wsIF, String mathod) {
		final String header_start = "http://search.service.example:7001/nihb/services/";
		String header = header_start + wsIF + "/" + mathod;

		return header;
	}

	// 首点为4字节绝对坐标，其后各点为2字节增量
	static void parseShapePoints(byte[] a_btShpPoints, long a_lPointCnt,
			ArrayList<GeoPoint> points) {
		int iIndex;

		int iOffset = 0;
		// The first point is two 4-byte absolute values, x then y, built by byteTolong from bytes
		// 0 to 3 and 4 to 7.
		long lX = CNCommon.byteTolong(a_btShpPoints[iOffset],
				a_btShpPoints[1], a_btShpPoints[2], a_btShpPoints[3]);
		iOffset += 4;
		long lY = CNCommon.byteTolong(a_btShpPoints[iOffset],
				a_btShpPoints[5], a_btShpPoints[6], a_btShpPoints[7]);
		iOffset += 4;
		// Points are stored latitude first, with y converted to microdegrees as latitude and x as
		// longitude.
		points.add(new GeoPoint(CNCommon
				.wgs84ToE6((int) lY), CNCommon.wgs84ToE6((int) lX)));

		// Each later point adds two 2-byte deltas to the running x and y, so n points need 8 + 4(n
		// - 1) bytes: 3 points use 16 bytes, and a shorter buffer throws.
		for (iIndex = 1; iIndex < a_lPointCnt; iIndex++) {
			// The running totals are longs, so many deltas in one direction cannot overflow before
			// the cast to int.
			lX += CNCommon.byteToshort(a_btShpPoints[iOffset],
					a_btShpPoints[iOffset + 1]);
			iOffset += 2;

			lY += CNCommon.byteToshort(a_btShpPoints[iOffset],
					a_btShpPoints[iOffset + 1]);
			iOffset += 2;

			points.add(new GeoPoint(CNCommon
					.wgs84ToE6((int) lY), CNCommon.wgs84ToE6((int) lX)));
		}
	}
}
