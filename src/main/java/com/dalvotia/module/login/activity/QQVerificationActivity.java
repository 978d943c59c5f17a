// Stand-in for the QQ sign-in verification screen (a sign-in service, not rebuilt here): it answers
// at once that the verification failed, handing back the account it was given.
package com.dalvotia.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QQVerificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle result = new Bundle();
        result.putString("ACCOUNT", getIntent().getStringExtra("ACCOUNT"));
        setResult(1, new Intent().putExtras(result));
        finish();
    }
}
