package com.meldanex.toseasrshomal.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BarcodeScanner extends Activity implements e.a.a.b.c_2.b_2 {

    private e.a.a.b.c_2 scanner;

    @Override
    public void a(e.a.a.b.b_2 result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.a().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        scanner = new e.a.a.b.c_2(this);
        setContentView(scanner);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.g();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        scanner.e();
    }

}
