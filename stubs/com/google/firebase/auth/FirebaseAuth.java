// Stand-in for Firebase Authentication com.google.firebase.auth.FirebaseAuth: phone sign-in succeeds when the
// code is the one PhoneAuthProvider sent under the credential's verification id, and fails otherwise.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sentCode;
        synchronized (PhoneAuthProvider.sentCodes) {
            sentCode = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        }
        if (sentCode == null)
            return Tasks.forException(new FirebaseException("The verification ID used to create the phone auth credential is invalid."));
        if (!sentCode.equals(credential.getSmsCode()))
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
        return Tasks.forResult(new AuthResult() {
        });
    }
}
