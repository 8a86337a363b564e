/*
 * Shows a two-column staggered grid of image ideas for one category, filling it from a local cache
 * first and then from paged POST requests to an images API. LoadIdeasTask reads the cache; if that
 * yields nothing, requestImages asks the server, ImagesResponseHandler keeps the raw reply in
 * responseText, and ParseImagesTask turns it into ImageData, saves each item to the cache and
 * appends the page to the adapter on the main thread. The isLoading flag gates paging: scrolling
 * near the end asks for more only while it is set, and each finished page sets or clears it.
 * Tapping an item either opens it in IdeasActivity or shares it, downloading and saving the bitmap
 * first when no local copy exists.
 */
package com.lornenix.hdwallsappdesigns.ideas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.IdeasActivity;
import com.lornenix.hdwallsappdesigns.MyApplication;
import com.lornenix.hdwallsappdesigns.adapters.IdeasAdapter;
import com.lornenix.hdwallsappdesigns.database.CacheCleaner;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.LayoutHelper;
import com.lornenix.hdwallsappdesigns.utils.Logger;
import com.lornenix.hdwallsappdesigns.utils.NavigationUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.lornenix.hdwallsappdesigns.api.ApiRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lornenix.hdwallsappdesigns.drawables.SpinnerDrawable;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class IdeasListFragment extends Fragment {
	private final String logTag = IdeasListFragment.class.getSimpleName();
	private final DialogHelper dialogHelper = new DialogHelper();

	private TextView noMediaText;
	private CacheCleaner imageCache;
	private Dialog progressDialog;
	private IdeasAdapter ideasAdapter;
	private ImageLoader imageLoader;
	private RecyclerView recyclerView;

	/**
	 * responseText is written by ImagesResponseHandler.onSuccess and read later by ParseImagesTask
	 * on a background thread, so it carries the reply across that hand-off; onDestroy nulls it.
	 */
	private String parentId, categoryId, responseText;
	private Category category;
	private Type categoryType;

	/**
	 * The single list shared by the cache load, the parse task and the adapter's fallback
	 * setIdeas; it is cleared on each new view and again in onDestroy.
	 */
	private final ArrayList<ImageData> imageDataList = new ArrayList<>();
	private AsyncHttpClient httpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each id falls back to NavigationUtils.getDefaultId when the fragment was created without
		// that argument, so both ids are always set before onCreateView queries the cache or the
		// API.
		if (getArguments() != null && getArguments().containsKey("parent_id")) {
			parentId = getArguments().getString("parent_id");
		} else {
			parentId = NavigationUtils.getDefaultId((getActivity()));
		}
		if (getArguments() != null && getArguments().containsKey("category_id")) {
			categoryId = getArguments().getString("category_id");
		} else {
			categoryId = NavigationUtils.getDefaultId((getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ideas_list, container,
				false);

		// The cache and the image loader must exist before the adapter is built and before
		// LoadIdeasTask runs, since both are used there.
		imageCache = new CacheCleaner(getActivity());
		initImageLoader();

		noMediaText = view.findViewById(R.id.imgNoMedia);
		noMediaText.setVisibility(View.GONE);


		recyclerView = view.findViewById(R.id.list_my_ideas);
		// Two columns laid out vertically; LayoutHelper reads positions from this manager in the
		// scroll listener.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.addOnScrollListener(scrollListener);

		ideasAdapter = new IdeasAdapter(imageLoader);
		recyclerView.setAdapter(ideasAdapter);
		recyclerView.setHasFixedSize(true);
		ideasAdapter.setIdeas(imageDataList);
		ideasAdapter.setOnItemClickListener((position, view1) -> onItemClick(position, view1));
		// The shared list and the adapter are emptied before the first load so a recreated view
		// does not show items from an earlier one.
		imageDataList.clear();
		ideasAdapter.clearIdeas();
		new LoadIdeasTask().execute();
		return view;
	}

	/**
	 * Pages are requested while scrolling; the idle/settling state changes are not used.
	 */
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Nothing to implement here
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LayoutHelper helper = LayoutHelper.from(recyclerView);
			int visibleItemCount = recyclerView.getChildCount();
			int totalItemCount = helper.getItemCount();
			int firstVisibleItem = helper.getFirstVisiblePosition();
			// Fires when the last visible position comes within five items of the end and paging
			// is enabled. Example: 6 children visible, first visible at 30, 40 items in total: 6 +
			// 30 = 36 ≥ 40 − 5 = 35, so another page is requested.
			if ((visibleItemCount + firstVisibleItem >= totalItemCount - 5) && isLoading()) {
				requestImages();
			}
		}
	};

	/**
	 * Shows the no-media text only when the shared list is empty and hides it otherwise, changing
	 * visibility just when it differs from the current state.
	 */
	private void updateEmptyView() {
		if (imageDataList != null && imageDataList.size() > 0) {
			if (noMediaText.getVisibility() == View.VISIBLE) {
				noMediaText.setVisibility(View.GONE);
			}
		} else {
			if (noMediaText.getVisibility() == View.GONE) {
				noMediaText.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void loadImagesFromApplication(Context context) {
		try {
			MyApplication application = (MyApplication) context
					.getApplicationContext();
			imageDataList.clear();
			imageDataList.addAll(application.getImages());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Posts one page request, or shows a connection alert when offline; any thrown exception is
	 * logged and no request is made.
	 */
	private void requestImages() {
		try {
			if (AppUtils.isNetworkAvailable((getActivity()))) {
				// The adapter's current item count is sent as the position to page from; with 40
				// ideas shown the value is "40".
				RequestParams params = ApiRequestBuilder.buildImagesParams((getActivity()), categoryId, String.valueOf(ideasAdapter.getItemCount()));
				Logger.debug(logTag, "params:" + params);
				// Paging is switched off before posting so further scroll events do not send the
				// same page again while this request is in flight.
				stopLoading();
				if (httpClient != null) {
					// A previous client's requests are cancelled so only the newest page reply
					// reaches the handler.
					httpClient.cancelRequests((getActivity()), true);
				}
				httpClient = new AsyncHttpClient(false, 80, 443);	// use both http and https
				AppUtils.setupHttpClient((getActivity()), httpClient);
				httpClient.post((getActivity()), ApiRequestBuilder.getImagesUrl(), params, new ImagesResponseHandler());
			} else {
				dialogHelper.showAlert((getActivity()),
						getString(R.string.title_connection),
						getString(R.string.msg_connection_not_available), false);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Calls arrive in the order onStart, then onSuccess or onFailure, then onFinish; onSuccess
	 * only stores text, and parsing is started from onFinish.
	 */
	private class ImagesResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			toggleProgressDialog(true);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// The parse runs only while paging is off, which requestImages has just ensured;
			// otherwise the dialog is simply hidden.
			if (!isLoading()) {
				new ParseImagesTask().execute();
			} else {
				toggleProgressDialog(false);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// The charset name comes from a string resource; a decoding failure is logged and
				// leaves responseText at its previous value.
				responseText = new String(response,
						getString(R.string.lbl_utf8));
				if (responseText.length() > 0) {
					Logger.debug(logTag, "getImages response:"
							+ responseText);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			try {
				Logger.debug(logTag, "error:" + e.getMessage());
				// A failed request only hides the dialog; onFinish still follows and parses
				// whatever responseText holds.
				toggleProgressDialog(false);
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class ParseImagesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toggleProgressDialog(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				if (responseText != null && responseText.length() > 0) {
					Logger.debug(logTag, "response:" + responseText);
					categoryType = new TypeToken<Category>() {
					}.getType();
					category = new Gson().fromJson(responseText,
							categoryType);
					// Status 0 means no data: paging stays off. Only status 1 with a non-empty
					// imageData list adds items; anything else also returns false.
					if (category != null && category.statuscode == 0) {
						return false;
					} else if (category != null
							&& category.statuscode == 1
							&& category.imageData != null
							&& !category.imageData.isEmpty()) {
						for (int i = 0; i < category.imageData.size(); i++) {
							// Each item is saved under the current category and parent ids so
							// LoadIdeasTask can restore it next time.
							imageCache.saveImageData(category.imageData.get(i),
									categoryId, parentId);
							imageDataList.add(category.imageData.get(i));
						}
						cacheImages((getActivity()), imageDataList);
						loadImagesFromApplication((getActivity()));
						// The grid's adapter changes on the main thread, where the grid lays out.
						ArrayList<ImageData> page = category.imageData;
						// Only this page is inserted; curSize taken before addIdeas is where the
						// new range starts. Example: 20 shown, 20 new gives an insert of 20 items
						// at position 20. If that throws, the adapter is reset to the whole shared
						// list.
						recyclerView.post(() -> {
							try {
								int curSize = ideasAdapter.getItemCount();
								int newDataSize = page.size();
								ideasAdapter.addIdeas(page);
								ideasAdapter.notifyItemRangeInserted(curSize, newDataSize);

							} catch (Exception e) {
								Logger.error(e);
								ideasAdapter.setIdeas(imageDataList);
							}
						});
						Logger.debug(logTag, "ideasImageDatas.size():" + imageDataList.size());
						// A full page suggests more remain. Example: 20 items gives true and
						// paging resumes; 13 items gives false and scrolling requests nothing
						// further.
						return category.imageData.size() >= 20;

					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			toggleProgressDialog(false);
			Logger.debug(logTag, "result:" + result);
			updateEmptyView();
			// Posted so the flag changes after the insert queued in doInBackground has run.
			recyclerView.post(() -> handleResult(result));
		}
		private void handleResult(Boolean result) {
			if (!result) {
				stopLoading();
			} else {
				startLoading();
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class LoadIdeasTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toggleProgressDialog(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				imageDataList.addAll(imageCache.getCachedImages(categoryId, parentId));
				cacheImages((getActivity()), imageDataList);
				loadImagesFromApplication((getActivity()));
				// The adapter is updated on the main thread; the whole shared list is added
				// because the adapter was cleared in onCreateView just before this task started.
				recyclerView.post(() -> {
					try {
						int curSize = ideasAdapter.getItemCount();
						int newDataSize = imageDataList.size();
						ideasAdapter.addIdeas(imageDataList);
						ideasAdapter.notifyItemRangeInserted(curSize, newDataSize);
					} catch (Exception e) {
						Logger.error(e);
						ideasAdapter.setIdeas(imageDataList);
					}
				});
				Logger.debug(logTag, "ideasImageDatas size:" + imageDataList.size());
				// True whenever the cache read succeeds, even with no items, so paging is enabled
				// after a cache load.
				return true;
			} catch (Exception e) {
				Logger.error(e);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			toggleProgressDialog(false);
			Logger.debug(logTag, "result:" + result);
			// With cached items, paging is enabled and scrolling fetches further pages; with none,
			// the first page is requested straight away.
			if (imageDataList.size() > 0) {
				updateEmptyView();
				recyclerView.post(() -> handleResult(result));
			} else {
				requestImages();
			}
		}

		private void handleResult(Boolean result) {
			if (!result) {
				stopLoading();
			} else {
				startLoading();
			}
		}
	}

	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * When true, scrolling near the end may request the next page; requestImages clears it and a
	 * parse result of true sets it again.
	 */
	private boolean isLoading;

	private boolean isLoading() {
		return isLoading;
	}

	private void onItemClick(int position, View view) {
		// Each clickable view carries its ImageData as its tag; views without one are ignored.
		ImageData photo = (ImageData) view.getTag();
		if (photo != null) {
			if (view.getId() == R.id.img_share) {
				shareImage(photo);
			} else if (view.getId() == R.id.lay_my_ideas) {
				if ((getActivity()) instanceof IdeasActivity) {
					// The item is passed to the activity as a JSON string made by Gson; nothing
					// happens if the host is not an IdeasActivity.
					String image_data = new Gson().toJson(photo);
					Logger.debug(logTag, "image_data:" + image_data);
					((IdeasActivity) (getActivity())).openImage(image_data);
				}
			}
		}
	}

	/**
	 * Share the photo
	 */
	private void shareImage(ImageData photo) {
		// Sharing needs the network; when offline only the alert is shown and nothing is queued.
		if (!AppUtils.isNetworkAvailable((getActivity()))) {
			dialogHelper.showAlert((getActivity()),
					getString(R.string.title_connection),
					getString(R.string.msg_connection_not_available), false);
			return;
		}

		MyQueue queue = new MyQueue();
		queue.photo = photo;
		// Type 2 makes shareDownloadedImage call shareImageIfOnline with an empty second argument.
		queue.share_type = 2;
		try {
			boolean isFileExist = AppUtils.isPhotoDownloaded((getActivity()), photo);
			if (isFileExist) {
				shareDownloadedImage(queue);
			} else {
				String path = AppUtils.getStoragePath((getActivity()));
				// Without a storage path the image is neither downloaded nor shared, and no
				// message is shown.
				if (path != null && path.length() != 0) {
					loadShareImage(queue);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Share the downloaded photo
	 */
	private void shareDownloadedImage(MyQueue queue) {
		// Only proceeds when AppUtils returns a non-empty path for this photo; the file is scanned
		// before being handed to the activity.
		String sdcardPath = AppUtils.getPhotoPath((getActivity()), queue.photo);

		if (sdcardPath != null && sdcardPath.length() > 0) {
			Logger.debug("sdcardPath", sdcardPath);
			File file = new File(sdcardPath);
			AppUtils.scanFile((getActivity()), file);
			if ((getActivity()) instanceof IdeasActivity) {
				// share_type picks the second argument for shareImageIfOnline: types 1, 3 and 4
				// pass fixed strings, 2 passes an empty one, and any other value shows a
				// downloaded message instead.
				if (queue.share_type == 1) {
					((IdeasActivity) (getActivity())).shareImageIfOnline(
							sdcardPath, "set_wallpaper");
				} else if (queue.share_type == 2) {
					((IdeasActivity) (getActivity())).shareImageIfOnline(
							sdcardPath, "");
				} else if (queue.share_type == 3) {
					((IdeasActivity) (getActivity())).shareImageIfOnline(
							sdcardPath, "com.whatsapp");
				} else if (queue.share_type == 4) {
					((IdeasActivity) (getActivity())).shareImageIfOnline(
							sdcardPath, "com.instagram.android");
				} else {
					dialogHelper.showMessage((getActivity()),
							getString(R.string.msg_downloaded_successfully));
				}
			}
		}
	}

	/**
	 * Stores the given list in MyApplication so loadImagesFromApplication can read it back;
	 * failures are only logged.
	 */
	private void cacheImages(Context context,
			ArrayList<ImageData> ideasImageDatas) {
		try {
			MyApplication application = (MyApplication) context
					.getApplicationContext();
			application.setImages(ideasImageDatas);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * One dialog is created on first show and reused afterwards, so repeated shows while it is
	 * open do nothing and hides are safe even if it was never created.
	 */
	private void toggleProgressDialog(boolean isShow) {
		try {
			if (isShow) {
				if (progressDialog == null) {
					progressDialog = new Dialog((getActivity()));
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(R.layout.custom_dialog_progress);
					progressDialog.setCancelable(false);
					Window window = progressDialog.getWindow();
					if (window != null) {
						window.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						TextView available_tv = window
								.findViewById(R.id.txt_message);
						available_tv.setText(getString(R.string.loading));
						ProgressBar progressBar = window
								.findViewById(R.id.custom_progress);
						// The spinner drawable replaces the default indeterminate animation; the
						// view ids must exist in custom_dialog_progress or this throws and is
						// logged.
						progressBar.setIndeterminateDrawable(new SpinnerDrawable());
					}
				}
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				if (progressDialog != null) {
					// Both cancel and hide are called so the dialog is dismissed and not left on
					// screen; it stays allocated for the next show.
					progressDialog.cancel();
					progressDialog.hide();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void startLoading() {
		isLoading = true;
	}

	private void stopLoading() {
		isLoading = false;
	}

	/**
	 * Downloads the full image for sharing; both cache entries for its URL are removed first so
	 * the bitmap is fetched anew rather than served from cache.
	 */
	private void loadShareImage(final MyQueue queue) {
		String url_path = ApiRequestBuilder.getImageUrl(queue.photo);
		Logger.debug(logTag, "url_path:" + url_path);
		MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());
		imageLoader.loadImage(url_path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				toggleProgressDialog(true);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason failReason) {
				toggleProgressDialog(false);
				// The load can end after the fragment has left its activity, where getString
				// throws, so the message is shown only while it is added.
				if (isAdded()) {
					dialogHelper.showMessage((getActivity()),
							getString(R.string.msg_no_images_found));
				}
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					// A decoded bitmap is written to storage off the main thread; a null bitmap is
					// treated like a failed load.
					new SaveImageTask(queue, bitmap).execute();
				} else {
					toggleProgressDialog(false);
					if (isAdded()) {
						dialogHelper.showMessage((getActivity()),
								getString(R.string.msg_no_images_found));
					}
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				toggleProgressDialog(false);
			}
		});
	}

	@SuppressLint("StaticFieldLeak")
	private class SaveImageTask extends AsyncTask<String, Void, String> {
		private MyQueue queue;
		private Bitmap bitmap;

		SaveImageTask(MyQueue queue, Bitmap bitmap) {
			this.queue = queue;
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Example: a photo with id 7 and name "red" becomes "Bridal Lehenga
				// Designs_7_red".
				String filename = "Bridal Lehenga Designs_" + queue.photo.id
						+ "_" + queue.photo.name;
				if (bitmap != null) {
					try {
						// Saved as JPEG at quality 100.
						return AppUtils.saveBitmap((getActivity()),
								bitmap, filename, 100, "jpg");
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String fileName) {
			super.onPostExecute(fileName);
			try {
				toggleProgressDialog(false);
				if (fileName != null && fileName.length() != 0) {
					Logger.debug(logTag,
							"Wallpaper has been download successfully.");
					File file = new File(fileName);
					// A returned path whose file is missing is deleted through AppUtils and
					// reported as no images found rather than shared.
					if (file.exists()) {
						shareDownloadedImage(queue);
					} else {
						AppUtils.deleteFile((getActivity()),
								file);
						dialogHelper.showMessage((getActivity()),
								getString(R.string.msg_no_images_found));
					}
				} else {
					dialogHelper.showMessage((getActivity()),
							getString(R.string.msg_failed_to_save_image));
				}
			} catch (Exception e) {
				// Once the fragment has left its activity, getString throws, so no message is
				// shown then.
				if (isAdded()) {
					dialogHelper.showMessage((getActivity()),
							getString(R.string.msg_failed_to_save_image));
				}
				Logger.error(e);
			}
		}
	}


	@Override
	public void onDestroy() {
		// Caught because the adapter and the list are null if onDestroy runs without a view ever
		// having been created. A load still running loses its dialog and its request.
		try {
			Logger.log(logTag, "onDestroy");
			toggleProgressDialog(false);
			if (httpClient != null) {
				httpClient.cancelRequests((getActivity()), true);
			}
			responseText = null;
			categoryType = null;
			category = null;
			// Clearing the shared list and the adapter and detaching it drops references to the
			// loaded ideas when the fragment ends.
			imageDataList.clear();
			ideasAdapter.clearIdeas();
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * A fixed string for tagging this fragment, independent of the class name used in logTag.
	 */
	public static String getFragmentTag(){
		return "IdeasListFragment";
	}
}
