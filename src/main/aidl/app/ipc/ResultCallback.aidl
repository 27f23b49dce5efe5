package app.ipc;

import android.os.Bundle;

/** Carries a result code and its data back to a CallbackReceiver. */
oneway interface ResultCallback {
    void onResult(int resultCode, in Bundle resultData);
}
