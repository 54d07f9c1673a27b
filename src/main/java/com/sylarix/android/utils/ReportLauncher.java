package com.sylarix.android.utils;

import android.content.Context;
import android.content.Intent;

import com.sylarix.android.activity.Report_Activity;

/**
 * Opens the report screen for one piece of content, with the same extras Videos_View sends.
 */
public class ReportLauncher {

    public static void openReportActivity(Context context, int contentType, int id) {
        Intent intent = new Intent(context, Report_Activity.class);
        intent.putExtra("contentId", id);
        intent.putExtra("contentType", contentType);
        context.startActivity(intent);
    }
}
