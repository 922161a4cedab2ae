/*
 * Hosts the image picker screen and builds the shared view model's list of image tasks. On a fresh
 * start it clears stored images and Glide's disk cache, then adds tasks from the launching
 * intent's data URI and clip data. On recreation it rebuilds them from the "URI_ARRAY" strings
 * that onSaveInstanceState wrote. After that it shows a blocking privacy dialog when needed and
 * adds a banner ad to the root view.
 */
package pro.drasavo.waifu2x;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.player.SelectImagesFragment;

public final class MainActivity extends androidx.appcompat.app.AppCompatActivity
{
	/**
	 * Used both as a zero task count and as the default stored policy version.
	 */
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Keyed by view id and filled lazily by getCachedView.
	 */
	public LinkedHashMap viewCache;

	public final ViewModelLazy viewModelLazy;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The view model outlives activity recreation, so old tasks are cleared before the list is
		// rebuilt below; otherwise they would be duplicated.
		if (getImageTasksViewModel().getTaskCount() > DEFAULT_INDEX)
		{
			getImageTasksViewModel().imageTasks.clear();
		}
		// The fragment is added only on a fresh start, because the fragment manager restores its
		// own fragments on recreation.
		if (savedInstanceState == null)
		{
			// Deletes the stored images and clears Glide's disk cache off the main thread.
			BuildersKt.launch(ViewModelKt.getViewModelScope(getImageTasksViewModel()), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, completion) ->
				{
					File cacheDir = new File(MainActivity.this.getApplicationContext().getFilesDir(), "Images");
					if (cacheDir.exists())
					{
						FilesKt.deleteRecursively(cacheDir);
					}
					Glide glide = Glide.get(MainActivity.this.getApplicationContext());
					// Clearing the disk cache must run on a background thread; clearDiskCache throws
					// otherwise.
					glide.clearDiskCache();
					return Unit.INSTANCE;
				});
			Uri realUri = getIntent().getData();
			if (realUri != null)
			{
				// A single shared URI arrives as the intent's data; multiple images arrive as clip
				// data items, handled next.
				ArrayList<ImageTask> imageTasks = getImageTasksViewModel().imageTasks;
				String name = ImageTask.fileNameResolver.resolveFileName(this, realUri);
				imageTasks.add(new ImageTask(name, realUri));
			}

			ClipData clipData = getIntent().getClipData();
			if (clipData != null)
			{
				int count = clipData.getItemCount();

				for(int index = 0; index < count; ++index)
				{
					Uri uri = clipData.getItemAt(index).getUri();
					ImageTaskViewModel viewModel = getImageTasksViewModel();
					ImageTask.FileNameResolver resolver = ImageTask.fileNameResolver;
					Intrinsics.checkNotNullExpressionValue(uri, "uri");
					String name = resolver.resolveFileName(this, uri);
					ImageTask task = new ImageTask(name, uri);
					viewModel.imageTasks.add(task);
				}
			}

			FragmentManager fragmentManager = this.getSupportFragmentManager();
			Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
			fragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.content_main, SelectImagesFragment.class, null).commit();
		}
		else
		{
			// Each saved string is parsed back into a Uri, and its display name is resolved again
			// against the application context.
			getImageTasksViewModel().resetTasks();
			String[] uris = savedInstanceState.getStringArray("URI_ARRAY");
			if (uris != null)
			{
				String uriString;
				int nextIndex;
				for (int index = DEFAULT_INDEX; index < uris.length; index = nextIndex)
				{
					nextIndex = index + 1;
					try
					{
						uriString = uris[index];
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						String message = e.getMessage();
						throw new NoSuchElementException(message);
					}

					Uri uri = Uri.parse(uriString);
					ImageTaskViewModel viewModel = getImageTasksViewModel();
					ImageTask.FileNameResolver resolver = ImageTask.fileNameResolver;
					Context applicationContext = getApplicationContext();
					Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
					Intrinsics.checkNotNullExpressionValue(uri, "uri");
					String name = resolver.resolveFileName(applicationContext, uri);
					ImageTask task = new ImageTask(name, uri);
					viewModel.imageTasks.add(task);
				}
			}

		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The dialog is required when the policy was never acknowledged or the stored version is
		// below 2. For example, flag true with version 1 shows the updated text, and flag false
		// shows the first-time text.
		if (!sharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false) || sharedPreferences.getInt("privacy_policy_version", DEFAULT_INDEX) < 2)
		{
			ModalDialog behavior = ModalDialog.INSTANCE;
			MaterialDialog dialog = new MaterialDialog(this, behavior);
			dialog.title(R.string.privacy_dialog_title, null);
			int messageId;
			Function1 linker;
			if (!sharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false))
			{
				messageId = R.string.privacy_dialog_text;
				linker = PrivacyMessageLinker.instance;
			}
			else
			{
				messageId = R.string.updated_privacy_dialog_text;
				linker = PrivacyMessageLinker.instance;
			}

			dialog.message(messageId, null, linker);
			AcceptPrivacyPolicy acceptAction = new AcceptPrivacyPolicy(sharedPreferences);
			// Agreeing stores the acknowledgment; disagreeing finishes the activity.
			dialog.positiveButton(null, this.getString(R.string.agree), acceptAction);
			String disagreeText = this.getString(R.string.disagree);
			final class FinishOnDialogAction extends Lambda implements Function1
			{
				@Override
				public final Object invoke(Object dialogArg)
				{
					Intrinsics.checkNotNullParameter((MaterialDialog)dialogArg, "it");
					MainActivity.this.finish();
					return Unit.INSTANCE;
				}

				public FinishOnDialogAction()
				{
					super(1);
				}
			}

			FinishOnDialogAction finishAction = new FinishOnDialogAction();
			dialog.negativeButton(null, disagreeText, finishAction);

			// Not cancelable, so the user cannot dismiss it without choosing one of the two
			// buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
		Context context = this;
		MobileAds.initialize(context);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		adView.loadAd(requestBuilder.build());
		// The listener's onAdLoaded() hides the placeholder.
		adView.setAdListener(new AdListener()
		{
			@Override
			public final void onAdLoaded()
			{
				((Placeholder)MainActivity.this.getCachedView(R.id.ads_placeholder)).setVisibility(View.GONE);
			}
		});

		((LinearLayoutCompat)this.getCachedView(R.id.root_view)).addView(adView);
	}

	@Override
	public final void onBackPressed()
	{
		// With back stack entries, every current fragment is removed in one transaction and the
		// stack is popped. Otherwise the default behavior runs, which finishes the activity.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackCount > 0)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Iterable fragments = this.getSupportFragmentManager().getFragments();
			Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.fragments");
			Iterator iterator = fragments.iterator();

			while(iterator.hasNext())
			{
				Fragment fragment = (Fragment)iterator.next();
				ft.remove(fragment);
			}

			ft.commit();
			fragmentManager = this.getSupportFragmentManager();
			fragmentManager.popBackStack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		Intrinsics.checkNotNullParameter(outState, "outState");
		// The array is sized to the task count and first filled with index strings. Positions 0
		// through the last index reported by getIndices() are then overwritten with each task's
		// source URI. An empty list gives a negative last index, and the loop is skipped.
		int taskCount = this.getImageTasksViewModel().getTaskCount();
		String[] uriStrings = new String[taskCount];
		int index = 0;

		for(; index < taskCount; ++index)
		{
			uriStrings[index] = String.valueOf(index);
		}

		int lastIndex = this.getImageTasksViewModel().getIndices().getLast();
		if (lastIndex >= 0)
		{
			index = 0;

			while(true)
			{
				String uriString = this.getImageTasksViewModel().getTask(index).sourceUri.toString();
				Intrinsics.checkNotNullExpressionValue(uriString, "imageTasksViewModel[i].uri.toString()");
				uriStrings[index] = uriString;
				if (index == lastIndex)
				{
					break;
				}

				++index;
			}
		}

		// onCreate reads this key back to restore the task list after recreation.
		outState.putStringArray("URI_ARRAY", uriStrings);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the cached view for an id. On a miss it calls findViewById and caches only a
	 * non-null result, so a missing view is looked up again next time and null is returned.
	 */
	public final View getCachedView(int id)
	{
		LinkedHashMap cache = viewCache;
		View view = (View)cache.get(id);
		if (view == null)
		{
			view = this.findViewById(id);
			if (view != null)
			{
				cache.put(id, view);
			}
			else
			{
				view = null;
			}
		}

		return view;
	}

	public MainActivity()
	{

		viewCache = new LinkedHashMap();

		// The view model is created on the first getImageTasksViewModel call, from this activity's
		// store and factory, and the same instance is returned afterwards.
		viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ImageTaskViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
	}

	public final ImageTaskViewModel getImageTasksViewModel()
	{
		return (ImageTaskViewModel)viewModelLazy.getValue();
	}

}
