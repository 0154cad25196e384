/*
 * Collects a mobile number, checks its format locally, then asks the server whether the number can
 * register, and hands off to the next step based on the reply. A tap on the next button runs
 * checkMobile, which stores the trimmed-free raw text in mMobile and, if valid, sends the check
 * request with this fragment as callback. onSuccess passes the returned status to switchFragment,
 * which replaces this fragment in the activity's container and passes mMobile along. Because
 * mMobile is filled by checkMobile, it must run before switchFragment.
 */
package cn.com.dalvotix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.RegistCheckMobile;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseFragmentActivity;
import cn.com.dalvotix.ui.regist.ActivateRegisterActivity;
import cn.com.dalvotix.ui.regist.CardRegisterActivity;
import cn.com.dalvotix.ui.regist.RegisterActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册 / 激活
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, IRequestCallback {

    private ImageView mClearImageView;
    private EditText mMobileNumber;
    private Button mNextButton;
    /**
     * Number captured by the last checkMobile call; read both for the request parameters and for
     * the bundle built in switchFragment.
     */
    private String mMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseFragmentActivity) getActivity()).setLeft(null);
        ((BaseFragmentActivity) getActivity()).setLeft(R.drawable.button_for_back);
        ((BaseFragmentActivity) getActivity()).setTitle("注册/激活");
        ((BaseFragmentActivity) getActivity()).hideRight();


        View view = inflater.inflate(R.layout.fragment_for_registfragment, container, false);

        mClearImageView = (ImageView) view.findViewById(R.id.clear_number_imageview);
        mMobileNumber = (EditText) view.findViewById(R.id.number_edittext);
        mNextButton = (Button) view.findViewById(R.id.get_button);

        mNextButton.setOnClickListener(this);
        mClearImageView.setOnClickListener(this);

        // Only onTextChanged acts, so every edit, including the programmatic clear in onClick,
        // updates the clear icon.
        mMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearCellPhoneNumberImageView(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;

    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length text, so the icon is hidden in
     * either case.
     */
    private void updateClearCellPhoneNumberImageView(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            mClearImageView.setVisibility(View.GONE);
        } else {
            mClearImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = null;

        switch (v.getId()) {
            case R.id.clear_number_imageview:
                // Setting null empties the field, which fires the watcher with empty text and
                // hides the clear icon.
                mMobileNumber.setText(null);
                break;
            case R.id.get_button:
                // The request goes out only when validation passes; a failing check has already
                // shown its own toast.
                if (checkMobile()) {
                    params = new HashMap<>();
                    params.put("mobile", mMobile);
                    TaskMethod.API_NO_V3_CHECK_MOBILE_FOR_REGISTER.newRequest(params,
                            getActivity(), this).execute();
                }
                break;
        }
    }

    public boolean checkMobile() {
        // Eleven digits: prefix 13, 14, 15, 17 or 18, then eight more digits; "13812345678"
        // passes, "16012345678" fails on the prefix and "1381234567" fails on length.
        String patternMobile = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";

        mMobile = mMobileNumber.getText().toString();

        // Empty input and badly formed input each show a different toast and return false; mMobile
        // keeps the raw text either way.
        if (!TextUtils.isEmpty(mMobile)) {
            if (!mMobile.matches(patternMobile)) {
                AppUtils.showToast(getActivity(), R.string.mobile_style);
                return false;
            }
        } else {
            AppUtils.showToast(getActivity(), R.string.input_phone_number);
            return false;
        }
        return true;
    }

    @Override
    public void onPreExe(TaskMethod tm) {

    }

    @Override
    public void onSuccess(TaskMethod tm, Object obj) {
        // Only the mobile check response is handled; any other method's result is ignored.
        switch (tm) {
            case API_NO_V3_CHECK_MOBILE_FOR_REGISTER:
                RegistCheckMobile registCheckMobile = (RegistCheckMobile) obj;
                switchFragment(registCheckMobile.getCheck_status());
                break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errormessage) {
        return false;
    }

    public void switchFragment(String status) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mMobile);

        // Status must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. Values 1, 2 and 3 each swap in a different next-step
        // fragment carrying the number under "mobile"; 4 only shows a toast; any other value does
        // nothing.
        switch (Integer.parseInt(status)) {
            case 1:
                fragment = new RegisterActivity();
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                beginTransaction.replace(R.id.fragment_container, fragment);
                // Arguments are attached before commit, so the new fragment can read the mobile
                // once it is created.
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the swap run even if the response arrives after the
                // activity saved its state, at the cost of the swap possibly being lost on
                // restore.
                beginTransaction.commitAllowingStateLoss();
                break;
            case 2:
                fragment = new CardRegisterActivity();
                FragmentManager supportFragmentManager1 = getActivity().getSupportFragmentManager();
                FragmentTransaction beginTransaction1 = supportFragmentManager1.beginTransaction();
                fragment.setArguments(bundle);
                beginTransaction1.replace(R.id.fragment_container, fragment);
                beginTransaction1.commitAllowingStateLoss();
                break;
            case 3:
                fragment = new ActivateRegisterActivity();
                FragmentManager supportFragmentManager2 = getActivity().getSupportFragmentManager();
                FragmentTransaction beginTransaction2 = supportFragmentManager2.beginTransaction();
                beginTransaction2.replace(R.id.fragment_container, fragment);
                fragment.setArguments(bundle);
                beginTransaction2.commitAllowingStateLoss();
                break;
            case 4:
                AppUtils.showToast(getActivity(), "该账号已存在，请重新登录");
                break;
        }
    }
}
