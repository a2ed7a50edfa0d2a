/*
 * Shows a list of trending items in a RecyclerView, first from a local database cache and then
 * refreshed from a server. On first creation and on each swipe-to-refresh it copies the cached
 * rows from TrendingDatabaseHelper into trendingList. It then builds a request URL from the user
 * id and the first cached row's trendID, or 0 when nothing is cached, shows a progress dialog and
 * starts a TrendingTask. The task fetches JSON through Utils.getJSONString, stores every object
 * with addtrend, reloads the whole table into trendingList and chooses which of the list, loading,
 * no-connection, server-error and empty views is visible. Without a network only the cached rows
 * are shown, and the adapter shares the trendingList object, so refilling that list and calling
 * notifyDataSetChanged is what redraws the screen.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DB.TrendingDatabaseHelper;
import com.Model.Trendingdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingFragment extends Fragment {
    private static final String TAG = "trendingFragment";
    /**
     * The progress dialog last created by ShowProgressDialog; HideProgressDialog and onPause
     * dismiss it only once both this and dialogBuilder are non-null, which means
     * ShowProgressDialog has run at least once.
     */
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;
    SwipeRefreshLayout swipeContainer;
    /**
     * The same list object is handed to the adapter, so every load clears and refills it in place
     * instead of assigning a new list; replacing it would leave the adapter showing stale rows.
     */
    private List<Trendingdata> trendingList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TrendingCursorAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state of the layout manager, captured in onPostExecute just before the adapter is set
     * again and restored right after; onRestoreInstanceState also writes it.
     */
    private Parcelable recyclerViewState;
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";
    /**
     * uid comes from the "UID" preference, or an empty string when none is stored, and is
     * concatenated as-is into the request path held in urllink.
     */
    String urllink, uid;

    /**
     * The status layouts that are toggled against recyclerView; each load branch sets all five
     * visibilities together so that exactly one of them ends up visible.
     */
    LinearLayout noconnection,emptylayout,servererror,loadingscreen;
    /**
     * The latest result of getAllTrending, which is copied element by element into trendingList.
     */
    List<Trendingdata> trendings;
    public TrendingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trending, container, false);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismiss dialog box to avoid leak window
        if(dialogBuilder!=null && buildalertdlg!=null) {
            buildalertdlg.dismiss();
        }
    }
    /**
     * Dismisses any earlier dialog first so that only one is up at a time, then shows a
     * non-cancelable 150 by 150 pixel dialog with a transparent background, built from the
     * progressdlg layout.
     */
    public void ShowProgressDialog() {
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout((int) Math.round(150), (int) Math.round(150));

        // Held in a final local so that the timer closes this particular dialog even if a later
        // call has already replaced buildalertdlg.
        final AlertDialog shownDialog = buildalertdlg;
        // Fallback that closes the dialog after 120000 ms, that is two minutes, if the task never
        // hides it; cancelling the Timer after it fires ends the Timer's background thread.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                shownDialog.dismiss(); // close the dialog after the timeout
                t.cancel();
            }
        }, 120000);
    }

    public void HideProgressDialog() {
        if(dialogBuilder!=null && buildalertdlg!=null) {
            buildalertdlg.dismiss();
        }
    }

    /**
     * Runs after onCreateView has inflated the layout, so getView() is non-null here. It finds the
     * views, starts in the loading state, wires the refresh listener and then runs the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        uid=preferences.getString("UID","");
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_viewtrend);
        noconnection=(LinearLayout) getView().findViewById(R.id.layout_noconnectiontren);
        emptylayout=(LinearLayout) getView().findViewById(R.id.layout_emptytren);
        servererror=(LinearLayout) getView().findViewById(R.id.layout_serverrortren);
        loadingscreen=(LinearLayout) getView().findViewById(R.id.layout_loadingtren);

        // Starts in the loading state; every branch below overwrites these flags once it knows
        // whether cached rows exist.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Wraps trendingList itself, so later changes to that list reach the adapter.
        adapter = new TrendingCursorAdapter(trendingList);
        swipeContainer=(SwipeRefreshLayout)getView().findViewById(R.id.swipeContainertrend);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online refresh: show the cached rows, then ask the server for data.
                if(Utils.isNetworkAvailable(getActivity())) {
                    TrendingDatabaseHelper offerDB = new TrendingDatabaseHelper(getActivity());
                    boolean isTableEmpty = offerDB.isEmpty();
                    new Trendingdata();
                    // When the table is empty the list is not cleared, so it keeps whatever rows
                    // an earlier load left in it.
                    if (!isTableEmpty) {
                        trendingList.clear();
                        trendings = offerDB.getAllTrending();
                        for (Trendingdata o :
                                trendings) {
                            trendingList.add(o);
                        }
                    }

                    // With rows on hand, the request carries the first row's trendID; with none it
                    // carries 0.
                    if(trendingList.size()!=0)
                    {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        Uri.Builder urlBuilder= Uri.parse(NorrarenApp.mainurl).buildUpon();
                        // For uid "42" and trendID "17" the path is NorrarenApp.path +
                        // trending_meth + "42,17".
                        urlBuilder.path(NorrarenApp.path+NorrarenApp.trending_meth+uid+","+trendingList.get(0).trendID);
                        urllink=urlBuilder.build().toString();

                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);
                        // The spinner dialog sits over the visible list until onPostExecute hides
                        // it or the two-minute timer fires.
                        ShowProgressDialog();

                        urllink=urlBuilder.build().toString();
                        TrendingTask task=new TrendingTask();
                        // doInBackground runs on a worker thread and onPostExecute comes back on
                        // the main thread, so the view changes there are done on the UI thread.
                        task.execute(new String[]{urllink});

                    }
                    else {
                        // Empty refresh path: the request uses 0 as the id and the empty layout
                        // stays up while it runs, so a failed fetch leaves the empty layout rather
                        // than the server-error one.
                        Uri.Builder urlBuilder= Uri.parse(NorrarenApp.mainurl).buildUpon();
                        urlBuilder.path(NorrarenApp.path+NorrarenApp.trending_meth+uid+","+0);
                        urllink=urlBuilder.build().toString();

                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                        ShowProgressDialog();

                        urllink=urlBuilder.build().toString();
                        TrendingTask task=new TrendingTask();
                        task.execute(new String[]{urllink});
                    }
                }
                else {
                    // Offline refresh: no task will run to stop the spinner, so it is stopped here
                    // and only the cached rows are shown.
                    swipeContainer.setRefreshing(false);
                    TrendingDatabaseHelper offerDB = new TrendingDatabaseHelper(getActivity());

                    boolean isTableEmpty = offerDB.isEmpty();
                    if (!isTableEmpty) {
                        trendingList.clear();
                        trendings = offerDB.getAllTrending();
                        for (Trendingdata o :
                                trendings) {
                            trendingList.add(o);
                        }
                    }
                    if(trendingList.size()!=0)
                    {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Set here once; onPostExecute and onSaveInstanceState read it back through
        // getLayoutManager.
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The first load mirrors the refresh path, except that with no cached rows it shows the
        // loading layout, which onPostExecute turns into the server-error layout if the fetch
        // returns nothing.
        if(Utils.isNetworkAvailable(getActivity())) {

            TrendingDatabaseHelper offerDB = new TrendingDatabaseHelper(getActivity());
            boolean isTableEmpty = offerDB.isEmpty();
            if (!isTableEmpty) {
                trendingList.clear();
                trendings = offerDB.getAllTrending();
                for (Trendingdata o :
                        trendings) {
                    trendingList.add(o);
                }
            }
            if(trendingList.size()!=0)
            {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                Uri.Builder urlBuilder= Uri.parse(NorrarenApp.mainurl).buildUpon();
                urlBuilder.path(NorrarenApp.path+NorrarenApp.trending_meth+uid+","+trendingList.get(0).trendID);
                urllink=urlBuilder.build().toString();

                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);
                ShowProgressDialog();

                urllink=urlBuilder.build().toString();
                TrendingTask task=new TrendingTask();
                task.execute(new String[]{urllink});
            } else {
                Uri.Builder urlBuilder= Uri.parse(NorrarenApp.mainurl).buildUpon();
                urlBuilder.path(NorrarenApp.path+NorrarenApp.trending_meth+uid+","+0);

                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.VISIBLE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);
                ShowProgressDialog();

                urllink=urlBuilder.build().toString();
                TrendingTask task=new TrendingTask();
                task.execute(new String[]{urllink});
            }
        } else {
            // Offline at start: a modal message that can only be closed with its button, since
            // back presses and touches outside are disabled, and then the cached rows if there are
            // any.
            swipeContainer.setRefreshing(false);
            //open dialog for message
            final CustomDialogvalidation customDialog = new CustomDialogvalidation(getContext(),
                    R.style.cust_dialog,getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            ((TextView) customDialog.findViewById(R.id.comment_dlg_vald)).setText("There is no connection to the internet. Please check your connection.");
            Button yesdlgbut = (Button) customDialog.findViewById(R.id.yes_but_vald);
            yesdlgbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            TrendingDatabaseHelper offerDB = new TrendingDatabaseHelper(getActivity());

            boolean isTableEmpty = offerDB.isEmpty();
            if (!isTableEmpty) {
                trendingList.clear();
                trendings = offerDB.getAllTrending();
                for (Trendingdata o :
                        trendings) {
                    trendingList.add(o);
                }
            }
            if(trendingList.size()!=0)
            {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders trendingList rows; serviceList is the same object the fragment clears and refills.
     */
    class TrendingCursorAdapter extends RecyclerView.Adapter<TrendingCursorAdapter.OrderViewHolder> {
        private List<Trendingdata> serviceList;
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView title_txt, offertime, serviceDescription, place;
            ImageView imgIcon;

            public OrderViewHolder(View view) {
                super(view);
                title_txt = (TextView) view.findViewById(R.id.title_text);

                imgIcon = (ImageView) view.findViewById(R.id.offer_image);
                offertime = (TextView) view.findViewById(R.id.offer_time);
                serviceDescription = (TextView) view.findViewById(R.id.offer_desc);
                place = (TextView) view.findViewById(R.id.place_text);
            }
        }

        public TrendingCursorAdapter(List<Trendingdata> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public TrendingCursorAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trending_list, parent, false);

            return new TrendingCursorAdapter.OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TrendingCursorAdapter.OrderViewHolder holder, int position) {
            // Each row's title, date, place and description strings go straight into their text
            // views.
            Trendingdata data = serviceList.get(position);
            holder.title_txt.setText(data.trendTitle);
            holder.offertime.setText(data.trenddate);
            holder.place.setText(data.trendplace);
            holder.serviceDescription.setText(data.trenddescription);
            // trendimage is Base64 text decoded into bytes; decodeByteArray returns null for bytes
            // that are not an image, which leaves the image view without a bitmap.
            byte[] imageAsBytes = Base64.decode(data.trendimage, Base64.DEFAULT);
            holder.imgIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));

        }

        @Override
        public int getItemCount() {
            return serviceList.size();
        }
    }
    /**
     * Takes one URL and hands the raw response body, or null, to onPostExecute.
     */
    public class TrendingTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Null when the server does not answer 200 or the request throws.
            String result = Utils.getJSONString(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fragment was detached while the request ran there is no context for the
            // database or the views, so nothing is done.
            if (getActivity() == null) {
                return;
            }
            // Null or empty result stops the spinner and dialog; the views keep their current
            // state unless the loading layout is still up, which gives way to the server-error
            // layout.
            TrendingDatabaseHelper offerDB = new TrendingDatabaseHelper(getActivity());
            if (result != null) {
                if (result.length() != 0) {
                    try {

                        // The body must be a JSON array of objects that all carry the six string
                        // keys. A missing key throws JSONException and leads to the server-error
                        // layout, but the rows already passed to addtrend stay in the database.
                        JSONArray jsonArray = new JSONArray(result);
                        int length = jsonArray.length();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Trendingdata data = new Trendingdata();
                            data.trendTitle = jsonObject.getString("trendTitle");
                            data.trenddate = jsonObject.getString("trenddate");
                            data.trenddescription = jsonObject.getString("trenddescription");
                            data.trendplace = jsonObject.getString("trendplace");
                            data.trendimage = jsonObject.getString("trendimage");
                            data.trendID = jsonObject.getString("trendID");
                            offerDB.addtrend(data);
                        }
                        // The list is rebuilt from the whole table rather than from this response
                        // alone, so it holds the earlier cached rows together with the newly
                        // stored ones.
                        trendingList.clear();
                        trendings = offerDB.getAllTrending();

                            for (Trendingdata o :
                                    trendings) {
                                trendingList.add(o);
                            }

                        // Captured before setAdapter and restored after it, so the list keeps its
                        // scroll position across the reload.
                        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        // An empty table after the reload shows the empty layout instead of the
                        // list.
                        if (trendingList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.GONE);
                            emptylayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.GONE);
                            emptylayout.setVisibility(View.VISIBLE);
                        }
                        swipeContainer.setRefreshing(false);
                        HideProgressDialog();
                    } catch (JSONException e) {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.VISIBLE);
                        emptylayout.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                        HideProgressDialog();
                        e.printStackTrace();
                    }
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                } else {
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                }
            } else {
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }
            // This can only be true on the first load with an empty cache. Every other path hides
            // the loading layout before the task starts, and every parsed or failed response hides
            // it too.
            if (loadingscreen.getVisibility() == View.VISIBLE) {
                loadingscreen.setVisibility(View.GONE);
                servererror.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Packs the layout manager's state into a Bundle under SAVED_LAYOUT_MANAGER. It reads
     * recyclerView, so it needs onActivityCreated to have run first.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    /**
     * Null or non-Bundle input is ignored; otherwise the saved layout state is put into
     * recyclerViewState.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) // implicit null check
        {
            recyclerViewState = ((Bundle) state).getParcelable(SAVED_LAYOUT_MANAGER);
        }
    }

    /**
     * Builds a "JPEG_" prefix from the current time and lets createTempFile add unique characters,
     * so two calls within the same second still get distinct names in the public DCIM folder. It
     * throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)      /* directory */
        );
    }

    /**
     * Writes the whole array and then flushes and closes the stream. An IOException is only
     * printed, so callers cannot tell whether the write succeeded.
     */
    private void saveFile(byte[] data, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(data);
            fos.flush();
            fos.close();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }
    /**
     * Makes sure a "pwfimages" subfolder exists under targetDirectory and returns the path
     * fileName inside it, without creating that file.
     */
    private File getFile(File targetDirectory, String fileName) {
        File file=new File(targetDirectory,"pwfimages");
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(file, fileName);
    }
}
