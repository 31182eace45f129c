/*
 * Stand-in for Firebase's instance id (the push token). The real library needs Google's servers,
 * so this one hands out a token made once per run, in a finished Task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString());

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
