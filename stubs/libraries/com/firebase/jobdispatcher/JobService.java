/*
 * Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher, not served by Maven
 * Central). Written from the project's callers: a Service that runs a job each time it is started.
 * The job's tag is the start intent's string extra "tag" (or, without it, the intent's action).
 * onStartJob returning false ends the job at once; otherwise the job ends with jobFinished, and
 * needsReschedule starts it again after a back-off. Jobs still running when the service is destroyed
 * get onStopJob. The service stops itself when no job is left.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class JobService extends Service {

    private static final String EXTRA_TAG = "tag";
    private static final long RESCHEDULE_BACKOFF_MILLIS = 30000L;

    private final List<Job> mRunningJobs = new ArrayList<Job>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLastStartId;

    private static final class Job implements JobParameters {
        private final String mTag;
        private final Intent mIntent;

        Job(String tag, Intent intent) {
            mTag = tag;
            mIntent = intent;
        }

        @Override
        public String getTag() {
            return mTag;
        }
    }

    public JobService() {
        super();
    }

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLastStartId = startId;
        String tag = null;
        if (intent != null) {
            tag = intent.getStringExtra(EXTRA_TAG);
            if (tag == null) {
                tag = intent.getAction();
            }
        }
        Job job = new Job(tag, intent);
        synchronized (mRunningJobs) {
            mRunningJobs.add(job);
        }
        if (!onStartJob(job)) {
            finish(job);
        }
        return START_NOT_STICKY;
    }

    /** Called by the job when its work is done; with needsReschedule it runs again later. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (!(job instanceof Job)) {
            return;
        }
        final Job finished = (Job) job;
        if (needsReschedule && finished.mIntent != null) {
            final Intent again = new Intent(finished.mIntent);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getApplicationContext().startService(again);
                }
            }, RESCHEDULE_BACKOFF_MILLIS);
        }
        finish(finished);
    }

    private void finish(Job job) {
        boolean empty;
        synchronized (mRunningJobs) {
            mRunningJobs.remove(job);
            empty = mRunningJobs.isEmpty();
        }
        if (empty) {
            stopSelf(mLastStartId);
        }
    }

    @Override
    public void onDestroy() {
        List<Job> running;
        synchronized (mRunningJobs) {
            running = new ArrayList<Job>(mRunningJobs);
            mRunningJobs.clear();
        }
        for (Job job : running) {
            onStopJob(job);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
