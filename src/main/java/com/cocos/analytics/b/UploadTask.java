/*
 * Uploads the whole store in one request. It reads every record oldest first, collects the ids and
 * builds key/value objects, parsing each value blob back into JSON. It posts them and, after a 200
 * answer, deletes exactly the ids it read. Records added while the post runs are not in ids, so
 * they stay for the next upload.
 */
package com.cocos.analytics.b;

import android.database.Cursor;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.LogUtil;
import com.newgames.funny.word.android.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the stored records to the collector as one JSON array and deletes them once it answers
 * success; on any failure they stay stored for a later upload.
 */
final class UploadTask implements Runnable {

    UploadTask(EventLogManager manager) {
    }

    @Override
    public void run() {
        List<Long> ids = new ArrayList<>();
        JSONArray records = new JSONArray();
        try {
            // try-with-resources closes the cursor before the network call. A blob that is not
            // valid JSON throws and ends the whole upload with every record still stored.
            try (Cursor cursor = EventLogStore.queryAll()) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                    records.put(new JSONObject().put("key", cursor.getString(1)).put("value",
                            new JSONObject(new String(cursor.getBlob(2), StandardCharsets.UTF_8))));
                }
            }
            // With an empty store nothing is sent.
            if (ids.isEmpty()) {
                return;
            }
            String url = CAAgent.sharedInstance().getContext().getString(R.string.analytics_collector_url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(records.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the body and waits, up to the 15-second read timeout, for the
            // status.
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any status other than 200, including other 2xx codes, keeps the records.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.error("upload refused: " + code);
                return;
            }
            EventLogStore.delete(ids);
            LogUtil.debug("uploaded " + ids.size() + " records");
        } catch (Exception e) {
            // Timeouts, I/O and JSON errors arrive here before delete runs, so the records stay
            // stored.
            LogUtil.error(e);
        }
    }
}
