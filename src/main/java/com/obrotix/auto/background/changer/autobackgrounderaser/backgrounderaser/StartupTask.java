/*
 * Runs the editor's first setup after layout: loads a random bundled background, then either opens
 * the cutout tab or opens the background tab and adds FeatherActivity.resultBitmap as a draggable,
 * rotatable, scalable overlay.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.DragTouchListener;

public class StartupTask implements Runnable {
    public final StartupPoster poster;

    public StartupTask(StartupPoster poster) {
        this.poster = poster;
    }

    public void run() {
        // Math.random() * 25 lies in 0 to just under 25, so the int cast plus one gives 1 to 25; a
        // draw of 0.5 gives 13 and the name "b13".
        poster.activity.loadBackgroundResource(poster.activity.getResources().getIdentifier("b" + ((int) (Math.random() * 25.0d) + 1), "drawable", poster.activity.getPackageName()));

        if (poster.fromMain) {
            poster.activity.findViewById(R.id.btn_cutout).performClick();
        } else {
            poster.activity.findViewById(R.id.btn_bg).performClick();
            ImageView imageView = new ImageView(poster.activity);
            imageView.setImageBitmap(FeatherActivity.resultBitmap);

            DragTouchListener dragTouchListener = new DragTouchListener();
            dragTouchListener.setRotateEnabled(true);
            dragTouchListener.setMinScale(0.1f);
            dragTouchListener.setTouchCallback(poster.activity);
            dragTouchListener.setScaleEnabled(true);
            imageView.setOnTouchListener(dragTouchListener);

            // This overlay fills its parent, while cutouts added later wrap their content.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(layoutParams);

            poster.activity.txtStickerLayout.addView(imageView);
            imageView.startAnimation(poster.activity.zoomOutAnim);
        }
    }
}
