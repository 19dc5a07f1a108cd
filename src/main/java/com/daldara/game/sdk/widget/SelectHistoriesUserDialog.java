/*
 * Lists saved login histories by account; tapping one decodes its stored password with the device
 * id, sends account and password to the caller's handler in a Message, and closes. A null list
 * shows an empty dialog.
 */
package com.daldara.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择历史账号；选中的账号与解密后的密码以 Bundle（account、password）发给 handler
 */
public class SelectHistoriesUserDialog extends Dialog {

    public SelectHistoriesUserDialog(final Activity activity, final Handler handler, final List<LoginHistory> histories) {
        super(activity);
        setTitle("选择账号");
        // items backs both the click lookup and the account list, so a list position maps straight
        // to its history entry.
        final List<LoginHistory> items = histories == null ? new ArrayList<LoginHistory>() : histories;
        List<String> accounts = new ArrayList<>();
        for (LoginHistory history : items) accounts.add(history.getAccount());
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("account", items.get(position).getAccount());
                // Decoding uses the current device id, which must match the id LoginMainDialog
                // used when encoding.
                bundle.putString("password", new MD5Decode().authcodeDecode(items.get(position).getPassword(),
                        Utils.getInstance().getDeviceId(activity)));
                // obtainMessage leaves what at 0, so the handler tells these messages apart only
                // by their data.
                Message msg = handler.obtainMessage();
                msg.setData(bundle);
                handler.sendMessage(msg);
                // Dismissed after sending, so one tap selects once.
                dismiss();
            }
        });
        setContentView(listView);
    }
}
