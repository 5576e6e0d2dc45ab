// Stands in for OnCompleteListener of Google Play services' Tasks API
// (com.google.android.gms:play-services-tasks), which is not served.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
