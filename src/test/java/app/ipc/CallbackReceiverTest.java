/*
 * Checks that a CallbackReceiver keeps working across a Parcel. A copy rebuilt through CREATOR
 * passes send's code and Bundle to the original's onResult, and every write puts the same binder
 * in the parcel.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackReceiverTest {
    private final List<String> received = new ArrayList<>();
    private final CallbackReceiver original = new CallbackReceiver() {
        @Override
        protected void onResult(int resultCode, Bundle resultData) {
            received.add(resultCode + " " + resultData.getString("city"));
        }
    };

    private Parcel written() {
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds so the reader starts with what writeToParcel just wrote.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void resultSentThroughParcelledCopyReachesOriginal() {
        CallbackReceiver copy = CallbackReceiver.CREATOR.createFromParcel(written());
        Bundle data = new Bundle();
        data.putString("city", "Shanghai");
        copy.send(7, data);
        assertEquals(List.of("7 Shanghai"), received);
    }

    @Test
    public void everyWriteCarriesTheSameBinder() {
        // assertSame needs the identical IBinder object from both writes, not just an equal one.
        assertSame(written().readStrongBinder(), written().readStrongBinder());
    }
}
