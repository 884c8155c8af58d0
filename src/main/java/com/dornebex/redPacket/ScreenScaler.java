/*
 * Rescales a view tree laid out for a 480-pixel-wide reference to fit the current screen. The
 * constructor reads the display metrics once and derives the scale factors. resetViewWithScale
 * then walks the tree depth first and calls scaleView on each view, which multiplies padding,
 * positive layout sizes and margins by widthScale and rounds through convertFloatToInt. Values are
 * changed in place, so walking the same tree twice scales it twice.
 */
package com.dornebex.redPacket;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.stringfrog.StringDecryptor;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class ScreenScaler
{
    /**
     * Screen width divided by 480, for example 2.25 on a 1080-pixel-wide screen; scaleView applies
     * this factor to horizontal and vertical values alike.
     */
    public float widthScale;
    /**
     * Screen height divided by 480, for example 4.0 for 1920 pixels.
     */
    public float heightScale;
    public int screenWidth;
    public int screenHeight;

    private DisplayMetrics metrics;

    private boolean hasScaled = false;

    public ScreenScaler(Activity activity)
    {
        loadMetrics(activity);
    }

    /**
     * Called only from the constructor, so the size and scale fields stay fixed at what the screen
     * was at construction.
     */
    private void loadMetrics(Activity activity)
    {
        DisplayMetrics localDisplayMetrics = activity.getResources().getDisplayMetrics();
        this.metrics = localDisplayMetrics;

        this.screenWidth = localDisplayMetrics.widthPixels;
        this.screenHeight = localDisplayMetrics.heightPixels;

        this.heightScale = (this.screenHeight / 480.0F);
        this.widthScale = (this.screenWidth / 480.0F);
    }

    /**
     * Scales one view and leaves its children alone. A padding or margin whose scaled value lies
     * strictly between 0 and 0.5 becomes 1, so small nonzero spacing is kept; any other value goes
     * through convertFloatToInt. With widthScale 2.25, padding 10 gives 22.5 and becomes 23, and 0
     * stays 0.
     */
    private void scaleView(View paramView)
    {

        int left;
        int right;
        int top;
        int bottom;
        if ((paramView.getPaddingLeft() * this.widthScale > 0.0F) && (paramView.getPaddingLeft() * this.widthScale < 0.5D)){
            left = 1;
        }else {
            left = convertFloatToInt(paramView.getPaddingLeft() * this.widthScale);
        }

        if ((paramView.getPaddingRight() * this.widthScale > 0.0F) && (paramView.getPaddingRight() * this.widthScale < 0.5D)){
            right = 1;
        }else {
            right = convertFloatToInt(paramView.getPaddingRight()* this.widthScale);
        }
        if ((paramView.getPaddingTop() * this.widthScale > 0.0F) && (paramView.getPaddingTop() * this.widthScale < 0.5D)){
            top = 1;
        }else {
            top = convertFloatToInt(paramView.getPaddingTop() * this.widthScale);
        }

        if ((paramView.getPaddingBottom() * this.widthScale > 0.0F) && (paramView.getPaddingBottom() * this.widthScale < 0.5D)){
            bottom = 1;
        }else {
            bottom = convertFloatToInt(paramView.getPaddingBottom() * this.widthScale);
        }

        paramView.setPadding(left, top, right, bottom);

        ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
        if (localLayoutParams != null)
        {
            // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT (negative
            // constants) and 0 pass through unchanged.
            if (localLayoutParams.width > 0)
                localLayoutParams.width = convertFloatToInt(localLayoutParams.width * this.widthScale);
            if (localLayoutParams.height > 0)
                localLayoutParams.height = convertFloatToInt(localLayoutParams.height * this.widthScale);

            // Only MarginLayoutParams carry margins, and these are written straight into the
            // params object the view already holds.
            if (localLayoutParams instanceof ViewGroup.MarginLayoutParams)
            {

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) localLayoutParams;

                if ((layoutParams.leftMargin * this.widthScale > 0.0F) &&
                        (layoutParams.leftMargin * this.widthScale < 0.5D)){
                    layoutParams.leftMargin = 1;
                }else {
                    layoutParams.leftMargin = convertFloatToInt(layoutParams.leftMargin * this.widthScale);
                }


                if ((layoutParams.rightMargin * this.widthScale > 0.0F) &&
                        (layoutParams.rightMargin * this.widthScale < 0.5D)){
                    layoutParams.rightMargin = 1;
                }else {
                    layoutParams.rightMargin = convertFloatToInt(layoutParams.rightMargin * this.widthScale);
                }

                if ((layoutParams.topMargin * this.widthScale > 0.0F) &&
                        (layoutParams.topMargin * this.widthScale < 0.5D)){
                    layoutParams.topMargin = 1;
                }else {
                    layoutParams.topMargin = convertFloatToInt(layoutParams.topMargin * this.widthScale);
                }

                if ((layoutParams.bottomMargin * this.widthScale > 0.0F) &&
                        (layoutParams.bottomMargin * this.widthScale < 0.5D)){
                    layoutParams.bottomMargin = 1;
                }else {
                    layoutParams.bottomMargin = convertFloatToInt(layoutParams.bottomMargin * this.widthScale);
                }

            }
        }
    }

    /**
     * Rounds half away from zero through BigDecimal and forces anything strictly between 0 and 1
     * up to 1: 0.3 gives 1, 2.4 gives 2, 2.5 gives 3, -2.5 gives -3. A NaN or infinite input makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    public int convertFloatToInt(float num)
    {
        BigDecimal localBigDecimal = new BigDecimal(num);
        if ((num > 0.0F) && (num < 1))
            return 1;
        return localBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Scales the view first, then recurses into each child. A null argument is ignored, which also
     * skips null slots in the child array.
     */
    public void resetViewWithScale(View paramView)
    {
        if (paramView != null)
        {
            if (!this.hasScaled)
            {
                this.hasScaled = true;

            }
            scaleView(paramView);
            View[] children = null;
            if ((paramView instanceof ViewGroup))
            {
                // read the group's child array by reflection
                try {
                    try {
                        // The child array is read from a ViewGroup field named by a decrypted
                        // string. If the lookup fails, the exception is only printed, children
                        // stays null and this group's subtree is left unscaled.
                        Field localField = ViewGroup.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        localField.setAccessible(true);
                        children = (View[])localField.get(paramView);
                    } catch (NoSuchFieldException localNoSuchFieldException) {
                        localNoSuchFieldException.printStackTrace();
                    }
                } catch (IllegalAccessException localIllegalAccessException) {
                    localIllegalAccessException.printStackTrace();
                }

                if (children != null)
                {
                    int i = children.length;
                    for (int j = 0; j < i; j++)
                    {
                        View localView = children[j];
                        resetViewWithScale(localView);
                    }
                }
            }
        }

    }

}
