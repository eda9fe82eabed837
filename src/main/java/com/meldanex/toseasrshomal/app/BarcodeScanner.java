/*
 * Activity whose whole screen is a ZBar camera scanner view. The camera runs only between onResume
 * and onPause, and the first decoded code is returned to the caller as a "result" string extra
 * with RESULT_OK before the activity finishes.
 */
package com.meldanex.toseasrshomal.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class BarcodeScanner extends Activity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scanner;

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.getContents().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scanner = new ZBarScannerView(this);
        setContentView(scanner);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again before the camera starts on every resume, so results
        // keep reaching this activity after a pause.
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

}
