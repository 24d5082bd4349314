/*
 * On every token refresh, asks Firebase for the current instance ID token and ignores the returned
 * value.
 */
package proton.tv;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        FirebaseInstanceId.getInstance().getToken();

    }


}
