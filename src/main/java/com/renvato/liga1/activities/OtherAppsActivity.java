/*
 * Shows a list of apps fetched as a JSON array from a remote file, each row with an icon, title
 * and description, and opens an app's URL when its row is tapped. onCreate creates the adapter
 * first, so the list starts with an empty apps list, and then queues the JSON request. The
 * response replaces apps and notifies the adapter, which reads that same field for its count and
 * rows. Two Volley queues are kept, one for the JSON request and one behind the ImageLoader used
 * for row icons, and onDestroy stops both.
 */
package com.renvato.liga1.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.utils.ImageCache;
import com.renvato.liga1.model.AppInfo;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ProgressBar progressBar;
    private ListView listView;
    private OtherAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        // The adapter is created before the request is queued because its constructor sets apps to
        // an empty list, giving getCount a list to size while the response is pending.
        adapter = new OtherAppsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        // Icons load through their own queue, separate from the JSON request.
        if (imageRequestQueue == null)
            imageRequestQueue = Volley.newRequestQueue(this);

        ImageCache cache = new ImageCache();
        // The loader pairs the image queue with a cache, and getView hands it to each row's
        // NetworkImageView.
        imageLoader = new ImageLoader(imageRequestQueue, cache);

        JsonArrayRequest request = new JsonArrayRequest("https://www.apps-vendor.example/clients/otherApps/android/liga1/otherApps.json", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray appsJSON) {
                if (appsJSON != null) {
                    // A new list, sized to the array length, replaces the adapter's empty
                    // placeholder. An entry that fails to parse is logged and skipped, so the list
                    // can end up shorter than the array.
                    apps = new ArrayList<>(appsJSON.length());
                    for (int i = 0; i < appsJSON.length(); i++) {
                        try {
                            JSONObject jsonObject = appsJSON.getJSONObject(i);
                            AppInfo app = new AppInfo(jsonObject);
                            apps.add(app);

                            // These run after each parsed entry, so the spinner is hidden and the
                            // list shown as soon as the first entry is added. If every entry fails
                            // to parse, the spinner stays visible.
                            progressBar.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            // Errors are ignored: the spinner stays up and the list stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        imageRequestQueue.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes apps directly, which matches getItemId returning the position. The
        // entry's URL is opened with ACTION_VIEW in the browsable category, and if no activity
        // handles it the exception is only logged.
        AppInfo app = apps.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(app.getUrl()));
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            Log.d("OtherAppsActivity", ex.toString());
        }
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    private static class OtherAppsViewHolder {
        NetworkImageView icon;
        TextView title;
        TextView description;
    }

    /**
     * Reads the activity's apps field rather than a copy, so replacing apps and then calling
     * notifyDataSetChanged is what refreshes the list.
     */
    private class OtherAppsAdapter extends BaseAdapter {
        private OtherAppsAdapter() {
            // Used when json request is not finished
            if (apps == null)
                apps = new ArrayList<>(0);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside 0..size-1 return null instead of throwing.
            if (position >=0 && position < apps.size())
                return apps.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OtherAppsViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so one is inflated and given a
            // holder; otherwise the holder kept in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(OtherAppsActivity.this, R.layout.element_other_app, null);
                viewHolder = new OtherAppsViewHolder();
                viewHolder.icon = (NetworkImageView) convertView.findViewById(R.id.iconImageView);
                viewHolder.title = (TextView) convertView.findViewById(R.id.titleTextView);
                viewHolder.description = (TextView) convertView.findViewById(R.id.descriptionTextView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (OtherAppsViewHolder) convertView.getTag();
            }
            AppInfo app = apps.get(position);
            // The icon path is relative and is appended to the same base directory as the JSON
            // file, and the shared imageLoader fetches and caches the image.
            viewHolder.icon.setImageUrl("https://www.apps-vendor.example/clients/otherApps/android/liga1/" + app.getIconPath(), imageLoader);
            viewHolder.title.setText(app.getTitle());
            viewHolder.description.setText(app.getDescription());

            return convertView;
        }
    }

    private RequestQueue requestQueue;
    private RequestQueue imageRequestQueue;
    private ImageLoader imageLoader;
    /**
     * Null until the adapter's constructor sets an empty list; the JSON response then replaces it
     * with the parsed entries.
     */
    private List<AppInfo> apps;
}
