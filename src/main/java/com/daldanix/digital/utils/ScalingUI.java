/*
 * Scales a view tree's sizes, margins, paddings and text from a 480 by 800 reference layout at
 * density 2 to the current display. A singleton computes the axis ratios once, from the first
 * Activity passed to getInstance. scaleView then walks the tree depth first, rewriting each view's
 * layout params and padding before descending into its children. reSizeWidth and reSizeHeight
 * apply the same ratios to single values.
 */
package com.daldanix.digital.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

public class ScalingUI {
    Context context = null;

    /**
     * Reference design dimensions; each ratio is the current display size divided by one of these.
     */
    private final double standardWidth = 480;
    private final double standardHeight = 800;
    private final double standardDensity = 2f;

    private double runningDeviceDensity = 0.0;

    private double widthRatio = 0.0;
    private double heightRatio = 0.0;
    private double textSizeScalingFactor = 0.0;
    private double minScalingFactor = 0.0;

    /**
     * Created lazily by getInstance and never replaced, so later Activity arguments are ignored
     * and the ratios reflect the display as it was first measured.
     */
    private static ScalingUI scalingUtility = null;

    int width = 0;
    int height = 0;

    protected ScalingUI(Activity launchActivity) {
        context = launchActivity.getApplicationContext();
        final Display display = launchActivity.getWindowManager()
                .getDefaultDisplay();
        this.width = display.getWidth();
        this.height = display.getHeight();

        Log.v("ScalingUI", this.width+" : "+this.height);
        // Worked example: a 1080 by 1920 display at density 3 gives widthRatio 2.25, heightRatio
        // 2.4, minScalingFactor 2.25 and textSizeScalingFactor 2.25 * (2 / 3) = 1.5. The density
        // term offsets the larger pixel text sizes that a denser screen already reports.
        this.runningDeviceDensity = launchActivity.getResources().getDisplayMetrics().density;
        this.widthRatio = this.width / standardWidth;
        this.heightRatio = this.height / standardHeight;
        // Sizes and padding use the smaller ratio, so scaled content fits along both axes.
        this.minScalingFactor = Math.min(this.widthRatio, this.heightRatio);
        this.textSizeScalingFactor = this.minScalingFactor * (standardDensity / runningDeviceDensity);
    }
    public static ScalingUI getInstance(Activity launchActivity) {
        if (scalingUtility == null) {
            scalingUtility = new ScalingUI(launchActivity);
        }
        return scalingUtility;
    }
    /**
     * Mutates the given views in place, so calling it twice on the same tree scales that tree
     * twice.
     */
    public void scaleView(final View mainView) {

        recursiveScaleView(mainView);
    }

    private void recursiveScaleView(final View v) {

        // List item params carry no margins, so each dimension scales by its own axis ratio; the
        // negative WRAP_CONTENT and FILL_PARENT sentinels stay as they are.
        if (v.getLayoutParams() instanceof AbsListView.LayoutParams) {
            AbsListView.LayoutParams glp = (AbsListView.LayoutParams) v
                    .getLayoutParams();
            if (glp.width > 0) {
                glp.width = (int) (glp.width * this.widthRatio);
            }
            if (glp.height > 0) {
                glp.height = (int) (glp.height * this.heightRatio);
            }
            v.setLayoutParams(glp);
        } else {

            // Outside list items, a view must carry MarginLayoutParams or null params, and its
            // tag, if set, must be a String; otherwise these casts throw.
            MarginLayoutParams anchorViewParam = (MarginLayoutParams) v
                    .getLayoutParams();

            String tag = (String) v.getTag();
            if (anchorViewParam != null) {
                if (anchorViewParam.width != LayoutParams.WRAP_CONTENT
                        && anchorViewParam.width != LayoutParams.FILL_PARENT
                        && (tag == null || !tag.equalsIgnoreCase("constantwidth"))) {
                    // The compound assignment truncates toward zero. With a factor of 2.25, a 100
                    // px width becomes 225, while a 3 px width becomes 6 (from 6.75).
                    anchorViewParam.width *= this.minScalingFactor;
                }
                if (anchorViewParam.height != LayoutParams.WRAP_CONTENT
                        && anchorViewParam.height != LayoutParams.FILL_PARENT
                        && (tag == null || !tag
                        .equalsIgnoreCase("constantheight"))) {
                    anchorViewParam.height *= this.minScalingFactor;
                }
                // Each margin follows its own axis, so horizontal spacing uses widthRatio and
                // vertical spacing uses heightRatio, unlike width and height above.
                anchorViewParam.leftMargin *= this.widthRatio;
                anchorViewParam.rightMargin *= this.widthRatio;
                anchorViewParam.topMargin *= this.heightRatio;
                anchorViewParam.bottomMargin *= this.heightRatio;
                v.setLayoutParams(anchorViewParam);

				/*
                 * Scaling Paddings
				 */
                int paddingTop = v.getPaddingTop();
                int paddingBottom = v.getPaddingBottom();
                int paddingLeft = v.getPaddingLeft();
                int paddingRight = v.getPaddingRight();
                // Padding uses the same uniform factor as sizes, so padded content keeps its
                // proportions.
                paddingTop *= this.minScalingFactor;
                paddingBottom *= this.minScalingFactor;
                paddingLeft *= this.minScalingFactor;
                paddingRight *= this.minScalingFactor;
                v.setPadding(paddingLeft, paddingTop, paddingRight,
                        paddingBottom);

            }

        }

        // Each child is scaled after its parent, and exactly once per scaleView call.
        if (v instanceof ViewGroup) {
            final int childrenCount = ((ViewGroup) v).getChildCount();
            for (int index = 0; index < childrenCount; index++) {
                recursiveScaleView(((ViewGroup) v).getChildAt(index));
            }
        } else if (v instanceof TextView) {

            // getTextSize returns pixels, so the scaled value is set back in pixels to avoid a
            // second density conversion.
            float textSize = ((TextView) v).getTextSize();
            textSize *= this.textSizeScalingFactor;
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
    public int getCurrentWidth(){
        return this.width;
    }

    public int getCurrentHeight(){
        return this.height;
    }
    /**
     * Scales a single pixel width by the width ratio and truncates the result; for example, 200 at
     * a ratio of 1.5 gives 300.
     */
    public int reSizeWidth(int width){
        return (int) (width * this.widthRatio);
    }
    public int reSizeHeight(int height){
        return (int) (height * this.heightRatio);
    }
}
