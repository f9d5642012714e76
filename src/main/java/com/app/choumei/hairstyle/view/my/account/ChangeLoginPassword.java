/*
 * Lets the signed-in user change their login password. getTopView supplies a title bar with a back
 * control, and getCenterView supplies a form with three password fields, each with a clear icon.
 * Text watchers keep the submit button unclickable and greyed until all three fields hold text,
 * and show each clear icon only while its field is non-empty. On submit, local checks on length,
 * match and spaces must pass before a changepwd request is sent with the user id, the confirmation
 * text and the old password. A non-null success result shows a toast and goes back, and any error
 * shows the returned message.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

public class ChangeLoginPassword extends BaseActivity {


    private LinearLayout layout_back;

    private TextView tv_title;

    /**
     * Each password EditText is paired with the ImageView below it, which clears that field when
     * tapped.
     */
    private EditText et_old_password;
    private ImageView iv_old_password;
    private EditText et_new_password;
    private ImageView iv_new_password;
    private EditText et_affirm_new_password;
    private ImageView iv_affirm_new_password;
    /**
     * Submit button, whose clickability and background are switched together by the text watchers.
     */
    private Button btn_chang_login_password;

    @Override
    protected View getTopView() {
        View view = getLayoutInflater().inflate(R.layout.view_title, null);
        // initTile registers the back layout with this activity's onClick, whose layout_back case
        // calls PageManage.goBack.
        initTile(view);
        return view;
    }

    private void initTile(View view) {
        layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.change_login_password_title));
    }

    @Override
    protected View getCenterView() {
        View view = getLayoutInflater().inflate(R.layout.activity_chang_login_password, null);
        init(view);
        // setListener must run after init because the watchers dereference the fields that init
        // assigns, so swapping these calls would throw a NullPointerException.
        setListener();
        return view;
    }

    /**
     * The three watchers share the same logic and use only afterTextChanged, so every edit,
     * including a programmatic setText, updates that field's icon and the button state.
     */
    private void setListener() {
        et_old_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteImagVisible(et_old_password, iv_old_password);
                // All three fields are tested, not just the edited one, so clearing any field
                // disables the button; for example old "abc123", new "" and confirm "x" gives a
                // disabled button.
                if (!TextUtils.isEmpty(et_old_password.getText().toString()) && !TextUtils.isEmpty(et_new_password.getText().toString()) && !TextUtils.isEmpty(et_affirm_new_password.getText().toString())) {
                    btn_chang_login_password.setClickable(true);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_login);
                } else {
                    btn_chang_login_password.setClickable(false);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
                }
            }
        });

        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteImagVisible(et_new_password, iv_new_password);
                if (!TextUtils.isEmpty(et_old_password.getText().toString()) && !TextUtils.isEmpty(et_new_password.getText().toString()) && !TextUtils.isEmpty(et_affirm_new_password.getText().toString())) {
                    btn_chang_login_password.setClickable(true);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_login);
                } else {
                    btn_chang_login_password.setClickable(false);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
                }
            }
        });

        et_affirm_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteImagVisible(et_affirm_new_password, iv_affirm_new_password);
                if (!TextUtils.isEmpty(et_old_password.getText().toString()) && !TextUtils.isEmpty(et_new_password.getText().toString()) && !TextUtils.isEmpty(et_affirm_new_password.getText().toString())) {
                    btn_chang_login_password.setClickable(true);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_login);
                } else {
                    btn_chang_login_password.setClickable(false);
                    btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
                }
            }
        });

    }

    /**
     * The icon is shown for any non-empty text and set to GONE when the field is empty, so it
     * takes no layout space then.
     */
    private void setDeleteImagVisible(EditText et,ImageView iv) {
        if (!TextUtils.isEmpty(et.getText().toString())) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    private void init(View view) {
        et_old_password = (EditText) view.findViewById(R.id.et_old_password);
        iv_old_password = (ImageView) view.findViewById(R.id.iv_old_password);
        // Clear icons go through onClick, where setText("") fires the field's watcher, which hides
        // the icon again and disables the button.
        iv_old_password.setOnClickListener(this);

        et_new_password = (EditText) view.findViewById(R.id.et_new_password);
        iv_new_password = (ImageView) view.findViewById(R.id.iv_new_password);
        iv_new_password.setOnClickListener(this);

        et_affirm_new_password = (EditText) view.findViewById(R.id.et_affirm_new_password);
        iv_affirm_new_password = (ImageView) view.findViewById(R.id.iv_affirm_new_password);
        iv_affirm_new_password.setOnClickListener(this);

        btn_chang_login_password = (Button) view.findViewById(R.id.btn_chang_login_password);
        // setOnClickListener makes an Android view clickable, so setClickable(false) has to come
        // after it; the button starts disabled because watchers fire only on changes and the
        // fields start empty.
        btn_chang_login_password.setOnClickListener(this);
        btn_chang_login_password.setClickable(false);
        btn_chang_login_password.setBackgroundResource(R.drawable.btn_no_checkable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_old_password:
                et_old_password.setText("");
                break;
            case R.id.iv_new_password:
                et_new_password.setText("");
                break;
            case R.id.iv_affirm_new_password:
                et_affirm_new_password.setText("");
                break;
            case R.id.btn_chang_login_password:
                // The analytics event is recorded before validation, so it is counted even when
                // checkPassword rejects the input.
                UmengCountUtils.onEvent(this, "U4-0-0_W_4-2-3-1-1");
                changeLoginPasswordCommit();
                break;
            case R.id.layout_back:
                PageManage.goBack();
                break;

            default:
                break;
        }
    }

    private void changeLoginPasswordCommit() {
        // The confirmation text is sent as the new password; by the time the request is made,
        // checkPassword has ensured it equals the new-password field.
        String userPassword = et_affirm_new_password.getText().toString();
        String oldPassword = et_old_password.getText().toString();

        if (!checkPassword()) {
            return;
        }
        requestChangePwd(false, userPassword, oldPassword);
    }

    /**
     * Checks run in order and only the first failure shows its toast. Lengths count characters and
     * must fall in 6 to 12 inclusive, so "12345" fails, "123456" passes and a 13-character value
     * fails. The space check runs only on the confirmation, which by then equals the new password,
     * and the old password is never checked for spaces.
     */
    private boolean checkPassword() {
        boolean isChecked = false;
        String oldPassword = et_old_password.getText().toString();
        String newPassword = et_new_password.getText().toString();
        String affirmPassword = et_affirm_new_password.getText().toString();

        if (oldPassword.length() < 6 || oldPassword.length() > 12) {
            DialogUtils.showToast(this, getResources().getString(R.string.old_password_err_msg));
        } else if (newPassword.length() < 6 || newPassword.length() > 12) {
            DialogUtils.showToast(this, getResources().getString(R.string.set_new_pw));
        } else if (!newPassword.equals(affirmPassword)) {
            DialogUtils.showToast(this, getResources().getString(R.string.msg_set_new_password_error));
        } else if (affirmPassword.contains(" ")) {
            DialogUtils.showToast(this, getResources().getString(R.string.contains_null));
            // Clearing all three fields fires their watchers, which hide the clear icons and
            // disable the button before focus returns to the old-password field.
            et_old_password.setText("");
            et_new_password.setText("");
            et_affirm_new_password.setText("");
            et_old_password.setFocusable(true);
            et_old_password.setFocusableInTouchMode(true);
            et_old_password.requestFocus();
        } else {
            isChecked = true;
        }
        return isChecked;
    }


    /**
     * 修改密码
     *
     * @param isShowLoading
     * @param userPassword
     * @param oldPassword
     */
    private void requestChangePwd(boolean isShowLoading, String userPassword, String oldPassword) {

        // The changepwd type is what onSucceed switches on to route the result, and "Person/" is
        // set as the request's URL segment.
        RequestEntity rEntity = new RequestEntity(EBusinessType.changepwd, this);
        rEntity.setUrlCut("Person/");

        MyBean mBean = rEntity.getRequestParam();
        mBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
        mBean.put("password", userPassword);
        mBean.put("oldpassword", oldPassword);
        // The loading flag goes into the request parameters under this key, and the commit path
        // always passes false.
        mBean.put("_@isShowLoading", isShowLoading);

        // This activity was passed to RequestEntity, and the outcome is handled by its onSucceed
        // and onErrorResult overrides.
        PortBusiness.getInstance().startBusiness(rEntity, null);
    }

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject result, Object session) {
        super.onSucceed(businessType, isCache, result, session);
        // Only changepwd results are acted on, and any other business type falls through with no
        // effect here.
        switch (businessType) {
            case changepwd:
                setFeedBackChangePwdData(result);
                break;

            default:
                break;
        }
    }

    private void setFeedBackChangePwdData(JSONObject result) {
        // A null result shows nothing and leaves the user on this screen with their input intact.
        if (result != null) {
            DialogUtils.showToast(this, getResources().getString(R.string.commit_succeed));
            PageManage.goBack();
        }
    }


    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorMessage, Object session) {
        super.onErrorResult(businessType, errorCode, errorMessage, session);
        // The returned message is shown for every business type, not only changepwd, after the
        // base class has handled the error.
        DialogUtils.showToast(this, errorMessage);
    }
}
