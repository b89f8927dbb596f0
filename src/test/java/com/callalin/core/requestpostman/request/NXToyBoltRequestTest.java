/*
 * Checks the headers and body that an NXToyBoltRequest builds from the shared session, the
 * preference controller and the device state. setUp binds an activity with operator "45005" and
 * carrier "Carrier", installs a session with npsn 1001 and clears the advertising id. The decrypt
 * helpers repeat the AES key derivation from NXCrypto, so encrypted headers and bodies are read
 * back and compared as plain values.
 */
package com.callalin.core.requestpostman.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.co.callalin.npaccount.NPAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXToyBoltRequestTest {
    /**
     * Its npsn, 1001, is the key expected for encrypted fields unless another key is given.
     */
    private final NXToySession signedIn = new NXToySession(1001L, "token-1", "svc-current", "a@b.c", NPAccount.LoginTypeEmail);

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator("45005");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        NPAccount.getInstance(activity);
        NXToySessionManager.getInstance().setSession(signedIn);
        // Reset each time, since the controller is one shared instance and another test stores an
        // id in it.
        NXToyCommonPreferenceController.getInstance().setAdvertisingId("");
    }

    private static byte[] decrypt(String hex, long key) throws Exception {
        // Two hex characters per byte: "e9" parses to 233 and casts to byte -23.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return decrypt(bytes, key);
    }

    private static byte[] decrypt(byte[] bytes, long key) throws Exception {
        // Same derivation as NXCrypto.encrypt, run in DECRYPT_MODE.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).putLong(key).array());
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher.doFinal(bytes);
    }

    @Test
    public void headers() throws Exception {
        NXToyBoltRequest request = new NXToyBoltRequest();
        request.setEncryptType(NXToyCryptoType.AES);
        request.setRequestHeader();
        Map<String, String> header = request.getMessageHeader();

        assertEquals("http://localhost:8080", request.getHttpURLWithoutPath());
        assertEquals("1001", header.get("npsn"));
        assertEquals("utf-8", header.get("charset"));
        // These follow the default locale, "en_US" here.
        assertEquals("en_US", header.get("acceptLanguage"));
        assertEquals("US", header.get("acceptCountry"));
        // With the advertising id "", the gaid header is "" too.
        assertEquals("", header.get("gaid"));
        // npparams is the hex of AES-encrypted JSON under npsn 1001; it is decrypted and parsed
        // into a Map.
        Map<?, ?> npparams = new Gson().fromJson(new String(decrypt(header.get("npparams"), 1001L), StandardCharsets.UTF_8), Map.class);
        assertEquals("1.5.11.1", npparams.get("sdkVer"));
        assertEquals("svc-current", npparams.get("svcID"));
        assertEquals("token-1", npparams.get("npToken"));
        assertEquals("com.altano.bom.boomm.bnb2", npparams.get("appId"));
        // "45005" is split into MCC and MNC by the preference controller.
        assertEquals("450", npparams.get("mcc"));
        assertEquals("05", npparams.get("mnc"));
        assertEquals("Carrier", npparams.get("carrierName"));
    }

    @Test
    public void headersOfAnotherSessionKeepTheCurrentServiceIdAndStableUuids() throws Exception {
        NXToyCommonPreferenceController.getInstance().setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
        NXToyBoltRequest request = new NXToyBoltRequest();
        request.setEncryptType(NXToyCryptoType.AES);
        // An explicit session: npsn and token come from it, while the service id still comes from
        // the session manager's current session.
        request.setRequestHeader(new NXToySession(2002L, "token-2", "svc-other", "", 0));
        Map<String, String> header = request.getMessageHeader();

        assertEquals("2002", header.get("npsn"));
        // A non-empty advertising id gives this fixed gaid value rather than the raw id.
        assertEquals("cab37eaf6a2d912099e1ea7a7da27071509aa2437c225f7979ff1a83bd90ba42", header.get("gaid"));
        Map<?, ?> npparams = new Gson().fromJson(new String(decrypt(header.get("npparams"), 2002L), StandardCharsets.UTF_8), Map.class);
        assertEquals("svc-current", npparams.get("svcID"));
        assertEquals("token-2", npparams.get("npToken"));
        // The raw advertising id travels inside npparams as adid.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", npparams.get("adid"));

        // A second request with no explicit session must see the same uuid and uuid2, since both
        // are kept in preferences.
        NXToyBoltRequest again = new NXToyBoltRequest();
        again.setRequestHeader();
        assertEquals(header.get("uuid"), again.getMessageHeader().get("uuid"));
        assertEquals(header.get("uuid2"), again.getMessageHeader().get("uuid2"));
    }

    @Test
    public void body() throws Exception {
        // Exactly the 13 bytes {"level":"7"} in UTF-8.
        Map<String, Object> body = Collections.<String, Object>singletonMap("level", "7");
        byte[] json = "{\"level\":\"7\"}".getBytes(StandardCharsets.UTF_8);

        NXToyBoltRequest request = new NXToyBoltRequest();
        // With no encrypt type set, the body is expected as plain JSON.
        request.setMessageBody(body);
        assertArrayEquals(json, request.getMessageBody());

        request.setEncryptType(NXToyCryptoType.AES);
        // The body is set again because encryption happens when it is set; the key defaults to the
        // session's npsn.
        request.setMessageBody(body);
        assertArrayEquals(json, decrypt(request.getMessageBody(), 1001L));

        // Overrides the key; after the body is set again, it decrypts under 77.
        request.setCryptoKey(77L);
        request.setMessageBody(body);
        assertArrayEquals(json, decrypt(request.getMessageBody(), 77L));
    }
}
