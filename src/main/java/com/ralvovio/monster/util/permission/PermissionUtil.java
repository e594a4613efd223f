/*
 * Requests runtime permissions through RxPermissions before opening PictureSelector's gallery or
 * before audio and camera features, and shows a go-to-settings dialog when they are refused.
 * RxPermissions emits a single Boolean that is true only when every requested permission is
 * granted, so one refusal is enough to show the dialog. The gallery paths finish with
 * forResult(188), so the picked media reaches the calling activity's onActivityResult under
 * request code 188. The two check methods hand their refusal dialogs to PermissionDialogUtil,
 * while the gallery methods build the same kind of dialog inline with a camera message.
 */
package com.ralvovio.monster.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ralvovio.monster.R;
import com.ralvovio.monster.util.glideUtil.GlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionUtil {
    /**
     * Opens an image picker limited to maxSelectNum items, with GIFs allowed or not according to
     * isGif, and with selectList passed in as the current selection.
     */
    public static void permissionCamera(RxPermissions rxPermissions, final Activity activity, final int maxSelectNum, List<LocalMedia> selectList, boolean isGif){
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    // Images are compressed by the picker, with 2048 passed as the library's
                    // minimum compress size, and the result comes back under request code 188.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(maxSelectNum)
                            .isGif(isGif)
                            .hideBottomControls(false)
                            .isCompress(true)
                            .minimumCompressSize(2048)
                            .selectionData(selectList)
                            .forResult(188);
                }else {
                    // Refusal leads to a dialog whose confirm button opens this app's settings
                    // page, where the permissions can be turned on by hand.
                    new XPopup.Builder(activity)
                            .asConfirm(activity.getString(R.string.permission_tip),activity.getString(R.string.permission_camera),new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    startAppSettings(activity);
                                }
                            })
                            .bindLayout(R.layout.permission_dialog_layout)
                            .setConfirmText(activity.getString(R.string.to_setting))
                            .setCancelText(activity.getString(R.string.cancel)).show();
                }
            }
        });
    }

    /**
     * Video variant: a single clip between 3 and 20 seconds long, returned under the same request
     * code 188 as images.
     */
    public static void permissionCameraVideo(RxPermissions rxPermissions, final Activity activity){
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .maxSelectNum(1)
                            .videoMaxSecond(20)
                            .videoMinSecond(3)
                            .forResult(188);
                }else {
                    new XPopup.Builder(activity)
                            .asConfirm(activity.getString(R.string.permission_tip),activity.getString(R.string.permission_camera),new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    startAppSettings(activity);
                                }
                            })
                            .bindLayout(R.layout.permission_dialog_layout)
                            .setConfirmText(activity.getString(R.string.to_setting))
                            .setCancelText(activity.getString(R.string.cancel)).show();
                }
            }
        });
    }

    /**
     * Requests only RECORD_AUDIO; the consumer stores the outcome in the flag and, on refusal,
     * shows PermissionDialogUtil's audio dialog.
     */
    public static boolean checkRecordAudioPermissions(RxPermissions rxPermissions, AppCompatActivity appCompatActivity){
        // AtomicBoolean gives the anonymous consumer a mutable holder it can write to, starting
        // from false.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    atomicBoolean.set(true);
                }else {
                    atomicBoolean.set(false);
                    PermissionDialogUtil.notHaveAudioPermission(appCompatActivity);
                }
            }
        });
        return atomicBoolean.get();
    }

    /**
     * Same pattern as checkRecordAudioPermissions but for audio, storage and camera together;
     * refusing any one of them shows the combined dialog.
     */
    public static boolean checkACSPermissions(RxPermissions rxPermissions, AppCompatActivity appCompatActivity){
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        rxPermissions.request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
                ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    atomicBoolean.set(true);
                }else {
                    atomicBoolean.set(false);
                    PermissionDialogUtil.notHaveACSPermission(appCompatActivity);
                }
            }
        });
        return atomicBoolean.get();
    }

    /**
     * Opens the application-details settings screen for this package.
     */
    private static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
