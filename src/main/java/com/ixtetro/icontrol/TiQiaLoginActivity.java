/*
 * Sign-in to the cloud account with e-mail and password, or on to registration. The account is
 * posted to the server's user service; the user it answers is kept as the signed-in user (auto
 * login on), the remotes made while signed out are filed under that user, and the login_success and
 * action_login_ok_refrash_remote_display broadcasts tell the More page and the remote page. The
 * screen then finishes with RESULT_OK.
 */
package com.ixtetro.icontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elnotra.util.AppSettings;
import com.ixtetro.icontrol.entity.User;
import com.ixtetro.icontrol.log.Logger;
import com.ixtetro.icontrol.net.RemoteApiClient;
import com.ixtetro.icontrol.net.ResponseDto;
import com.starone.icontrol.R;

public class TiQiaLoginActivity extends IControlBaseActivity {

    static final String USER_SERVICES = "http://203.0.113.10:8080/icontrol/services/user/";
    private static final int REQUEST_CODE_REGISTER = 1;

    private EditText emailEdit;
    private EditText passwordEdit;
    private SignInHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_tiqia_login);
        initViews();
    }

    @Override
    protected void initViews() {
        emailEdit = (EditText) findViewById(R.id.edittext_login_email);
        passwordEdit = (EditText) findViewById(R.id.edittext_login_password);
        handler = new SignInHandler(this, R.string.login_failure);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (email.indexOf('@') <= 0 || password.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.login_input_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject account = new JSONObject();
                account.put("email", email);
                account.put("password", password);
                handler.signIn("login", account);
            }
        });
        findViewById(R.id.btn_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TiQiaLoginActivity.this, UserRegisterActivity.class), REQUEST_CODE_REGISTER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registering signs the user in as well.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Posts the account to the user service (login, register, update_user_info); called on a
     * worker thread. The user the server answers, or null.
     */
    static User requestUser(Context context, String service, Object account) {
        ResponseDto response = RemoteApiClient.getInstance(context).post(account, USER_SERVICES + service);
        User user = RemoteApiClient.isOk(response) ? response.getData().getConcernObj(User.class) : null;
        Logger.d("TiQiaLoginActivity", "requestUser......" + service + "......user = " + (user == null ? null : user.getId()));
        return user != null && user.getId() != null ? user : null;
    }

    /**
     * Keeps the user signed in, files the remotes made while signed out under that user, tells
     * the More page and the remote page, and closes the screen with RESULT_OK.
     */
    static void onSignedIn(IControlBaseActivity activity, User user) {
        AppSettings.getInstance().setUser(user);
        AppSettings.getInstance().setAutoLogin(true);
        activity.dataBaseManager.saveUser(user, true);
        activity.dataBaseManager.refresh_remotes_after_login();
        activity.sendActionBroadcast("com.elnotra.broadcast.login_success");
        activity.sendActionBroadcast("action_login_ok_refrash_remote_display");
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
