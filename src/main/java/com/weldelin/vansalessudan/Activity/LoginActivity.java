/*
 * Decides at start whether to show the login form or go straight to the main screen, then runs an
 * asynchronous sign-in whose reply leads to either a Toast or storing the user. The pref field is
 * set first in onCreate and read again by the callback. openMain finishes this activity, so Back
 * does not return to the form.
 */
package com.weldelin.vansalessudan.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.loginPojo;
import com.weldelin.vansalessudan.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: logs the user in with login.aspx, stores the user's details in the default
 * preferences under the keys the screens read, and opens MainActivity. A stored "userid" skips
 * the form.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etUsername, etPassword;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Any non-null userid counts as logged in, even an empty one; the return skips
        // setContentView, so the view fields stay null on this path.
        if (pref.getString("userid", null) != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces are part of it.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Each check sets an error on its own field and returns, so at most one error shows per
        // tap and no request is sent.
        if (username.isEmpty()) {
            etUsername.setError("Enter username");
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError("Enter password");
            return;
        }
        APIinterface apiClient = ApiClient.getClient().create(APIinterface.class);
        apiClient.userLogin(username, password).enqueue(new Callback<loginPojo>() {
            @Override
            public void onResponse(Call<loginPojo> call, Response<loginPojo> response) {
                loginPojo body = response.body();
                // A non-2xx reply and an empty body both end here without reading any field of the
                // body.
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                } else if (Boolean.TRUE.equals(body.getStatus())) {
                    // commit writes synchronously, so the keys are stored before MainActivity
                    // reads usertype in its onCreate.
                    pref.edit()
                            .putString("userid", body.getUserid())
                            .putString("username", body.getUsername())
                            .putString("usertype", body.getUsertype())
                            .putString("store_id", body.getStore_id())
                            .putString("country", body.getCountry())
                            .putString("address", body.getAddress())
                            .putString("email", body.getEmail())
                            .putString("mobile", body.getMobile())
                            .putString("location", body.getLocation())
                            .commit();
                    openMain();
                } else {
                    // The server's message is shown as is when status is false or null.
                    Toast.makeText(LoginActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<loginPojo> call, Throwable t) {
                // Retrofit calls this on network or conversion errors, not on HTTP error codes,
                // which arrive in onResponse.
                Toast.makeText(LoginActivity.this, "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return to the form.
        finish();
    }
}
