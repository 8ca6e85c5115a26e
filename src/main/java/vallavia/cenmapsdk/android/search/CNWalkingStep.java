/*
 * A walking segment, which differs from CNStep only by setting type 3, STEP_TYPE_WALKING.
 */
package vallavia.cenmapsdk.android.search;

/**
 * 线路中需要走路的path段
 */
public class CNWalkingStep extends CNStep {
    
    public CNWalkingStep() {
        mType = 3;
    }
}
