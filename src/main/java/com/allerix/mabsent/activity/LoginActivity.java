/*
 * Signs the user in and hands over to MainActivity. A stored token skips the form: it is set as
 * the REST client's header and the activity closes at once. Otherwise the login button sends
 * request 1 through User. Its success stores the token, sets the header and only then sends
 * request 2 for the profile. That reply's success stores the profile and opens MainActivity. An
 * error from either request shows as a long toast and leaves the form on screen.
 */
package com.allerix.mabsent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allerix.mabsent.R;
import com.allerix.mabsent.logic.helper.DataConfig;
import com.allerix.mabsent.logic.helper.async.IRestClientCallback;
import com.allerix.mabsent.logic.helper.async.MAbsentRestClient;
import com.allerix.mabsent.logic.modul.User;

/**
 * The launcher. Request code 1 logs in and code 2 fetches the profile; with a token already stored
 * it goes straight to MainActivity.
 */
public class LoginActivity extends Activity implements IRestClientCallback {

    /**
     * The header that carries the token on every call after login.
     */
    public final static String TOKEN_HEADER = "token";

    User userClient;
    EditText etUsername;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String token = DataConfig.GetString(this, DataConfig.USER_TOKEN);
        // An empty stored token means no session. This branch returns before setContentView, so on
        // that path the views and userClient are never assigned.
        if (!token.equals("")) {
            MAbsentRestClient.AddHeader(TOKEN_HEADER, token);
            openMain();
            return;
        }

        setContentView(R.layout.activity_login);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        userClient = new User(this);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClient.Login(1, etUsername.getText().toString(), etPassword.getText().toString());
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void OnSuccess(int requestCode, Object result) {
        if (requestCode == 1) {
            String token = result.toString();
            DataConfig.SetString(this, DataConfig.USER_TOKEN, token);
            MAbsentRestClient.AddHeader(TOKEN_HEADER, token);
            // The profile request is sent after AddHeader, so it already carries the new token.
            userClient.Profile(2);
        } else {
            DataConfig.SetString(this, DataConfig.USER_PROFILE, result.toString());
            openMain();
        }
    }

    @Override
    public void OnError(int requestCode, String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public Activity GetActivity() {
        return this;
    }
}
