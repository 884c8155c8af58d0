/*
 * Multiplies the padding, fixed width and height, and margins of a view and all its descendants by
 * one factor. relayoutViewWithScale scales each node and then recurses into a ViewGroup's
 * children, which it reads from a private field of ViewGroup through reflection. If that read
 * fails, the node itself is scaled but its children are left as they were.
 */
package com.dornebex.redPacket;

import android.view.View;
import android.view.ViewGroup;

import com.dornebex.stringfrog.StringDecryptor;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class ViewScaler {
    /**
     * Rounds half up: 2.5 gives 3, and 1.4 gives 1.
     */
    private static int roundToInt(float value) {
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * A positive padding or margin that would scale below 0.5 becomes 1 rather than vanishing. For
     * example, 1 × 0.3 gives 1, while 3 × 0.5 = 1.5 rounds to 2; zero stays zero.
     */
    private static void scaleViewLayout(View root, float scale) {

        //调整 padding
        root.setPadding(root.getPaddingLeft() * scale > 0 && root.getPaddingLeft() * scale < 0.5 ? 1 : roundToInt(root.getPaddingLeft() * scale),
                root.getPaddingTop() * scale > 0 && root.getPaddingTop() * scale < 0.5 ? 1 : roundToInt(root.getPaddingTop() * scale),
                root.getPaddingRight() * scale > 0 && root.getPaddingRight() * scale < 0.5 ? 1 : roundToInt(root.getPaddingRight() * scale),
                root.getPaddingBottom() * scale > 0 && root.getPaddingBottom() * scale < 0.5 ? 1 : roundToInt(root.getPaddingBottom() * scale));


        //调整View本身的 layout params
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning.
            if (lp.width > 0) {
                lp.width = roundToInt(lp.width * scale);
            }
            if (lp.height > 0) {
                lp.height = roundToInt((lp.height * scale));
            }

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;

                marginParams.leftMargin = marginParams.leftMargin * scale > 0 && marginParams.leftMargin * scale < 0.5 ? 1 : roundToInt(marginParams.leftMargin * scale);


                marginParams.rightMargin = marginParams.rightMargin * scale > 0 && marginParams.rightMargin * scale < 0.5 ? 1 : roundToInt(marginParams.rightMargin * scale);


                marginParams.topMargin = marginParams.topMargin * scale > 0 && marginParams.topMargin * scale < 0.5 ? 1 : roundToInt(marginParams.topMargin * scale);


                marginParams.bottomMargin = marginParams.bottomMargin * scale > 0 && marginParams.bottomMargin * scale < 0.5 ? 1 : roundToInt(marginParams.bottomMargin * scale);
            }
        }
    }

    public static void relayoutViewWithScale(View root, float scale) {
        if (root != null) {

            scaleViewLayout(root, scale);

            if (root instanceof ViewGroup) {
                Field viewsField = null;
                View[] views = null;
                try {
                    viewsField = ViewGroup.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    viewsField.setAccessible(true);
                    views = (View[]) viewsField.get(root);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (views != null) {
                    for (View child : views) {
                        // A null entry in the array is skipped by the null check at the top of the
                        // recursive call.
                        relayoutViewWithScale(
                                child, scale
                        );
                    }
                }
            }
        }
    }
}
