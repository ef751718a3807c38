/*
 * Lets the user link a Dropbox account and then back up all stored donations to one CSV file in
 * the Dropbox root, or restore them from it. onResume shows either the link button or the export
 * and import buttons, depending on whether an account is linked. Each export or import click shows
 * the progress bar and starts an AsyncTask. The task reads or writes the file on a background
 * thread through mAccountManager and the database adapter. Its onPostExecute hides the bar and
 * reports the outcome. Both tasks use the same root path, so the export's row layout is the format
 * the import must parse.
 */
package com.teldatra.apps.krwiodawcy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.util.ArrayList;
import java.util.List;

public class DropboxExport extends BaseActivity {
	private static final String appKey = "YOUR_DROPBOX_APP_KEY";
	private static final String secretAppKey = "YOUR_DROPBOX_APP_SECRET";
	private DbxAccountManager mAccountManager;

	/**
	 * Request code passed to startLink; onActivityResult uses it to pick out the link flow's
	 * result from any other activity result.
	 */
	static final int REQUEST_LINK_TO_DBX = 0; 
	private Button mLinkButton;
	private Button exportBtn;
	private Button importBtn;
	
	private LinearLayout optionsLayout;
	private ProgressBar progressBar;
	
	/**
	 * Joined with FILE_EXTENSION into the single root path that both tasks build, so export
	 * overwrites the same file that import reads.
	 */
	private static final String FILE_NAME = "backupData";
	private static final String FILE_EXTENSION = ".csv";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_home_icon);
		getSupportActionBar().setTitle(getString(R.string.dropbox));

		mLinkButton = (Button) findViewById(R.id.assignDropboxBtn);
		exportBtn = (Button) findViewById(R.id.exportDropboxBtn);
		importBtn = (Button) findViewById(R.id.importDropboxBtn);
		optionsLayout = (LinearLayout) findViewById(R.id.dropboxOptionsLayoutId);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		mLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLinkToDropbox();
			}
		});

		exportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The bar is shown before the task starts and hidden again in the task's
					// onPostExecute; this catch only handles a failure while launching the task,
					// not one inside it.
					progressBar.setVisibility(View.VISIBLE);
					exportFile();
				} catch (Exception e) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), getString(R.string.exportError), Toast.LENGTH_LONG).show();
				}
			}
		});

		importBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					progressBar.setVisibility(View.VISIBLE);
					importFile();
				} catch (Exception e) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), getString(R.string.exportError), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Built last in onCreate, yet every use of the manager is in a click handler or onResume,
		// and both run only after onCreate returns.
		mAccountManager = DbxAccountManager.getInstance(getApplicationContext(), appKey, secretAppKey);
	}
	
	
	private void onClickLinkToDropbox() {
        mAccountManager.startLink(this, REQUEST_LINK_TO_DBX);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after the Dropbox link flow, so the
        // buttons always match the current link state.
        super.onResume();
        if (mAccountManager.hasLinkedAccount()) {
        	mLinkButton.setVisibility(View.GONE);
        	exportBtn.setVisibility(View.VISIBLE);
        	importBtn.setVisibility(View.VISIBLE);
        } else {
        	mLinkButton.setVisibility(View.VISIBLE);
        	exportBtn.setVisibility(View.GONE);
        	importBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the link button is toggled here; the export and import buttons follow in onResume,
        // which runs after this result is delivered.
        if (requestCode == REQUEST_LINK_TO_DBX) {
            if (resultCode == RESULT_OK) {
            	mLinkButton.setVisibility(View.GONE);
            } else {
            	mLinkButton.setVisibility(View.VISIBLE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	private void exportFile() throws Exception {
		new exportFileAsyncTask().execute();
	}
	
	private void importFile() throws Exception {
		new importFileAsyncTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}
	

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_dropbox_export;
	}
	
	private class exportFileAsyncTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				DbxPath backupPath = new DbxPath(DbxPath.ROOT, FILE_NAME + FILE_EXTENSION);
				DbxFile backupFile = null;
				// The file system is bound to the currently linked account; with no linked account
				// this step fails and the outer catch returns false.
				DbxFileSystem dbxFs = DbxFileSystem.forAccount(mAccountManager.getLinkedAccount());
				
				// an existing backup is cleared before the donations are written again
				if(!dbxFs.exists(backupPath))
					backupFile = dbxFs.create(backupPath);
				else
				{
					backupFile = dbxFs.open(backupPath);
					backupFile.writeString("");
				}
				try {
					// ALL takes every donation, so the backup is a full copy rather than a
					// filtered view.
					List<Donation> donations = getDbAdapter().getAllDonations(EDonationListEnum.ALL);
					String row;
					for(Donation d : donations)
					{
						// Fields are joined with ';' in a fixed order that importFileAsyncTask
						// reads back by position; for example, id 3, hemoglobin 13.5 and an unset
						// pressure give "3;…;13.5;null;…". A null field is written as the literal
						// text null.
						row = d.getId() + ";"
							+ d.getDonationDate() + ";"
							+ d.getDonationType() + ";"
							+ d.getHemoglobin() + ";"
							+ d.getPressure() + ";"
							+ d.getQuantity() + ";"
							+ d.getType() + ";"
							+ d.getWeight() + "\n";
						backupFile.appendString(row);
					}
				
				}
				catch (Exception e) {
					// The finally block still closes the file, and onPostExecute reports the error.
					return false;
				}
				finally {
					// backupFile is never null here, because create or open either assigned it or
					// threw before this try began.
					backupFile.close();	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// Shows backupDone when doInBackground returned true and exportError for every failure
			// path, whether inner or outer.
			Toast.makeText(getApplicationContext(), getString(result ? R.string.backupDone : R.string.exportError), Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
		
	}
	
	private class importFileAsyncTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			DbxPath backupPath = new DbxPath(DbxPath.ROOT, FILE_NAME + FILE_EXTENSION);
			DbxFile backupFile = null;
			try {
				DbxFileSystem dbxFs = DbxFileSystem.forAccount(mAccountManager.getLinkedAccount());
				// Opening a path that does not exist throws, which lands in the catch and returns
				// false, so a missing backup is reported as noBackupData.
				backupFile = dbxFs.open(backupPath);
				
				String contents = backupFile.readString();

				List<Donation> donationList = new ArrayList<Donation>();
				// One donation per line, in the export's field order.
				for (String row : contents.split("\n")) {
					// Each row must have at least eight fields; a shorter row or a non-numeric
					// field throws here, and the whole import is abandoned before anything is
					// inserted.
					String[] f = row.split(";");
					Donation d = new Donation();
					d.setId(Long.parseLong(f[0]));
					d.setDonationDate(Long.parseLong(f[1]));
					d.setDonationType(Integer.parseInt(f[2]));
					d.setHemoglobin(Double.parseDouble(f[3]));
					// Pressure is the only field kept as text, so the literal null written by
					// export for an unset value is turned back into null.
					d.setPressure("null".equals(f[4]) ? null : f[4]);
					d.setQuantity(Double.parseDouble(f[5]));
					d.setType(Integer.parseInt(f[6]));
					d.setWeight(Double.parseDouble(f[7]));
					donationList.add(d);
				}
				
				// Insertion happens only after every row has parsed, so a bad row anywhere
				// prevents a partial restore.
				getDbAdapter().insertAllDonationsFromBackup(donationList);
				
			} catch (Exception e) {
				return false;
			} finally {
				if (backupFile != null)
					backupFile.close();
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// A missing or unreadable backup leaves the donations as they were and the screen open.
			if (!result) {
				Toast.makeText(getApplicationContext(), getString(R.string.noBackupData), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				return;
			}
			Toast.makeText(getApplicationContext(), getString(R.string.importDone), Toast.LENGTH_LONG).show();
			
			// After a successful restore the app opens HomeActivity without an animation; this
			// activity is not finished, so Back returns to it.
			Intent intent = new Intent(DropboxExport.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
			super.onPostExecute(result);
		}
		
	}
	
}
