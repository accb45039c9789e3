/*
 * Starts one of ParseJSONActivity's file-import tasks when a view is clicked. It checks the
 * activity's three storage files in a fixed order, shows a wait message and the progress bar, and
 * launches the matching inner AsyncTask. At most one task starts per click. If none of the files
 * exist, a short toast is shown instead.
 */
package com.evvaro.peerprc;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

class ImportOnClickListener implements View.OnClickListener {
    final ParseJSONActivity activity;
    ImportOnClickListener(ParseJSONActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (activity.myExternalFile.exists()) {
            activity.textview.setText("Importing from storage! \n Please wait......");
            activity.textview.setTextColor(Color.BLACK);
            activity.progressbar.setVisibility(View.VISIBLE);
            // The task classes are inner classes of the activity, so they are created through the
            // activity instance and then update its views and shared fields.
            activity.new ProcessData(activity.context).execute();
        } else if (activity.ExtendFile.exists()) {
            activity.textview.setText("Looking file to extend validity! \n Please wait......");
            activity.textview.setTextColor(Color.BLACK);
            activity.progressbar.setVisibility(View.VISIBLE);
            activity.new ProcessDataExtend(activity.context).execute();
        } else if (activity.BatchFile.exists()) {
            activity.textview.setText("Looking file to import by batch! \n Please wait......");
            activity.textview.setTextColor(Color.BLACK);
            activity.progressbar.setVisibility(View.VISIBLE);
            activity.new ProcessDataBatch(activity.context).execute();
        } else {
            Toast.makeText(activity, "File Not Found. Make sure the file is located on device's storage.", Toast.LENGTH_SHORT).show();
        }
    }
}
