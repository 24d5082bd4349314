/*
 * Receives Firebase Cloud Messaging messages and takes no action on them, because
 * onMessageReceived has an empty body.
 */
package proton.tv;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
