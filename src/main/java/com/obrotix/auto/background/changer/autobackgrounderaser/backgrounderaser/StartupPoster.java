/*
 * Runs once canvasLayout's post fires and queues StartupTask on mainLayout, so startup waits one
 * more trip through the main queue.
 */
package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

public class StartupPoster implements Runnable {
    public final AddBackgroundActivity activity;
    public final boolean fromMain;

    public StartupPoster(AddBackgroundActivity activity, boolean fromMain) {
        this.activity = activity;
        this.fromMain = fromMain;
    }

    public void run() {
        activity.mainLayout.post(new StartupTask(this));
    }
}
