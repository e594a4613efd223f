/*
 * Shows the confirm dialogs used when audio permission, or audio together with camera and storage
 * permissions, is refused, and sends the user to this app's system settings page when they
 * confirm. Both dialogs share the same layout, title and button texts and differ only in their
 * message string.
 */
package com.ralvovio.monster.util.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ralvovio.monster.R;

public class PermissionDialogUtil {

    /**
     * Used by PermissionUtil.checkRecordAudioPermissions when the record-audio request is refused.
     */
    public static void notHaveAudioPermission(AppCompatActivity appCompatActivity){
        new XPopup.Builder(appCompatActivity)
                .asConfirm(appCompatActivity.getString(R.string.permission_tip),appCompatActivity.getString(R.string.permission_audio),new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        startAppSettings(appCompatActivity);
                    }
                })
                .bindLayout(R.layout.permission_dialog_layout)
                .setConfirmText(appCompatActivity.getString(R.string.to_setting))
                .setCancelText(appCompatActivity.getString(R.string.cancel)).show();
    }

    /**
     * Used by PermissionUtil.checkACSPermissions when any of its four requested permissions is
     * refused.
     */
    public static void notHaveACSPermission(AppCompatActivity appCompatActivity){
        new XPopup.Builder(appCompatActivity)
                .asConfirm(appCompatActivity.getString(R.string.permission_tip),appCompatActivity.getString(R.string.permission_acs),new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        startAppSettings(appCompatActivity);
                    }
                })
                .bindLayout(R.layout.permission_dialog_layout)
                .setConfirmText(appCompatActivity.getString(R.string.to_setting))
                .setCancelText(appCompatActivity.getString(R.string.cancel)).show();
    }

    private static void startAppSettings(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the application-details settings screen at this app rather than
        // at some other one.
        intent.setData(Uri.parse("package:" + appCompatActivity.getPackageName()));
        appCompatActivity.startActivity(intent);
    }

}
