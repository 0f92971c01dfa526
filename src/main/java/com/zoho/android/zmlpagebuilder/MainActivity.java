/*
 * Loads a page description from a text file named page_zml.txt in the shared Documents directory
 * and shows it on screen. onCreate asks for read access to external storage and then starts a
 * background task. That task reads the file line by line and hands the text to
 * ZMLPageComponentsBuilder, which returns a ZCPage; the builder and the page are both stored in
 * fields of the activity. When the task ends, onPostExecute runs on the UI thread, asks the same
 * builder to turn the ZCPage into a view, and adds that view to the root layout.
 */
package com.zoho.android.zmlpagebuilder;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity extends AppCompatActivity
{
    /**
     * Parsed page. The background task writes it and onPostExecute reads it.
     */
    private ZCPage zcPage;
    Context context = null;
    private ZMLPageComponentsBuilder pageComponentsBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The permission request does not block, so the task below starts as soon as the request
        // has been issued.
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
        // The activity is kept as the Context so that the background task can pass it to the
        // builder as an AppCompatActivity.
        context = this;
        new LongOperation().execute("");
    }

    class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String zhtml = "";


            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(root, "page_zml.txt");

            StringBuilder text = new StringBuilder();
            BufferedReader br;
            try
            {
                br = new BufferedReader(new FileReader(file));

                String line;

                // readLine strips line endings, so each line gets a '\n' added back. The text
                // therefore ends with a newline even when the file does not.
                while ((line = br.readLine()) != null)
                {
                    text.append(line);
                    text.append('\n');
                }

                br.close();
                zhtml = new String(text.toString());
                // The builder is created here, so if the read fails it stays null and
                // onPostExecute skips building the page.
                pageComponentsBuilder = new ZMLPageComponentsBuilder();
                pageComponentsBuilder.setActivity((AppCompatActivity) context);

                zcPage = pageComponentsBuilder.getPageObjectFromZML(zhtml);


            }
            catch (MarkUpException e)
            {
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The result is not used; onPostExecute reads the activity fields instead.
            return null;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onPostExecute(String result)
        {
            if (pageComponentsBuilder == null)
            {
                return;
            }
            LinearLayout rootLayout = (LinearLayout)findViewById(R.id.rootLayout);
            // The page is built here, on the UI thread, because that is where views must be
            // created.
            View pageView = pageComponentsBuilder.buildCreatorPageUI(zcPage);
            rootLayout.addView(pageView);
            // Draws the page view above any other children of the root layout.
            pageView.bringToFront();
        }

        @Override
        protected void onProgressUpdate(Void... values) {}


    }
}
