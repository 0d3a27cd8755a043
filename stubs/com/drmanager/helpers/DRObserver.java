// Stand-in for the daily-reward library's DRObserver: watches the countdown to the next daily reward.
package com.drmanager.helpers;

public interface DRObserver {

    void onTimeTick(long millisLeft);

    void onTimeFinish();
}
