/*
 * Shows a full-screen dialog for editing the server address and port, filled in from the
 * constructor's values, which the Back key or an outside tap cannot close. The constructor stores
 * all the texts first and then calls init, which reads them to fill the views. On confirm, the
 * entered address and port are saved through UserManage, a base URL is built from them, and then
 * the optional callback runs. Cancel only closes the dialog.
 */
package com.welnotec.wtms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

public class ServerSettingDialog extends BaseDialog implements View.OnClickListener{
    private String titles, text, btnText,serverIp,serverPort;
    EditText etServerIp, etServerPort;
    NoticeOnClick onClick;
    private Context mContext;

    /**
     * onClick may be null, in which case confirm still saves the values and closes the dialog.
     */
    public ServerSettingDialog(Context context, String titles, String text,  String btnText,String serverIp,String serverPort,
                               NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        mContext = context;
        this.titles = titles;
        this.text = text;
        this.btnText = btnText;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        init();


    }

    private void init() {

        // Window.setStatusBarColor exists only from API 21. The window must also draw the system
        // bar backgrounds for the colour to take effect, so the flag is added first.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        // The view is inflated with no parent, so the match-parent layout params are passed in
        // setContentView.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_server_setting, null);
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout llcontent = dialogView.findViewById(R.id.ll_server_setting);
        ShadowDrawable.setShadowDrawable(llcontent, Color.parseColor("#ffffff"), 8,
                R.color.default_shadow_color, 10, 0, 0);

        Window window = ServerSettingDialog.this.getWindow();
        // params is the window's own attribute object. It is edited in place and then handed to
        // onWindowAttributesChanged.
        WindowManager.LayoutParams params = window.getAttributes();


        params.x = 0;
        params.y = ScreenTools.getScreenHeight(mContext);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        onWindowAttributesChanged(params);
        // With both set off, only the two buttons end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        dialogView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        TextView tvTitle =  dialogView.findViewById(R.id.dialog_title);
        TextView tvText =  dialogView.findViewById(R.id.dialog_message);
        // dialog_ok serves as both the confirm button and the view that shows btnText.
        TextView tvBtnText =  dialogView.findViewById(R.id.dialog_ok);
         etServerIp =  dialogView.findViewById(R.id.tv_ip);
         etServerPort =  dialogView.findViewById(R.id.tv_port);

        etServerIp.setText(serverIp);
        etServerPort.setText(serverPort);
        tvTitle.setText(titles);
        tvText.setText(text);
        tvBtnText.setText(btnText);
    }

    public interface NoticeOnClick {
        void onclick();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_ok:
                // With an empty address this only dismisses; nothing below is saved. An empty
                // port stores the address without a port.
                if (StringUtil.isEmpty(etServerIp.getText().toString())) {
                    dismiss();
                    return;
                }
                UserManage.getInstance(v.getContext()).setBaseUrl("");
                UserManage.getInstance(v.getContext()).setServerIp("");
                UserManage.getInstance(v.getContext()).setServerPort("");
                serverIp = etServerIp.getText().toString();
                serverPort = etServerPort.getText().toString();
                UserManage.getInstance(v.getContext()).setServerIp(serverIp);
                UserManage.getInstance(v.getContext()).setServerPort(serverPort);
                if(StringUtil.isEmpty(serverPort))
                UserManage.getInstance(v.getContext()).setBaseUrl("http://"+serverIp);
                else
                    UserManage.getInstance(v.getContext()).setBaseUrl("http://"+serverIp+":"+serverPort);

                // Runs after the values are saved, so the listener can already read the new
                // settings from UserManage.
                if (null != onClick) {
                    onClick.onclick();

                }
                dismiss();
                // falls through
            case R.id.dialog_cancel:
                // Cancel discards the edited text; nothing is written to UserManage on this path.
                dismiss();
                break;
        }
    }
}
