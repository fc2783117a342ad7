/*
 * Shows the user's "me" tab: the signed-in name, the app version, and rows for changing the
 * password, switching account, logging out, opening personal data and checking for updates. Login
 * state comes from the UserManage singleton, and an empty token id means nobody is signed in.
 * Switching account and logging out clear the stored credentials, finish the host activity and
 * open LoginActivity. onResume refreshes the name every time the fragment returns to the
 * foreground.
 */
package com.welnotec.wtms.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.base.BaseFragment;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.ui.activity.ChangePwActivity;
import com.welnotec.wtms.ui.activity.PersonDataActivity;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.SystemBarHelper;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

public class MeFragment extends BaseFragment {
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.head)
    RelativeLayout head;
    @BindView(R.id.change_user)
    RelativeLayout changeUser;
    @BindView(R.id.change_pw)
    RelativeLayout changePw;
    @BindView(R.id.update)
    RelativeLayout update;
    /**
     * Set when the views are bound in onCreateView and released in onDestroyView; the bound view
     * fields must not be touched after that.
     */
    Unbinder unbinder;

    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.my_name)
    TextView myName;
    @BindView(R.id.photo)
    TextView photo;
    @BindView(R.id.appname)
    TextView appname;
    @BindView(R.id.title_top_ly)
    RelativeLayout titleTopLy;
    Dialog dialog;
    /**
     * Shared by the change-password and head branches; the dialog callbacks build their own local
     * Intent instead.
     */
    Intent intent;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragmentme;
    }

    @Override
    protected void initView() {
        //设置是状态栏透明
        SystemBarHelper.immersiveStatusBar(getActivity(), 0);
        //设置高度
        SystemBarHelper.setHeightAndPadding(getActivity(), titleTopLy);
        // The name is written only when a token exists, so a signed-out user keeps the layout's
        // own text until onResume replaces it with the login prompt.
        if (!TextUtils.isEmpty(UserManage.getInstance(getActivity()).getTokenId())) {
            if (!TextUtils.isEmpty(UserManage.getInstance(getActivity()).getUserName())) {
                myName.setText(UserManage.getInstance(getActivity()).getUserName());
            } else {
                myName.setText("");
            }
        }
        // The label is joined with Helper.getVersion(), for example "版本：1.2".
        version.setText("版本：" + Helper.getVersion());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addOnClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, because that call supplies the inflated root;
        // until then every bound field is null.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent has torn down its view and drops the references to the bound
        // views.
        unbinder.unbind();
    }

    @OnClick({R.id.change_pw, R.id.change_user, R.id.logout, R.id.head, R.id.update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_pw:
                intent = new Intent(getContext(), ChangePwActivity.class);
                startActivity(intent);
                break;
            case R.id.change_user:
                // The credentials are cleared only when the user confirms in the dialog;
                // cancelling leaves the session as it is.
                new NoticeDialog(getActivity(), "确定要切换账号吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // Writing an empty token makes every later isEmpty check, such as the ones
                        // in onResume and the head branch, treat the user as signed out.
                        UserManage.getInstance(getActivity()).setTokenId("");
                        UserManage.getInstance(getActivity()).setUserName("");
                        UserManage.getInstance(getActivity()).setRoleName("");
                        UserManage.getInstance(getActivity()).setPassword("");
                        UserManage.getInstance(getActivity()).setAutoLogin(false);
                        // Finishing the host removes it from the back stack, so pressing back on
                        // the login screen cannot return to the signed-out home screen.
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.logout:
                // Runs the same clearing steps as switching account, so a change to one branch
                // must be copied to the other.
                new NoticeDialog(getActivity(), "确定要退出账号吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        UserManage.getInstance(getActivity()).setTokenId("");
                        UserManage.getInstance(getActivity()).setUserName("");
                        UserManage.getInstance(getActivity()).setRoleName("");
                        UserManage.getInstance(getActivity()).setPassword("");
                        UserManage.getInstance(getActivity()).setAutoLogin(false);
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.head:
                // With no token the head row opens the login screen; with a token it opens the
                // personal data screen.
                if (TextUtils.isEmpty(UserManage.getInstance(getActivity()).getTokenId())) {
                    System.out.println("没有登陆");
                    intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), PersonDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.update:
                // No version check is made here; a fixed message is shown on every tap.
                ToastUtil.show(getActivity(), "当前已是最新版本");
                break;
        }
    }

    //    更新ui
    @Override
    public void onResume() {
        super.onResume();
        // Reads through the application context, so the check does not depend on the fragment's
        // host activity.
        if (TextUtils.isEmpty(UserManage.getInstance(BaseApplication.getInstance().context).getTokenId())) {
            System.out.println("没有登陆");
            myName.setText("登陆");
        } else {
            myName.setText(UserManage.getInstance(BaseApplication.getInstance().context).getUserName());
        }
    }
}
