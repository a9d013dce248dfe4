/*
 * Handles a startup deep link by bringing the app's launch screen to the front. On each resume it
 * checks the intent for the expected scheme and type=startup. If the package process is not alive,
 * or is alive but not the top task, it starts the package launch intent, and then it finishes
 * itself.
 */
package com.wn518.wnshangcheng.body;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.wn518.utils.SystemUtils;
import com.wn518.wnshangcheng.base.BaseActivity;

public class TranslucentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so it runs again whenever this activity
        // returns to the foreground with the same intent.
        handleStartupScheme();
    }
    /**
     * 通过启动scheme打开时，将应用的启动界面带到前台
     */
    private void handleStartupScheme() {
        Intent intent = this.getIntent();
        // Acts only on scheme "startup.quavibex.app.scheme" with query type=startup. Any other
        // intent leaves this activity open.
        if (intent != null && intent.getScheme() != null && intent.getScheme().equals("startup.quavibex.app.scheme")) {
            Uri uri = intent.getData();
            if (uri != null) {
                String queryStartupType = uri.getQueryParameter("type");
                if (queryStartupType != null && queryStartupType.equals("startup")) {

                    // Both launch branches take the launch intent from the package manager.
                    // FLAG_ACTIVITY_NEW_TASK is needed because it is started from the application
                    // context, and RESET_TASK_IF_NEEDED lets an existing task come forward.
                    if (!SystemUtils.isAppAlive(this.getApplicationContext(), "com.wn518.wnshangcheng")) {
                        // 进程死掉之后再启动
                        Intent new_intent = this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
                        new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        this.getApplicationContext().startActivity(new_intent);
                    } else {
                        if (!SystemUtils.isTopTask(this.getApplicationContext(), "com.wn518.wnshangcheng")) {
                            // 进程已存活，但不在前台
                            Intent new_intent = this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
                            new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            this.getApplicationContext().startActivity(new_intent);
                        }
                    }
                    // Finishes after any matching link, even when nothing was started because the
                    // app is already the top task.
                    finish();
                }
            }
        }
    }
}
