package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.unionpay.mobile.android.nocard.views.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureElementTest {

    @Test
    public void tlvFindsATagInShortAndLongLengthForms() {
        // 70 (constructed) { 5A 02 6222, 9F02 81 02 0100 }
        String tlv = "700A5A0262229F0281020100";
        assertEquals("6222", TlvUtil.findTlvValue(tlv, "5A"));
        assertEquals("0100", TlvUtil.findTlvValue(tlv, "9f02"));
        assertNull(TlvUtil.findTlvValue(tlv, "57"));
        assertNull(TlvUtil.findTlvValue(null, "5A"));
    }

    @Test
    public void withoutSeServiceTheFailureIsSentAndThePageGoesOn() {
        int[] continued = {0};
        l page = new l(RuntimeEnvironment.getApplication()) {
            @Override
            public void a() {
                continued[0]++;
            }
        };
        SeServiceConnector connector = new SeServiceConnector(RuntimeEnvironment.getApplication(), page);
        assertTrue(connector.handler.hasMessages(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, continued[0]);
        assertNull(SeServiceConnector.getSharedSeService());
    }

    @Test
    public void remoteApduProxyWritesItsTransactions() throws Exception {
        List<Integer> codes = new ArrayList<>();
        IBinder[] callback = new IBinder[1];
        Binder tsm = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.unionpay.mobile.tsm.connect.IRemoteApdu");
                codes.add(code);
                String answer = null;
                if (code == FIRST_CALL_TRANSACTION) {
                    answer = data.readString() + "/" + data.readInt() + "/9000";
                } else if (code == FIRST_CALL_TRANSACTION + 3) {
                    callback[0] = data.readStrongBinder();
                }
                reply.writeNoException();
                reply.writeString(answer);
                return true;
            }
        };
        RemoteApdu apdu = RemoteApdu.Stub.asInterface(tsm);
        InitCallback.Stub init = new InitCallback.Stub() {
            @Override
            public void onInitFailure() {
            }

            @Override
            public void onInitSuccess() {
            }
        };
        assertEquals("A000000333/128/9000", apdu.transceive("A000000333", 128));
        apdu.setChannel(1);
        apdu.registerCallback(init);
        apdu.release();
        assertEquals(Arrays.asList(1, 2, 4, 3), codes);
        assertSame(init, callback[0]);
    }
}
