package jp.ralrerio.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.e();
        // Check if message contains a data payload.
        if (remoteMessage.d().size() > 0) {
            new StringBuilder("Message data payload: ").append(remoteMessage.d()).toString();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.j() != null) {
            remoteMessage.j().a();
        }
    }
}
