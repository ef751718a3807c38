/*
 * Backs up and restores the donation list as JSON, either to a dated file in an app-named folder
 * on external storage or to one fixed file in the root of a linked Dropbox account. onCreateView
 * wires five buttons and obtains the Dropbox account manager. onResume then shows either the link
 * button or the two Dropbox buttons, depending on whether an account is linked. Dropbox transfers
 * run in two AsyncTasks; each hides the options layout behind a progress bar until its
 * onPostExecute brings the layout back. A successful restore passes the parsed list to
 * insertAllDonationsFromBackup, runs MyApp.setupReminders and opens HomeActivity.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.HomeActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class DropboxExportFragment extends Fragment {

    /**
     * Local exports are named FILE_NAME + "_" + date + FILE_EXTENSION, and the local import lists
     * only names ending in FILE_EXTENSION. The Dropbox copy is always FILE_NAME + FILE_EXTENSION,
     * so each Dropbox export replaces the previous one. Local files pile up, one per distinct date
     * string.
     */
    private static final String FILE_EXTENSION = ".json";
    private static final String FILE_NAME = "data_backup";

    /**
     * Passed to startLink and matched in onActivityResult to recognise the result of linking.
     */
    static final int REQUEST_LINK_TO_DBX = 0;
    /**
     * Passed with the application context to DbxAccountManager.getInstance in onCreateView.
     */
    private static final String appKey = "YOUR_DROPBOX_APP_KEY";
    private static final String secretAppKey = "YOUR_DROPBOX_APP_SECRET";

    private Toolbar toolbar;
    private LinearLayout optionsLayout;
    /**
     * Shared by the local import and export handlers. The import handler stores the folder path
     * without a trailing slash, and its item listener appends "/" plus the chosen name. The export
     * handler stores the folder first, then overwrites it with the full file path.
     */
    private String destPath;

    private Button mLinkButton,exportDropboxBtn,importDropboxBtn,importBtn,exportBtn;
    private ProgressBar progressBar;

    /**
     * Assigned at the end of onCreateView; onResume and the link button both read it, so they rely
     * on onCreateView having run first.
     */
    private DbxAccountManager mAccountManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The toolbar belongs to the hosting activity, not to this fragment's layout, so the title
        // and spinner changes here affect the shared toolbar.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.activity_dropbox_export,
                container, false);

        //change toolbar title
        toolbar.setTitle(getString(R.string.settings_backup));
        MyApp.setVisibilityGoneForSpinner(toolbar);

        mLinkButton = ((Button)rootView.findViewById(R.id.assignDropboxBtn));
        exportDropboxBtn = ((Button)rootView.findViewById(R.id.exportDropboxBtn));
        importDropboxBtn = ((Button)rootView.findViewById(R.id.importDropboxBtn));
        importBtn = ((Button)rootView.findViewById(R.id.importBtn));
        exportBtn = ((Button)rootView.findViewById(R.id.exportBtn));

        optionsLayout = ((LinearLayout)rootView.findViewById(R.id.dropboxOptionsLayoutId));
        progressBar = ((ProgressBar)rootView.findViewById(R.id.progressBar1));
        // Stays hidden until a Dropbox transfer starts.
        progressBar.setVisibility(View.GONE);

        mLinkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickLinkToDropbox();
            }
        });

        exportDropboxBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Options are hidden before the task starts and restored by its onPostExecute.
                // This catch only covers a failure to start the task, because errors inside
                // doInBackground come back as a false result.
                try {
                    optionsLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    exportFile();
                } catch (Exception e) {
                    optionsLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.exportError), Toast.LENGTH_LONG).show();
                }
            }
        });

        importDropboxBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same hand-off as the export button; note that a failure to start here also shows
                // the exportError text.
                try {
                    optionsLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    importFile();
                } catch (Exception e) {
                    optionsLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.exportError), Toast.LENGTH_LONG).show();
                }
            }
        });

        importBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //get file from folder
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog is created empty and receives the list view just before show, once
                // the adapter is set. The item listener cancels it after each restore attempt.
                final AlertDialog alert = builder.create();
                ListView fileListView = new ListView(getActivity());
                fileListView.setBackgroundColor(getResources().getColor(android.R.color.white));
                try{
                    destPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
                    File file = new File(destPath);
                    //get all backup file names, shown by their date part
                    final List<String> names = new ArrayList<String>();
                    final List<String> backupFileNames = new ArrayList<String>();
                    // file.list() returns null when the folder does not exist, so this loop throws
                    // and the outer catch shows noBackupData instead of a dialog.
                    for(String s : file.list()){
                        if(s.endsWith(FILE_EXTENSION)){
                            // names and backupFileNames stay index-aligned, so a clicked position
                            // picks the matching file. For data_backup_X.json the split yields
                            // data, backup and X.json, so the third piece, extension included, is
                            // shown. A .json name with fewer than two underscores throws here and
                            // ends in the outer catch.
                            String[] fileNameSplitted = s.split("_");
                            names.add(fileNameSplitted[2]);
                            backupFileNames.add(s);
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.custom_listview_textview, names);

                    // Assign adapter to ListView
                    fileListView.setAdapter(adapter);

                    // ListView Item Click Listener
                    fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            try {
                                File file = new File(destPath + "/" + backupFileNames.get(position));

                                List<Donation> donationList = new ArrayList<>();
                                Gson gson = new GsonBuilder().create();
                                Type listType = new TypeToken<ArrayList<Donation>>(){}.getType();

                                // The file is read line by line into one string; the re-added line
                                // separators do not change how the JSON parses.
                                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                                StringBuilder stringBuilder = new StringBuilder();
                                String line;
                                String ls = System.getProperty("line.separator");

                                while( (line = bufferedReader.readLine()) != null ) {
                                    stringBuilder.append(line);
                                    stringBuilder.append(ls);
                                }
                                bufferedReader.close();

                                // The TypeToken makes Gson build Donation elements rather than
                                // generic maps. Malformed content throws and ends in the catch
                                // below, before anything is inserted.
                                donationList = gson.fromJson(stringBuilder.toString(), listType);
                                MyApp.getDbAdapter().insertAllDonationsFromBackup(donationList);
                            } catch (Exception e) {
                                // A file that can't be read or restored leaves the donations as
                                // they were, and the user stays on this screen.
                                e.printStackTrace();
                                alert.cancel();
                                Toast.makeText(getActivity(), getString(R.string.noBackupData), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Reached only after the insert returned, so the reminder setup and
                            // the restart of HomeActivity happen only for a completed restore.
                            alert.cancel();

                            //setup reminders after import
                            MyApp.setupReminders();

                            Toast.makeText(getActivity(), getString(R.string.importDone), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(),HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    });

                    alert.setView(fileListView);
                    alert.show();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.noBackupData), Toast.LENGTH_LONG).show();
                }
            }
        });

        exportBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //check dir exists
                //if no create dir in Environment.getExternalStorageDirectory()/getString(R.string.app_name)
                //export file to that dir as FILE_NAME + "_" + current date + FILE_EXTENSION
                FileOutputStream out = null;
                try{
                    // This trailing-slash form is used only to create the folder; the next
                    // assignment replaces it with the file path.
                    destPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
                    File dir = new File(destPath);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }

                    // The file name embeds MyApp.formatLongDateToString of the current time with
                    // false as its second argument. Two exports that produce the same date text
                    // write to the same file, and the later one replaces the earlier.
                    destPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + FILE_NAME + "_" + MyApp.formatLongDateToString(Calendar.getInstance().getTimeInMillis(),false) + FILE_EXTENSION;
                    // EDonationListEnum.ALL selects every donation for the backup, the same call
                    // the Dropbox export makes.
                    List<Donation> donationList = MyApp.getDbAdapter().getAllDonationsToBackup(EDonationListEnum.ALL);

                    Gson gson = new GsonBuilder().create();
                    File file = new File(destPath);
                    out = new FileOutputStream(file);
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    // The whole list is serialized to one string and written in the platform
                    // default charset. A completed export shows no message; only an IOException
                    // produces the exportError toast.
                    String donationListStr = gson.toJson(donationList);
                    out.write(donationListStr.getBytes());
                    out.flush();
                    out.close();

                } catch (IOException e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.exportError), Toast.LENGTH_LONG).show();
                } finally {
                    try{
                        if(out!= null){
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Obtained before the view is returned, so it is set before any button can be clicked and
        // before onResume runs.
        mAccountManager = DbxAccountManager.getInstance(getActivity().getApplicationContext(), appKey, secretAppKey);
        return rootView;
    }

    private void onClickLinkToDropbox() {
        // Starts linking from the hosting activity; the outcome comes back to onActivityResult
        // under REQUEST_LINK_TO_DBX.
        mAccountManager.startLink(getActivity(), REQUEST_LINK_TO_DBX);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back, including after linking, so the Dropbox buttons
        // follow the link state at that moment.
        if(mAccountManager.hasLinkedAccount()){
            mLinkButton.setVisibility(View.GONE);
            exportDropboxBtn.setVisibility(View.VISIBLE);
            importDropboxBtn.setVisibility(View.VISIBLE);
        }
        else{
            mLinkButton.setVisibility(View.VISIBLE);
            exportDropboxBtn.setVisibility(View.GONE);
            importDropboxBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the link button is toggled here. The Dropbox export and import buttons are switched
        // on by onResume, which runs after the result is delivered.
        if (requestCode == REQUEST_LINK_TO_DBX) {
            if (resultCode == Activity.RESULT_OK) {
                mLinkButton.setVisibility(View.GONE);
            } else {
                mLinkButton.setVisibility(View.VISIBLE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void exportFile() throws Exception {
        // A new task is built for each click, because an AsyncTask instance can run only once; the
        // outcome arrives in onPostExecute.
        new exportFileAsyncTask().execute();
    }

    private void importFile() throws Exception {
        new importFileAsyncTask().execute();
    }

    /**
     * Uploads every donation as JSON to the fixed file in the Dropbox root and returns whether the
     * write finished.
     */
    private class exportFileAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                DbxPath backupPath = new DbxPath(DbxPath.ROOT, FILE_NAME + FILE_EXTENSION);
                // Create DbxFileSystem for synchronized file access.
                DbxFileSystem dbxFs = DbxFileSystem.forAccount(mAccountManager.getLinkedAccount());
                DbxFile backupFile;

                // Create the backup file or clear the existing one
                if (!dbxFs.exists(backupPath)) {
                    backupFile = dbxFs.create(backupPath);
                } else {
                    backupFile = dbxFs.open(backupPath);
                    backupFile.writeString("");
                }


                try {

                    List<Donation> donationList = MyApp.getDbAdapter().getAllDonationsToBackup(EDonationListEnum.ALL);

                    Gson gson = new GsonBuilder().create();
                    backupFile.appendString(gson.toJson(donationList));

                } catch (Exception e) {
                    return false;
                } finally {
                    // Closes the file on every path once it has been created or opened, including
                    // when loading or serializing the donations fails.
                    backupFile.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        protected void onPostExecute(Boolean result) {
            // Back on the UI thread: shows backupDone or exportError and restores the options in
            // both cases.
            Toast.makeText(getActivity(), getString(result ? R.string.backupDone : R.string.exportError), Toast.LENGTH_LONG).show();
            optionsLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);

        }
    }

    /**
     * Downloads the fixed backup file from the Dropbox root, parses it and inserts the donations;
     * the result says whether that insert completed.
     */
    private class importFileAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean imported = false;
            DbxPath backupPath = new DbxPath(DbxPath.ROOT, FILE_NAME + FILE_EXTENSION);

            try {

                DbxFileSystem dbxFs = DbxFileSystem.forAccount(mAccountManager.getLinkedAccount());
                // Opening a path that does not exist throws, so a missing backup leaves imported
                // false.
                DbxFile backupFile = dbxFs.open(backupPath);

                String resultData =  backupFile.readString();
                backupFile.close();

                List<Donation> donationList = new ArrayList<>();
                Gson gson = new GsonBuilder().create();
                Type listType = new TypeToken<ArrayList<Donation>>(){}.getType();
                // Same TypeToken parsing as the local import; malformed JSON throws before the
                // insert.
                donationList = gson.fromJson(resultData, listType);

                MyApp.getDbAdapter().insertAllDonationsFromBackup(donationList);
                imported = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the restore succeeded.
            MyApp.setupReminders();

            return imported;
        }

        /**
         * On the UI thread: confirms, then returns to HomeActivity with no transition animation. A
         * missing or unreadable backup is reported and the options are shown again.
         */
        protected void onPostExecute(Boolean result) {
            // On failure the fragment stays with its controls restored. On success they stay
            // hidden, because HomeActivity is started instead.
            if (!result) {
                Toast.makeText(getActivity(), getString(R.string.noBackupData), Toast.LENGTH_LONG).show();
                optionsLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.importDone), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getActivity(),HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            super.onPostExecute(result);
        }
    }

}
