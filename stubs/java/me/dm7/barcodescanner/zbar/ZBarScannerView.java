/*
 * Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView (ZBar scanner view; its decoder is
 * native code for Android devices and the camera is a device, so neither runs under Robolectric).
 * Between startCamera and stopCamera, a code the camera reads is handed in through
 * onCodeScanned, which passes it once to the ResultHandler, as a decode does on a device.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean cameraOn;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    /** A code read by the camera; dropped while the camera is off or no handler is set. */
    public void onCodeScanned(String contents) {
        if (cameraOn && resultHandler != null) {
            ResultHandler handler = resultHandler;
            resultHandler = null;
            handler.handleResult(new Result(contents));
        }
    }
}
