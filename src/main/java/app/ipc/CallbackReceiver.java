/*
 * Carries a result callback across processes as a Parcelable. Writing it to a parcel creates a
 * local ReceiverStub and sends that stub's binder, and the copy read from the parcel wraps that
 * binder. Calling send on the copy invokes the stub, which runs onResult on the original object,
 * so subclasses override onResult to receive results.
 */
package app.ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

@SuppressLint("BanParcelableUsage")
public class CallbackReceiver implements Parcelable {
    /**
     * Null until writeToParcel creates the local stub or the parcel constructor reads one; send
     * does nothing while it is null.
     */
    ResultCallback binder;
    final Handler handler = null;

    public CallbackReceiver() {
    }
    CallbackReceiver(Parcel p) {
        binder = ResultCallback.Stub.asInterface(p.readStrongBinder());
    }
    /**
     * Forwards a result through the binder to the receiver that was written to the parcel.
     */
    public void send(int resultCode, Bundle resultData) {
        if (binder != null) {
            try {
                binder.onResult(resultCode, resultData);
            } catch (RemoteException e) {
                // A dead or failing receiver only gets its stack trace printed, and the caller
                // sees no error.
                e.printStackTrace();
            }
        }
    }
    protected void onResult(int resultCode, Bundle resultData) {
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent parcel writes share one stub instead of creating two.
        synchronized (this) {
            if (binder == null) {
                binder = new ReceiverStub();
            }
            out.writeStrongBinder(binder.asBinder());
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    class ReceiverStub extends ResultCallback.Stub {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                CallbackReceiver.this.onResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int code;
        final Bundle payload;

        ResultRunnable(int resultCode, Bundle resultData) {
            code = resultCode;
            payload = resultData;
        }
        @Override
        public void run() {
            CallbackReceiver.this.onResult(code, payload);
        }
    }

    public static final Creator<CallbackReceiver> CREATOR
            = new Creator<CallbackReceiver>() {
        public CallbackReceiver createFromParcel(Parcel in) {
            return new CallbackReceiver(in);
        }

        public CallbackReceiver[] newArray(int size) {
            return new CallbackReceiver[size];
        }
    };
}
