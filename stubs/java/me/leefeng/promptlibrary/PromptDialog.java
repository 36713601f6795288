/*
 * Stand-in for PromptLibrary's PromptDialog (me.leefeng.promptlibrary), which no registry reached
 * here serves: the member the app calls, showing the message as a toast.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.widget.Toast;

public class PromptDialog {

    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows [msg] with the icon [icon]; the stand-in shows the text only. */
    public void showCustom(int icon, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
