// Stand-in for the sign-in service's app authorization screen that the commerce part (KeplerAuth.authLoad)
// starts (a sign-in service, not rebuilt here): it answers the screen it was given (pkgName/actName) at once
// with the H5 fallback, so the commerce part opens its H5 authorization page. AuthSuccessActivity reads an
// empty code as a failure, so the answer carries one.
package com.dalvotia.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppAuthorizationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent().setClassName(getIntent().getStringExtra("pkgName"), getIntent().getStringExtra("actName"));
        startActivity(answer.putExtra("code", "h5").putExtra("oautherror", 1));
        finish();
    }
}
