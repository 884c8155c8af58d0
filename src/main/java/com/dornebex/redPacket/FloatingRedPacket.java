/*
 * Shows a draggable floating icon in the activity's window that opens a RedPacketDialog when
 * tapped. init adds the icon through the WindowManager at a position read back from the activity's
 * preferences. The touch listener drags the icon, snaps it to the nearer side edge on release and
 * saves the position. hideRunnable runs three seconds after a touch ends, switches to a left- or
 * right-facing image and saves the position again. The static windowManager doubles as the
 * "already shown" flag: init works only while it is null, and removeAllWindow clears it so a later
 * init rebuilds everything.
 */
package com.dornebex.redPacket;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornebex.redPacket.view.RedPacketDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

import java.lang.reflect.Field;

public class FloatingRedPacket {
    private static WindowManager windowManager;
    private static volatile FloatingRedPacket instance;

    private WindowManager.LayoutParams viewParams;
    private WindowManager.LayoutParams layoutParams;

    private int statusBarHeight;
    private static float screenMinSize;

    private ImageView iconView;
    private int iconLeftRes;
    private int iconRightRes;
    private int iconTouchedRes;

    private float posX;
    private float posY;
    private float offsetX;
    private float offsetY;
    private float downRawX;
    private float downRawY;

    private int screenWidth;
    private int lastX;
    private Activity activity;
    private SharedPreferences prefs;
    Handler handler = new Handler();
    /**
     * Posted 3000 ms after init and after each finger lift, and cancelled by a new touch or a
     * click. For screenWidth 1080 the half is 540: posX 1080 gives the right image and x = 1080,
     * while posX 0 gives the left image and x = 0 - offsetX.
     */
    Runnable hideRunnable = new Runnable() {
        public void run() {
            removeFloatingView();
            SharedPreferences.Editor editor = prefs.edit();
            if (posX < screenWidth / 2) {
                iconView.setImageResource(iconLeftRes);
            } else {
                iconView.setImageResource(iconRightRes);
            }
            if (posX > screenWidth / 2) {
                editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), screenWidth);
                layoutParams.x = (int) posX;
            } else {
                editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);
                layoutParams.x = (int) (posX - offsetX);
            }
            if (windowManager != null) {
                windowManager.updateViewLayout(iconView, layoutParams);
            }
            editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), posY);
            editor.commit();
        }
    };

    public FloatingRedPacket(Activity activity) {
        this.activity = activity;
    }

    private void showRedPacketDialog(Activity context) {
        RedPacketDialog dialog = new RedPacketDialog(context);
        dialog.show();
    }

    private int[] location = new int[]{0, 0};

    private MenuListView menuList = null;

    /**
     * Subtracting the offsets keeps the point where the finger grabbed the icon under the finger.
     * Only the release path passes true, so a drag saves just its final position, with x truncated
     * to an int before storing.
     */
    private void moveToPosition(boolean savePosition) {
        layoutParams.x = (int) (posX - offsetX);
        layoutParams.y = (int) (posY - offsetY);
        windowManager.updateViewLayout(iconView, layoutParams);
        if (savePosition) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), (int) posX);
            editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), posY);
            editor.commit();
        }
    }

    /**
     * A cached value of 0 means "not yet resolved", so a lookup that fails is tried again on every
     * call. Reflection reads an int resource id from a static field, and the resources turn it
     * into pixels.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                Object obj = c.newInstance();
                Field field = null;
                try {
                    field = c.getField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    int x = field.getInt(obj);
                    statusBarHeight = activity.getResources().getDimensionPixelSize(x);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    //单例模式
    public static FloatingRedPacket getSdkInstance(Activity activity) {
        // Double-checked locking; instance is volatile so other threads see a fully built object.
        if (null == instance) {
            synchronized (FloatingRedPacket.class) {
                if (null == instance) {
                    instance = new FloatingRedPacket(activity);
                }
            }
        }
        // The activity is swapped only while no icon is attached, so an attached icon keeps the
        // activity that created it.
        if (windowManager == null) {
            instance.activity = activity;
        }
        return instance;
    }

    protected void removeFloatingView() {
        // Runs only when all three are set; clearing menuList and viewParams makes a second call
        // do nothing.
        if (windowManager != null && menuList != null && viewParams != null) {
            windowManager.removeView(rootLayout);
            viewParams = null;
            menuList = null;
        }
    }

    private LinearLayout rootLayout;

    public void init() {
        if (windowManager == null) {
            iconLeftRes = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            iconRightRes = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            iconTouchedRes = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            windowManager = activity.getWindowManager();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            iconView = new ImageView(activity);
            screenWidth = new ScreenScaler(activity).screenWidth;
            // Computed once per process because the field is static: the smaller of the height and
            // width scale factors.
            if (screenMinSize == 0) {
                screenMinSize = new ScreenScaler(activity).heightScale < new ScreenScaler(activity).widthScale ? new ScreenScaler(activity).heightScale : new ScreenScaler(activity).widthScale;
            }
            iconView.setImageResource(iconTouchedRes);
            iconView.getLocationOnScreen(location);
            iconView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Cancels a pending hide so the image does not change in the middle of
                            // a drag.
                            handler.removeCallbacks(hideRunnable);
                            iconView.setImageResource(iconTouchedRes);

                            // The offsets are the touch point inside the icon. Raw coordinates are
                            // screen-based, so the status bar height is subtracted to bring y into
                            // the same frame as layoutParams.y.
                            offsetX = event.getX();
                            offsetY = event.getY();
                            downRawX = event.getRawX();
                            downRawY = event.getRawY() - getStatusBarHeight();
                            posX = event.getRawX();
                            posY = event.getRawY() - getStatusBarHeight();

                            Log.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), posX + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + posY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            posX = event.getRawX();
                            posY = event.getRawY() - getStatusBarHeight();

                            // A slop of 30 px on each axis keeps a tap from turning into a drag;
                            // for example, a move of 20 px right and 10 px down still counts as a
                            // tap.
                            if (!(Math.abs(posX - downRawX) < 30 && Math.abs(posY - downRawY) < 30)) {
                                removeFloatingView();
                                moveToPosition(false);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Posted for taps as well as drags; onClick then cancels it after a
                            // tap, so the touched image stays until the next touch.
                            handler.postDelayed(hideRunnable, 3000);
                            //放开手指时 悬浮框显示没超过30 则是点击事件不处理
                            if (Math.abs(posX - downRawX) < 30 && Math.abs(posY - downRawY) < 30) {
                                return false; //跳转至 onclick 事件
                            }
                            // Snaps to the nearer edge: with width 1080, posX 700 becomes 1080 and
                            // posX 400 becomes 0.
                            posX = posX > screenWidth / 2 ? screenWidth : 0;
                            //悬浮图标的高度
                            int offsetHeight = iconView.getHeight();
                            //状态栏高度
                            int statusBarHeight = getStatusBarHeight();
                            // For example, with a status bar of 60 and an icon of 120, a release
                            // at rawY 150 is below 180, so posY becomes 120.
                            if (event.getRawY() < statusBarHeight + offsetHeight) {
                                //防止 移动后的 悬浮框跑titlebar中去
                                posY = iconView.getHeight();
                            }
                            //跟随手指 移动到指定位置
                            moveToPosition(true);
                            // Consuming the lift means a drag never also fires onClick.
                            return true;
                    }
                    return false;
                }
            });
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(hideRunnable);
                    iconView.setImageResource(iconTouchedRes);
                    iconView.getLocationOnScreen(location);
                    Log.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + location[0] + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + location[1]);
                    // Records the icon's x at the moment of the tap, then opens the dialog.
                    lastX = layoutParams.x;
                    showRedPacketDialog(activity);
                }
            });

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            prefs = activity.getPreferences(Activity.MODE_PRIVATE);
            // When nothing has been saved yet, the icon starts at the right edge and halfway down
            // the screen.
            posX = prefs.getFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), new ScreenScaler(activity).screenWidth);
            posY = prefs.getFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), new ScreenScaler(activity).screenHeight / 2);
            // Default offsets used until the first touch replaces them with the real grab point.
            offsetX = 60;
            offsetY = 60;

            // The first placement uses the saved position as is, without subtracting the offsets.
            layoutParams.x = (int) posX;
            layoutParams.y = (int) posY;
            windowManager.addView(iconView, layoutParams);
            handler.postDelayed(hideRunnable, 3000);
        }
    }

    /**
     * Setting windowManager to null lets a later init add the icon again.
     */
    public void removeAllWindow() {
        if (iconView != null && windowManager != null) {
            removeFloatingView();
            windowManager.removeView(iconView);
            windowManager = null;
        }
    }
}
