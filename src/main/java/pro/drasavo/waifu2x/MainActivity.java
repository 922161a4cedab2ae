package pro.drasavo.waifu2x;

import app.shim.kotlin.k_2;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Placeholder;
import androidx.fragment.app.m_2;
import androidx.fragment.app.v_2;
import androidx.fragment.app.z_2;
import androidx.lifecycle.b0_2;

import app.dialog.c_2;

import c6.d_2;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;

import e6.g_2;

import i3.j_2;

import i6.b_2;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;

import j6.l_2;
import j6.p_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.Objects;

import k6.h_2;
import k6.i;
import k6.s_2;

import m4.co;
import m4.mr;
import m4.rq;
import m4.sq;
import m4.t00;
import m4.xm0;
import m4.xp2;
import m4.xr;

import n3.f_2;

import t6.d0_2;

import app.player.SelectImagesFragment;

public final class MainActivity extends f.e_2
{
	public static final int DEFAULT_INDEX = 0;

	public LinkedHashMap viewCache;

	public final b0_2 viewModelLazy;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The view model can outlive the activity, so its task list is emptied before being filled
		// again from the intent or the saved state.
		if (getImageTasksViewModel().getTaskCount() > DEFAULT_INDEX)
		{
			getImageTasksViewModel().imageTasks.clear();
		}
		// On a fresh start, stored images are cleared, tasks come from the intent, and
		// SelectImagesFragment is added.
		if (savedInstanceState == null)
		{
			// Deletes the stored images and clears Glide's disk cache off the main thread.
			@e6.e_2(
					c = "pro.drasavo.waifu2x.MainActivity$onCreate$1",
					f = "MainActivity.kt",
					l = {},
					m = "invokeSuspend"
			)
			final class ClearImageCacheTask extends g_2 implements p_2
			{
				@Override
				public final Object g(Object scope, Object completion)
				{
					return ((ClearImageCacheTask)a(scope, (d_2)completion)).j(k_2.a);
				}

				@Override
				public final Object j(Object result)
				{
					a1.h_2.h(result);
					File cacheDir = new File(MainActivity.this.getApplicationContext().getFilesDir(), "Images");
					if (cacheDir.exists())
					{
						b_2 fileWalk = new b_2(cacheDir);
						b6.a_2 files = fileWalk.new b_3();
						boolean deleted = true;
						while (files.hasNext())
						{
							File file = (File)files.next();
							deleted = (file.delete() || !file.exists()) && deleted;
						}
					}
					com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(MainActivity.this.getApplicationContext());
					// Clearing the disk cache must run on a background thread; this check throws
					// otherwise.
					if (!j_2.g())
					{
						throw new IllegalArgumentException("You must call this method on a background thread");
					}
					glide.g.f.a().clear();
					return k_2.a;
				}

				public ClearImageCacheTask(d_2 completion)
				{
					super(completion);
				}

				@Override
				public final d_2<k_2> a(Object value, d_2<?> completion)
				{
					return (d_2<k_2>)(d_2)new ClearImageCacheTask((d_2)completion);
				}
			}

			a1.h_2.e(xp2.i(getImageTasksViewModel()), d0_2.b, new ClearImageCacheTask((d_2)null), 2);
			Uri realUri = getIntent().getData();
			// A single image arrives as the intent data.
			if (realUri != null)
			{
				ArrayList<ImageTask> imageTasks = getImageTasksViewModel().imageTasks;
				String name = ImageTask.fileNameResolver.resolveName(this, realUri);
				imageTasks.add(new ImageTask(name, realUri));
			}

			ClipData clipData = getIntent().getClipData();
			// Several images arrive as ClipData items; each becomes a task in item order.
			if (clipData != null)
			{
				int count = clipData.getItemCount();

				for(int index = 0; index < count; ++index)
				{
					Uri uri = clipData.getItemAt(index).getUri();
					ImageTaskViewModel viewModel = getImageTasksViewModel();
					ImageTask.FileNameResolver resolver = ImageTask.fileNameResolver;
					h_2.e(uri, "uri");
					String name = resolver.resolveName(this, uri);
					ImageTask task = new ImageTask(name, uri);
					viewModel.imageTasks.add(task);
				}
			}

			z_2 fragmentManager = this.p();
			h_2.e(fragmentManager, "supportFragmentManager");
			androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
			transaction.r = true;
			v_2 fragmentFactory = transaction.a;
			// The fragment is built through the transaction's factory and class loader; if either
			// is missing, this throws instead of committing.
			if (fragmentFactory != null)
			{
				ClassLoader classLoader = transaction.b;
				if (classLoader != null)
				{
					transaction.e(R.id.content_main, fragmentFactory.a(classLoader, SelectImagesFragment.class.getName()), null, 1);
					transaction.d();
				}
				else
				{
					throw new IllegalStateException("The FragmentManager must be attached to itshost to create a Fragment");
				}
			}
			else
			{
				throw new IllegalStateException("Creating a Fragment requires that this FragmentTransaction was built with FragmentManager.beginTransaction()");
			}
		}
		else
		{
			// After recreation, tasks are rebuilt from the URI strings written by
			// onSaveInstanceState, with names resolved against the application context.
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
					h_2.e(applicationContext, "applicationContext");
					h_2.e(uri, "uri");
					String name = resolver.resolveName(applicationContext, uri);
					ImageTask task = new ImageTask(name, uri);
					viewModel.imageTasks.add(task);
				}
			}

		}
		SharedPreferences sharedPreferences = getSharedPreferences(androidx.preference.e_2.b(this),
				MODE_PRIVATE);
		// AcceptPrivacyPolicy stores version 2, so this threshold and that value must change
		// together.
		if (!sharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false) || sharedPreferences.getInt("privacy_policy_version", DEFAULT_INDEX) < 2)
		{
			b2.d_2 style = b2.d_2.a;
			c_2 dialog = new c_2(this, style);
			c_2.e(dialog, R.string.privacy_dialog_title, null, 2);
			int id;
			l_2 linker;
			// Users who never agreed see the full text; users who agreed to an older version see
			// the updated text.
			if (!sharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false))
			{
				id = R.string.privacy_dialog_text;
				linker = PrivacyMessageLinker.instance;
			}
			else
			{
				id = R.string.updated_privacy_dialog_text;
				linker = UpdatedPrivacyMessageLinker.instance;
			}

			c_2.b(dialog, id, null, linker, 2);
			AcceptPrivacyPolicy acceptAction = new AcceptPrivacyPolicy(sharedPreferences);
			c_2.c(dialog, null, this.getString(R.string.agree), acceptAction, 1);
			String disagreeText = this.getString(R.string.disagree);
			final class FinishOnDialogAction extends i implements l_2
			{
				@Override
				public final Object i(Object dialogArg)
				{
					h_2.f((c_2)dialogArg, "it");
					MainActivity.this.finish();
					return k_2.a;
				}

				public FinishOnDialogAction()
				{
					super(1);
				}
			}

			FinishOnDialogAction finishAction = new FinishOnDialogAction();
			// finishAction closes the activity when the dialog invokes it.
			dialog.u.add(finishAction);
			DialogActionButton negativeButton = a1.h_2.c(dialog, 2);
			if (!(disagreeText == null) || !v0.a_2.d(negativeButton))
			{
				a4.k_2.b(dialog, negativeButton, null, disagreeText, android.R.string.cancel, dialog.k, null, 32);
			}

			// The dialog cannot be cancelled, so only its buttons close it.
			dialog.setCancelable(false);
			dialog.show();
		}
		sq settingManager = sq.a();
		Context context = this;
		synchronized (settingManager.b)
		{
			// The lock and the d and e flags make this run at most once. d is set before the try,
			// so a RemoteException does not lead to a retry.
			if (!settingManager.d && !settingManager.e)
			{
				settingManager.d = true;

				try
				{
					if (xm0.i == null)
					{
						xm0.i = new xm0();
					}

					xm0.i.f(context, null);
					settingManager.c(context);
					settingManager.c.O2(new t00());
					settingManager.c.j();
					settingManager.c.V0(null, new k4.b_2<>(null));
					Objects.requireNonNull(settingManager.f);
					Objects.requireNonNull(settingManager.f);
					xr.a(context);
					mr initFlag = xr.j3;
					if (!co.d.c.a(initFlag).booleanValue() && !settingManager.b().endsWith("0"))
					{
						androidx.appcompat.widget.l_2.o("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
						settingManager.g = new rq(settingManager, 0);
					}
				}
				catch (RemoteException e)
				{
					androidx.appcompat.widget.l_2.v("MobileAdsSettingManager initialization failed", e);
				}
			}
		}

		n3.h_2 adView = new f_2(this);
		adView.setAdSize(n3.e_2.h);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		n3.d_2.a_2 requestBuilder = new n3.d_2.a_2();
		adView.a(new n3.d_2(requestBuilder));
		// The listener's e() hides the placeholder; 8 is View.GONE.
		adView.setAdListener(new n3.b_2()
		{
			@Override
			public final void e()
			{
				((Placeholder)MainActivity.this.getCachedView(R.id.ads_placeholder)).setVisibility(8);
			}
		});

		((LinearLayoutCompat)this.getCachedView(R.id.root_view)).addView(adView);
	}

	@Override
	public final void onBackPressed()
	{
		ArrayList<androidx.fragment.app.a_2> backStack = p().d;
		// With entries on the back stack, all current fragments are removed in one commit before
		// the manager call below. Otherwise the default back handling runs.
		if ((backStack != null ? backStack.size() : 0) > 0)
		{
			z_2 fragmentManager = p();
			h_2.e(fragmentManager, "supportFragmentManager");
			androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fragmentManager);
			Iterable fragments = this.p().I();
			h_2.e(fragments, "supportFragmentManager.fragments");
			Iterator iterator = fragments.iterator();

			while(iterator.hasNext())
			{
				m_2 fragment = (m_2)iterator.next();
				ft.m(fragment);
			}

			ft.d();
			fragmentManager = this.p();
			fragmentManager.x(fragmentManager.new m_2(-1), false);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		h_2.f(outState, "outState");
		int taskCount = this.getImageTasksViewModel().getTaskCount();
		String[] arr = new String[taskCount];
		int index = 0;

		// Each slot first holds its index as text, then slots 0 to lastIndex are overwritten with
		// URIs.
		for(int endInclusive = taskCount; index < endInclusive; ++index)
		{
			arr[index] = String.valueOf(index);
		}

		// With no tasks, lastIndex is below 0 and the empty array is saved. With three tasks the
		// indices are 0..2, so three URI strings are saved.
		int lastIndex = this.getImageTasksViewModel().getIndices().h;
		if (lastIndex >= 0)
		{
			index = 0;

			while(true)
			{
				String uriString = this.getImageTasksViewModel().getTask(index).uri.toString();
				h_2.e(uriString, "imageTasksViewModel[i].uri.toString()");
				arr[index] = uriString;
				if (index == lastIndex)
				{
					break;
				}

				++index;
			}
		}

		outState.putStringArray("URI_ARRAY", arr);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only views that are found get cached; a miss returns null and is looked up again next time.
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

		// The view model is created on demand from this activity's store and factory.
		ViewModelStoreProvider viewModelStoreProducer = new ViewModelStoreProvider(this);
		ViewModelStoreOwnerFactory factoryProducer = new ViewModelStoreOwnerFactory(this);
		viewModelLazy = new b0_2(s_2.a(ImageTaskViewModel.class), viewModelStoreProducer, factoryProducer);
	}

	public final ImageTaskViewModel getImageTasksViewModel()
	{
		return (ImageTaskViewModel)viewModelLazy.a();
	}

}
