/*
 * Draws the map as a custom view and turns touches into pans and zooms. The map engine renders
 * into a shared stage bitmap, and onDraw copies that bitmap to the screen, moved by the drag
 * offset and scaled by mScaleRatio. Which branch onDraw takes depends on mDrawAction. Touch
 * handling moves mDrawAction through its states (common, pinch in progress, pinch released,
 * animated zoom). Once an animation settles, onDraw commits the new centre and zoom to the map
 * manager. Overlays are drawn in list order, and the last one gets first chance at each key,
 * trackball or touch event.
 */
package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNMapMgr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CNMap extends View {
    /**
     * Values of mDrawAction, which selects the branch onDraw takes and whether touches reach the
     * overlays.
     */
    private static final int DRAW_ACTION_COMMON = 0;
    private static final int DRAW_ACTION_TOW_POINT_TOUCHING = 1;
    private static final int DRAW_ACTION_TWO_POINT_TOUCHED = 2;
    private static final int DRAW_ACTION_DIRECT_ZOOM = 3;

    /**
     * These bitmaps and canvases are static, so every instance of this view shares them.
     * adjustBoundary recreates them. The direct-zoom branch swaps the stage and temporary pairs.
     */
    private static Bitmap mTmpStageBmp = null;
    private static Canvas mTmpCanvas = null;
    private static Bitmap mStageBmp = null;
    private static Canvas mStage = null;

    private static int mStageWidth = 0;
    private static int mStageHeight = 0;

    /**
     * These reflected MotionEvent methods are looked up once on the first touch and cached for
     * every later event.
     */
    private static java.lang.reflect.Method mMethodMotionEvent_getPointerCount = null;
    private static java.lang.reflect.Method mMethodMotionEvent_getY = null;
    private static java.lang.reflect.Method mMethodMotionEvent_getX = null;

    /**
     * Half the distance between the two fingers, measured now and at the start of the pinch. Their
     * ratio is the live pinch scale.
     */
    private float mCurFirstSecondTouchPointLenghHalf;
    private float mFirstTouchPointX;
    private float mFirstTouchPointY;
    private float mPreFirstSecondTouchPointLenghHalf;
    private float mSecondTouchPointX;
    private float mSecondTouchPointY;

    /**
     * When true and no drag is in progress, the next common draw has the engine render into the
     * stage again and clears this flag.
     */
    boolean mMapRawBufferUpdate = false; // Update Map Raw data flag

    // Touch
    private int mTouchActionDownX = 0;
    private int mTouchActionDownY = 0;
    private int mPreTouchActionUpX = 0;
    private int mPreTouchActionUpY = 0;

    // MapView
    private CNMapView mMapView = null;
    // Map Overlays
    private List<CNOverlay> mOverlays = new ArrayList<CNOverlay>();

    // Map Position
    int mOffsetX = 0;
    int mOffsetY = 0;

    private boolean mTouchActionDowned = false;

    private long mContinuousClickCount = 0;
    private long mContinuousClickFirstTimeMillis = 0;
    private long mContinuousClickLastTimeMillis = 0;

    /**
     * Scale applied to the stage bitmap when it is drawn. 1 means unscaled; 2 means one zoom level
     * in.
     */
    double mScaleRatio = 1;

    private int mDrawAction = DRAW_ACTION_COMMON;

    int mCenterScrX = 0; // Zoom center screen coordinate
    int mCenterScrY = 0; // Zoom center screen coordinate

    /**
     * Zoom levels still to apply in a direct zoom. Calls to zoom add to it, so two calls of +1
     * before the animation ends give +2.
     */
    private int mNeedZoomSpan = 0;

    private boolean mIsDrawOverlayWhenZooming = false;

    private Paint mPaint = new Paint();

    private CNMapView.ReticleDrawMode mReticleDrawMode = CNMapView.ReticleDrawMode.ReticleDrawMode1;
    private CNMapMgr mMapMgr = null;

    public CNMap(Context context, CNMapView MapView) {
        super(context);
        mMapView = MapView;
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        // The map manager is fetched once here and used for rendering and for committing moves and
        // zooms.
        mMapMgr = CNManager.getMgr().getMapMgr();
    }

    /**
     * Does nothing for a zero or negative size. Otherwise it resizes the engine stage, tells the
     * overlays and recreates both bitmaps, but only when the rounded size actually changed.
     */
    void adjustBoundary(int l, int t, int w, int h) {
        if (h <= 0 || w <= 0) {
            return;
        }
        // Rounds each side up to a multiple of 4. For example, a width of 1081 becomes (1084 / 4)
        // * 4 = 1084, and 1080 stays 1080.
        w = (w + 3) / 4 * 4;
        h = (h + 3) / 4 * 4;
        if (mStageWidth != w || mStageHeight != h) {
            // View大小变化了, 对应的地图引擎画面大小也要变化
            CNManager.getMgr().getMapMgr().setMapStageSize(w, h);

            // Overlays也要响应
            Iterator<CNOverlay> iterator = mOverlays.iterator();
            while (iterator.hasNext()) {
                CNOverlay Overlay = iterator.next();
                Overlay.onLayout(l, t, w, h);
            }

            // 重新创建地图数据缓存
            mTmpStageBmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            mTmpCanvas = new Canvas(mTmpStageBmp);
            mStageBmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            mStage = new Canvas(mStageBmp);
            // The stored size is what later calls compare against, and what the zoom commits use
            // to measure the centre from.
            mStageWidth = w;
            mStageHeight = h;
        }
    }

    protected void drawMapLevel(Canvas canvas) {
        // Draw map level
        Log.e("cenmapapi","CNMap.drawMapLevel scale="+this.mScaleRatio);
        canvas.drawRGB(192, 192, 192);
        Matrix mt = new Matrix();
        // The bitmap is scaled about the zoom centre first and then shifted by the drag offset.
        // Doing it in the other order would move the scale pivot.
        if (this.mScaleRatio != 1.0) {
            double scale = Math.abs(mScaleRatio);
            mt.postScale((float) scale, (float) scale,
                    mCenterScrX, mCenterScrY);
            mt.postTranslate(this.mOffsetX, this.mOffsetY);
            canvas.drawBitmap(mStageBmp, mt, null);
        } else {
            // No need care the map level
            canvas.drawBitmap(mStageBmp, this.mOffsetX, this.mOffsetY, null);
        }
    }

    private void drawOtherLevel(Canvas canvas) {

    }

    private void drawOverlaysLevel(Canvas canvas) {
        // Nanoseconds times 1000 divided by 10^9 gives a millisecond time, which is passed to each
        // overlay.
        long curTime = System.nanoTime() * 1000 / 1000000000;
        Iterator<CNOverlay> iterator = mOverlays.iterator();
        while (iterator.hasNext()) {
            CNOverlay Overlay = iterator.next();
            Overlay.draw(canvas, mMapView, false, curTime);
        }
    }

    // Zoom map
    public void zoom(int zoomSpan, int center_pos_x, int center_pos_y) {
        // The stage bitmap must already exist, from adjustBoundary, because a (0, 0) centre is
        // read from its size.
        mNeedZoomSpan += zoomSpan;
        mDrawAction = DRAW_ACTION_DIRECT_ZOOM;
        // A centre of exactly (0, 0) means "zoom about the middle of the stage".
        if ((center_pos_x == 0) && (center_pos_y == 0)) {
            mCenterScrX = mStageBmp.getWidth() / 2;
            mCenterScrY = mStageBmp.getHeight() / 2;
        } else {
            mCenterScrX = center_pos_x;
            mCenterScrY = center_pos_y;
        }
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Lays out the map view's child views before the map itself is drawn, on every frame.
        mMapView.subViewLayout();

        double curZoomLogicValue = 0;
        int baseZoom = 0;
        int curZoomSpan = 0;
        switch (mDrawAction) {

            case DRAW_ACTION_COMMON:
                // Draw map data to mStage
                if (mMapRawBufferUpdate && !mTouchActionDowned) {
                    Log.e("cenmapapi", "CNMap.onDraw rawBufferUpdate");
                    // The stage is only re-rendered while no finger is dragging, so a pan in
                    // progress keeps showing the old picture shifted by the offset.
                    mMapMgr.render(mStage);

                    // The newly rendered stage already reflects any committed move or zoom, so the
                    // leftover offset and scale are dropped.
                    mOffsetX = 0;
                    mOffsetY = 0;
                    mMapRawBufferUpdate = false;
                    mScaleRatio = 1;

                    // Ordinal 0 draws only the overlays. Ordinal 1 draws the overlays before the
                    // other level. Ordinal 2 and the default draw the overlays last, on top.
                    switch (mReticleDrawMode.ordinal()) {
                        case 0:
                            drawOverlaysLevel(mStage);
                            break;
                        case 1:
                            drawOverlaysLevel(mStage);
                            drawOtherLevel(mStage);
                            break;
                        case 2:
                            drawOtherLevel(mStage);
                            drawOverlaysLevel(mStage);
                            break;
                        default:
                            drawOtherLevel(mStage);
                            drawOverlaysLevel(mStage);
                            break;
                    }
                }

                drawMap(canvas);
                break;
            case DRAW_ACTION_TOW_POINT_TOUCHING:
                drawMap(canvas);
                break;
            case DRAW_ACTION_TWO_POINT_TOUCHED:
                // After a pinch, the scale is snapped to the nearest power of two by stepping its
                // log2 by 0.1 per frame.
                curZoomLogicValue = Math.log(mScaleRatio) / Math.log(2);
                if (curZoomLogicValue >= 0) {
                    baseZoom = (int) (curZoomLogicValue + 0.5);
                } else {
                    baseZoom = (int) (curZoomLogicValue - 0.5);
                }
                // The number of 0.1 steps left to reach baseZoom, truncated toward zero. For
                // example, ratio 1.6 gives log2 of about 0.678, baseZoom 1 and span (int)3.22 = 3,
                // so this frame uses 2^0.778, about 1.715.
                curZoomSpan = (int) ((baseZoom - curZoomLogicValue) * 10);
                if (curZoomSpan != 0) {
                    if (curZoomSpan > 0) {
                        curZoomLogicValue += 0.1;
                        curZoomSpan--;
                    } else {
                        curZoomLogicValue -= 0.1;
                        curZoomSpan++;
                    }
                    // Each frame recomputes the log from the new ratio, so the span is measured
                    // again every frame instead of being counted down.
                    this.mScaleRatio = Math.pow(2, curZoomLogicValue);
                    drawMap(canvas);
                    if (mScaleRatio == 0) {
                        // The zoom centre plus the drag offset, minus half the stage, gives the
                        // centre's shift from the middle of the stage in screen pixels.
                        mMapMgr.moveMapCenterAndZoom(
                                mCenterScrX + mOffsetX - mStageWidth / 2,
                                mCenterScrY + mOffsetY - mStageHeight / 2,
                                mMapMgr.getZoom() + baseZoom);
                        mMapView.updateZoom(mMapMgr.getZoom());
                        mDrawAction = DRAW_ACTION_COMMON;
                    }
                    this.postInvalidate();
                } else {
                    // The snap has reached its target. For example, a log2 of 0.95 gives a span of
                    // (int)0.5 = 0, so the ratio is set straight to 2^1 = 2.
                    this.mScaleRatio = Math.pow(2, baseZoom);
                    drawMap(canvas);
                    // If the pinch ended at exactly the original scale, the engine is not asked to
                    // move or zoom.
                    if (curZoomLogicValue != 0) {
                        mMapMgr.moveMapCenterAndZoom(
                                mCenterScrX + mOffsetX - mStageWidth / 2,
                                mCenterScrY + mOffsetY - mStageHeight / 2,
                                mMapMgr.getZoom() + baseZoom);
                        mMapView.updateZoom(mMapMgr.getZoom());
                    }
                    // Returning to the common state lets touches reach the overlays again and lets
                    // the next raw buffer update re-render the stage.
                    mDrawAction = DRAW_ACTION_COMMON;
                }
                break;
            case DRAW_ACTION_DIRECT_ZOOM:
                // Zooming in adds 2^(int)log2(ratio) / 10 per frame, and zooming out subtracts
                // half that. For example, at span -1 the ratio lies between 0.5 and 1, (int)
                // truncates the log to 0, and the step is 0.05.
                curZoomLogicValue = Math.log(mScaleRatio) / Math.log(2);
                if (mNeedZoomSpan > 0) {
                    mScaleRatio += Math.pow(2, (int) curZoomLogicValue) / 10.0;
                } else if (mNeedZoomSpan < 0) {
                    mScaleRatio -= Math.pow(2, (int) curZoomLogicValue) / 20.0;
                }
                // With span 1 this continues while the ratio is below 2, about 10 frames. With
                // span -1 it continues while the ratio is above 2^-1 = 0.5.
                if ((mNeedZoomSpan > 0 && mScaleRatio < Math.pow(2, mNeedZoomSpan))
                        || (mNeedZoomSpan < 0 && mScaleRatio > Math.pow(2, mNeedZoomSpan))) {
                    drawMap(canvas);
                    this.postInvalidate();
                } else {
                    // Last frame of the direct zoom. The scaled picture is drawn both to the
                    // screen and into the temporary canvas.
                    drawMap(canvas);
                    // The temporary canvas is cleared to white first so no earlier content shows
                    // around a zoomed-out image.
                    mTmpCanvas.drawRGB(0xff, 0xff, 0xff);
                    drawMap(mTmpCanvas);
                    // Swapping the pairs makes the scaled picture the new stage. With the ratio
                    // reset to 1, it is shown as it is until the engine renders the new zoom.
                    Canvas tmpCanvas = mTmpCanvas;
                    mTmpCanvas = mStage;
                    mStage = tmpCanvas;
                    Bitmap tmpBmp = mStageBmp;
                    mStageBmp = mTmpStageBmp;
                    mTmpStageBmp = tmpBmp;
                    // The requested span is added to the engine's current zoom, about the chosen
                    // centre shifted by the drag offset.
                    mMapMgr.moveMapCenterAndZoom(
                            mCenterScrX + mOffsetX - mStageWidth / 2,
                            mCenterScrY + mOffsetY - mStageHeight / 2,
                            mMapMgr.getZoom() + mNeedZoomSpan);
                    mDrawAction = DRAW_ACTION_COMMON;
                    mNeedZoomSpan = 0;
                    mScaleRatio = 1;
                    mMapView.updateZoom(mMapMgr.getZoom());
                }
                break;
            default:
                drawMap(canvas);
                break;
        }
    }

    /**
     * Fills the canvas with light grey, then draws the stage bitmap scaled and offset over it.
     */
    protected void drawMap(Canvas canvas) {
        canvas.drawRGB(226, 226, 226);

        /* Draw MapLevel */
        drawMapLevel(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Passes the width and height derived from the layout bounds, so the stage follows the
        // view size.
        adjustBoundary(left, top, right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent.getPointerCount and the indexed getX/getY only exist
        // above SDK level 4, so they are called through reflection
        int touchCount = 0;
        // Build.VERSION.SDK is a numeric string. At level 4 or below, only one pointer is assumed
        // and pinch handling never starts.
        int versionSDK = Integer.parseInt(Build.VERSION.SDK);
        if (versionSDK <= 4) {
            touchCount = 1;
        } else {
            try {
                if (mMethodMotionEvent_getPointerCount == null) {
                    Class<?> clsMotionEvent = Class
                            .forName("android.view.MotionEvent");
                    Method method = clsMotionEvent.getMethod("getPointerCount");
                    mMethodMotionEvent_getPointerCount = method;
                    method = clsMotionEvent.getMethod("getX", new Class[]{int.class});
                    mMethodMotionEvent_getX = method;
                    method = clsMotionEvent.getMethod("getY", new Class[]{int.class});
                    mMethodMotionEvent_getY = method;
                }
                // If the lookup or the call throws, touchCount stays 0, so the event is treated as
                // a one-finger touch.
                Object ret = mMethodMotionEvent_getPointerCount.invoke(event);
                touchCount = (Integer) ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Exactly two pointers drive the pinch. Three or more are handled as if the pinch had
        // ended.
        if (touchCount == 2) {
            try {
                Object ret = mMethodMotionEvent_getX.invoke(event, 0);
                mFirstTouchPointX = (Float) ret;

                ret = mMethodMotionEvent_getY.invoke(event, 0);
                mFirstTouchPointY = (Float) ret;

                ret = mMethodMotionEvent_getX.invoke(event, 1);
                mSecondTouchPointX = (Float) ret;

                ret = mMethodMotionEvent_getY.invoke(event, 1);
                mSecondTouchPointY = (Float) ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The differences are truncated to int before squaring, so the half-distance has
            // whole-pixel precision.
            int first_second_point_x_span2 = (int) (mFirstTouchPointX - mSecondTouchPointX);
            first_second_point_x_span2 *= first_second_point_x_span2;
            int first_second_point_y_span2 = (int) (mFirstTouchPointY - mSecondTouchPointY);
            first_second_point_y_span2 *= first_second_point_y_span2;
            mCurFirstSecondTouchPointLenghHalf = (float) Math
                    .sqrt(first_second_point_x_span2
                            + first_second_point_y_span2) / 2;
            if (mDrawAction == DRAW_ACTION_COMMON) {
                // A pinch starts only if the fingers are more than 60 density-scaled pixels apart,
                // so a half-distance above 30 × density. This also cancels any drag in progress.
                if (mCurFirstSecondTouchPointLenghHalf > CNManager.getMgr()
                        .getScreenDensity() * 30) {
                    mTouchActionDowned = false;

                    // The pinch midpoint minus the current drag offset is the zoom centre in stage
                    // coordinates.
                    mCenterScrX = (int) ((mFirstTouchPointX + mSecondTouchPointX)
                            / 2 - mOffsetX);
                    mCenterScrY = (int) ((mFirstTouchPointY + mSecondTouchPointY)
                            / 2 - mOffsetY);
                    mPreFirstSecondTouchPointLenghHalf = mCurFirstSecondTouchPointLenghHalf;
                    mDrawAction = DRAW_ACTION_TOW_POINT_TOUCHING;
                }
            } else {
                // The live scale is the current half-distance over the one recorded when the pinch
                // started. For example, 150 / 100 gives 1.5. This branch runs in every non-common
                // state.
                mScaleRatio = mCurFirstSecondTouchPointLenghHalf
                        / mPreFirstSecondTouchPointLenghHalf;
                invalidate();
            }
        } else if (mDrawAction == DRAW_ACTION_TOW_POINT_TOUCHING) {
            // The second finger lifted during a pinch, so onDraw starts snapping the scale.
            mDrawAction = DRAW_ACTION_TWO_POINT_TOUCHED;
            invalidate();
        }
        // Overlays and tap or drag handling only see events in the common state. Otherwise false
        // is returned.
        if (mDrawAction == DRAW_ACTION_COMMON) {
            // Process the overlays' event
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                // Iterates in reverse, so the overlay drawn last, on top, is asked first. The
                // first one to return true consumes the event.
                CNOverlay overlay = mOverlays.get(i);
                if (overlay.onTouchEvent(event, mMapView)) {
                    // 该覆盖物的消息处理完毕
                    return true;
                }
            }

            // Process the general event
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point is the anchor for the drag offset, the drag threshold and the
                    // tap test.
                    mTouchActionDownX = (int) event.getX();
                    mTouchActionDownY = (int) event.getY();
                    mOffsetX = 0;
                    mOffsetY = 0;
                    mTouchActionDowned = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchActionDowned) {
                        // The offset is the total movement since the down event, not since the
                        // last move. onDraw shifts the stage by it.
                        mOffsetX = (int) event.getX() - mTouchActionDownX;
                        mOffsetY = (int) event.getY() - mTouchActionDownY;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    if (!mTouchActionDowned) {
                        return true;
                    }
                    // An up event without a matching down here, for example after a pinch, is
                    // consumed without any action.
                    mTouchActionDowned = false;
                    if (mOffsetX != 0 || mOffsetY != 0) {
                        mOffsetX = 0;
                        mOffsetY = 0;
                    }
                    int action_up_x = (int) event.getX();
                    int action_up_y = (int) event.getY();

                    // Double Click?
                    int continue_same_point_span = (int) (20 * CNManager.getMgr()
                            .getScreenDensity());
                    // On the first tap both times are 0, so this passes if the finger barely
                    // moved, and the count becomes 1. On the second tap the last time is still 0,
                    // so the difference is negative and also passes.
                    if (mContinuousClickLastTimeMillis
                            - mContinuousClickFirstTimeMillis < 1000
                            && Math.abs(action_up_x - mTouchActionDownX) < continue_same_point_span
                            && Math.abs(action_up_y - mTouchActionDownY) < continue_same_point_span) {
                        mContinuousClickCount++;
                    }
                    // The time is stamped only when the first click is counted. A later second
                    // click is checked against it below.
                    if (mContinuousClickCount == 1) {
                        mContinuousClickFirstTimeMillis = System
                                .currentTimeMillis();
                    } else if (mContinuousClickCount >= 2) {
                        // The second click must come within 1000 ms of the first, and land within
                        // 20 × density pixels of the first click's up point.
                        mContinuousClickLastTimeMillis = System
                                .currentTimeMillis();
                        if (mContinuousClickLastTimeMillis
                                - mContinuousClickFirstTimeMillis < 1000
                                && Math.abs(mPreTouchActionUpX - action_up_x) < continue_same_point_span
                                && Math.abs(mPreTouchActionUpY - action_up_y) < continue_same_point_span) {
                            // The double click zooms in one level about the up point, but only
                            // while below the manager's maximum. The break then skips the pan and
                            // tap handling.
                            if (mMapView.getZoomLevel() < mMapMgr.mMaxScale) {
                                zoom(1, action_up_x, action_up_y);
                            }
                            // Double Click end
                            mContinuousClickCount = 0;
                            mContinuousClickFirstTimeMillis = 0;
                            mContinuousClickLastTimeMillis = 0;
                            break;
                        }
                        // A second click that is too late or too far away resets the counter to 0,
                        // so it does not start a new pair.
                        mContinuousClickCount = 0;
                        mContinuousClickFirstTimeMillis = 0;
                        mContinuousClickLastTimeMillis = 0;
                    }

                    // Dragged far enough to move the map?
                    int span = (int) (10 * CNManager.getMgr().getScreenDensity());
                    // A move of at least 10 × density pixels on either axis pans the map by down
                    // minus up. Dragging to the right therefore sends the negative x distance.
                    if (Math.abs(mTouchActionDownX - action_up_x) >= span
                            || Math.abs(mTouchActionDownY - action_up_y) >= span) {
                        mMapMgr.moveMapCenter(mTouchActionDownX - action_up_x,
                                mTouchActionDownY - action_up_y);
                    } else {
                        // A short move is snapped back to the down point, so it counts as a tap
                        // below and is stored as the previous up point.
                        action_up_x = mTouchActionDownX;
                        action_up_y = mTouchActionDownY;
                    }
                    // The tap test uses a fixed 20 raw pixels. At density 1, a 15-pixel drag pans
                    // the map and is still sent to the overlays as a tap.
                    mPreTouchActionUpX = action_up_x;
                    mPreTouchActionUpY = action_up_y;

                    // Tap?
                    if (Math.abs(action_up_x - mTouchActionDownX) < 20
                            && Math.abs(action_up_y - mTouchActionDownY) < 20) {
                        // 高层给插针发的MapTap消息, 需要插针自己处理消息
                        for (int i = mOverlays.size() - 1; i >= 0; i--) {
                            CNOverlay overlay = mOverlays.get(i);
                            // The tap is converted from the raw event position, not from the
                            // snapped-back point.
                            GeoPoint geoPoint = mMapView.getProjection()
                                    .fromPixels((int) event.getX(),
                                            (int) event.getY());
                            // 调用回调函数
                            boolean ret = false;
                            // Itemized overlays get their own onTap. The first overlay to return
                            // true ends the search.
                            if (overlay instanceof CNItemizedOverlay)
                                ret = ((CNItemizedOverlay) overlay)
                                        .onTap(geoPoint, mMapView);
                            else
                                ret = overlay.onTap(geoPoint, mMapView);
                            if (ret) {
                                return true;
                            }
                        }
                    }
                    break;
                }
                default:
                    // Other actions, such as cancel, are not consumed.
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            CNOverlay overlay = mOverlays.get(i);
            // The assignment keeps the result of the topmost overlay that handled the key. If none
            // did, it stays false.
            if (ret = overlay.onKeyDown(keyCode, event, mMapView)) {
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean ret = false;
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            CNOverlay overlay = mOverlays.get(i);
            if (ret = overlay.onTrackballEvent(event, mMapView)) {
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            CNOverlay overlay = mOverlays.get(i);
            if (ret = overlay.onKeyUp(keyCode, event, mMapView)) {
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the live list, so adding or removing entries changes the draw order and the event
     * order straight away.
     */
    public final List<CNOverlay> getOverlays() {
        return mOverlays;
    }

    void setDrawOverlayWhenZooming(boolean isDraw) {
        mIsDrawOverlayWhenZooming = isDraw;
    }

    /**
     * True if any overlay in the list is a CNOverlayMyLocation.
     */
    boolean isHasMyLocationOverlay() {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            CNOverlay localOverlay = mOverlays.get(i);
            if ((localOverlay instanceof CNOverlayMyLocation)) {
                return true;
            }
        }
        return false;
    }
}
