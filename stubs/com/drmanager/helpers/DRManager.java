// Stand-in for the daily-reward library's DRManager: keeps the time of the next daily reward in its own
// SharedPreferences, counts down to it every second for the observers on screen, and posts a
// notification when the reward is ready again.
package com.drmanager.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class DRManager {

    private static final String PREFS_NAME = "drmanager";
    private static final String NEXT_REWARD_TIME = "nextRewardTime";
    private static final String CHANNEL_ID = "daily_reward";
    private static final int NOTIFICATION_ID = 1;

    private static DRManager instance;

    private final ArrayList<DRObserver> observers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int iconRes;
    private String title;
    private String message;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = millisLeft();
            if (millisLeft > 0) {
                for (DRObserver observer : new ArrayList<>(observers))
                    observer.onTimeTick(millisLeft);
                handler.postDelayed(this, Math.min(1000, millisLeft));
            } else {
                for (DRObserver observer : new ArrayList<>(observers))
                    observer.onTimeFinish();
                notifyRewardReady();
            }
        }
    };

    public static DRManager getInstance() {
        if (instance == null)
            instance = new DRManager();
        return instance;
    }

    private DRManager() {
    }

    /**
     * Keeps the notification's icon, title and message. The reward's duration comes with each
     * rewardCollected; the two int settings and the second message are taken but not used here.
     */
    public void initDRManager(Context context, int option, long duration, int iconRes, String title,
                              String message, String message2, int flags) {
        this.context = context.getApplicationContext();
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
    }

    /**
     * True until the first collection, then again once the duration has passed since the last one.
     */
    public boolean isDailyRewardAvailable(Context context) {
        this.context = context.getApplicationContext();
        return millisLeft() <= 0;
    }

    /**
     * Sets the next reward durationMs from now and restarts the countdown for every observer.
     */
    public void rewardCollected(Context context, long durationMs) {
        this.context = context.getApplicationContext();
        prefs().edit().putLong(NEXT_REWARD_TIME, System.currentTimeMillis() + durationMs).apply();
        restartCountdown();
    }

    public void onResume(DRObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
        restartCountdown();
    }

    public void onStop(DRObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty())
            handler.removeCallbacks(tick);
    }

    private void restartCountdown() {
        handler.removeCallbacks(tick);
        if (!observers.isEmpty() && millisLeft() > 0)
            handler.post(tick);
    }

    private long millisLeft() {
        return prefs().getLong(NEXT_REWARD_TIME, 0) - System.currentTimeMillis();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void notifyRewardReady() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reward", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .build());
    }
}
