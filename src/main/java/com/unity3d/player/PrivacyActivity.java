/*
 * Gates entry to the Unity player activity behind a one-time privacy consent. On creation it reads
 * the boolean "accept" from the "privacy" shared preferences. If it is set, the activity launches
 * UnityPlayerActivity and finishes; otherwise it shows a non-cancelable consent dialog. Agreeing
 * stores the flag and enters the game, and refusing finishes the activity. The neutral button
 * opens a second dialog with the full policy.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class PrivacyActivity extends Activity implements DialogInterface.OnClickListener
{
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The flag defaults to false when the key has never been written, so a first launch shows
        // the consent dialog.
        if (GetPrivacyAccept()) {
            EnterUnityActivity();
        } else {
            ShowPrivacyDialog();
        }
    }

    private void ShowPrivacyDialog() {
        WebView webView = new WebView(this);
        webView.loadData("欢迎使用本游戏，在使用本游戏前，" +
                "请您充分阅读并理解《用户协议》和《隐私政策》各条;" + "\n" +
                "1.保护用户隐私是本游戏的一项基本政策，本游戏不会泄露您的个人信息；\n" +
                "2.我们会根据您使用的具体功能需要，收集必要的用户信息（申请设备信息和存储权限）；" + "\n" +
                "3.在您同意App隐私政策后，我们将进行集成SDK的初始化工作，只会收集您的android_id，以保障App正常数据统计和安全风控；" +
                "\n" +
                "4.为了方便您的查阅，您可以通过下方按钮查看完整的隐私政策；\n" +
                "5.您可以阅读完整版的隐私保护政策了解我们申请使用相关权限的情况，以及对您个人隐私的保护措施。",
                "text/html; charset=utf-8", "utf-8");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back and outside taps cannot dismiss the dialog, so leaving requires one of the three
        // buttons.
        builder.setCancelable(false);
        builder.setView(webView);
        builder.setTitle("用户协议");
        builder.setNegativeButton("拒绝", this);
        builder.setPositiveButton("同意", this);
        builder.setNeutralButton("隐私政策", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Mark the dialog as not showing so the button click does not dismiss it
                try{
                    // The field is looked up on the superclass of the dialog's runtime class; if
                    // that fails, the error is printed and the full policy still opens.
                    Field f = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
                    f.setAccessible(true);
                    f.set(dialogInterface, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ShowFullPrivacyDialog();
            }
        });

        builder.create().show();
    }

    private boolean GetPrivacyAccept() {
        return getSharedPreferences("privacy", MODE_PRIVATE).getBoolean("accept", false);
    }

    private void EnterUnityActivity() {
        startActivity(new Intent().setClassName(this, "com.unity3d.player.UnityPlayerActivity"));
        // Finishing removes this activity, so pressing back from the game does not return to the
        // consent screen.
        finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the agree and refuse buttons use this listener, so any other value here is refusal,
        // which finishes without saving and asks again next launch.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            getSharedPreferences("privacy", MODE_PRIVATE).edit().putBoolean("accept", true).apply();
            EnterUnityActivity();
        } else {
            finish();
        }
    }

    private void ShowFullPrivacyDialog() {
        WebView webView = new WebView(this);
        webView.loadData("1.仅在您使用相关功能时申请设备信息和存储权限，用于游戏运行和存档。\n" +
                "2.您同意后我们才初始化集成的SDK，它只收集android_id，用于数据统计和安全风控。\n" +
                "3.您的信息只用于上述用途，我们不会泄露。", "text/html; charset=utf-8", "utf-8");
        // The close button has no listener, so it only dismisses this dialog.
        new AlertDialog.Builder(this).setView(webView).setTitle("隐私政策").setPositiveButton("关闭", null).show();
    }
}
