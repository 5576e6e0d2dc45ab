package com.solredex.play.ui.stack;

import android.app.Activity;

import java.util.Stack;

/**
 * Process-wide list of activities added through push. The notification service uses hasActivity to
 * decide whether to start MainActivity first.
 */
public class ActivityStack {
    //The stack of activity that has not been completed and closed
    private static Stack<Activity>
            activityStack;
    //The single instance of the program
    private static ActivityStack instance;
    private Stack<Activity> pendingActivities = new Stack<>();


    private ActivityStack() {
    }

    //Get the single instance method
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            if (activityStack == null) {
                activityStack = new Stack<Activity>();
            }
        }
        return instance;
    }

    //查找是否含有该activity
    public boolean hasActivity(Class<?> cls)
    {
        // Matches only the exact class; subclasses of cls do not count.
        for (Activity activity : activityStack)
        {
            if (activity.getClass().equals(cls))
            {
                return true;
            }
        }
        return false;
    }

    // Add activity to stack
    public void push(final Activity activity) {
        activityStack.add(activity);
    }

    // Remove an activity from the activity stack
    public void pop(final Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Removes the activity and also finishes it, unless it is already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }


}
