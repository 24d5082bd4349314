package proton.tv.data.network.cast.services;

import android.os.Binder;
import android.os.IBinder;

/**
 * What CastTranscodeService offers to the screens bound to it.
 */
public interface CastService {

    /**
     * Starts the relay.
     */
    void connect() throws Exception;

    void selectDevice(CastDevice device) throws Exception;

    /**
     * A URL on this device that serves the source stream to the selected device.
     */
    String resolveUrl(String url) throws Exception;

    /**
     * The binder the service returns; the service and its clients share a process.
     */
    abstract class CastServiceStub extends Binder implements CastService {

        public static CastService asInterface(IBinder binder) {
            return (CastService) binder;
        }
    }
}
