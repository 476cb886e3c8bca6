// Stand-in for Firebase Authentication com.google.firebase.auth.PhoneAuthProvider (phone sign-in). Sending a
// code "texts" a random 6-digit code: it is kept here, and tests read it with getLastSentCode(). Each send
// gives a new verification id, and FirebaseAuth accepts exactly the code sent under that id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final SecureRandom random = new SecureRandom();
    static final Map<String, String> sentCodes = new HashMap<>();
    private static String lastSentCode;
    private static int sendCount;

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /** The code most recently sent, or null if none was. */
    public static String getLastSentCode() {
        return lastSentCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty())
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id.");
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
            handler.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        final String code = String.format("%06d", random.nextInt(1000000));
        final String verificationId = "verification-" + (++sendCount);
        synchronized (sentCodes) {
            sentCodes.put(verificationId, code);
        }
        lastSentCode = code;
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }
}
