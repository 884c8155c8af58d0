/*
 * Builds a centered progress dialog that the user cannot cancel, then drives its progress bar and
 * a percent label that slides along with the bar. Builder.Create must run first, because it
 * inflates the layout and stores the message, bar and percent views in the builder's fields.
 * setProgress and the handler then use those fields. setProgress sets the bar directly and passes
 * the value to the handler in a Message, whose handleMessage rewrites the percent text and moves
 * the label.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private TextView messageView;
        private ProgressBar progressBar;
        private TextView percentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new dialog and rebinds the three view fields to it, so later
         * setProgress calls affect only the most recent dialog.
         */
        public ProgressDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(StringDecryptor.decrypt(new byte[]{-47,-98,-78,81,19,-32,12,103}, new byte[]{-65,-20,-62,-10,118,-110,-76,50,29,100}));
            ProgressDialog dialog = new ProgressDialog(this.context,
                    ResourceUtil.getStyleId(this.context, StringDecryptor.decrypt(new byte[]{-9,-8,75,109,-94,-117,-62,-90,-92,-67,77,-72,-76,1,66,40}, new byte[]{-102,-80,39,24,-56,-23,-86,-67,-57,-40})));
            View layout = inflater.inflate(
                    ResourceUtil.getLayoutId(this.context, StringDecryptor.decrypt(new byte[]{120,-70,11,82,-72,10,79,-93,91,72,13,72,-111,-114}, new byte[]{53,-63,100,44,-56,107,42,-62,-61,-62})), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // Back-press and outside-touch dismissal are both off, so the dialog closes only when
            // calling code dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            messageView = (TextView) dialog.findViewById(ResourceUtil.getId(this.context,
                            StringDecryptor.decrypt(new byte[]{-60,-85,92,53,40,-40,-40}, new byte[]{36,126,-121,32,-33,82})));
            progressBar = (ProgressBar) dialog.findViewById(ResourceUtil.getId(this.context,
                            StringDecryptor.decrypt(new byte[]{67,72,9,-110,-30,20,24}, new byte[]{-17,-9,-101,-30,-120,13,43,4,-109,-101})));
            percentView = (TextView) dialog.findViewById(ResourceUtil.getId(this.context,
                            StringDecryptor.decrypt(new byte[]{69,58,-60,-29,63,79,31,-40}, new byte[]{-63,-37,51,53,-47,-17,-126,67,-21,13})));

            // A max of 100 lets callers pass a percentage, and handleMessage divides by getMax to
            // get the label's fraction.
            progressBar.setMax(100);
            messageView.setText(this.context.getString(ResourceUtil.getStringId(this.context, StringDecryptor.decrypt(new byte[]{14,87,-44,-4,-14,-64,-14},
                    new byte[]{-80,86,53,-113,-75,-105,-89,-95,-21,-33}))));

            return dialog;
        }
        /**
         * Before Create has run, progressBar is null and this throws NullPointerException.
         */
        public ProgressDialog.Builder setProgress(int value) {
            progressBar.setProgress(value);
            Message msg = new Message();
            msg.arg1 = value;
            handler.sendMessage(msg);
            return this;
        }

        /**
         * The no-argument Handler constructor binds it to the looper of the thread that constructs
         * the Builder, so handleMessage runs on that thread.
         */
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int value = msg.arg1;
                percentView.setText(context.getString(ResourceUtil.getStringId(
                        context, StringDecryptor.decrypt(new byte[]{-62,-116,-83,63,-67,-122,71,-120,-20}, new byte[]{82,-32,-111,22,-83,-77,0,-52,-107,107})),
                        value));

                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                percentView.measure(w,h);
                int iPwidth= percentView.getMeasuredWidth();

                w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                percentView.measure(w,h);
                // This is the bar's width from its last layout pass. Before the bar has been laid
                // out it is 0, which makes the computed margin negative.
                int iwidth = progressBar.getMeasuredWidth();
                // The cast requires the label's parent to be a RelativeLayout; any other parent
                // throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) percentView.getLayoutParams();
                // shift the percent label so it follows the progress position
                params.leftMargin =(int)((iwidth*((double)value/progressBar.getMax()))-iPwidth*(double)value/progressBar.getMax());
                percentView.setLayoutParams(params);
            };
        };
    }
}
