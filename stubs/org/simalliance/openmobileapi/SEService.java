// Stand-in for the SIMalliance Open Mobile API's SEService (org.simalliance.openmobileapi), which
// the phone provides when it has a secure element. Here there is none: the constructor reports that
// no secure-element service exists, as it fails on a phone without one.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    public SEService(Context context, CallBack listener) {
        throw new IllegalStateException("no secure element service on this device");
    }
}
