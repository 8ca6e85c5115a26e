/*
 * Holds one driving segment of a route: the road name text, a description of the turn point, a
 * direction flag and a turn angle. It also carries the distance, time and shape points inherited
 * from CNStep. Every field has a plain setter and getter with no checks.
 */
package vallavia.cenmapsdk.android.search;

/**
 * 驾车线路中的某一段
 */
public class CNDrivingStep extends CNStep {
    /**
     * 直行
     */
    public static final int DIR_FLAG_STRAIGHT = 0;
    /**
     * 右前方行驶
     */
    public static final int DIR_FLAG_STRAIGHT_RIGHT = 1;
    /**
     * 右转
     */
    public static final int DIR_FLAG_RIGHT = 2;
    /**
     * 右侧调头
     */
    public static final int DIR_FLAG_UTURN_RIGHT = 3;
    /**
     * 调头
     */
    public static final int DIR_FLAG_UTURN = 4;
    /**
     * 左侧调头
     */
    public static final int DIR_FLAG_UTURN_LEFT = 5;
    /**
     * 左转
     */
    public static final int DIR_FLAG_LEFT = 6;
    /**
     * 左前方行驶
     */
    public static final int DIR_FLAG_STRAIGHT_LEFT = 7;
    /**
     * 途径道路名称
     */
    private String mRoadName = null;
    /**
     * 转向点方位
     * 
     */
    private String mGuideDir = null;
    /**
     * 转向点的方向标示
     */
    private int mGuideDirFlag = 0;
    /**
     * 转向角度，定义了本step要左转或右转的角度
     */
    private int mGuideAngle = 0;
    
    public CNDrivingStep() {
        // Type 1 matches CNStep.STEP_TYPE_DRIVING, so getType identifies this subclass without an
        // instanceof check.
        mType = 1;
    }
    
    /**
     * 返回途径道路名称，包含引导点信息。（例如：沿北四环西路向西行驶 23公里到达西三环）
     * @return 途径道路名称，包含引导点信息
     */
    public String getRoadName() {
        return mRoadName;
    }
    
    public void setRoadName(String roadName) {
        mRoadName = roadName;
    }
    
    /**
     * 返回转向点方位，例如： 北四环西路立交东南侧 
     * @return 转向点方位
     */
    public String getGuidePointDir() {
        return mGuideDir;
    }
    
    public void setGuidePointDir(String dir) {
        mGuideDir = dir;
    }
    
    /**
     * 转向点的方向标示
     * @return 转向点的方向标示
     */
    public int getGuideDirFlag() {
        return mGuideDirFlag;
    }
    
    public void setGuideDirFlag(int dir) {
        // The value is not checked against the DIR_FLAG_ range 0 to 7. The default 0 reads as
        // DIR_FLAG_STRAIGHT.
        mGuideDirFlag = dir;
    }
    
    /**
     * 转向角度，定义了本step要左转或右转的角度，例如：当后一个路线和前一个路线的夹角为X时，则应该向左拐（180-X）度
     * @return 转向角度
     */
    public int getGuideAngle() {
        return mGuideAngle;
    }
    
    public void setGuideAngle(int angle) {
        mGuideAngle = angle;
    }
}
