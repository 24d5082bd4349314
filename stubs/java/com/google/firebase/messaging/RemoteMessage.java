package com.google.firebase.messaging;

/**
 * Stand-in for Firebase's RemoteMessage (push can't be had here).
 */
public class RemoteMessage {
}
