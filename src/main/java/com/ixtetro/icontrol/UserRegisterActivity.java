/*
 * Registration of a cloud account (e-mail, nickname, password), or on to sign-in for a user who
 * has one. A registered account is signed in at once, as TiQiaLoginActivity does, and the screen
 * finishes with RESULT_OK.
 */
package com.ixtetro.icontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.starone.icontrol.R;

public class UserRegisterActivity extends IControlBaseActivity {

    /**
     * Request code that tags the launch of the sign-in screen, so onActivityResult acts only on
     * the result that comes back from it.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    private EditText emailEdit;
    private EditText nicknameEdit;
    private EditText passwordEdit;
    /**
     * Built in initViews and used by the register button; it is given register_failure as the
     * message string for this screen.
     */
    private SignInHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // can't swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_user_register);
        // Runs after setContentView, because the lookups in initViews find no views until the
        // layout is set.
        initViews();
    }

    @Override
    protected void initViews() {
        emailEdit = (EditText) findViewById(R.id.edittext_register_email);
        nicknameEdit = (EditText) findViewById(R.id.edittext_register_nickname);
        passwordEdit = (EditText) findViewById(R.id.edittext_register_password);
        handler = new SignInHandler(this, R.string.register_failure);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString().trim();
                String nickname = nicknameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // indexOf gives -1 when there is no '@' and 0 when the address starts with one, so
                // "a@b" passes but "@b" fails. The nickname is trimmed, so spaces alone fail,
                // while the password is kept as typed, so a single space passes.
                if (email.indexOf('@') <= 0 || nickname.length() == 0 || password.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.login_input_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject account = new JSONObject();
                account.put("email", email);
                account.put("nickName", nickname);
                account.put("password", password);
                handler.signIn("register", account);
            }
        });
        findViewById(R.id.btn_register_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserRegisterActivity.this, TiQiaLoginActivity.class), REQUEST_CODE_LOGIN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in closes this screen too, passing RESULT_OK on to whoever opened
        // it; backing out of sign-in leaves the registration form open.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
