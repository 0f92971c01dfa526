/*
 * Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher, not served by Maven
 * Central). Written from the project's callers: what a job run is told, its tag.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
