/*
 * Syncs the app's ".tali" data files with a ".TaliAppData" folder on Google Drive from a
 * background AsyncTask. getAndUseAuthTokenInAsyncTask starts the task for one action code.
 * doInBackground first looks up the folder ID, then does one of four things: uploads all local
 * files, uploads the file set by setSpecificFile, downloads every file in the folder, or deletes
 * the specific file. Each Drive call builds a fresh service from the shared mCredential field, so
 * that credential must be set before a task runs. The progress dialog is kept in progressDlg and
 * shared across tasks; it is shown for every action except DELETE and advanced by publishProgress
 * once per file.
 */
package com.eldero.talihorolight;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nullable;

class GoogleDriveSync {
	/**
	 * Action codes passed to getAndUseAuthTokenInAsyncTask. VERIFY and TOKEN have no branch in
	 * doInBackground, so those actions only perform the folder lookup.
	 */
	final int UPLOAD = 0;
	final int DOWNLOAD = 1;
	private final int UPLOADSPECIFIC = 2;
	final int DELETE = 3;
	final int VERIFY = 4;
	final int TOKEN = 5;
	private Context context;
	private String accountName = "";
	/**
	 * Name of the Drive folder that holds the synced files; createFolder makes it when an upload's
	 * lookup finds none.
	 */
	private final String FOLDER_NAME = ".TaliAppData";
	/**
	 * File name used by the UPLOADSPECIFIC and DELETE actions; set it with setSpecificFile before
	 * starting either of them.
	 */
	private String specificFile;
	private ProgressDialog progressDlg;
	private Utilities utilities;
	/**
	 * Diagnostic text from the latest auth failure in getAccessToken, including its stack trace.
	 */
	String authError = "";
	GoogleAccountCredential mCredential;
	GoogleDriveSync(Context context, String accountName) {
		utilities = new Utilities(context);
		this.accountName = accountName;
		this.context = context;
		Log.d("TALI","CHOOSE_ACCOUNT");
	}
	void setSpecificFile(String filename) {
		specificFile = filename;
	}
	/**
	 * Starts the task on a background thread and returns the authError field at once, without waiting,
	 * so the result shows whatever earlier failures stored there, not this run. The account
	 * argument is used only for its name, which appears in the progress message.
	 */
	String getAndUseAuthTokenInAsyncTask(Account account, int action) {
		new AsyncTask<Account, Integer, String>() {
			int total = 0;
			String user = "";
			String msg = "";
			// Retry budget for getAccessToken. Because the count is post-decremented, a start of 2
			// allows two recursive retries (2>0, 1>0) before 0>0 fails and the toast is shown.
			private int attempt = 2;

			@Override
			protected void onPreExecute() {
				if (action != DELETE)
					showProgressDialog();
			}

			@Override
			protected String doInBackground(Account... params) {
				user = params[0].name;
				// A null parent here makes the search cover all non-trashed folders by name. A
				// null result means the lookup failed and an empty one means no folder exists; the
				// branches below treat both alike.
				String folderID = getFileID(FOLDER_NAME, null, true);
				Log.d("TALI","Folder ID = "+folderID);
				if (action == UPLOAD) {
					if (folderID == null || folderID.isEmpty()) {
						folderID = createFolder();
						// Without the folder no file can be placed, so the task ends here.
						if (folderID.isEmpty())
							return null;
					}
					ArrayList<String> filesList = utilities.getFilesList(".tali", "Not Null");
					// total is the divisor in the progress message; for example, 5 local files
					// show progress 1/5 through 5/5.
					total = 0;
					if (filesList != null) {
						total = filesList.size();
						int count = 0;
						for (String filename : filesList) {
							uploadDF(filename, folderID);
							count++;
							publishProgress(count);
						}
					}
				} else if (action == UPLOADSPECIFIC) {
					if (folderID == null || folderID.isEmpty()) {
						folderID = createFolder();
						// Without the folder no file can be placed, so the task ends here.
						if (folderID.isEmpty())
							return null;
					}
					uploadDF(specificFile, folderID);
				} else if (action == DOWNLOAD) {
					// Without the folder there is nothing to download or delete, so the task ends
					// quietly.
					if (folderID == null || folderID.isEmpty())
						return null;
					downloadDF(folderID);
				} else if (action == DELETE) {
					if (folderID == null || folderID.isEmpty())
						return null;
					removeFileDF(folderID);
				}

				return null;
			}

			private String getAccessToken(Account account) {
				StringWriter writer =  new StringWriter();
				try {
					GoogleAccountManager googleAccountManager = new GoogleAccountManager(context);
					if(accountName == null || accountName.isEmpty())
						return null;
					account = googleAccountManager.getAccountByName(accountName);
					// Requests an OAuth2 token for the full Drive scope; the recoverable-error
					// branches retry with the account looked up on the line above.
					return GoogleAuthUtil.getToken(context, googleAccountManager.getAccountByName(accountName)
							, "oauth2:" + DriveScopes.DRIVE);

				} catch (UserRecoverableAuthIOException e) {
					 e.printStackTrace(new PrintWriter(writer));
					authError = "Came Here for UserRecoverableAuthIOException\n" + writer.toString();
					Log.d("TALI","Came Here for UserRecoverableAuthIOException");
					Intent intent = e.getIntent();
					// NEW_TASK is needed because context may not be an Activity; the consent
					// screen runs on its own and this method does not wait for it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if(attempt -- > 0)
						getAccessToken(account);
					else
						Toast.makeText(context,"Exceeded the attempts, please restart the app and then try", Toast.LENGTH_LONG).show();
					return null;
				} catch (UserRecoverableAuthException e) {
					e.printStackTrace(new PrintWriter(writer));
					authError = "Came Here for UserRecoverableAuthException\n" + writer.toString();
					Log.d("TALI", "Request for the permission");
					Intent intent = e.getIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					e.printStackTrace();

					// Retries once right after launching the consent screen; the token is
					// discarded, so this call only matters for whether it throws.
					try {
						GoogleAuthUtil.getToken(context, account, "oauth2:" + DriveScopes.DRIVE);
					} catch (IOException e1) {
						authError = "Came Here for ReIOException\n" + writer.toString();
						Log.d("TALI","ReIOException");
						e1.printStackTrace();
					} catch (GoogleAuthException e2) {
						e2.printStackTrace(new PrintWriter(writer));
						authError = "Came Here for ReGoogleAuthIOException\n" + writer.toString();
						Log.d("TALI","ReGoogleAuthException");
						e2.printStackTrace();

					}

				} catch (GoogleAuthException e) {
					e.printStackTrace(new PrintWriter(writer));
					authError = "Came Here for 1 GoogleAuthException\n" + writer.toString();
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace(new PrintWriter(writer));
					authError = "Came Here for 1 IOException\n" + writer.toString();
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressDlg.setMessage("User: " + user + "\nPlease wait...\nFile " + msg + ":" + values[0] + "/" + total);
				progressDlg.setProgress(values[0]);

			}

			@Override
			protected void onPostExecute(String token) {
				// Mirrors onPreExecute, which showed the dialog only when the action is not
				// DELETE.
				if (action != DELETE)
					progressDlg.dismiss();
			}


			private void downloadDF(String folderID) {
				Drive drive = getDriveService();
				msg = "downloaded";
				Log.d("TALI", "FUNCTION downloadDF()");
				Drive.Files.List request;
				try {
					// Lists every non-trashed child of the folder; the query is built once and
					// reused across pages by updating its page token.
					request = drive.files().list().setQ("'" + folderID + "' in parents and trashed = false");
				}catch (IOException ex) {
					ex.printStackTrace();
					Log.d("TALI","Exception occurred while request" + ex);
					return;
				}
				do {
					FileList files = null;
					try {
						Log.d("TALI", request.toString());
						Log.d("TALI","Account of " + accountName);
						mCredential.setSelectedAccountName(accountName);
						files = request.execute();
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("TALI","Exception occurred while execute "+e);
						return;
					}

					ArrayList<File> list = (ArrayList<File>) files.getFiles();
					Log.d("TALI", "Files found: " + files.getFiles().size());
					int count = 0;
					// count and total restart on each page, so pages of 100 and 30 files show
					// 1/100 through 100/100 and then 1/30 through 30/30.
					total = list.size();
					for(File file: list) {
						downloadFromDrive(file.getId(), file.getName());
						count++;
						publishProgress(count);
					}
					// After the last page the next-page token is null, which ends the loop.
					request.setPageToken(files.getNextPageToken());
				} while (request.getPageToken() != null &&
						request.getPageToken().length() >= 0);
				return;
			}

			private void removeFileDF(String folderID) {
				Drive drive = getDriveService();
				Log.d("TALI", "FUNCTION removeFileDF()");
				// Looks the file up by exact name among the folder's children; null signals a
				// failed listing and empty a missing file.
				String fileID = getFileID(specificFile, folderID, false);
				if (fileID == null) {
					Log.d("TALI", "File Remove Exception occurred and so cannot continue ");
					return;
				} else if (fileID.isEmpty()) {
					return;
				}
				try {
					drive.files().delete(fileID).execute();
				} catch (IOException ex) {
					ex.printStackTrace();
					Log.d("TALI", "File Remove Exception: " + ex);
				}
				Log.d("TALI", "File Removed, File ID: " + fileID);
				return;
			}

			private void uploadDF(String filename, String folderID) {
				Drive drive = getDriveService();
				msg = "uploaded";
				Log.d("TALI", "FUNCTION uploadDF()");
				File fileMetadata = new File();
				fileMetadata.setName(filename);
				fileMetadata.setParents(Collections.singletonList(folderID));
				// An existing copy is replaced by deleting the found ID and creating a new file,
				// so the Drive file ID changes on every upload. If that copy cannot be deleted, the
				// file is not uploaded, so no second file of the same name is made.
				String fileID = getFileID(filename, folderID, false);
				java.io.File file = new java.io.File(utilities.getFilesDirectory("NOT NULL") + "/" + filename);
				// The local source is the app's files directory plus the name, uploaded as
				// text/plain.
				FileContent mediaContent = new FileContent("text/plain", file);
				// A failed lookup is only logged; the upload below still runs.
				if (fileID == null) {
					Log.d("TALI", "File existence check Exception occured and so cannot continue ");
				} else if (!fileID.isEmpty()) {
					try {
						mCredential.setSelectedAccountName(accountName);
						drive.files().delete(fileID).execute();
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("TALI", "File Removal for Update Exception: " + ex);
						return;
					}
				}
				File createdFile = null;
				try {
					mCredential.setSelectedAccountName(accountName);
					// Only the id field is requested back, and the log line below uses it.
					createdFile = drive.files().create(fileMetadata, mediaContent).setFields("id").execute();
				} catch (IOException ex) {
					ex.printStackTrace();
					Log.d("TALI", "File Upload Exception: " + ex);
					return;
				}
				Log.d("TALI", "File Created, File ID: " + createdFile.getId());
			}

			// Creates the folder at the Drive root, since no parent is set, and returns its ID. On
			// any failure it returns an empty string, and the caller then uploads nothing.
			private String createFolder() {
				File fileMetadata = new File();
				fileMetadata.setName(FOLDER_NAME);
				fileMetadata.setMimeType("application/vnd.google-apps.folder");
				File file = null;
				Drive drive = getDriveService();
				try {
					file = drive.files().create(fileMetadata).setFields("id").execute();
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("TALI", "Creation of folder failed");
					return "";
				}
				return file.getId();
			}

			// Builds the shared mCredential for the full Drive scope and the stored account, then
			// fetches a token. Returns null on any failure, after launching the consent screen
			// when the error is user-recoverable.
			private String getCredentialToken() {
				mCredential = GoogleAccountCredential.usingOAuth2(
						context, Collections.singleton(DriveScopes.DRIVE));
				mCredential.setSelectedAccountName(accountName);

				try {
					return mCredential.getToken();
				} catch (UserRecoverableAuthException ex) {
					Log.d("TALI","Request for the permission");
					Intent intent = ex.getIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (IOException ex) {
					Log.d("TALI","Experiencing Issue with Credential IOException");
					ex.printStackTrace();
				} catch (GoogleAuthException ex) {
					Log.d("TALI","Experiencing Issue with Credential GoogleAuthException");
					ex.printStackTrace();
				}
				return null;
			}

			// A new Drive client is built on every call, and its requests are authorized through
			// the current mCredential.
			private Drive getDriveService() {
				return new Drive.Builder(
						new NetHttpTransport(), new GsonFactory(), mCredential)
						.setApplicationName(context.getResources().getString(R.string.app_name))
						.setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
						.build();
			}

			// Returns the ID of the first entry whose name equals filename exactly, an empty
			// string when no page has one, and null when building or running the listing throws.
			// Folder mode with a null parent searches every non-trashed folder in the user's Drive
			// space. File mode lists all children of folderID, folders included.
			private String getFileID(String filename, @Nullable String folderID, boolean isFolder) {
				String fileID = "";
				Drive drive = getDriveService();
				Drive.Files.List request;
				try {
					if (isFolder && folderID != null)
						request = drive.files().list().setQ("mimeType=\"application/vnd.google-apps.folder\" and '" + folderID + "' in parents and trashed = false");
					else if (isFolder && folderID == null) {
						request = drive.files().list().setQ("mimeType=\"application/vnd.google-apps.folder\" and trashed = false");
						request.setSpaces("drive");
					} else
						request = drive.files().list().setQ("'" + folderID + "' in parents and trashed = false");
				} catch (IOException ex) {
					ex.printStackTrace();
					return null;
				}
				do {
					FileList files = null;
					try {
						Log.d("TALI",request.toString());
						mCredential.setSelectedAccountName(accountName);
						files = request.execute();
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("TALI","Exception while getting files list: "+e);
						return null;
					}
					// Stops at the first match on the page and skips the remaining pages.
					for (File file : files.getFiles()) {
						if (file.getName().equals(filename)) {
							fileID = file.getId();
							file.getName();
							break;
						}
					}
					if (!fileID.isEmpty())
						break;
					request.setPageToken(files.getNextPageToken());
				} while (request.getPageToken() != null &&
						request.getPageToken().length() >= 0);
				return fileID;
			}

			private void showProgressDialog() {
				// progressDlg lives on the outer object, so later tasks reuse the dialog built the
				// first time.
				if (progressDlg == null) {
					progressDlg = new ProgressDialog(context, 0);
					progressDlg.setMessage("Loading. Please wait...");
					progressDlg.setIndeterminate(false);
					progressDlg.setCancelable(false);
				}
				try {
					// A failure to show the dialog is only printed, and the task carries on.
					progressDlg.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void downloadFromDrive(String fileId, String filename) {

				// Downloads the whole file into memory, then Utilities writes the bytes under the
				// given name. Any failure is logged and that file is skipped.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				Drive drive = getDriveService();
				try {

					drive.files().get(fileId)
							.executeMediaAndDownloadTo(outputStream);
					utilities.saveStreamToFiles(outputStream, "Not Null", filename);
					outputStream.close();

				} catch (Exception e) {
					Log.d("TALI","Exception occured while Downloading"+e);
				}
			}
		}.execute(account);
		return authError;
	}
}
