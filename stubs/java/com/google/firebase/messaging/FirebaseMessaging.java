/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Firebase is served only in versions
 * built on AndroidX, which this app does not use). It keeps the topics the app subscribes to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
